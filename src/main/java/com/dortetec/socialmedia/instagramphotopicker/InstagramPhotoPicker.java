package com.dortetec.socialmedia.instagramphotopicker;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortetec.socialmedia.common.SocialService;

/**
 * The signed-in social accounts: Facebook token, e-mail and name, the Instagram token and the
 * Google account. Every getter returns null while that account is not signed in.
 */
public class InstagramPhotoPicker {
    /** The Instagram network. */
    public static final SocialService service = new SocialService(false);

    private static final String PREFS = "social_accounts";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getFbAccessToken(Context context) {
        return prefs(context).getString("FB_ACCESS_TOKEN", null);
    }

    public static String getFBEmail(Context context) {
        return prefs(context).getString("FB_EMAIL", null);
    }

    public static String getFbUserName(Context context) {
        return prefs(context).getString("FB_USER_NAME", null);
    }

    /** The Instagram access token. */
    public static String getAccessToken(Context context) {
        return prefs(context).getString("INSTAGRAM_ACCESS_TOKEN", null);
    }

    /** The signed-in Google account name. */
    public static String getGoogleTokenID(Context context) {
        return prefs(context).getString("GOOGLE_TOKEN_ID", null);
    }

    public static void setFacebookAccount(Context context, String token, String email, String userName) {
        prefs(context).edit().putString("FB_ACCESS_TOKEN", token).putString("FB_EMAIL", email)
                .putString("FB_USER_NAME", userName).apply();
    }

    public static void setAccessToken(Context context, String token) {
        prefs(context).edit().putString("INSTAGRAM_ACCESS_TOKEN", token).apply();
    }

    public static void setGoogleTokenID(Context context, String accountName) {
        prefs(context).edit().putString("GOOGLE_TOKEN_ID", accountName).apply();
    }
}
