/*
 * Analytics event bt_permission_access, carrying the given text under parameter permission_event.
 */
package com.dortetec.customevents;

public class BtPermissionAccessEvent extends BaseAnalyticsEvent {
    public BtPermissionAccessEvent(String permissionEvent) {
        super("bt_permission_access", "permission_event", permissionEvent);
    }
}
