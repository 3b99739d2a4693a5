package com.dortetec.controller.helper;

import android.graphics.Bitmap;
import android.view.View;

import com.dortetec.controller.manager.BitmapManager;

/**
 * Screenshot of a view, as a mutable ARGB_8888 bitmap (callers blur it in place).
 */
public class ScreenshotUtil {
    private static ScreenshotUtil instance;

    public static synchronized ScreenshotUtil getInstance() {
        if (instance == null) {
            instance = new ScreenshotUtil();
        }
        return instance;
    }

    public Bitmap takeScreenshotForView(View view) {
        return BitmapManager.getBitmapFromView(view);
    }
}
