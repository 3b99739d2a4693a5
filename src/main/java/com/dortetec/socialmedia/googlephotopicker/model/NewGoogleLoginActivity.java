package com.dortetec.socialmedia.googlephotopicker.model;

import android.app.Activity;

import com.dortetec.socialmedia.common.Photo;
import com.dortetec.socialmedia.googlephotopicker.GoogleLoginActivity;
import com.dortetec.socialmedia.instagramphotopicker.InstagramPhotoPicker;
import com.google.gdata.data.photos.AlbumEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Google sign-in under the name the sign-up screen uses. The screen itself is GoogleLoginActivity
 * (account pick, token, albums, cache); this only starts it and reports the picked account.
 */
public class NewGoogleLoginActivity {

    public interface GoogleAlbumFetchingListener {
        void onAlbumFetchSuccessFromServer(String albumId, ArrayList<Photo> photoAlbums);

        void onAlbumFetchSuccessFromLocal(String albumId, ArrayList<Photo> photoAlbums);

        void onAlbumHasNextToken(String albumId, String nextPageToken);

        void onAlbumFetchError(Exception e);

        void onLoginSuccess(String personID, String personEmail, String personName);
    }

    /**
     * Starts GoogleLoginActivity with no account, so the account picker always shows. Once the
     * account is signed in (its albums loaded), the account is kept as the Google account of the
     * gallery and reported with onLoginSuccess(account, account, nickname); "googleSignIN" is the
     * only mode the callers use.
     */
    public static void startGoogleActivity(String mode, final Activity activity, final GoogleAlbumFetchingListener listener) {
        GoogleLoginActivity.startGoogleActivity(activity, null, new GoogleLoginActivity.AlbumFetchingListener() {
            @Override
            public void onAlbumFetchSuccessFromLocal(String currentAccountName, List<GoogleAlbumEntry> entries) {
                signedIn(currentAccountName, currentAccountName);
            }

            @Override
            public void onAlbumFetchSuccessFromServer(String currentAccountName, String userName, List<AlbumEntry> entries) {
                signedIn(currentAccountName, userName != null ? userName : currentAccountName);
            }

            @Override
            public void onAlbumFetchError(Exception exception) {
                listener.onAlbumFetchError(exception);
            }

            private void signedIn(String accountName, String name) {
                InstagramPhotoPicker.setGoogleTokenID(activity, accountName);
                listener.onLoginSuccess(accountName, accountName, name);
            }
        });
    }
}
