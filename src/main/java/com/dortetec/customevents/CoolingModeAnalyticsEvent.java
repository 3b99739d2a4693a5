package com.dortetec.customevents;

/** A printer error; error is its AppAnalyticsConstants.PrintFailError text. */
public class CoolingModeAnalyticsEvent extends BaseAnalyticsEvent {
    public CoolingModeAnalyticsEvent(String error) {
        super("cooling_mode", "error", error);
    }
}
