/*
 * Forwards analytics events to one loaded analytics plugin, chosen by id, through the singleton
 * that RSDK.initPluginSystem fills.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceAnalytics;

import java.util.Map;

/**
 * The analytics plugins, by plugin id.
 */
public class RSDKAnalytics extends RSDKModule<InterfaceAnalytics> {
    private static final RSDKAnalytics instance = new RSDKAnalytics();

    public static RSDKAnalytics getInstance() {
        return instance;
    }

    public void logEvent(String pluginId, String eventId, Map<String, String> paramMap) {
        // The id must be one that getPluginId lists; an unknown id looks up null and this call
        // throws.
        plugins.get(pluginId).logEvent(eventId, paramMap);
    }
}
