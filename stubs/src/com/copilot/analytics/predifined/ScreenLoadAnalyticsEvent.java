// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class ScreenLoadAnalyticsEvent extends PredefinedEvent {

    public ScreenLoadAnalyticsEvent(String screenName) {
        super("screen_load", "screen_name", screenName);
    }
}
