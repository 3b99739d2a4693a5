package com.dortetec.controller.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dortetec.controller.util.NetworkUtils;
import com.dortetec.view.application.DorteTecApplication;

/**
 * Device-level helpers that need no screen: network state and the app's system settings page.
 */
public class DeviceManager {

    /** Network check against the application context. */
    public static boolean isNetworkAvailable() {
        return NetworkUtils.isInternetAvailable(DorteTecApplication.applicationContext);
    }

    /** Opens this app's system settings page (permissions); the result comes back with requestCode. */
    public static void openSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
