/*
 * Analytics event tap_create_account, built from its name alone, with no parameters.
 */
package com.dortetec.customevents;

public class TapCreateUserEvent extends BaseAnalyticsEvent {
    public TapCreateUserEvent() {
        super("tap_create_account");
    }
}
