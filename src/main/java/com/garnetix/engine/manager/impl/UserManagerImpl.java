/*
 * Implements the SDK's user-facing account actions by handing them to the SDK singleton's account
 * manager, UI manager, user-info store and track manager. The login entry points look at the
 * stored user type and either show the login page or start an automatic login. The switch-user
 * entry points first record the last stage as "playgame". getShareUrl derives a share token from
 * the app, channel, account and game-role ids and gives the listener a tracker URL labelled with
 * that token. It uploads the token only when it differs from the one cached in
 * UserInfoPreferences, and a successful upload updates that cache.
 */
package com.garnetix.engine.manager.impl;

import core.MovgaSdk;

import android.app.Activity;
import android.text.TextUtils;

import login.UserInfoPreferences;

import com.garnetix.engine.manager.AbstractUserManager;
import com.garnetix.entity.User;
import com.garnetix.event.handler.DeletedAccountHandler;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.interfac.ShareUrlListener;
import com.garnetix.manager.TrackManager;
import com.garnetix.manager.UserManager;
import com.garnetix.network.Response;
import com.garnetix.network.ShareTokenRequest;

import util.CryptoUtil;
import util.Logger;

public class UserManagerImpl extends AbstractUserManager {

    /**
     * Built again from the SDK context by getShareUrl and by each successful upload, so it holds
     * whichever instance was built last; no constructor here sets it.
     */
    public UserInfoPreferences sharedPreferencesUserInfoCache;

    /**
     * Does nothing when no account is logged in. The cached token is written only on response code
     * 0, so a failed upload keeps the old token and the next getShareUrl call, still seeing a
     * mismatch, uploads again.
     */
    private void uploadShareTokenToServer(final Activity activity, final String shareToken, final UserManager.GameUserInfo gameUserInfo) {
        User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
        if (user != null) {
            ShareTokenRequest shareTokenRequest = new ShareTokenRequest(activity, gameUserInfo, shareToken);
            shareTokenRequest.setResponse(new Response() {
                public void onResponse(Result result) {
                    int code = result.getCode();
                    Logger.debug("uploadShareTokenToServer  ===> sucess!!" + code + "====>" + shareToken);
                    if (code == 0) {
                        UserManagerImpl.this.sharedPreferencesUserInfoCache = new UserInfoPreferences(MovgaSdk.getInstance().getContext());
                        UserManagerImpl.this.sharedPreferencesUserInfoCache.setShareToken(shareToken, activity);
                    }
                }
            });
            shareTokenRequest.connect();
        }
    }

    /**
     * Only registers a non-null handler on the SDK event bus, where it receives later
     * account-deletion events.
     */
    public void deleteAccountAgree(Activity activity, DeletedAccountHandler deletedAccountHandler) {
        if (deletedAccountHandler != null) {
            MovgaSdk.getInstance().getEventBus().addEventHandler(deletedAccountHandler);
        }
    }

    /**
     * Records the login-call track event and the "clicked none login" flag before branching. A
     * null or empty stored user type means no earlier account, so it marks a first login and shows
     * the login page; any other type goes to the inherited requestAutoLogin.
     */
    public void doFastLogin() {
        MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData("st_proc_sdk_login_call"));

        MovgaSdk.getInstance().getUserInfoStore().setClickNoneLogin(true);
        String userType = MovgaSdk.getInstance().getUserInfoStore().getUserType();
        Logger.debug("usertype---->" + userType);
        if (TextUtils.isEmpty(userType)) {
            MovgaSdk.getInstance().getUserInfoStore().setFirstLogin(true);
            MovgaSdk.getInstance().getUiManager().showLoginPage();
            return;
        }

        requestAutoLogin();
    }

    public void doLogin() {
        MovgaSdk.getInstance().getUiManager().showLogin(getActivityContext());
    }

    public void doLoginSwitchUser() {
        // The stage is stored before the screen opens, so anything reading it afterwards sees
        // "playgame".
        MovgaSdk.getInstance().getUserInfoStore().setLastStage("playgame");
        MovgaSdk.getInstance().getUiManager().showLoginSwitchUser(getActivityContext());
    }

    public void doLogout() {
        MovgaSdk.getInstance().getAccountManager().logout();
    }

    public void doSwitchUser(boolean activityJump) {
        MovgaSdk.getInstance().getUserInfoStore().setLastStage("playgame");
        MovgaSdk.getInstance().getUiManager().showSwitchUser(getActivityContext(), activityJump);
    }

    /**
     * gameUserInfo and shareUrlListener must be non-null, as both are dereferenced without checks.
     */
    public void getShareUrl(Activity activity, UserManager.GameUserInfo gameUserInfo, ShareUrlListener shareUrlListener) {
        String appId = MovgaSdk.getInstance().getAppId();
        String channelId = MovgaSdk.getInstance().getChannelId();
        User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(appId);
        stringBuilder.append("_");
        stringBuilder.append(channelId);
        stringBuilder.append("_");
        // With no logged-in account this segment is empty: app "app", channel "ch", server "s1"
        // and role "r7" join to "app_ch__s1_r7".
        stringBuilder.append(user == null ? "" : user.getUserId());
        stringBuilder.append("_");
        stringBuilder.append(gameUserInfo.getServerId());
        stringBuilder.append("_");
        stringBuilder.append(gameUserInfo.getUserId());
        // The share token is the hash of that joined string, so it changes whenever any of the
        // five ids changes.
        String generateShareToken = CryptoUtil.hash(stringBuilder.toString());
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://app.adjust.com/ADJUST_TRACKER_TOKEN?label=");
        urlBuilder.append(generateShareToken);
        // The listener gets the URL before the cache check, so it is called whether the upload
        // later runs, is skipped or fails.
        shareUrlListener.callBack(urlBuilder.toString());
        this.sharedPreferencesUserInfoCache = new UserInfoPreferences(MovgaSdk.getInstance().getContext());
        String selfToken = this.sharedPreferencesUserInfoCache.getShareToken(MovgaSdk.getInstance().getContext());
        // Comparing with the cached token keeps an unchanged token from being sent again; the
        // upload itself also needs a logged-in account.
        if (!generateShareToken.equals(selfToken)) {
            uploadShareTokenToServer(activity, generateShareToken, gameUserInfo);
        }
        Logger.debug("selfToken  ===>" + selfToken + "  generateShareToken===>" + generateShareToken);
    }

    public void requestSwitchUser(Activity activity, SwitchUserHandler switchUserHandler, boolean activityJump) {
        // A switch request that arrives while the UI manager reports busy is dropped here without
        // calling the handler.
        if (!MovgaSdk.getInstance().getUiManager().isBusy()) {
            super.requestSwitchUser(activity, switchUserHandler, activityJump);
        }
    }
}
