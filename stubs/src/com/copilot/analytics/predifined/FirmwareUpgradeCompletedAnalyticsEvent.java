// Stand-in for the Copilot SDK (com.copilot): predefined analytics event.
package com.copilot.analytics.predifined;

public class FirmwareUpgradeCompletedAnalyticsEvent extends PredefinedEvent {

    public enum FirmwareUpgradeCompletedStatus { Success, Failure }

    public FirmwareUpgradeCompletedAnalyticsEvent(FirmwareUpgradeCompletedStatus status) {
        super("firmware_upgrade_completed", "status", status.name());
    }
}
