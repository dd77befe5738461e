package com.garnetix.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/**
 * Test helper for section E: starts the platform on a device with the given ANDROID_ID (the udid
 * that the open pingback reports) and waits for background work while the main looper runs.
 */
public final class PlatformRun {
    public static Activity start(String androidId) throws Exception {
        Activity activity = device(androidId);
        GarnetixPlatform.init(activity, null);
        assertTrue(StandInServer.awaitReady());
        return activity;
    }

    /** The game's activity on that device, before the platform starts. */
    public static Activity device(String androidId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        return activity;
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
