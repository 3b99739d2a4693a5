/*
 * Holds twelve String values for the request, each set through its own setter with no getters or
 * checks, so any value not set stays null.
 */
package com.dortetec.Model;

/** Body of the old_user_request call (blank-firmware user details); field names are the JSON keys. */
public class UserDetailRequest {
    private String copilot_id;
    private String first_name;
    private String last_name;
    private String email_id;
    /**
     * contact_no and zip_code are Strings, so leading zeros and characters such as + or - are kept
     * as given.
     */
    private String contact_no;
    private String country;
    private String state;
    private String city;
    private String address;
    private String zip_code;
    /**
     * Held as text, so a version such as 2.1.0 passes through unchanged.
     */
    private String app_version_number;
    private String platform;

    public void setCopilot_id(String copilot_id) {
        this.copilot_id = copilot_id;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public void setContact_no(String contact_no) {
        this.contact_no = contact_no;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public void setApp_version_number(String app_version_number) {
        this.app_version_number = app_version_number;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
