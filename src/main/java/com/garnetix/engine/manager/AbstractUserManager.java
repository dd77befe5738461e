/*
 * Template for the account flows. Each request method stores the calling activity, registers the
 * caller's handler on the SDK event bus, and then runs the abstract do-method a subclass provides,
 * so the handler is in place before the flow posts its outcome. Logout instead answers its handler
 * directly. Bind and upgrade open SDK screens. Auto login uses the stored token and either logs
 * the user into the account manager or posts a login event with result 2.
 */
package com.garnetix.engine.manager;

import core.MovgaSdk;

import android.app.Activity;

import api.UserInfoStore;

import com.garnetix.entity.User;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.event.handler.BindEmailHandler;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.event.handler.UserLogoutHandler;
import com.garnetix.event.handler.UserUpgradeHandler;
import com.garnetix.manager.UserManager;
import com.garnetix.network.BindGameUserRequest;
import com.garnetix.network.LoginWithTokenRequest;

/**
 * Registers the game's handler for the outcome, keeps the calling activity, then lets the
 * implementation open the screen that the request needs.
 */
public abstract class AbstractUserManager implements UserManager {
    /**
     * The activity from the most recent request; it is null until the first one, and
     * bindGameUserInfo uses it as its context.
     */
    private Activity activityContext;

    public abstract void doLogin();

    public abstract void doFastLogin();

    public abstract void doLogout();

    public abstract void doSwitchUser(boolean activityJump);

    public Activity getActivityContext() {
        return activityContext;
    }

    @Override
    public void requestLogin(Activity activity, UserLoginHandler userLoginHandler) {
        activityContext = activity;
        // The handler is registered before doLogin, so an outcome posted while doLogin is still
        // running also reaches it.
        MovgaSdk.getInstance().getEventBus().addEventHandler(userLoginHandler);
        doLogin();
    }

    @Override
    public void requestFastLogin(Activity activity, UserLoginHandler userLoginHandler) {
        activityContext = activity;
        MovgaSdk.getInstance().getEventBus().addEventHandler(userLoginHandler);
        doFastLogin();
    }

    @Override
    public void requestSwitchUser(Activity activity, SwitchUserHandler switchUserHandler, boolean activityJump) {
        activityContext = activity;
        MovgaSdk.getInstance().getEventBus().addEventHandler(switchUserHandler);
        doSwitchUser(activityJump);
    }

    @Override
    public void requestLogout(UserLogoutHandler userLogoutHandler) {
        // With no current user there is nothing to log out: the handler hears onUserNotLogin and
        // doLogout is never called.
        User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
        if (user == null) {
            userLogoutHandler.onUserNotLogin();
            return;
        }
        doLogout();
        // Success is reported straight after doLogout returns, with the user captured before it,
        // not through an event.
        userLogoutHandler.onLogoutSuccess(user);
    }

    @Override
    public void bindEmail(Activity activity, BindEmailHandler bindEmailHandler) {
        activityContext = activity;
        MovgaSdk.getInstance().getEventBus().addEventHandler(bindEmailHandler);
        MovgaSdk.getInstance().getUiManager().showBindEmail(activity);
    }

    @Override
    public void requestUpgrade(Activity activity, UserUpgradeHandler userUpgradeHandler) {
        activityContext = activity;
        MovgaSdk.getInstance().getEventBus().addEventHandler(userUpgradeHandler);
        MovgaSdk.getInstance().getUiManager().showUpgrade(activity);
    }

    @Override
    public void bindGameUserInfo(GameUserInfo gameUserInfo) {
        // Uses the activity from the last request, which is null if no request has been made yet.
        new BindGameUserRequest(activityContext, gameUserInfo).connect();
    }

    /**
     * Logs in again with the stored user id and login token.
     */
    public void requestAutoLogin() {
        UserInfoStore store = MovgaSdk.getInstance().getUserInfoStore();
        new LoginWithTokenRequest(store.getUserId(), store.getLoginToken(), null) {
            @Override
            public void onLoginWithTokenSuccess(String uid, String name, String token, String tpName, String tpUid, String userType, String extraDataJsonString) {
                // Only uid, name, token, userType and tpName are kept; tpUid and the extra JSON
                // are dropped, and tpName goes in the last slot.
                MovgaSdk.getInstance().getAccountManager().login(new User(uid, name, token, userType, tpName));
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                MovgaSdk.getInstance().showToast(msg);
                // This method registers no handler of its own; result 2 reaches whatever login
                // handlers are already on the bus.
                MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserLoginEvent(2, null));
            }
        }.connect();
    }
}
