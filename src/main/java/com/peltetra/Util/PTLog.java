/*
 * Wraps android.util.Log so a caller fixes a tag once and then writes debug and error lines
 * without passing the tag each time.
 */
package com.peltetra.Util;

import android.util.Log;

/**
 * Log lines under one tag: PTLog.tag("UserDebug").d("...").
 */
public class PTLog {
    private final String tag;

    private PTLog(String tag) {
        this.tag = tag;
    }

    public static PTLog tag(String tag) {
        return new PTLog(tag);
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void e(String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
