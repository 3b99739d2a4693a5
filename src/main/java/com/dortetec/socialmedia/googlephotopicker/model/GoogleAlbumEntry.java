/*
 * A plain mutable holder filled through setters. The getters return the stored references as they
 * are, so the photo list is shared with whoever set or reads it.
 */
package com.dortetec.socialmedia.googlephotopicker.model;

import java.util.Date;
import java.util.List;

/** One Google photo album as cached: title, id, date, cover URL and its photos. */
public class GoogleAlbumEntry {
    private String albumTitle;
    private String albumId;
    private Date albumDate;
    private String albumUrl;
    /**
     * Null until setGooglePhotoEntries is called, because no empty list is created by default.
     */
    private List<GooglePhotoEntry> googlePhotoEntries;

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public Date getAlbumDate() {
        return albumDate;
    }

    public void setAlbumDate(Date albumDate) {
        this.albumDate = albumDate;
    }

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public List<GooglePhotoEntry> getGooglePhotoEntries() {
        return googlePhotoEntries;
    }

    public void setGooglePhotoEntries(List<GooglePhotoEntry> googlePhotoEntries) {
        this.googlePhotoEntries = googlePhotoEntries;
    }
}
