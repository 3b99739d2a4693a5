/*
 * Analytics event login_failed, built from its name alone, with no parameters.
 */
package com.dortetec.customevents;

public class LoginFailedAnalyticsEvent extends BaseAnalyticsEvent {
    public LoginFailedAnalyticsEvent() {
        super("login_failed");
    }
}
