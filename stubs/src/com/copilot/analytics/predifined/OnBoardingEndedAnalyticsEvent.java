// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class OnBoardingEndedAnalyticsEvent extends PredefinedEvent {

    public OnBoardingEndedAnalyticsEvent(String flowId, String screenName) {
        super("onboarding_ended", "flow_id", flowId, "screen_name", screenName);
    }
}
