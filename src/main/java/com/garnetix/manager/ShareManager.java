package com.garnetix.manager;

import com.garnetix.utils.NotProguard;

/**
 * The game's share call; ShareActivity carries the request to the platform.
 */
public interface ShareManager extends NotProguard {
}
