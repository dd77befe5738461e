package com.garnetix.event;

import com.garnetix.entity.User;

/**
 * Login outcome: result 0 success (with the user), 1 cancelled, 2 failed.
 */
public class UserLoginEvent implements Event {
    private int result;
    private User user;

    public UserLoginEvent(int result, User user) {
        this.result = result;
        this.user = user;
    }

    public int getResult() {
        return result;
    }

    public User getUser() {
        return user;
    }
}
