/*
 * Abstract callback base for a UserUpgradeEvent. Code 0 passes the event's User to
 * onUpgradeSuccess, 1 calls onUserCancel and 2 calls onUpgradeFailed.
 */
package com.garnetix.event.handler;

import core.MovgaSdk;

import com.garnetix.entity.User;
import com.garnetix.event.Handle;
import com.garnetix.event.UserUpgradeEvent;

public abstract class UserUpgradeHandler implements OnceEventHandler {
    public abstract void onUpgradeSuccess(User user);

    public abstract void onUpgradeFailed();

    public abstract void onUserCancel();

    @Handle(UserUpgradeEvent.class)
    private void onUserUpgrade(UserUpgradeEvent event) {
        int result = event.getResult();
        // Unlike the sibling handlers, finishRequest runs before the callback in all three
        // branches. Any other code calls neither finishRequest nor a callback.
        switch (result) {
            case 0:
                MovgaSdk.getInstance().finishRequest();
                onUpgradeSuccess(event.getUser());
                break;
            case 1:
                MovgaSdk.getInstance().finishRequest();
                onUserCancel();
                break;
            case 2:
                MovgaSdk.getInstance().finishRequest();
                onUpgradeFailed();
                break;
        }
    }
}
