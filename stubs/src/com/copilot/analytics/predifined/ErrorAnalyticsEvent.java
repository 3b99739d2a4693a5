// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class ErrorAnalyticsEvent extends PredefinedEvent {

    public ErrorAnalyticsEvent(String error, String screenName) {
        super("error", "error_type", error, "screen_name", screenName);
    }
}
