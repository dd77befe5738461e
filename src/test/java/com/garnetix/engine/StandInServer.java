package com.garnetix.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: switches the stand-in API server's flags and waits for background work while the
 * main looper runs.
 */
public final class StandInServer {
    public static void setFlags(String query) throws Exception {
        try (InputStream in = new URL("https://localhost:8443/stub/flags?" + query).openStream()) {
            in.readAllBytes();
        }
    }

    /**
     * Runs the main looper until the SDK has the open pingback's answer, so that no answer of this
     * test's lands on the next test's SDK.
     */
    public static boolean awaitReady() throws InterruptedException {
        for (int i = 0; i < 600 && !core.MovgaSdk.getInstance().isSdkReady(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return core.MovgaSdk.getInstance().isSdkReady();
    }

    /** Runs the main looper until the latch opens or thirty seconds pass. */
    public static boolean await(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (latch.await(50, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }
}
