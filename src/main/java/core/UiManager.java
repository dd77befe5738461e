package core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garnetix.utils.CommonValues;

import java.lang.ref.WeakReference;

/**
 * Opens the login screen on the stage that a request needs. busy stays set from the opening until
 * the request's handler has been told (MovgaSdk.finishRequest).
 */
public class UiManager {
    static final String LOGIN_ACTIVITY = "com.garnetix.ui.origin.OriginalLoginActivity";
    boolean busy;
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
    }

    public Activity getLoginActivity() {
        return loginActivity == null ? null : loginActivity.get();
    }

    private void showStage(Context context, String stage) {
        busy = true;
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
        intent.putExtra(CommonValues.IK_REQUEST_STAGE, stage);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void showLoginPage() {
        showStage(MovgaSdk.getInstance().getContext(), CommonValues.SELECT_LOGIN_TYPE_STAGE);
    }

    public void showLogin(Context context) {
        showStage(context, CommonValues.SELECT_LOGIN_TYPE_STAGE);
    }

    public void showLoginSwitchUser(Context context) {
        showStage(context, CommonValues.LOGIN_SWITCH_ACTIVITY);
    }

    /**
     * A third-party login that failed its retries: the player picks a login again.
     */
    public void handleLoginFailure(Context context) {
        showLogin(context);
    }

    public void showSwitchUser(Context context, boolean activityJump) {
        showStage(context, activityJump ? CommonValues.SWITCH_ACTIVITY : CommonValues.SELECT_LOGIN_TYPE_STAGE);
    }
}
