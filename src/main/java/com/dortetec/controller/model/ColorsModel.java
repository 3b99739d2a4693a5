/*
 * Mutable swatch state whose fields start at 0 and false; because selection is stored per item,
 * keeping one swatch selected across a list is left to the caller.
 */
package com.dortetec.controller.model;

/** A colour swatch: the colour, the swatch drawable and whether it is selected. */
public class ColorsModel {
    /**
     * A packed ARGB int in which white is -1, so -1 is a real colour here and does not mean unset.
     */
    private int colorCode;
    private int colorselectedImageId;
    private boolean selected;

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public int getColorselectedImageId() {
        return colorselectedImageId;
    }

    public void setColorselectedImageId(int colorselectedImageId) {
        this.colorselectedImageId = colorselectedImageId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
