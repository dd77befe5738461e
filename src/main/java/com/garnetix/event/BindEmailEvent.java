package com.garnetix.event;

/**
 * Email binding outcome: result 0 success (data is the email), 1 cancelled, 2 failed.
 */
public class BindEmailEvent implements Event {
    private int result;
    private String data;

    public BindEmailEvent(int result, String data) {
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
