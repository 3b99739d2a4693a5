package com.dortetec.socialmedia.common;

import java.io.Serializable;

/**
 * One photo of a gallery: a local one (photoUri "file://…") or one of a social account (fullURL
 * "https…"). Serializable because the selection travels to MultiPrintActivity in an Intent.
 */
public class Photo implements Serializable {
    private String id;
    private String fullURL;
    private String photoUri;
    private String fileName;
    private String albumName;
    /** When the photo was taken, in milliseconds; the galleries group photos by its day. */
    private long dateTaken;
    private boolean selected;

    public Photo(String id, String fullURL, String photoUri, String fileName, String albumName, long dateTaken) {
        this.id = id;
        this.fullURL = fullURL;
        this.photoUri = photoUri;
        this.fileName = fileName;
        this.albumName = albumName;
        this.dateTaken = dateTaken;
    }

    public String getId() {
        return id;
    }

    public String getFullURL() {
        return fullURL;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getFileName() {
        return fileName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
