package com.peltetra.framework;

import java.util.Hashtable;

/**
 * A share plugin: shares what the game sends under "data".
 */
public interface InterfaceShare {
    String getPluginId();

    void share(Hashtable<String, String> info);
}
