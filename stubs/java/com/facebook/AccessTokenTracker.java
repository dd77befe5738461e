// Stand-in for the Facebook SDK's com.facebook.AccessTokenTracker (sign-in service): only stopTracking.
package com.facebook;

public abstract class AccessTokenTracker {
    public void stopTracking() {
    }
}
