package com.garnetix.event;

/**
 * Additional user info outcome: result 0 success with the info, 1 cancelled, 2 failed.
 */
public class AdditionalEvent implements Event {
    private int result;
    private String additional;

    public AdditionalEvent(int result, String additional) {
        this.result = result;
        this.additional = additional;
    }

    public int getResult() {
        return result;
    }

    public String getAdditional() {
        return additional;
    }
}
