package com.dortetec.socialmedia.googlephotopicker.model;

/** One photo of a Google album as cached: thumbnail URL, full-size URL and photo id. */
public class GooglePhotoEntry {
    private String photoThumbUrl;
    private String photoUrl;
    private String photoId;

    public String getPhotoThumbUrl() {
        return photoThumbUrl;
    }

    public void setPhotoThumbUrl(String photoThumbUrl) {
        this.photoThumbUrl = photoThumbUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }
}
