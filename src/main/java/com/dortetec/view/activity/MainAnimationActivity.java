/*
 * Routes the app launch by reading MAIN_ANIMATION_FIRST_TIME. While the flag is false, it opens
 * the animated splash and seeds default preferences; once it is true, it opens the regular splash
 * instead. In both cases this activity finishes right after starting the next one. LoginActivity
 * sets the flag to true after a successful login.
 */
package com.dortetec.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.AppConstant;

/**
 * Opens the animated splash screen until the main animation has been marked as shown,
 * otherwise the regular splash screen
 */
public class MainAnimationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_animation_layout);

        // Logs at error level under the tag "SplashActivity", even though this is a different
        // activity.
        Log.e("SplashActivity", "onCreate: "+"MainAnimationActivity");

        // The preference writes still run after handleAnimationLayout, because finish() only
        // schedules closing and onCreate completes. These defaults are written again on every
        // launch until the flag becomes true.
        if (!SharePreference.getBoolean(getBaseContext(), "MAIN_ANIMATION_FIRST_TIME")) {
            handleAnimationLayout();
            SharePreference.putBoolean(getBaseContext(), "IS_APP_INSTALL_FIRST_TIME", true);
            SharePreference.putdata(getBaseContext(), AppConstant.INTERNET_DATA, "Wifi + Cellular");
            SharePreference.putdata(getBaseContext(), "is_cluster_data_updated", "false");

        } else {
            handleSplashScreen();
        }
    }

    /**********
     * Navigate to animation splash activity
     ******************/

    private void handleAnimationLayout() {
        startActivity(new Intent(getBaseContext(), AnimationSplashActivity.class));
        finish();
    }

    /**********
     * Navigate to splashscreen activity
     ******************/

    private void handleSplashScreen() {
        startActivity(new Intent(getBaseContext(), SplashActivity.class));
        finish();
    }
}
