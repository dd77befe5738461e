package com.garnetix.event;

/**
 * Pre-login outcome: result 0 success with the server's data, 1 cancelled, 2 failed.
 */
public class PreLoginEvent implements Event {
    private int result;
    private String data;

    public PreLoginEvent(int result, String data) {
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
