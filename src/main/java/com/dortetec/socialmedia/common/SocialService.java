package com.dortetec.socialmedia.common;

import android.app.Activity;

import java.util.ArrayList;

/**
 * A social photo network (Facebook, Instagram) as the app uses it: sign-in, albums and photos. No
 * client library of either network is part of the build, so the app reaches them only through
 * this interface; the implementation is installed in FacebookAgent.service and
 * InstagramPhotoPicker.service. The calls block and are made off the UI thread.
 */
public interface SocialService {

    /** Signs the user in from activity: {access token, e-mail, user name}, or null when cancelled. */
    String[] signIn(Activity activity) throws Exception;

    /** The user's albums. */
    ArrayList<Album> getAlbums(String accessToken) throws Exception;

    /**
     * Page number page (from 0) of the photos of albumId, or of all the user's photos when albumId
     * is null; an empty list past the last page.
     */
    ArrayList<Photo> getPhotos(String accessToken, String albumId, int page) throws Exception;
}
