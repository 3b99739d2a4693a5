// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class AcceptTermsAnalyticsEvent extends PredefinedEvent {

    public AcceptTermsAnalyticsEvent(String version) {
        super("accept_terms", "version", version);
    }
}
