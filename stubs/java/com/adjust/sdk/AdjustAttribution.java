// Stand-in for com.adjust.sdk.AdjustAttribution (Adjust SDK, AAR only): the fields the tracker reads.
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String clickLabel;
}
