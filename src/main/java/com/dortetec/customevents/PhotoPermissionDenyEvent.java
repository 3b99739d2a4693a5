/*
 * Analytics event photo_permission_denied, carrying the given text under parameter
 * permission_event.
 */
package com.dortetec.customevents;

public class PhotoPermissionDenyEvent extends BaseAnalyticsEvent {
    public PhotoPermissionDenyEvent(String permissionEvent) {
        super("photo_permission_denied", "permission_event", permissionEvent);
    }
}
