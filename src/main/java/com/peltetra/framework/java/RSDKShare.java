package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceShare;

import java.util.Hashtable;
import java.util.Map;

/**
 * The share plugins, by plugin id. Listener codes: 0 init success, 23 shared.
 */
public class RSDKShare extends RSDKModule<InterfaceShare> {
    private static final RSDKShare instance = new RSDKShare();

    public static RSDKShare getInstance() {
        return instance;
    }

    public void share(String pluginId, Map<String, String> info) {
        plugins.get(pluginId).share(new Hashtable<String, String>(info));
    }
}
