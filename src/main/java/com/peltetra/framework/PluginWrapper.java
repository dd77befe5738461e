package com.peltetra.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * What the plugins share: the game's activity they are made with, the main thread, and the
 * activity's lifecycle, which AndroidRSDKService forwards here for the plugin that asks for it.
 */
public class PluginWrapper {
    private static Context sContext;
    private static IActivityCallback sActivityCallback;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Makes one plugin: its class takes the game's activity in its constructor.
     */
    public static Object initPlugin(String className) throws Exception {
        return Class.forName(className).getConstructor(Context.class).newInstance(sContext);
    }

    /**
     * Runs r now when called on the main thread, else posts it there.
     */
    public static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            postOnMainThread(r);
        }
    }

    /**
     * Always posts r to the main thread, so it runs after the caller's work.
     */
    public static void postOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * The plugin that follows the activity (the Facebook one) sets its callback once.
     */
    public static void setActivityCallback(IActivityCallback callback) {
        sActivityCallback = callback;
    }

    public static void onStart() {
        if (sActivityCallback != null) {
            sActivityCallback.onStart();
        }
    }

    public static void onResume() {
        if (sActivityCallback != null) {
            sActivityCallback.onResume();
        }
    }

    public static void onPause() {
        if (sActivityCallback != null) {
            sActivityCallback.onPause();
        }
    }

    public static void onStop() {
        if (sActivityCallback != null) {
            sActivityCallback.onStop();
        }
    }

    public static void onNewIntent(Intent intent) {
        if (sActivityCallback != null) {
            sActivityCallback.onNewIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sActivityCallback != null) {
            sActivityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        if (sActivityCallback != null) {
            sActivityCallback.onWindowFocusChanged(hasFocus);
        }
    }
}
