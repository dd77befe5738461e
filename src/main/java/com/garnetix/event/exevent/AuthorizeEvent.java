package com.garnetix.event.exevent;

import com.garnetix.event.Event;

/**
 * The authorize page's outcome for a platform: result 0 success with the access token, 1 error,
 * 2 the player backed out.
 */
public class AuthorizeEvent implements Event {
    private int result;
    private String platformName;
    private String token;
    private String data;

    public AuthorizeEvent(int result, String platformName, String token, String data) {
        this.result = result;
        this.platformName = platformName;
        this.token = token;
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getToken() {
        return token;
    }

    public String getData() {
        return data;
    }
}
