// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class TapConnectDeviceAnalyticsEvent extends PredefinedEvent {

    public TapConnectDeviceAnalyticsEvent() {
        super("tap_connect_device");
    }
}
