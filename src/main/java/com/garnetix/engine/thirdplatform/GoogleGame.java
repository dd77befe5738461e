/*
 * Signs the player into Google Play Games and passes the account's ID token and player details to
 * the game server, to log in, bind or delete an account. requestLogin, requestBind and
 * deleteAccount set state to 0, 2 or 1. Each then reuses the last signed-in account or launches
 * the sign-in screen, whose result returns over the event bus into onActivityResult. Both paths
 * meet in onConnected, which fetches the current player; its listener fills playerInfo and, by
 * state, sends the server login or the deletion request. Failures end in failedNotification, which
 * reports by the same state.
 */
package com.garnetix.engine.thirdplatform;

import core.MovgaSdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.garnetix.R;
import com.garnetix.entity.User;
import com.garnetix.event.DeletedAccountEvent;
import com.garnetix.event.Handle;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.event.UserUpgradeEvent;
import com.garnetix.event.exevent.ActivityResultEvent;
import com.garnetix.event.exevent.ActivityStartEvent;
import com.garnetix.event.exevent.ActivityStopEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.network.ThirdPartyLoginRequest;
import com.garnetix.utils.GarnetixString;

import java.util.HashMap;
import java.util.Map;

import util.Logger;
import util.ResourceUtil;

public class GoogleGame extends BaseThirdPlatform {

    private static final String TAG = "google game login ";


    /**
     * Request code of the sign-in screen; every ActivityResultEvent on the bus reaches this class,
     * and onActivityResult ignores any result carrying another code.
     */
    public int RC_SIGN_IN = 9001;

    private GoogleSignInClient mGoogleSignInClient = null;
    private Activity context;

    /**
     * Set by onConnected before the player lookup, then read by the player listener for the email
     * and for the ID token sent to the server.
     */
    public GoogleSignInAccount mSignedInAccount = null;

    /**
     * Chooses what a fetched player is used for and which failure events go out: 0 is login
     * (requestLogin), 1 is account deletion (deleteAccount), 2 is bind (requestBind).
     */
    private int state = 0;
    /**
     * Set by requestLogin and cleared by requestBind; when present it receives a login's success
     * and failure in place of the UserLoginEvent.
     */
    private ThirdPlatform.LoginCallback loginCallback;
    /**
     * Counts retries of the -28001 login failure. Each new login or bind starts it again at 0.
     */
    private int failedCount = 0;
    /**
     * Rebuilt for each fetched player with tp_uid, display_name and email; the retry in
     * loginFailed and both deletion requests read this field rather than a parameter.
     */
    public Map<String, String> playerInfo;
    /**
     * Sent with every server request; true only after requestBind, and deleteAccount leaves it as
     * the last login or bind set it.
     */
    private boolean isBind = false;
    private boolean isOnclick;

    /**
     * Takes the current activity at construction, so one must exist then; it stays in context for
     * resources, listeners and the last-account lookup. The sign-in options ask for an ID token
     * for the client id in the gp_web_client_id string resource, plus the email; the server
     * requests later use both.
     */
    public GoogleGame(Map<String, String> param) {
        super(param);
        context = MovgaSdk.getInstance().getCurrentActivity();
        Resources res = context.getResources();
        // Registers this instance's bus handler, so the sign-in screen's answer reaches
        // onActivityResult.
        registerEvent();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestIdToken(res.getString(ResourceUtil.getStringId(context, "gp_web_client_id")))
                .requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    @Override
    public String getName() {
        return "GoogleGame";

    }

    @Override
    public int getResourceLoginText() {
        return R.string.goolge_game_name;
    }

    @Override
    public int getIconResource() {
        return R.drawable.garnetix_gg_icon;
    }


    /**
     * google Game登陆
     */

    @Override
    public void requestLogin(LoginCallback callback) {
        // Resets to login mode; an account already signed in skips the sign-in screen and goes
        // straight to the player lookup.
        state = 0;
        MovgaSdk.getInstance().showLoading(GarnetixString.network_loading_login);
        loginCallback = callback;
        isBind = false;
        if (isSignedIn()) {
            onConnected(GoogleSignIn.getLastSignedInAccount(context));
        } else {
            startSignInIntent(MovgaSdk.getInstance().getCurrentActivity());
        }
    }


    @Override
    public void requestBind() {
        // Bind mode drops any login callback, so the outcome travels only as a UserUpgradeEvent: 0
        // on success, 2 on failure.
        isBind = true;
        state = 2;
        loginCallback = null;
        MovgaSdk.getInstance().showLoading("");
        if (isSignedIn()) {
            onConnected(GoogleSignIn.getLastSignedInAccount(context));
        } else {
            startSignInIntent(MovgaSdk.getInstance().getCurrentActivity());
        }
    }


    /**
     * Gets the account without showing UI; success enters the same onConnected path as the
     * interactive sign-in, acting on whatever state was last set.
     */
    public void signInSilently() {
        Log.d(TAG, "signInSilently()");

        mGoogleSignInClient
                .silentSignIn()
                .addOnCompleteListener(
                        context,
                        new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(Task<GoogleSignInAccount> task) {
                                if (task.isSuccessful()) {
                                    Log.d(TAG, "signInSilently(): success");
                                    onConnected(task.getResult());
                                } else {
                                    Log.d(TAG, "signInSilently(): failure", task.getException());
                                    onDisconnected();
                                }
                            }
                        });
    }

