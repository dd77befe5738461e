package com.garnetix.event;

/**
 * Posted when the SDK is released, so that platform parts can free what they hold.
 */
public class PlatformReleaseEvent implements Event {
}
