// Stand-in for the Copilot SDK (com.copilot): an analytics event, a name with custom parameters.
package com.copilot.analytics;

import java.util.Map;

public interface AnalyticsEvent {

    String getName();

    Map<String, String> getCustomParams();
}
