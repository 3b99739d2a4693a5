package com.dortetec.controller.model;

import com.dortetec.socialmedia.common.Photo;

import java.util.ArrayList;

/** An album tile of the home screen: id, name, photo count, cover image and the album's photos. */
public class PhoneAlbum {
    private String id;
    private String name;
    private int count;
    private String coverUri;
    private final ArrayList<Photo> albumPhotos = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    /** The album's photos; filled by whoever builds the album. */
    public ArrayList<Photo> getAlbumPhotos() {
        return albumPhotos;
    }
}
