package com.garnetix.engine.track;

import com.garnetix.manager.TrackManager;

/**
 * An analytics service that receives the SDK's tracked events.
 */
public interface Tracker {
    void trackEvent(TrackManager.TrackEventData data);
}
