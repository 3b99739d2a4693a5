package com.dortetec.controller.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/**
 * Process-wide mutable state shared by the screens, the printer services and the receivers.
 * Strings start as "" so that callers may compare them before the first write.
 */
public class Global {
    private static final String TAG = "DorteTec";

    /** 0 not connected, 1 connected, 2 printing, 3 error, 4 connect requested, 6 print finished, ... */
    public static int printerStatus = 0;
    /** Last printer error code (byte 8 of the error reply). */
    public static int errorCode = 0;
    /** Error code of the error popup on screen; -1 when none is showing. */
    public static int alertShowingErrorCode = -1;
    /** Firmware update outcome: 403 finished, 404 failed. */
    public static int FWUpdateStatus = 0;
    public static int timeSinceLastPrintSuccess = 0;
    public static int userPrintCounts = 0;

    /** Simple name of the screen in the foreground. */
    public static String forgroundActivity = "";
    /** Which printer request the last accessory-info reply answers. */
    public static String isPrinterRequestType = "";
    public static String fwFileName = "";
    public static String btFileName = "";
    public static String ispFileName = "";
    public static String fwDownloadUrl = "";
    public static String btDownloadUrl = "";
    public static String ispDownloadUrl = "";
    public static String printerFwVersion = "";
    public static String printerBtVersion = "";
    public static String printerIspVersion = "";
    /** "Firmware", "ISP" or "Bluetooth": the part being installed. */
    public static String firmwareInstallationType = "";
    public static String placeHolderImage = "";
    public static String macAddressToMap = "";

    /** The screen last resumed. */
    public static Context mGlobalContext;

    public static boolean isUpgrateProcessStart, isUpgrateAvailable, isFwUpgradeCheck, firmwareUpgradeDialogShown,
            isForceFWAvailable, isFWCheckAfterDeviceConection, deviceConnectedCheckFWUpgrade, devicePrintingStatus,
            isPrintingMultiCopies, isErrorPopUpDialogShown, isOutOfPaperError, isPrintingStatusChange,
            isConnectedPreviously, isFWAvailable, isBTAvailable, isIspAvailable, isFwBTAvailable, isBTWriteToSocket,
            isRfComActive, isGallaryNeedRefresh, campermission, campermission1, campperdismiss, campperdismiss1,
            opensetting;

    private static ArrayList<String> allImagePath = new ArrayList<>();

    /** Adds a line to the app's log (logcat, which the log dump reads). */
    public static void appendLog(String text) {
        Log.i(TAG, text);
    }

    /** Shows a message with an OK button. */
    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Keeps the paths of all images found on the device. */
    public static void setAllImagePath(ArrayList<String> paths) {
        allImagePath = paths;
    }
}
