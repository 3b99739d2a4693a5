// Stand-in for the Copilot SDK (com.copilot): the analytics dispatcher; events go to the same
// in-process log as Copilot.Report.logEvent.
package com.copilot.analytics;

import com.copilot.core.Copilot;

public class AnalyticsEventsManager {

    private static final AnalyticsEventsManager INSTANCE = new AnalyticsEventsManager();
    private final Dispatcher dispatcher = new Dispatcher();

    public static AnalyticsEventsManager getInstance() {
        return INSTANCE;
    }

    public Dispatcher getAnalyticsEventsDispatcher() {
        return dispatcher;
    }

    public static class Dispatcher {
        public void logCustomEvent(AnalyticsEvent event) {
            Copilot.getInstance().Report.logEvent(event);
        }
    }
}
