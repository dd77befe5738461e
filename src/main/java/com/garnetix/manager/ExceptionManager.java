package com.garnetix.manager;

import com.garnetix.utils.NotProguard;

/**
 * Reports the game's crashes to the server.
 */
public interface ExceptionManager extends NotProguard {
    /**
     * Sends the error text (a stack trace or the game's own crash report) with the common params.
     */
    void reportException(String error);
}
