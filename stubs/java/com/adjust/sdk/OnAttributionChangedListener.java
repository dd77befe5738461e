// Stand-in for com.adjust.sdk.OnAttributionChangedListener (Adjust SDK, AAR only).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
