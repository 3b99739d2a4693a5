/*
 * The list starts empty and is never null through these methods: setVideos copies its argument
 * into a new ArrayList, so later changes to the caller's list do not reach this object.
 */
package com.dortetec.Model;

import java.util.ArrayList;
import java.util.List;

/** The phone videos of one day. */
public class GalleryVideo {
    private String date;
    private ArrayList<Videos> videos = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<Videos> getVideos() {
        return videos;
    }

    /**
     * A null argument throws NullPointerException from the ArrayList copy.
     */
    public void setVideos(List<Videos> videos) {
        this.videos = new ArrayList<>(videos);
    }
}
