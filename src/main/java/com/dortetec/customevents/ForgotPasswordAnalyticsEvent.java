/*
 * Analytics event forgot_password, built from its name alone, with no parameters.
 */
package com.dortetec.customevents;

public class ForgotPasswordAnalyticsEvent extends BaseAnalyticsEvent {
    public ForgotPasswordAnalyticsEvent() {
        super("forgot_password");
    }
}
