package com.dortetec.customevents;

/** A printer error; error is its AppAnalyticsConstants.PrintFailError text. */
public class PaperJamAnalyticsEvent extends BaseAnalyticsEvent {
    public PaperJamAnalyticsEvent(String error) {
        super("paper_jam", "error", error);
    }
}
