package com.dortetec.customevents;

/** A printer error; error is its AppAnalyticsConstants.PrintFailError text. */
public class NoPaperAnalyticsEvent extends BaseAnalyticsEvent {
    public NoPaperAnalyticsEvent(String error) {
        super("paper_empty", "error", error);
    }
}
