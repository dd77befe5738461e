package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.event.handler.BindEmailHandler;
import com.garnetix.event.handler.DeletedAccountHandler;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.event.handler.UserLogoutHandler;
import com.garnetix.event.handler.UserUpgradeHandler;
import com.garnetix.interfac.ShareUrlListener;
import com.garnetix.utils.NotProguard;

/**
 * The game's account calls. Each outcome reaches the handler that the call passes.
 */
public interface UserManager extends NotProguard {
    /**
     * The game's own role, bound to the logged-in account.
     */
    class GameUserInfo {
        private String serverId;
        private String username;
        private String userId;

        public GameUserInfo setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public GameUserInfo setUsername(String username) {
            this.username = username;
            return this;
        }

        public GameUserInfo setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public String getServerId() {
            return serverId;
        }

        public String getUsername() {
            return username;
        }

        public String getUserId() {
            return userId;
        }
    }

    void requestLogin(Activity activity, UserLoginHandler userLoginHandler);

    void requestFastLogin(Activity activity, UserLoginHandler userLoginHandler);

    void requestSwitchUser(Activity activity, SwitchUserHandler switchUserHandler, boolean activityJump);

    void requestLogout(UserLogoutHandler userLogoutHandler);

    /**
     * Opens the bind-email stage for the logged-in account.
     */
    void bindEmail(Activity activity, BindEmailHandler bindEmailHandler);

    /**
     * Opens the upgrade form that turns the logged-in guest into an account with a username and
     * password.
     */
    void requestUpgrade(Activity activity, UserUpgradeHandler userUpgradeHandler);

    /**
     * Sends the game's role to the server, bound to the logged-in account.
     */
    void bindGameUserInfo(GameUserInfo gameUserInfo);

    void getShareUrl(Activity activity, GameUserInfo gameUserInfo, ShareUrlListener shareUrlListener);

    void deleteAccountAgree(Activity activity, DeletedAccountHandler deletedAccountHandler);
}
