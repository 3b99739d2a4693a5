package com.dortetec.customevents;

/** A printer error; error is its AppAnalyticsConstants.PrintFailError text. */
public class BatteryLowAnalyticsEvent extends BaseAnalyticsEvent {
    public BatteryLowAnalyticsEvent(String error) {
        super("battery_low", "error", error);
    }
}
