// Stand-in for com.adjust.sdk.Adjust (the Adjust SDK is served only as an AAR): keeps the config it
// was started with and every event it is given, so that a run can show them.
package com.adjust.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    public static AdjustConfig config;
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<AdjustEvent>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
