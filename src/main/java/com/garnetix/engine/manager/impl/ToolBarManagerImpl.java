package com.garnetix.engine.manager.impl;

import android.content.Context;

import com.garnetix.manager.ToolBarManager;

/**
 * The tool bar for the game's activity.
 */
public class ToolBarManagerImpl implements ToolBarManager {
    private Context context;

    public ToolBarManagerImpl(Context context) {
        this.context = context;
    }
}
