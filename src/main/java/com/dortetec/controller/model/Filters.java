package com.dortetec.controller.model;

import android.graphics.Bitmap;

/** A filter preview tile: name, preview image and whether it is selected. */
public class Filters {
    private String filterName;
    private Bitmap filterImagePreview;
    private boolean selected;

    public String getFilterName() {
        return filterName;
    }

    public Bitmap getFilterImagePreview() {
        return filterImagePreview;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
