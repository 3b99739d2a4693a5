package com.dortetec.customevents;

/** A printer error; error is its AppAnalyticsConstants.PrintFailError text. */
public class SystemErrorAnalyticsEvent extends BaseAnalyticsEvent {
    public SystemErrorAnalyticsEvent(String error) {
        super("system_error", "error", error);
    }
}
