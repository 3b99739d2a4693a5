/*
 * Analytics event tap_photo, built from its name alone, with no parameters.
 */
package com.dortetec.customevents;

public class TapPhotoAnalyticsEvent extends BaseAnalyticsEvent {
    public TapPhotoAnalyticsEvent() {
        super("tap_photo");
    }
}
