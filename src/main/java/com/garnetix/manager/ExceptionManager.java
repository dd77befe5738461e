package com.garnetix.manager;

import com.garnetix.utils.NotProguard;

/**
 * Reports the game's crashes to the server.
 */
public interface ExceptionManager extends NotProguard {
}
