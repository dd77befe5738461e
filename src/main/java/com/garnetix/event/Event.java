package com.garnetix.event;

/**
 * Marker for objects posted on the SDK's event bus.
 */
public interface Event {
}
