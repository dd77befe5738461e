package com.garnetix.event;

/**
 * Third-platform action outcome: 0 success, 1 failed, 2 platform disabled, 3 not supported, 4 cancel.
 */
public class ThiredPlatFormEvent implements Event {
    private int result;
    private String data;

    public ThiredPlatFormEvent(int result, String data) {
        this.result = result;
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public String getData() {
        return data;
    }
}
