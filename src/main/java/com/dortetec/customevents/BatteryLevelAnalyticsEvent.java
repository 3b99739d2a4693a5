/*
 * Analytics event battery_level with the given level as its one custom param.
 */
package com.dortetec.customevents;

public class BatteryLevelAnalyticsEvent extends BaseAnalyticsEvent {
    public BatteryLevelAnalyticsEvent(String level) {
        super("battery_level", "level", level);
    }
}
