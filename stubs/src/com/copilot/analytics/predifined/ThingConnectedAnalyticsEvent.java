// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class ThingConnectedAnalyticsEvent extends PredefinedEvent {

    public ThingConnectedAnalyticsEvent(String thingId, String screenName) {
        super("thing_connected", "thing_id", thingId, "screen_name", screenName);
    }
}
