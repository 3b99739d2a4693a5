package com.dortetec.view.application;

import android.app.Application;
import android.content.Context;

import com.copilot.core.Copilot;
import com.dortetec.controller.database.Database;

/**
 * The app's Application: keeps the application context for code without a screen, opens the local
 * AR target database and sets up the sign-in/analytics SDK before any screen starts.
 */
public class DorteTecApplication extends Application {

    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        Database.initializeInstance(applicationContext);
        Copilot.setup(applicationContext);
    }
}
