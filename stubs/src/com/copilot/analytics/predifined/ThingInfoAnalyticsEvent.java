// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class ThingInfoAnalyticsEvent extends PredefinedEvent {

    public ThingInfoAnalyticsEvent(String thingFirmware, String thingModel, String thingId) {
        super("thing_info", "thing_firmware", thingFirmware, "thing_model", thingModel, "thing_id", thingId);
    }
}
