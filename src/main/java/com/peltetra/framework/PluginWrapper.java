package com.peltetra.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the plugins share: the game's activity they are made with, the main thread, and the
 * activity's lifecycle, which AndroidRSDKService forwards here for the plugins that ask for it.
 */
public class PluginWrapper {
    private static Context sContext;
    private static final List<IActivityCallback> sActivityCallbacks = new CopyOnWriteArrayList<IActivityCallback>();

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
     * Each plugin that follows the activity (the Facebook one, the Garnetix one) sets its callback
     * once; every one set hears the activity.
     */
    public static void setActivityCallback(IActivityCallback callback) {
        if (!sActivityCallbacks.contains(callback)) {
            sActivityCallbacks.add(callback);
        }
    }

    public static void onStart() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onStart();
        }
    }

    public static void onResume() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onResume();
        }
    }

    public static void onPause() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onPause();
        }
    }

    public static void onStop() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onStop();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }
}
