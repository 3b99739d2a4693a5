/*
 * Sorts the current connection into good or bad for uploads and answers through one of two
 * listener callbacks. handleSpeed reads the active network from the application-wide context,
 * treats no connection or a slow mobile subtype as bad, and reports synchronously on the calling
 * thread.
 */
package com.dortetec.controller.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dortetec.view.application.DorteTecApplication;

/**
 * Rates the active connection and tells the listener whether it is good enough for an upload:
 * no connection or a 2G mobile link is bad, anything else good.
 */
public class NetworkSpeed {
    /**
     * Without a listener, handleSpeed returns at once and reports nothing.
     */
    private NetworkSpeedListener listener;

    public interface NetworkSpeedListener {
        void onOkNetworkSpeedIsBadClick();

        void onOkNetworkSpeedIsGoodClick();
    }

    /**
     * Leaves the listener null; use getInstance to get one that reports.
     */
    public NetworkSpeed() {
    }

    public static NetworkSpeed getInstance(NetworkSpeedListener listener) {
        NetworkSpeed networkSpeed = new NetworkSpeed();
        networkSpeed.listener = listener;
        return networkSpeed;
    }

    public void handleSpeed() {
        if (listener == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) DorteTecApplication.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Examples: Wi-Fi is good whatever its subtype, LTE mobile is good, EDGE mobile is bad,
        // and a null or disconnected network is bad.
        if (info != null && info.isConnected() && !isSlowMobile(info)) {
            listener.onOkNetworkSpeedIsGoodClick();
        } else {
            listener.onOkNetworkSpeedIsBadClick();
        }
    }

    private static boolean isSlowMobile(NetworkInfo info) {
        // Only mobile links are ever judged slow.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // Only these five 2G-era subtypes count as slow; every other value, including unknown, is
        // treated as fast enough.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }
}
