/*
 * Holds five String values with no checks; id is text too, so sorting or comparing videos by id
 * compares characters, not numbers (e.g. "10" sorts before "9").
 */
package com.dortetec.Model;

/** One phone video: media id, day label, album (bucket) name, file path and thumbnail path. */
public class Videos {
    private String id;
    /**
     * Day label as text; GalleryVideo keeps a date string of its own next to its list of these.
     */
    private String date;
    private String albumName;
    private String fullURL;
    private String thumbURL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getFullURL() {
        return fullURL;
    }

    public void setFullURL(String fullURL) {
        this.fullURL = fullURL;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }
}
