package com.garnetix.event.handler;

import com.garnetix.entity.User;

/**
 * Told the outcome of UserManager.requestLogout.
 */
public abstract class UserLogoutHandler {
    public abstract void onLogoutSuccess(User user);

    public abstract void onUserNotLogin();
}
