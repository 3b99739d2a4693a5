package com.dortetec.controller.model;

/** An entry of the editor's style strip: name and icon drawable. */
public class StyleModel {
    private String styleName;
    private int styleImage;

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public int getStyleImage() {
        return styleImage;
    }

    public void setStyleImage(int styleImage) {
        this.styleImage = styleImage;
    }
}
