package com.dortetec.customevents;

/** A printer error; error is its AppAnalyticsConstants.PrintFailError text. */
public class CoverOpenAnalyticsEvent extends BaseAnalyticsEvent {
    public CoverOpenAnalyticsEvent(String error) {
        super("cover_open", "error", error);
    }
}
