package com.dortetec.customevents;

/** A printer error; error is its AppAnalyticsConstants.PrintFailError text. */
public class LowTempAnalyticsEvent extends BaseAnalyticsEvent {
    public LowTempAnalyticsEvent(String error) {
        super("low_temperature", "error", error);
    }
}
