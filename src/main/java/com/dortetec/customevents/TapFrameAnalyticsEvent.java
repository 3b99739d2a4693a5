/*
 * Analytics event tap_frame, with the frame's category and name as category and frame_name.
 */
package com.dortetec.customevents;

public class TapFrameAnalyticsEvent extends BaseAnalyticsEvent {
    public TapFrameAnalyticsEvent(String category, String frameName) {
        super("tap_frame", "category", category, "frame_name", frameName);
    }
}
