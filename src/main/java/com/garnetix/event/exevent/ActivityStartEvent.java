package com.garnetix.event.exevent;

import com.garnetix.event.Event;

/**
 * The game's activity has started.
 */
public class ActivityStartEvent implements Event {
}