    public void signOut() {
        Log.d(TAG, "signOut()");

        // onDisconnected runs whether or not sign-out succeeded; a failed sign-out also goes
        // through handleException, which can report a failure for the current state.
        mGoogleSignInClient
                .signOut()
                .addOnCompleteListener(
                        context,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    Log.d(TAG, "signOut(): success");
                                } else {
                                    handleException(task.getException(), "signOut() failed!");
                                }

                                onDisconnected();
                            }
                        });
    }


    private boolean isSignedIn() {
        return (GoogleSignIn.getLastSignedInAccount(context) != null);
    }


    public void startSignInIntent(Activity activity) {
        Logger.debug("startSignInIntent====>");
        // With a null activity nothing is launched, so no result will come back to
        // onActivityResult.
        isOnclick = true;
        if (activity != null)
            activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void onDisconnected() {
        Log.d(TAG, "onDisconnected()");

    }

    /**
     * Used for the player lookup: the error is reported by its status, then the loading indicator
     * is hidden.
     */
    private OnFailureListener createFailureListener(final String operation) {
        return new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                handleException(e, operation);
                MovgaSdk.getInstance().hideLoading();
            }
        };
    }

    private void handleException(Exception e, String details) {
        // Status stays 0 for any exception that is not an ApiException, and 0 is the only case
        // that returns without notifying; status 8, 26506 or any other code leads to
        // failedNotification.
        int status = 0;
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }
        String message = null;

        switch (status) {
            case 0:
                break;

            case 26506:
                message = context.getString(R.string.network_error_operation_failed);
                break;

            case 8:
                message = context.getString(R.string.internal_error);
                break;

            default:
                message =
                        context.getString(
                                R.string.unexpected_status,
                                GamesClientStatusCodes.getStatusCodeString(status));

                break;
        }

        if (message == null)
            return;

        String errorString =
                context.getString(R.string.status_exception_error, details, status, e);
        failedNotification();

    }

    private OnSuccessListener<Player> createPlayerIdLoginListener() {
        return new OnSuccessListener<Player>() {

            @Override
            public void onSuccess(Player player) {
                playerInfo = new HashMap<>();
                playerInfo.put("tp_uid", player.getPlayerId());
                playerInfo.put("display_name", player.getDisplayName());
                playerInfo.put("email", mSignedInAccount.getEmail());
                // Login and bind reset the retry counter before the server login. For deletion,
                // the current user's id is the revoke id only when that user was saved with type
                // googlegame, the type loginSucess records; otherwise null makes deleteAccount
                // fetch the id first.
                switch (state) {
                    case 0:
                    case 2:
                        failedCount = 0;
                        requestGoogleGameLogin(mSignedInAccount.getIdToken(), playerInfo);
                        break;
                    case 1:
                        User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
                        if (user != null && "googlegame".equals(user.getUserType())) {
                            deleteAccount(mSignedInAccount.getIdToken(),user.getUserId());
                        }else {
                            deleteAccount(mSignedInAccount.getIdToken(),null);
                        }
                        break;
                }

                Log.d(
                        TAG,
                        "onConnected(): connected to Google APIs---》"
                                + player.getPlayerId()
                                + "--->"
                                + player.getDisplayName());
            }
        };
    }


    /**
     * A non-null revokeId takes one request. With null, the first request's returned uid becomes
     * the revoke id of a second request, and only that second outcome is reported.
     */
    private void deleteAccount(final String idToken, final String revokeId) {
        new ThirdPartyLoginRequest("google", idToken, playerInfo, isBind,revokeId) {

            @Override
            public void onLoginFailed(int code, String msg) {
                MovgaSdk.getInstance().getEventBus().dispatchEvent(new DeletedAccountEvent(DeletedAccountEvent.FAILED));
                MovgaSdk.getInstance().hideLoading();
            }

            @Override
            public void onLoginSuccess(final String uid, String name,
                                       String token, String tpName, String tpUid, String extraDataJsonString) {


                if (revokeId!=null){
                    MovgaSdk.getInstance().getEventBus().dispatchEvent(new DeletedAccountEvent(DeletedAccountEvent.SUCCESS));
                    MovgaSdk.getInstance().hideLoading();
                }else {
                    // no revoke id known yet: repeat the request with the user id just returned
                    new ThirdPartyLoginRequest("google", idToken, GoogleGame.this.playerInfo, GoogleGame.this.isBind,uid) {
                        @Override
                        public void onLoginFailed(int code, String msg) {
                            MovgaSdk.getInstance().getEventBus().dispatchEvent(new DeletedAccountEvent(DeletedAccountEvent.FAILED));
                            MovgaSdk.getInstance().hideLoading();
                        }

                        @Override
                        public void onLoginSuccess(String uid, String name, String token, String tpName,
                                                   String tpUid, String extraDataJsonString) {
                            MovgaSdk.getInstance().getEventBus().dispatchEvent(new DeletedAccountEvent(DeletedAccountEvent.SUCCESS));
                            MovgaSdk.getInstance().hideLoading();
                        }
                    }.connect();
                }

            }

        }.connect();
    }


    /**
     * The stored-account and sign-in-screen paths both end here; the player request runs on the
     * given account, and its listener reads mSignedInAccount, which is set just before.
     */
    private void onConnected(GoogleSignInAccount accountToConnect) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        mSignedInAccount = accountToConnect;
        Games.getPlayersClient(context, accountToConnect)
                .getCurrentPlayer()
                .addOnSuccessListener(createPlayerIdLoginListener())
                .addOnFailureListener(createFailureListener("There was a problem getting the player id!"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("onActivityResult====>" + resultCode);
        if (requestCode == RC_SIGN_IN) {
            // Any unsuccessful result, such as the player backing out of the screen, hides
            // loading, closes the login activity and reports failure for the current state.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                onConnected(result.getSignInAccount());
            } else {
                closeDialogAndFinishActivity();
                failedNotification();
            }

        }

    }


    private void closeDialogAndFinishActivity() {
        MovgaSdk.getInstance().hideLoading();
        Activity activity = MovgaSdk.getInstance().getUiManager().getLoginActivity();
        if (activity != null) {
            activity.finish();
        }
    }


    /**
     * The server login takes the account's ID token, not a server auth code.
     */
    private void requestGoogleGameLogin(final String idToken, final Map<String, String> playerInfo) {
        new ThirdPartyLoginRequest("google", idToken, playerInfo, isBind,null) {

            @Override
            public void onLoginFailed(int code, String msg) {
                // The caller hears of the failure only when loginFailed starts no retry.
                boolean retry = failedCount < 3 && code == -28001;
                // retry is computed first because loginFailed raises failedCount. Trace: at
                // failedCount 2 with -28001, retry is true, loginFailed resends and sets the count
                // to 3, and nobody is notified. The next -28001 finds 3, so retry is false,
                // handleLoginFailure runs and failedNotification follows.
                loginFailed(idToken, code, msg);
                if (!retry) {
                    failedNotification();
                }
            }

            @Override
            public void onLoginSuccess(final String uid, String name,
                                       String token, String tpName, String tpUid, String extraDataJsonString) {
                // The callback fires before saveLoginInfo records the session.
                if (GoogleGame.this.loginCallback != null) {
                    GoogleGame.this.loginCallback.onLoginSuccess();
                }
                loginSucess(uid, name, token, tpName, tpUid, extraDataJsonString);
                // A bind also announces the upgraded user, read from the account manager after
                // loginSucess has saved the login.
                if (GoogleGame.this.isBind) {
                    MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserUpgradeEvent(0, MovgaSdk.getInstance().getAccountManager().getCurrentUser()));
                }
            }
        }.connect();
    }


    /**
     * Every failure signs out of Google, hides loading, closes the login activity and shows msg.
     * Code -28001 is resent with the same idToken and the stored playerInfo while failedCount is
     * below 3. At exactly 3 the UI manager's login-failure handling runs instead, and other codes
     * get neither.
     */
    private void loginFailed(final String idToken, int code, String msg) {
        Logger.error("GoogleGame TPLogin Failed.");
        MovgaSdk.getInstance().hideLoading();
        requestLogout();
        Activity activity = getActivity();
        // retry up to three times on error -28001
        if (failedCount < 3 && code == -28001) {
            requestGoogleGameLogin(idToken, playerInfo);
            failedCount++;
        } else if (failedCount == 3 && code == -28001) {

            MovgaSdk.getInstance().getUiManager().handleLoginFailure(activity);
        }
        activityFinish();
        MovgaSdk.getInstance().showToast(msg);
    }


    /**
     * The callback takes precedence for logins; with no callback, state 0 sends UserLoginEvent(2).
     * States 1 and 2 send their own events whether or not a callback exists: DeletedAccountEvent
     * FAILED and UserUpgradeEvent(2).
     */
    private void failedNotification() {
        if(loginCallback != null) {
            loginCallback.onLoginFailed();
        } else if (state == 0) {
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserLoginEvent(2, null));
        }
        if (state == 1) {
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new DeletedAccountEvent(DeletedAccountEvent.FAILED));
        }

        if (state == 2) {
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserUpgradeEvent(2, null));
        }


    }

    /**
     * Falls back to the SDK context, cast to Activity, when no current activity is known.
     */
    private Activity getActivity() {
        Activity activity = MovgaSdk.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = (Activity) MovgaSdk.getInstance().getContext();
        }
        return activity;
    }


    //退出登陆
    @Override
    public void requestLogout() {
        signOut();
    }


    /**
     * Clears the retry counter and saves the session with user type googlegame, which the deletion
     * path later checks for.
     */
    private void loginSucess(final String uid, String name,
                             String token, String tpName, String tpUid, String extraDataJsonString) {
        failedCount = 0;
        MovgaSdk.getInstance().saveLoginInfo(null, null, uid, name,
                token, "googlegame", extraDataJsonString);
        activityFinish();
        MovgaSdk.getInstance().hideLoading();
    }


    private void activityFinish() {
        Activity activity = MovgaSdk.getInstance().getUiManager().getLoginActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Deletion mode shows no loading and leaves the callback and isBind as they are; the given
     * activity is used for both the account lookup and the sign-in screen.
     */
    @Override
    public void deleteAccount(Activity activity) {
        state = 1;
        if (isSignedIn()) {
            onConnected(GoogleSignIn.getLastSignedInAccount(activity));
        } else {
            startSignInIntent(activity);
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }


    private void registerEvent() {
        // The handler's private methods are chosen by their @Handle annotations; activity start
        // goes on to the empty onResume hook, and activity stop does nothing.
        MovgaSdk.getInstance().getEventBus().addEventHandler(new EventHandler() {

            @Handle(ActivityResultEvent.class)
            private void onActivityResult(ActivityResultEvent event) {
                forwardActivityResult(event);
            }

            @Handle(ActivityStartEvent.class)
            private void onActivityStart(ActivityStartEvent event) {
                resultStart();
            }

            @Handle(ActivityStopEvent.class)
            private void onActivityStop(ActivityStopEvent event) {
                resultStop();
            }
        });
    }

    private void forwardActivityResult(ActivityResultEvent event) {
        onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
    }

    private void resultStart() {
        Logger.debug("resultStart====>");
        onResume();

    }

    private void resultStop() {
    }
}
