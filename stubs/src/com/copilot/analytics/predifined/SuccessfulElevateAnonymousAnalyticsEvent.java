// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class SuccessfulElevateAnonymousAnalyticsEvent extends PredefinedEvent {

    public SuccessfulElevateAnonymousAnalyticsEvent() {
        super("successful_elevate_anonymous");
    }
}
