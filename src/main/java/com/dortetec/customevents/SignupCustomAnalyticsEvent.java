/*
 * Analytics event signup_custom, passing the given text under parameter date_of_birth.
 */
package com.dortetec.customevents;

public class SignupCustomAnalyticsEvent extends BaseAnalyticsEvent {
    public SignupCustomAnalyticsEvent(String dateOfBirth) {
        super("signup_custom", "date_of_birth", dateOfBirth);
    }
}
