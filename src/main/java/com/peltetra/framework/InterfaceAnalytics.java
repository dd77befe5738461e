package com.peltetra.framework;

import java.util.Map;

/**
 * An analytics plugin: takes the game's events by name with their values.
 */
public interface InterfaceAnalytics {
    String getPluginId();

    void logEvent(String eventId, Map<String, String> paramMap);
}
