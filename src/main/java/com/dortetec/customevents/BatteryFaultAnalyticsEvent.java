package com.dortetec.customevents;

/** A printer error; error is its AppAnalyticsConstants.PrintFailError text. */
public class BatteryFaultAnalyticsEvent extends BaseAnalyticsEvent {
    public BatteryFaultAnalyticsEvent(String error) {
        super("battery_fault", "error", error);
    }
}
