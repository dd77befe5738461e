// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase is served only as AARs):
// keeps every event it is given, as "name {param=value, ...}", so that a run can show them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    public static final class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
        public static final String LOGIN = "login";
        public static final String APP_OPEN = "app_open";
        public static final String ADD_TO_CART = "add_to_cart";
        public static final String PURCHASE = "purchase";
    }

    public static final List<String> loggedEvents = new CopyOnWriteArrayList<String>();
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = new TreeMap<String, Object>();
        for (String key : params.keySet()) {
            values.put(key, params.get(key));
        }
        loggedEvents.add(name + " " + values);
    }
}
