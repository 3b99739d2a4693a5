/*
 * Analytics event take_photo, built from its name alone, with no parameters.
 */
package com.dortetec.customevents;

public class TakePhotoAnalyticsEvent extends BaseAnalyticsEvent {
    public TakePhotoAnalyticsEvent() {
        super("take_photo");
    }
}
