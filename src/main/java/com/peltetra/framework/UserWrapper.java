package com.peltetra.framework;

import android.util.Log;

import com.peltetra.framework.java.RSDKUser;

/**
 * Hands the user plugins' results to the user listener, on the caller's thread (the plugins post
 * them to the main thread first).
 */
public class UserWrapper {
    public static void onActionResult(InterfaceUser adapter, int code, String msg) {
        RSDKUser.getInstance().onResult(code, msg);
    }

    /**
     * No listener takes the results of custom functions; they are logged.
     */
    public static void onCustomFunctionResult(InterfaceUser adapter, String key, String msg) {
        Log.d("UserWrapper", "custom function " + key + ": " + msg);
    }
}
