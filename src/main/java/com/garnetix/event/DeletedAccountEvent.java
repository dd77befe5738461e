/*
 * Event that records the result of an account deletion as an int, checked against SUCCESS (0) and
 * FAILED (1).
 */
package com.garnetix.event;

import com.garnetix.entity.User;

public class DeletedAccountEvent implements Event {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    private User user;
    private int result;

    public DeletedAccountEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
