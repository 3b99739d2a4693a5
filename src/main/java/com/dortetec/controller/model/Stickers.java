/*
 * Mutable sticker holder whose fields start as null or 0; the bitmap is stored by reference and is
 * not copied.
 */
package com.dortetec.controller.model;

import android.graphics.Bitmap;

/** A sticker of the editor's sticker strip: image, analytics category, name and 1-based number. */
public class Stickers {
    private Bitmap stickerImage;
    private String eventName;
    private String name;
    /**
     * The 1-based number; a value of 0 means it was never set.
     */
    private int count;

    public Bitmap getStickerImage() {
        return stickerImage;
    }

    public void setStickerImage(Bitmap stickerImage) {
        this.stickerImage = stickerImage;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
