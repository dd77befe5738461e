/*
 * Keeps one shared instance whose only state is the logged-in flag: login sets it and the user-id
 * getters read it. No request is made anywhere.
 */
package com.peltetra.framework;

import android.content.Context;

import java.util.Hashtable;

/**
 * Backs UserDebug, the user plugin for trying the game's calls without a platform: init always
 * succeeds and login logs in a fixed debug user at once.
 */
public class DebugWrapper {
    private static final DebugWrapper instance = new DebugWrapper();
    private boolean logined = false;

    public static DebugWrapper getInstance() {
        return instance;
    }

    /**
     * Ignores all its arguments and calls back success with code 0 before returning true, so the
     * caller's callback runs inside this call.
     */
    public boolean initSDK(Context context, String pluginName, Hashtable<String, String> cpInfo, Object adapter,
            ILoginCallback callback) {
        callback.onSuccessed(0, "init success");
        return true;
    }

    /**
     * The flag is set before the callback with code 2, so getUserID already gives debug_user
     * inside that callback.
     */
    public void userLogin(ILoginCallback callback) {
        logined = true;
        callback.onSuccessed(2, "login success");
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    public String getUserID() {
        return logined ? "debug_user" : "";
    }

    public String getUserIDPrefix() {
        return "debug_";
    }

    /**
     * Always starts with debug_: "debug_debug_user" after login, or just "debug_" before login or
     * after setLogined(false).
     */
    public String getUserIDWithPrefix() {
        return getUserIDPrefix() + getUserID();
    }

    public String getLoginUserType() {
        return "";
    }

    public String getPluginId() {
        return "100999";
    }

    public String getPluginVersion() {
        return "1.0.0";
    }

    public String getSDKVersion() {
        return "1.0.0";
    }
}
