package com.peltetra.framework;

import android.content.Context;

import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * The plugin system's settings: the developer info that the game passes to
 * RSDK.initPluginSystem, and assets/rsdk.json (the plugins of each kind, the debug flag and each
 * plugin SDK's params, by plugin name).
 */
public class Wrapper {
    private static Hashtable<String, String> developerInfo = new Hashtable<String, String>();
    private static JSONObject config = new JSONObject();

    public static void init(Context context, Hashtable<String, String> info) throws Exception {
        developerInfo = info;
        try (InputStream in = context.getAssets().open("rsdk.json")) {
            config = new JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    public static Hashtable<String, String> getDeveloperInfo() {
        return developerInfo;
    }

    /**
     * The class names of the plugins of one kind (user, iap, social, share, analytics).
     */
    public static JSONObject getPlugins() {
        return config.optJSONObject("plugins");
    }

    public static boolean isDebugMode() {
        return config.optBoolean("debug");
    }

    public static JSONObject getSDKParms(String pluginName) {
        return config.optJSONObject("sdkParams").optJSONObject(pluginName);
    }

    public static String getSDKParm_r_order_url(String pluginName) {
        return getSDKParms(pluginName).optString("r_order_url");
    }

    public static String getSDKParm_r_nofify_url(String pluginName) {
        return getSDKParms(pluginName).optString("r_nofify_url");
    }
}
