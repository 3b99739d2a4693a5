/*
 * Static helpers that read and write one private SharedPreferences file through whichever Context
 * is passed. Writes use apply, so they go to disk in the background while later reads in the same
 * process see them at once.
 */
package com.dortetec.controller.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store (one SharedPreferences file). A key never stored reads as false, "" or 0.
 */
public class SharePreference {
    /**
     * Every helper reads and writes this single file, so the same key names one value across all
     * types.
     */
    private static final String PREF_NAME = "DorteTecPreferences";

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk later; the write is not
        // confirmed here.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putdata(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getdata(Context context, String key) {
        String value = prefs(context).getString(key, "");
        // Callers always get a non-null string, never null.
        return value == null ? "" : value;
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }
}
