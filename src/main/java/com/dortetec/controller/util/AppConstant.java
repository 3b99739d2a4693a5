package com.dortetec.controller.util;

import android.content.Intent;

/**
 * App-wide constants: the AR cloud-target service's credentials and status codes, the AR upload
 * form fields, intent extra and preference keys, and the service intents kept between screens.
 */
public class AppConstant {

    /** Intents of the printer services, built once by BaseActivity and reused to start or stop them. */
    public static Intent startIntent;
    public static Intent btAutoConnectIntent;

    /** Set when the auto-connect scan asked for GPS, and when GPS was on and discovery started. */
    public static boolean IS_GPS_CHECKED = false;
    public static boolean IS_GPS_POPUP_HANDLE = false;

    /** AR cloud-target service app key and secret (the secret only goes into request signatures). */
    public static final String CLOUD_KEY = "YOUR_CRS_APP_KEY";
    public static final String CLOUD_SECRET = "YOUR_CRS_APP_SECRET";

    /** statusCode values of the AR cloud-target service. */
    public static final int API_OK_STATUS = 0;
    public static final int API_INVALID_APP_KEY_STATUS = 1;
    public static final int API_INVALID_SIGNATURE_STATUS = 2;
    public static final int API_INVALID_DATE_STATUS = 3;
    public static final int API_SIMILAR_TARGET_STATUS = 419;

    /** New targets are created active, with this target size. */
    public static final String TARGET_ACTIVE_STATUS = "1";
    public static final String TARGET_IMAGE_DEFLAUT_SIZE = "20";

    /** Multipart field names of the AR photo and video upload. */
    public static final String FORM_DATA_PHOTO = "photo";
    public static final String FORM_DATA_VIDEO = "video";
    public static final String FORM_DATA_VIDEO_IS_LANDSCAPE = "is_landscape";
    public static final String FORM_DATA_UPDATE_PHOTO = "update_photo";
    public static final String FORM_DATA_IMAGE_ID = "image_id";
    public static final String FORM_DATA_USER_ID = "user_id";

    /** Extra from the splash screen to sign-up telling that the internet was reachable. */
    public static final String SIGNUP_CHECK_INTERNET = "SIGNUP_CHECK_INTERNET";
    public static final String INTERNET_CONNECTED = "INTERNET_CONNECTED";

    /** Preference keys: the internet-use choice ("Wifi Only" / "Wifi + Cellular") and the sign-up continue tap. */
    public static final String INTERNET_DATA = "INTERNET_DATA";
    public static final String IS_CONTINUE_CLICK = "IS_CONTINUE_CLICK";
}
