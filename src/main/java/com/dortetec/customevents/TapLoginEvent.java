/*
 * Analytics event tap_login, built from its name alone, with no parameters.
 */
package com.dortetec.customevents;

public class TapLoginEvent extends BaseAnalyticsEvent {
    public TapLoginEvent() {
        super("tap_login");
    }
}
