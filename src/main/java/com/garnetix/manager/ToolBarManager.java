package com.garnetix.manager;

import com.garnetix.utils.NotProguard;

/**
 * The floating tool bar shown over the game.
 */
public interface ToolBarManager extends NotProguard {
}
