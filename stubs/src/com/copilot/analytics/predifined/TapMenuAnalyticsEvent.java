// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class TapMenuAnalyticsEvent extends PredefinedEvent {

    public TapMenuAnalyticsEvent(String menuItem) {
        super("tap_menu", "menu_item", menuItem);
    }
}
