package com.dortetec.controller.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The location permission (and on Android 12+ the Bluetooth scan/connect permissions) that printer
 * discovery needs, and the start of a printer search once permission and GPS are there. The request
 * answers in the screen's onRequestPermissionsResult with REQUEST_CODE, location first.
 */
public class RequestPermissionUtil {
    /** The screens match this code as their REQUEST_ID_MULTIPLE_PERMISSIONS. */
    private static final int REQUEST_CODE = 121;

    private Activity activity;
    private OnPermissionListener listener;

    public interface OnPermissionListener {
        void onPermissionEnable(boolean isPermissionEnabled);

        void onSyncDevices();

        void onGpsSettingCalled(boolean isEnable);
    }

    public RequestPermissionUtil() {
    }

    /** Reports onPermissionEnable(true) when granted, else asks for the permissions. */
    public void requestPermission(Activity activity, OnPermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
        if (checkLocationPermissionEnable()) {
            listener.onPermissionEnable(true);
        } else {
            requestLocationPermission();
        }
    }

    /** Without permission asks for it; with GPS on starts the search (onSyncDevices), else asks for GPS. */
    public void findDevice(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        if (!checkLocationPermissionEnable()) {
            requestLocationPermission();
        } else if (GpsUtils.checkGpsState(this.activity)) {
            listener.onSyncDevices();
        } else {
            listener.onGpsSettingCalled(true);
        }
    }

    public boolean checkLocationPermissionEnable() {
        return activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED));
    }

    public void requestLocationPermission() {
        if (activity == null) {
            return;
        }
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }
}
