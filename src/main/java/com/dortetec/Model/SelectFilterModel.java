package com.dortetec.Model;

import android.graphics.ColorMatrix;

/** The filter chosen in the editor: its name, its position in the filter list and its colour matrix. */
public class SelectFilterModel {
    private String filterName;
    private int filterPosition;
    private ColorMatrix colorMatrix;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public int getFilterPosition() {
        return filterPosition;
    }

    public void setFilterPosition(int filterPosition) {
        this.filterPosition = filterPosition;
    }

    public void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
    }
}
