package com.dortetec.controller.manager;

import android.content.Context;

import com.dortetec.view.application.DorteTecApplication;

/**
 * Gives code without a screen the application context.
 */
public class CachingManager {

    public static Context getAppContext() {
        return DorteTecApplication.applicationContext;
    }
}
