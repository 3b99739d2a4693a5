// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class ThingDiscoveredAnalyticsEvent extends PredefinedEvent {

    public ThingDiscoveredAnalyticsEvent(String thingId) {
        super("thing_discovered", "thing_id", thingId);
    }
}
