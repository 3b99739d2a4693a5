package com.dortetec.customevents;

/** A printer error; error is its AppAnalyticsConstants.PrintFailError text. */
public class PaperMismatchAnalyticsEvent extends BaseAnalyticsEvent {
    public PaperMismatchAnalyticsEvent(String error) {
        super("paper_mismatch", "error", error);
    }
}
