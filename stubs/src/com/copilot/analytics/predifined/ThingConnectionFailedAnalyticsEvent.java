// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class ThingConnectionFailedAnalyticsEvent extends PredefinedEvent {

    public ThingConnectionFailedAnalyticsEvent(String failureReason) {
        super("thing_connection_failed", "failure_reason", failureReason);
    }
}
