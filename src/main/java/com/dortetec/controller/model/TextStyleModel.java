package com.dortetec.controller.model;

/** A font of the text-style list: the font file under assets/fonts/textfont/ and whether it is selected. */
public class TextStyleModel {
    private final String fontString;
    private boolean selected;

    public TextStyleModel(String fontString) {
        this.fontString = fontString;
    }

    public String getFontString() {
        return fontString;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
