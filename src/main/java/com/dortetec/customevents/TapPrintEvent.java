/*
 * Analytics event tap_print; String.valueOf turns the flags and copy count into text, so true and
 * 2 become "true" and "2".
 */
package com.dortetec.customevents;

public class TapPrintEvent extends BaseAnalyticsEvent {
    public TapPrintEvent(boolean isPortrait, int copies, boolean isCollage) {
        super("tap_print", "is_portrait", String.valueOf(isPortrait), "copies", String.valueOf(copies),
                "is_collage", String.valueOf(isCollage));
    }
}
