// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (sign-in service).
// logInWithReadPermissions opens the Facebook login screen for result (action LOGIN_ACTION, request code
// CallbackManager.LOGIN_REQUEST_CODE). That screen answers, through the activity result that the owner
// passes to its CallbackManager:
//   RESULT_OK with extras access_token, user_id (and optionally name, expires_in seconds, friends as a
//   JSON array of {id, name, picture}) -> onSuccess, with the requested permissions granted;
//   extra error -> onError; anything else (the user backed out) -> onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    private static final long DEFAULT_EXPIRES_IN = 60L * 24 * 3600;
    private static final LoginManager instance = new LoginManager();

    private ArrayList<String> requestedPermissions = new ArrayList<String>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(CallbackManager.LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
                    long expiresIn = data.getLongExtra("expires_in", DEFAULT_EXPIRES_IN);
                    AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
                            requestedPermissions, new Date(System.currentTimeMillis() + expiresIn * 1000));
                    AccessToken.setCurrentAccessToken(token);
                    Profile.setCurrentProfile(new Profile(token.getUserId(), data.getStringExtra("name"), data.getStringExtra("friends")));
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = new ArrayList<String>(permissions);
        Intent intent = new Intent(LOGIN_ACTION).putStringArrayListExtra("permissions", requestedPermissions);
        activity.startActivityForResult(intent, CallbackManager.LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
