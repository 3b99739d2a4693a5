/*
 * Gives Robolectric's recorded service starts and stops a lifecycle. run() drains the pending
 * started intents, creating each service class once and delivering every intent as a new start
 * command, then destroys the services whose stops were recorded. stopAll() destroys whatever is
 * still alive. Callers have to call run() repeatedly, since a service started in one pass may only
 * be stopped in a later one.
 */
package com.dortetec.printer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Android's part for the app's services, which Robolectric only records: starts (once) and stops what the app asked for. */
public class AndroidServices {

    private final Application app;
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private int startId;

    public AndroidServices(Application app) {
        this.app = app;
    }

    public void run() throws Exception {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            String name = i.getComponent().getClassName();
            ServiceController<? extends Service> s = running.get(name);
            if (s == null) {
                s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
                running.put(name, s);
            }
            // startId rises with each command over this helper's lifetime, so a service sees
            // distinct ids on repeated starts.
            s.withIntent(i).startCommand(0, ++startId);
        }
        while ((i = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> s = running.remove(i.getComponent().getClassName());
            if (s != null) s.destroy();
        }
    }

    public void stopAll() {
        for (ServiceController<? extends Service> s : running.values()) s.destroy();
        running.clear();
    }
}
