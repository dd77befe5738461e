package com.garnetix.manager;

import com.garnetix.utils.NotProguard;

/**
 * The game's friend invitation call, carried out by a third platform.
 */
public interface InviteManager extends NotProguard {
}
