package com.dortetec.controller.model;

/** An entry of the editor's filter tile list: title and image drawable. */
public class FilterList {
    private String filterTitle;
    private int filterImage;

    public void setFilterTitle(String filterTitle) {
        this.filterTitle = filterTitle;
    }

    public void setFilterImage(int filterImage) {
        this.filterImage = filterImage;
    }
}
