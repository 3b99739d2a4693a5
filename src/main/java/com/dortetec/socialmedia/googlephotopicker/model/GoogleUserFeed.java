package com.dortetec.socialmedia.googlephotopicker.model;

import java.util.ArrayList;
import java.util.List;

/** The cached Google photo albums of one account (saved as JSON by GoogleLoginActivity). */
public class GoogleUserFeed {
    private List<GoogleAlbumEntry> googleAlbumEntries = new ArrayList<>();

    public List<GoogleAlbumEntry> getGoogleAlbumEntries() {
        return googleAlbumEntries;
    }

    public void setGoogleAlbumEntries(List<GoogleAlbumEntry> googleAlbumEntries) {
        this.googleAlbumEntries = googleAlbumEntries;
    }
}
