package com.garnetix.event.exevent;

import com.garnetix.event.Event;

/**
 * The game's activity has stopped.
 */
public class ActivityStopEvent implements Event {
}
