package com.dortetec.socialmedia.common;

import java.io.Serializable;

/** An album of a social account, as returned in FACEBOOK_ALBUMS (numeric id, name, photo count, cover). */
public class Album implements Serializable {
    private final String albumId;
    private final String albumName;
    private final int count;
    private final String coverUri;

    public Album(String albumId, String albumName, int count, String coverUri) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.count = count;
        this.coverUri = coverUri;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public int getCount() {
        return count;
    }

    public String getCoverUri() {
        return coverUri;
    }
}
