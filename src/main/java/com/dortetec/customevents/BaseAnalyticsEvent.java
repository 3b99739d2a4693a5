package com.dortetec.customevents;

import com.copilot.analytics.AnalyticsEvent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shared base of the app's own analytics events: a fixed event name and the values the event was
 * built with, as custom params given in key, value pairs.
 */
public abstract class BaseAnalyticsEvent implements AnalyticsEvent {
    private final String name;
    private final Map<String, String> customParams = new LinkedHashMap<>();

    protected BaseAnalyticsEvent(String name, String... keyValues) {
        this.name = name;
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            customParams.put(keyValues[i], keyValues[i + 1]);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Map<String, String> getCustomParams() {
        return customParams;
    }
}
