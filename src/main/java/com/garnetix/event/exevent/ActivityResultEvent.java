package com.garnetix.event.exevent;

import android.content.Intent;

import com.garnetix.event.Event;

/**
 * An activity result that the game's activity received, passed on to the SDK's parts.
 */
public class ActivityResultEvent implements Event {
    private int requestCode;
    private int resultCode;
    private Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
