// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class ContactSupportAnalyticsEvent extends PredefinedEvent {

    public ContactSupportAnalyticsEvent(String supportCase, String thingId, String screenName) {
        super("contact_support", "support_case", supportCase, "thing_id", thingId, "screen_name", screenName);
    }
}
