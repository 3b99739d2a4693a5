/*
 * Analytics event tap_sticker, with the sticker's category and name as category and sticker_name.
 */
package com.dortetec.customevents;

public class TapStickerAnalyticsEvent extends BaseAnalyticsEvent {
    public TapStickerAnalyticsEvent(String category, String stickerName) {
        super("tap_sticker", "category", category, "sticker_name", stickerName);
    }
}
