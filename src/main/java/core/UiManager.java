package core;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import login.LoginManager2;

/**
 * Opens the login screen (through LoginManager2's launchers, which name the stage in the
 * IK_REQUEST_STAGE extra) on the stage that a request needs. busy stays set from the opening until
 * the request's handler has been told (MovgaSdk.finishRequest) or the login screen closes.
 */
public class UiManager {
    boolean busy;
    private final LoginManager2 loginManager = new LoginManager2();
    private WeakReference<Activity> loginActivity;

    public boolean isBusy() {
        return busy;
    }

    /**
     * The SDK's own screen that is open now (the login screen, the third-party payment list).
     */
    public void attach(Activity activity) {
        loginActivity = new WeakReference<Activity>(activity);
    }

    public void detach() {
        loginActivity = null;
        busy = false;
    }

    public Activity getLoginActivity() {
        Activity activity = loginActivity == null ? null : loginActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /**
     * The login page of a fast login: Google Games sign-in where it is supported, else the choose
     * login stage (LoginManager2.loginWithGoogle).
     */
    public void showLoginPage() {
        busy = true;
        loginManager.loginWithGoogle();
    }

    public void showLogin(Context context) {
        busy = true;
        loginManager.startGuestLogin((Activity) context);
    }

    public void showLoginSwitchUser(Context context) {
        busy = true;
        loginManager.startLoginSwitch((Activity) context);
    }

    /**
     * A third-party login that failed its retries: the player picks a login again.
     */
    public void handleLoginFailure(Context context) {
        showLogin(context);
    }

    public void showSwitchUser(Context context, boolean activityJump) {
        busy = true;
        if (activityJump) {
            loginManager.startSwitchLogin((Activity) context, false);
        } else {
            loginManager.startGuestLogin((Activity) context);
        }
    }

    public void showBindEmail(Activity activity) {
        busy = true;
        loginManager.startBindEmail(activity);
    }

    public void showUpgrade(Activity activity) {
        busy = true;
        loginManager.startUpgrade(activity);
    }
}
