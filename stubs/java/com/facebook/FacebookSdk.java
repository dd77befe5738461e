// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (sign-in service): the settings calls, which
// change nothing here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }

    public static void setApplicationId(String applicationId) {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
