/*
 * Analytics event photo_permission_access, carrying the given text under parameter
 * permission_event.
 */
package com.dortetec.customevents;

public class PhotoPermissionAccessEvent extends BaseAnalyticsEvent {
    public PhotoPermissionAccessEvent(String permissionEvent) {
        super("photo_permission_access", "permission_event", permissionEvent);
    }
}
