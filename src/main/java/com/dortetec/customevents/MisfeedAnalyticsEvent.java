package com.dortetec.customevents;

/** A printer error; error is its AppAnalyticsConstants.PrintFailError text. */
public class MisfeedAnalyticsEvent extends BaseAnalyticsEvent {
    public MisfeedAnalyticsEvent(String error) {
        super("misfeed", "error", error);
    }
}
