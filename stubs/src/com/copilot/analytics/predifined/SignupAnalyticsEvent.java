// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class SignupAnalyticsEvent extends PredefinedEvent {

    public SignupAnalyticsEvent() {
        super("signup");
    }
}
