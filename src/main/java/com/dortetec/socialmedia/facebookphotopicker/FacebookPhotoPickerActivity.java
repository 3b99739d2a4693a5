/*
 * Runs the blocking sign-in and the album fetch on a worker thread behind a progress dialog, and
 * every path then ends in finishWith on the UI thread. The account is stored and mFacebookAgent is
 * replaced before the albums are requested, so a failed album fetch still leaves the user signed
 * in.
 */
package com.dortetec.socialmedia.facebookphotopicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dortetec.R;
import com.dortetec.socialmedia.common.Album;
import com.dortetec.socialmedia.common.UIUtil;
import com.dortetec.socialmedia.instagramphotopicker.InstagramPhotoPicker;

import java.util.ArrayList;

/**
 * Signs the user in to Facebook, keeps the account (InstagramPhotoPicker) and an agent for its
 * photos (mFacebookAgent), and returns RESULT_OK with the user's albums in FACEBOOK_ALBUMS. A
 * cancelled sign-in or a failure returns RESULT_CANCELED.
 */
public class FacebookPhotoPickerActivity extends Activity {
    /**
     * Static so the photo screens can reach the agent after this activity finishes; it is replaced
     * only after a sign-in succeeds.
     */
    public static FacebookAgent mFacebookAgent;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = UIUtil.showProgressDialog(this);
        // signIn waits on the account token and then on the network, so it must stay off the UI
        // thread.
        new Thread(() -> {
            try {
                String[] account = FacebookAgent.service.signIn(this);
                if (account == null) {
                    runOnUiThread(() -> finishWith(null));
                    return;
                }
                InstagramPhotoPicker.setFacebookAccount(this, account[0], account[1], account[2]);
                mFacebookAgent = new FacebookAgent(account[0]);
                final ArrayList<Album> albums = FacebookAgent.service.getAlbums(account[0]);
                runOnUiThread(() -> finishWith(albums));
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    Toast.makeText(this, getString(R.string.new_something_went_wrong), Toast.LENGTH_SHORT).show();
                    finishWith(null);
                });
            }
        }).start();
    }

    /**
     * With null, no result is set, so the caller gets the default RESULT_CANCELED; the dialog is
     * dismissed in either case.
     */
    private void finishWith(ArrayList<Album> albums) {
        UIUtil.dismissDialog(dialog);
        if (albums != null) {
            setResult(RESULT_OK, new Intent().putExtra("FACEBOOK_ALBUMS", albums));
        }
        finish();
    }
}
