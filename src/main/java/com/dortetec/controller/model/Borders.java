/*
 * Plain mutable holder with no constructor arguments, so every field stays 0, null or false until
 * its setter runs.
 */
package com.dortetec.controller.model;

/** A frame of the editor's frame strip: drawable, shown name, id, analytics category and frame name, selection. */
public class Borders {
    /**
     * A drawable resource id, which is 0 until it is set.
     */
    private int borderDrawable;
    private String borderName;
    private String id;
    private String eventName;
    private String categoryName;
    /**
     * Selection is stored per item and nothing here clears the other items, so keeping a single
     * frame selected is up to the code that flips the flags.
     */
    private boolean selected;

    public int getBorderDrawable() {
        return borderDrawable;
    }

    public void setBorderDrawable(int borderDrawable) {
        this.borderDrawable = borderDrawable;
    }

    public String getBorderName() {
        return borderName;
    }

    public void setBorderName(String borderName) {
        this.borderName = borderName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
