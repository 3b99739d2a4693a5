/*
 * Analytics event bt_permission_denied, carrying the given text under parameter permission_event.
 */
package com.dortetec.customevents;

public class BtPermissionDeniedEvent extends BaseAnalyticsEvent {
    public BtPermissionDeniedEvent(String permissionEvent) {
        super("bt_permission_denied", "permission_event", permissionEvent);
    }
}
