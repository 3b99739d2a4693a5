package com.dortetec.customevents;

/** A printer error; error is its AppAnalyticsConstants.PrintFailError text. */
public class HighTempAnalyticsEvent extends BaseAnalyticsEvent {
    public HighTempAnalyticsEvent(String error) {
        super("high_temperature", "error", error);
    }
}
