/*
 * Wraps the Facebook SDK to log in, bind, unbind, share, invite and fetch profile or friend data,
 * and reports the results as events on the SDK event bus. Most entry points either act at once
 * with the cached access token, or set the state field to the pending operation and open the
 * Facebook authorization screen. The LoginManager callback registered in the constructor then
 * reads state and resumes that operation with the new token. An ActivityResultEvent handler
 * forwards activity results to the callback manager, and a PlatformReleaseEvent stops the access
 * token tracker. A state of 100 means idle; onCancel and onError react only while state is below
 * it.
 */
package com.garnetix.engine.thirdplatform;

import core.MovgaSdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.garnetix.engine.GarnetixApplication;
import com.garnetix.entity.User;
import com.garnetix.event.DeletedAccountEvent;
import com.garnetix.event.Handle;
import com.garnetix.event.PlatformReleaseEvent;
import com.garnetix.event.ThiredPlatFormEvent;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.event.UserUpgradeEvent;
import com.garnetix.event.exevent.ActivityResultEvent;
import com.garnetix.event.exevent.ActivityStartEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;
import com.garnetix.network.ThirdPartyLoginRequest;
import com.garnetix.utils.GarnetixString;

import java.util.Arrays;
import java.util.Map;

import util.Logger;
import util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class Facebook extends BaseThirdPlatform {

    /**
     * Codes for the pending operation, stored in state and switched on by the login callback.
     * INVITE is used only when a token already exists, so the invite runs at once and the callback
     * has no case for it.
     */
    private final int LOGIN = 0;
    private final int SHARE = 1;
    private final int INVITE = 2;
    /**
     * Kept so that onSuccess can finish a user-info or friend-list request once authorization
     * completes.
     */
    private FBUserInfoListener userinfoListener;
    private final int INVITE_ONLY = 3;
    private final int USERINFO = 4;
    private FBUserFriendListListener friendListener;
    private final int USERLIST = 5;
    private final int UNBIND = 6;
    /**
     * Set by initDialog from ShareDialog.canShow for link content; shareFB shows the dialog only
     * when this is true.
     */
    private boolean canPresentShareDialogWithPhotos;
    private final int TPBIND = 7;

    public interface FBUserInfoListener {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface FBUserFriendListListener {
        void onCompleted(JSONArray jsonArray, GraphResponse response);
    }

    /**
     * Cached from the last successful authorization; several entry points treat null as a need to
     * authorize first.
     */
    private AccessToken accessToken;
    private ShareManager.ShareRequest request;
    /**
     * 100 means no operation is waiting on authorization. Login and one-argument unbind requests
     * set it back to 100 when they finish.
     */
    private int state = 100;
    private ShareLinkContent content;
    private AccessTokenTracker accessTokenTracker;
    private ShareDialog shareDialog;
    private ThirdPlatformManager.TokenListener tokenListener;
    public Handler handler = new Handler(Looper.getMainLooper());

    private InviteManager.InviteRequest inviteRequest;
    /**
     * Counts retries of the current login after a -28001 error; reset to 0 each time authorization
     * succeeds for a login or bind.
     */
    private int failedCount = 0;
    /**
     * true for a bind from requestBind and false for requestLogin; onCancel and requestFBLogin use
     * it to choose between upgrade and login events.
     */
    private boolean isBind = false;
    /**
     * Set by requestLogin and cleared by requestBind; when set, requestFBLogin reports the login
     * outcome to it directly.
     */
    private LoginCallback loginCallback;
    private boolean first_login = false;
    /**
     * Registers the event handlers first, then sets the Facebook application id from the appId
     * parameter. The callback manager, login callback and share dialog are created only when the
     * application instance exists; otherwise callbackManager stays null and no activity results
     * are forwarded.
     */
    public Facebook(Map<String, String> paramMap) {
        super(paramMap);
        MovgaSdk.getInstance().getEventBus().addEventHandler(new EventHandler() {

            @Handle(ActivityStartEvent.class)
            private void onActivityStart(ActivityStartEvent event) {
            }

            @Handle(ActivityResultEvent.class)
            private void onActivityResult(ActivityResultEvent event) {
                Logger.debug("", "event.getRequestCode(): " + event.getRequestCode());
                Logger.debug("", "event.getResultCode(): " + event.getResultCode());
                Logger.debug("", "event.getData(): " + event.getData());
                // callbackManager is null when the application instance was null at construction.
                if (callbackManager != null) {
                    // Facebook dialogs report back through onActivityResult, so the login, share
                    // and invite callbacks registered on callbackManager fire only through this
                    // forwarding.
                    callbackManager.onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
                }
            }

            @Handle(PlatformReleaseEvent.class)
            private void onActivityDestroyEvent(PlatformReleaseEvent event) {
                Logger.debug("Facebok", "onActivityDestroyEvent ===============>>>>>" + accessTokenTracker);
                if (accessTokenTracker != null) {
                    accessTokenTracker.stopTracking();
                }
            }
        });
        FacebookSdk.setApplicationId(getParam("appId"));
        GarnetixApplication garnetixApplication = GarnetixApplication.GetApplication();
        if (garnetixApplication != null) {
            AppEventsLogger.activateApp(garnetixApplication);
            // App-event debug logging is turned on only when the SDK logger's debug flag is set.
            if (Logger.debugEnabled) {
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }
            callbackManager= CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                public void onSuccess(LoginResult loginResult) {

                    // The token is cached for later requests and offered to a waiting
                    // getAccessToken listener before the switch, so that listener hears of each
                    // successful authorization whatever the state.
                    accessToken = loginResult.getAccessToken();
                    if (tokenListener != null) {
                        tokenListener.getToken(accessToken.getUserId(), accessToken.getToken(), "");
                    }

                    // state selects the operation waiting on this authorization. At 100, the value
                    // getAccessToken sets, no case matches and nothing further runs.
                    switch (state) {
                        case LOGIN:
                        case TPBIND:
                            // Login and bind share one path, and isBind tells requestFBLogin which
                            // one it is; resetting failedCount gives each fresh authorization
                            // three retries again.
                            failedCount = 0;
                            requestFBLogin(accessToken.getToken(),isBind,first_login);
                            break;
                        case SHARE:
                            shareFB(request);
                            break;

                        case INVITE_ONLY:
                            inviteFriend(inviteRequest);
                            break;

                        case USERINFO:
                            getUserInfoPriv(userinfoListener);
                            break;

                        case USERLIST:
                            getFbFrienListPriv(friendListener);
                            break;

                        // When the current account is a Facebook one, its id is the deletion
                        // target directly; otherwise the token is first resolved to an id through
                        // a third-party login.
                        case UNBIND:
                            User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
                            if (user != null && "facebook".equals(user.getUserType())) {  // facebook account
                                deleteAccount(accessToken.getToken(), user.getUserId());
                            } else {
                                deleteAccount(accessToken.getToken());
                            }
                            break;
                    }
                }

                public void onCancel() {
                    // A cancel with state 100 or more, such as one after getAccessToken, is
                    // ignored. Otherwise a bind posts UserUpgradeEvent code 1 and a login posts
                    // UserLoginEvent code 1, then loading is hidden and the login screen closed.
                    if (state < 100) {
                        Logger.debug("Facebook onCancel", "Facebook   onCancel");
                        if (isBind) {
                            MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserUpgradeEvent(1, null));
                        } else {
                            MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserLoginEvent(1, null));
                        }
                        MovgaSdk.getInstance().hideLoading();

                        Activity activity = MovgaSdk.getInstance().getUiManager().getLoginActivity();
                        if(activity != null){
                            activity.finish();
                        }
                    }

                }

                public void onError(FacebookException exception) {
                    // While any operation is pending, an error posts UserLoginEvent code 2,
                    // whichever operation it was, and hides loading.
                    if (state < 100) {
                        Logger.debug("Facebook Error", "FacebookException  Message : " + exception.getMessage());
                        Logger.debug("Facebook Error", "FacebookException  Localized : " + exception.getLocalizedMessage());

                        MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserLoginEvent(2, null));
                        MovgaSdk.getInstance().hideLoading();
                    }

                }
            });
            initDialog();
        }
    }

    /**
     * Resolves the Facebook token to an account id through a non-bind third-party login with no
     * target id, then deletes that account through the two-argument overload. The delete step runs
     * only while state is not idle, and state becomes 100 either way. A failed lookup posts
     * DeletedAccountEvent FAILED and shows the error message as a toast.
     */
    private void deleteAccount(String fbAccessToken) {
        ThirdPartyLoginRequest req = new ThirdPartyLoginRequest("facebook", fbAccessToken, null, false, null) {
            public void onLoginSuccess(String uid, String name, String token, String tpName, String tpUid, String extraDataJsonString) {
                if (state != 100) {
                    deleteAccount(fbAccessToken, uid);
                }
                state = 100;
            }

            public void onLoginFailed(int errorCode, String errorMsg) {
                Logger.error("Facebook TPLogin Failed.");
                state = 100;
                MovgaSdk.getInstance().getEventBus().dispatchEvent(new DeletedAccountEvent(DeletedAccountEvent.FAILED));
                MovgaSdk.getInstance().showToast(errorMsg);
                MovgaSdk.getInstance().hideLoading(); // close loading
            }
        };
        req.connect();
    }

    private void failedNotification() {
        if (loginCallback != null) {
            loginCallback.onLoginFailed();
        } else if (state == 0)
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserLoginEvent(2, null));
        if (state == UNBIND) {
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new DeletedAccountEvent(DeletedAccountEvent.FAILED));
        }
        if (state == TPBIND) {
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserUpgradeEvent(2, null));
        }
    }

    /**
     * Passes the friends array and the raw response straight to the listener, which must be
     * non-null; fields names the profile fields requested for each friend.
     */
    private void getFbFrienListPriv(FBUserFriendListListener listener) {
        GraphRequest graphRequest = GraphRequest.newMyFriendsRequest(accessToken, new GraphRequest.GraphJSONArrayCallback() {
            public void onCompleted(JSONArray jsonArray, GraphResponse graphResponse) {
                listener.onCompleted(jsonArray, graphResponse);
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,birthday,first_name,gender,last_name,link,location,locale,name,timezone,updated_time,verified,picture");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    /**
     * Requests the token owner's profile with the listed fields from the Graph API and hands the
     * object and response to the listener unchanged.
     */
    private void getUserInfoPriv(FBUserInfoListener listener) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
                listener.onCompleted(jsonObject, graphResponse);
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,birthday,first_name,gender,last_name,link,location,locale,name,timezone,updated_time,verified,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }
    /**
     * Reads the SDK's current token, not the cached accessToken field, so the two can differ.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }
    /**
     * Prefers the current activity and falls back to the SDK context cast to Activity. Any
     * exception, for example from that cast, is caught, and the dialog fields keep whatever values
     * were set before it.
     */
    private void initDialog() {
        try {
            Activity activity = MovgaSdk.getInstance().getCurrentActivity();
            Activity dialogActivity = null;
            if (activity == null) {
                dialogActivity = (Activity) MovgaSdk.getInstance().getContext();
            } else {
                dialogActivity = activity;
            }
            shareDialog = new ShareDialog(dialogActivity);
            shareDialog.registerCallback(callbackManager, shareCallback);
            canPresentShareDialogWithPhotos = ShareDialog.canShow(ShareLinkContent.class);
        } catch (Exception e) {

        }
    }
    /**
     * Authorizes from the login activity while the UI manager holds one, otherwise from the
     * current activity, asking only for public_profile; the result comes back through the callback
     * registered in the constructor.
     */
    private void openFacebookAuthorize() {
        Activity activity = MovgaSdk.getInstance().getUiManager().getLoginActivity();
        Activity authorizeActivity = null;
        if (activity == null) {
            authorizeActivity = MovgaSdk.getInstance().getCurrentActivity();
        } else {
            authorizeActivity = activity;

        }
        LoginManager.getInstance().logInWithReadPermissions(authorizeActivity, Arrays.asList("public_profile"));

    }

    /**
     * isBind picks a login or a bind, which also posts UserUpgradeEvent code 0. Both paths hide
     * loading, close the login screen and set state back to idle.
     */
    private void requestFBLogin(String fbToken, final Boolean isBind, final Boolean first_login) {
        ThirdPartyLoginRequest req = new ThirdPartyLoginRequest("facebook",
                fbToken, null, isBind, null) {
            public void onLoginSuccess(String uid, String name, String token, String tpName, String tpUid, String extraDataJsonString) {

                if (loginCallback != null) {
                    loginCallback.onLoginSuccess();
                }
                if (!isBind) {
                    // A login saves the type as lowercase "facebook" and a bind as "Facebook"; the
                    // UNBIND case in onSuccess compares against the lowercase form.
                    MovgaSdk.getInstance().saveLoginInfo(null, null, uid, name, token, "facebook",extraDataJsonString);
                } else {
                    MovgaSdk.getInstance().saveLoginInfo(null, null, uid, name, token, "Facebook",extraDataJsonString);
                    MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserUpgradeEvent(0, MovgaSdk.getInstance().getAccountManager().getCurrentUser()));
                }
                MovgaSdk.getInstance().hideLoading();
                Activity activity = MovgaSdk.getInstance().getUiManager().getLoginActivity();
                if (activity != null) {
                    activity.finish();
                }else{
                    Logger.info("Facebook","Cannot get LoginActivity From Reference.");
                }
                state = 100;
            }

            public void onLoginFailed(int errorCode, String errorMsg) {
                Logger.error("Facebook TPLogin Failed.");
                // retry is computed before failedCount changes, so it describes this failure: with
                // failedCount 0, 1 or 2 and code -28001, the request is sent again.
                boolean retry = failedCount < 3 && errorCode == -28001;
                if (loginCallback != null && !retry) {
                    loginCallback.onLoginFailed();
                }
                state = 100;
                    // If there is no current activity, the SDK context is cast to Activity for the
                    // retry-failed screen.
                    Activity currentActivity = MovgaSdk.getInstance().getCurrentActivity();
                if (currentActivity == null) {
                    currentActivity = (Activity) MovgaSdk.getInstance().getContext();
                }
                MovgaSdk.getInstance().hideLoading();
                // A -28001 error is retried while fewer than three retries have been made. The
                // failure of the third retry shows the retry-failed screen. Only a failure that
                // is not retried tells the callback and posts UserLoginEvent code 2; every
                // failure shows the message.
                if(failedCount < 3 && errorCode == -28001) {
                    requestFBLogin(fbToken, isBind, first_login);
                    failedCount++;
                } else if(failedCount == 3 && errorCode == -28001) {
                    MovgaSdk.getInstance().getUiManager().handleLoginFailure(currentActivity);
                }
                if (!retry) {
                    MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserLoginEvent(2,null));
                }
                MovgaSdk.getInstance().showToast(errorMsg);
                Activity activity = MovgaSdk.getInstance().getUiManager().getLoginActivity();
                if (activity != null) {
                    activity.finish();
                }
                MovgaSdk.getInstance().hideLoading();
            }
        };
        req.connect();
    }

    /**
     * Builds link content from the request's target link and shows the share dialog in automatic
     * mode only when link content can be shown; otherwise nothing is shown and only a debug line
     * may be logged. accessToken must be non-null, because the permission log line reads it.
     * Results arrive through shareCallback.
     */
    private void shareFB(ShareManager.ShareRequest request) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(request.getTargetLink()))
                .build();
        Profile profile = Profile.getCurrentProfile();
        Logger.debug("", "canPresentShareDialogWithPhotos : " + canPresentShareDialogWithPhotos);
        Logger.debug("", "profile : " + profile);
        Logger.debug("", "hasPublishPermission : " + accessToken.getPermissions().contains("publish_actions"));
        if (canPresentShareDialogWithPhotos){
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        } else if (profile == null || !hasPublishPermission()) {
            Logger.debug("", "Facebook share error");
        }
    }
    /**
     * Share outcomes post ThiredPlatFormEvent with code 0 for success, 4 for cancel and 1 for
     * error, and each one hides loading.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new ThiredPlatFormEvent(0, null));
            MovgaSdk.getInstance().hideLoading();
        }

        @Override
        public void onCancel() {
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new ThiredPlatFormEvent(4, null));
            MovgaSdk.getInstance().hideLoading();
        }

        @Override
        public void onError(FacebookException error) {
            Logger.debug("FacebookShare", "FacebookShare error : " + error);
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new ThiredPlatFormEvent(1, null));
            MovgaSdk.getInstance().hideLoading();
        }
    };
    /**
     * Invite outcomes post ThiredPlatFormEvent like share, with the invited friends' ids on success.
     */
    private FacebookCallback<GameRequestDialog.Result> inviteCallback = new FacebookCallback<GameRequestDialog.Result>() {
        @Override
        public void onSuccess(GameRequestDialog.Result result) {
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new ThiredPlatFormEvent(0, new JSONArray(result.getRequestRecipients()).toString()));
        }

        @Override
        public void onCancel() {
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new ThiredPlatFormEvent(4, null));
        }

        @Override
        public void onError(FacebookException error) {
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new ThiredPlatFormEvent(1, null));
        }
    };
    private CallbackManager callbackManager;
    /**
     * Opens the game request dialog on the current activity with only the request's message; the
     * results go to inviteCallback through callbackManager.
     */
    private void inviteFriend(InviteManager.InviteRequest request) {
        GameRequestDialog requestDialog = new GameRequestDialog(MovgaSdk.getInstance().getCurrentActivity());
        requestDialog.registerCallback(callbackManager, inviteCallback);
        requestDialog.show(new GameRequestContent.Builder().setMessage(request.getMessage()).build());
    }

    /**
     * Returns the simple name of the runtime class, so a subclass reports its own name.
     */
    public String getName() {
        return this.getClass().getSimpleName();
    }

    public int getResourceLoginText() {
        return ResourceUtil.getStringId(MovgaSdk.getInstance().getContext(), "garnetix_facebooklogin_text");
    }

    public int getIconResource() {
        return ResourceUtil.getDrawableId(MovgaSdk.getInstance().getContext(), "garnetix_fb_icon");
    }

    public void getAccessToken(ThirdPlatformManager.TokenListener tokenListener) {
        this.tokenListener = tokenListener;
        // The listener is answered at once only when the cached token and the SDK's current token
        // both exist and the current one has not expired; otherwise it is answered from onSuccess
        // once authorization succeeds.
        if (accessToken != null && AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
            tokenListener.getToken(accessToken.getUserId(), accessToken.getToken(), "");
        }else {
            // Idle, so onSuccess repeats no earlier flow and only the listener hears.
            state = 100;
            openFacebookAuthorize();
        }
    }

    /**
     * Logging out first clears the current Facebook token, so a bind always goes through a new
     * authorization. loginCallback is cleared so bind results go out only as events, and loading
     * stays shown until the request ends.
     */
    public void requestBind() {
        loginCallback = null;
        isBind = true;
        state = TPBIND;
        requestLogout();
        openFacebookAuthorize();
        MovgaSdk.getInstance().showLoading(GarnetixString.network_loading_login);
    }

    /**
     * With a cached token the invite opens at once under state INVITE; without one, state
     * INVITE_ONLY makes onSuccess open it after authorization.
     */
    public void requestInvite(InviteManager.InviteRequest request) {
        inviteRequest = request;
        state = INVITE;
        if (accessToken == null) {
            state = INVITE_ONLY;
            openFacebookAuthorize();
        }
        if (state == INVITE) {
            inviteFriend(request);
        }
    }

    /**
     * Keeps the callback for requestFBLogin, logs out to force a fresh authorization, and shows
     * loading until the login request finishes or fails.
     */
    public void requestLogin(LoginCallback callback) {
        loginCallback=callback;
        isBind = false;
        state = LOGIN;
        requestLogout();
        openFacebookAuthorize();
        MovgaSdk.getInstance().showLoading(GarnetixString.network_loading_login);
    }

    public void requestLogout(){
        LoginManager.getInstance().logOut();
    }

    /**
     * LOGIN serves here as a marker that no authorization is needed. If both tokens exist, state
     * stays LOGIN and the share runs now; otherwise SHARE defers it to onSuccess.
     */
    public void requestShare(ShareManager.ShareRequest request) {
        state = LOGIN;
        this.request = request;
        if (accessToken == null || AccessToken.getCurrentAccessToken() == null) {
            state = SHARE;
            openFacebookAuthorize();
        }
        if (state == LOGIN) {
            shareFB(request);
        }
    }

    /**
     * Logs the standard achieved-level app event with the level as its parameter.
     */
    public void trackLevelFinished(Context context, String level) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, parameters);
    }

    /**
     * Logs the standard completed-tutorial app event with the success parameter set to 1.
     */
    public void trackCompletedTutorial(Context context) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, parameters);
    }

    /**
     * Fetches at once only when there is a cached token and an unexpired current token; otherwise
     * it authorizes first, and onSuccess calls getUserInfoPriv with the stored listener.
     */
    public void requestFBUserInfo(FBUserInfoListener listener) {
        userinfoListener = listener;
        if (accessToken == null || AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
            state = USERINFO;
            openFacebookAuthorize();
        } else {
            getUserInfoPriv(listener);
        }
    }

    /**
     * Unlike requestFBUserInfo, this does not check whether the current token has expired.
     */
    public void requestFBUserFriendlist(FBUserFriendListListener listener) {
        friendListener = listener;
        if (accessToken == null || AccessToken.getCurrentAccessToken() == null) {
            state = USERLIST;
            openFacebookAuthorize();
        } else {
            getFbFrienListPriv(listener);
        }
    }

    /**
     * 调用Token解绑
     *
     */
    public void deleteAccount(Activity activity) {
        // Always authorizes again, on the given activity rather than the login activity, and shows
        // no loading; onSuccess then chooses the account to delete.
        state = UNBIND;
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    /**
     * Sends the token with the target user id. Success posts DeletedAccountEvent SUCCESS and
     * failure posts FAILED, each hiding loading; unlike the one-argument form, this leaves state
     * unchanged.
     */
    private void deleteAccount(String fbAccessToken, String targeUserId) {
        ThirdPartyLoginRequest req = new ThirdPartyLoginRequest("facebook", fbAccessToken, null, false, targeUserId) {
            public void onLoginSuccess(String uid, String name, String token, String tpName, String tpUid, String extraDataJsonString) {
                MovgaSdk.getInstance().getEventBus().dispatchEvent(new DeletedAccountEvent(DeletedAccountEvent.SUCCESS));
                MovgaSdk.getInstance().hideLoading(); // close loading
            }

            public void onLoginFailed(int errorCode, String errorMsg) {
                MovgaSdk.getInstance().getEventBus().dispatchEvent(new DeletedAccountEvent(DeletedAccountEvent.FAILED));
                MovgaSdk.getInstance().hideLoading(); // close loading
            }
        };
        req.connect();
    }
    /**
     * Overrides the Play services check, so this platform reports false whatever the device
     * supports.
     */
    public boolean isSupportGoogle(){
        return false;
    }
}
