/*
 * Mutable holder for one print item that does no work of its own; every field stays null, 0 or
 * false until a setter runs. Both bitmaps are stored by reference, so recycling either one
 * elsewhere also affects what this item returns.
 */
package com.dortetec.controller.model;

import android.graphics.Bitmap;

/**
 * One image queued or shown for printing: its bitmap (and the bitmap before editing), id, source
 * URL, copies, position in the batch, time-stamp choice and selection / edited flags.
 */
public class PrintPreview {
    private Bitmap imagebitmap;
    /**
     * Set separately from imagebitmap and never copied into it here, so undoing an edit means the
     * caller reads this bitmap and sets it back.
     */
    private Bitmap previousImagebitmap;
    private boolean selected;
    /**
     * The number of copies, which defaults to 0 rather than 1 when setPageCount is never called.
     */
    private int pageCount;
    private String imageId;
    private String imageUrl;
    /**
     * The index in the batch, stored as given; nothing here updates it when items are removed or
     * reordered.
     */
    private int position;
    private boolean multiPrintBitmapEdited;
    /**
     * The text and the timeStampStatus flag are independent, so text can be stored while the flag
     * is false.
     */
    private String timeStamp;
    private boolean timeStampStatus;

    public Bitmap getImagebitmap() {
        return imagebitmap;
    }

    public void setImagebitmap(Bitmap imagebitmap) {
        this.imagebitmap = imagebitmap;
    }

    public Bitmap getPreviousImagebitmap() {
        return previousImagebitmap;
    }

    public void setPreviousImagebitmap(Bitmap previousImagebitmap) {
        this.previousImagebitmap = previousImagebitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isMultiPrintBitmapEdited() {
        return multiPrintBitmapEdited;
    }

    public void setMultiPrintBitmapEdited(boolean multiPrintBitmapEdited) {
        this.multiPrintBitmapEdited = multiPrintBitmapEdited;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isTimeStampStatus() {
        return timeStampStatus;
    }

    public void setTimeStampStatus(boolean timeStampStatus) {
        this.timeStampStatus = timeStampStatus;
    }
}
