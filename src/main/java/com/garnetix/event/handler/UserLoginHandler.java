/*
 * Maps a UserLoginEvent's result onto the game's three login callbacks; as a OnceEventHandler, the
 * bus drops it after the first event it handles.
 */
package com.garnetix.event.handler;

import core.MovgaSdk;

import com.garnetix.entity.User;
import com.garnetix.event.Handle;
import com.garnetix.event.UserLoginEvent;

public abstract class UserLoginHandler implements OnceEventHandler {
    public abstract void onLoginSuccess(User user);

    public abstract void onLoginFailed();

    public abstract void onUserCancel();

    @Handle(UserLoginEvent.class)
    private void onUserLogin(UserLoginEvent event) {
        // 0 is success, 1 cancel, 2 failure, as UserUpgradeHandler reads its event.
        switch (event.getResult()) {
            // Each known result calls finishRequest before its callback; a result outside 0 to 2
            // does neither.
            case 0:
                MovgaSdk.getInstance().finishRequest();
                onLoginSuccess(event.getUser());
                break;
            case 1:
                MovgaSdk.getInstance().finishRequest();
                onUserCancel();
                break;
            case 2:
                MovgaSdk.getInstance().finishRequest();
                onLoginFailed();
                break;
        }
    }
}
