// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class ConsumableUsageAnalyticsEvent extends PredefinedEvent {

    public ConsumableUsageAnalyticsEvent(String screenName, String consumableType, String thingId) {
        super("consumable_usage", "screen_name", screenName, "consumable_type", consumableType, "thing_id", thingId);
    }
}
