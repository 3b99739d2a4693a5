// Stand-in for the Copilot SDK (com.copilot): common body of the SDK's predefined events.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class PredefinedEvent implements AnalyticsEvent {

    private final String name;
    private final Map<String, String> params = new LinkedHashMap<>();

    /** keysAndValues: key1, value1, key2, value2, ... */
    PredefinedEvent(String name, String... keysAndValues) {
        this.name = name;
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Map<String, String> getCustomParams() {
        return params;
    }
}
