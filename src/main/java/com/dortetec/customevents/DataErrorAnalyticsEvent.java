package com.dortetec.customevents;

/** A printer error; error is its AppAnalyticsConstants.PrintFailError text. */
public class DataErrorAnalyticsEvent extends BaseAnalyticsEvent {
    public DataErrorAnalyticsEvent(String error) {
        super("data_error", "error", error);
    }
}
