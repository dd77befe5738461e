package com.peltetra.framework.java;

import android.app.Activity;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts the plugin system: makes the plugins that assets/rsdk.json lists for each kind, with the
 * game's activity. Each plugin starts its SDK's init as it is made; the results reach the
 * listeners on the main thread, so listeners set right after this call hear them.
 */
public class RSDK {
    private static final RSDK instance = new RSDK();

    public static RSDK getInstance() {
        return instance;
    }

    public void initPluginSystem(Activity activity, String appKey, String appSecret, String privateKey,
            String oauthLoginServer) {
        release();
        Hashtable<String, String> developerInfo = new Hashtable<String, String>();
        developerInfo.put("appKey", appKey);
        developerInfo.put("appSecret", appSecret);
        developerInfo.put("privateKey", privateKey);
        developerInfo.put("oauthLoginServer", oauthLoginServer);
        try {
            PluginWrapper.init(activity);
            Wrapper.init(activity, developerInfo);
            JSONObject plugins = Wrapper.getPlugins();
            load(plugins.optJSONArray("user"), RSDKUser.getInstance());
            load(plugins.optJSONArray("iap"), RSDKIAP.getInstance());
            load(plugins.optJSONArray("social"), RSDKSocial.getInstance());
            load(plugins.optJSONArray("share"), RSDKShare.getInstance());
            load(plugins.optJSONArray("analytics"), RSDKAnalytics.getInstance());
        } catch (Exception e) {
            throw new RuntimeException("Cannot init the RSDK plugin system", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void load(JSONArray classNames, RSDKModule module) throws Exception {
        for (int i = 0; classNames != null && i < classNames.length(); i++) {
            module.add(PluginWrapper.initPlugin(classNames.getString(i)));
        }
    }

    /**
     * Drops every plugin; their listeners stay.
     */
    public void release() {
        RSDKUser.getInstance().release();
        RSDKIAP.getInstance().release();
        RSDKSocial.getInstance().release();
        RSDKShare.getInstance().release();
        RSDKAnalytics.getInstance().release();
    }
}
