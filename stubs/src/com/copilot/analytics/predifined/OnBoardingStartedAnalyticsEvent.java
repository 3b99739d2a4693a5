// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class OnBoardingStartedAnalyticsEvent extends PredefinedEvent {

    public OnBoardingStartedAnalyticsEvent(String flowId, String screenName) {
        super("onboarding_started", "flow_id", flowId, "screen_name", screenName);
    }
}
