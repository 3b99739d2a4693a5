package com.dortetec.controller.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS (location) state, needed for Bluetooth discovery on newer Android versions, and a prompt to
 * turn it on.
 */
public class GpsUtils {
    private final Context context;

    public interface onGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }

    public GpsUtils(Context context) {
        this.context = context;
    }

    public static boolean checkGpsState(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Reports the GPS state to the listener. With GPS off and isNeedForceOn, a screen context first asks
     * the user to open the location settings; the listener hears the state once that prompt closes.
     */
    public void turnGPSOn(boolean isNeedForceOn, final onGpsListener listener) {
        if (checkGpsState(context)) {
            listener.gpsStatus(true);
        } else if (isNeedForceOn && context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setMessage("Turn on location to find your printer.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            listener.gpsStatus(checkGpsState(context));
                        }
                    })
                    .show();
        } else {
            listener.gpsStatus(false);
        }
    }
}
