/*
 * Request holder that only has setters; Gson reads its fields and not any getters, so renaming a
 * field changes the key the backend receives.
 */
package com.dortetec.controller.model;

/** Body of the backend's social register call; field names are the JSON keys. */
public class SocialLoginRequest {
    /**
     * By default Gson leaves out null fields, so any setter that is not called drops its key from
     * the body.
     */
    private String email;
    private String name;
    private String password;
    private String login_with;
    private String platform;
    private String app_version_number;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLogin_with(String login_with) {
        this.login_with = login_with;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setApp_version_number(String app_version_number) {
        this.app_version_number = app_version_number;
    }
}
