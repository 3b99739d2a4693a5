// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class LoggedInAnalyticsEvent extends PredefinedEvent {

    public LoggedInAnalyticsEvent() {
        super("logged_in");
    }
}
