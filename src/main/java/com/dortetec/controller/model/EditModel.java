package com.dortetec.controller.model;

/** An entry of the editor's adjust strip: name and icon drawable. */
public class EditModel {
    private String editName;
    private int editImage;

    public String getEditName() {
        return editName;
    }

    public void setEditName(String editName) {
        this.editName = editName;
    }

    public int getEditImage() {
        return editImage;
    }

    public void setEditImage(int editImage) {
        this.editImage = editImage;
    }
}
