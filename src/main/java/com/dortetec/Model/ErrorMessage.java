/*
 * Holds the three values as set, with no checks; the strings stay null until their setters run.
 */
package com.dortetec.Model;

/** Printer error popup content: image, title and description. */
public class ErrorMessage {
    /**
     * Android resource id of the image; 0 until set, which is never a valid resource id.
     */
    private int imageResId;
    private String errorTitle;
    private String errorDesc;

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
