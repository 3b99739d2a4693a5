package com.dortetec.controller.model;

import com.dortetec.socialmedia.common.Photo;

import java.util.ArrayList;

/** The photos of one day (date label) in a photo gallery. */
public class GalleryPhoto {
    private String date;
    private final ArrayList<Photo> finalPhotoList = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<Photo> getFinalPhotoList() {
        return finalPhotoList;
    }
}
