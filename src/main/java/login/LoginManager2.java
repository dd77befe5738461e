/*
 * Drives the SDK's login screens and the automatic sign-in. Each launch method opens
 * OriginalLoginActivity with the SDK's screen orientation and, for most, an IK_REQUEST_STAGE extra
 * naming the screen to show. autoLogin creates a GuestLoginRequest and shows a full-screen loading
 * dialog. It then either starts a delayed guest connect when no user name or password is stored,
 * or hands the stored pair to PasswordLoginRequest. Every outcome closes the dialog through
 * dismissLoadingDialog. Soft references to the pending, fallback and foreground activities let
 * those activities be collected while the manager still picks a live one to work with.
 */
package login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import core.MovgaSdk;
import api.Lifecycle;
import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.thirdplatform.ThirdPlatform;
import com.garnetix.manager.TrackManager;
import com.garnetix.ui.origin.OriginalLoginActivity;
import util.Logger;
import util.ResourceUtil;
import util.UserDao;

import java.lang.ref.SoftReference;

public class LoginManager2 implements Lifecycle {

    /**
     * Replaced on each showLoadingDialog call; closed by its switch button or by
     * dismissLoadingDialog from a login outcome.
     */
    public Dialog loadingDialog;
    /**
     * Set by createGuestLoginRequest; it must be set before connectAfterDelay's thread runs, as
     * autoLogin ensures, and the loading dialog's switch button interrupts it.
     */
    public com.garnetix.network.GuestLoginRequest guestLoginRequest;
    /**
     * Set by setPendingActivity; isGuestLoginActive and getCurrentActivity accept it only while it
     * is still referenced and not finishing.
     */
    public SoftReference<Activity> pendingActivity;
    /**
     * Reassigned from MovgaSdk's user DAO on each successful login, both here and by
     * PostLoginTask.
     */
    public UserDao loginRecorder;
    /**
     * Set by startGuestLogin, startUpgrade and startGuest2Garnetix, and cleared only by reset;
     * isGuestLoginActive requires it to be true.
     */
    public boolean loginActive = false;
    public Context context;
    /**
     * Activity that startChooseLogin launches from; when it is unset or has been collected,
     * getFallbackActivity uses the SDK's current activity.
     */
    public SoftReference<Activity> fallbackActivity;

    /**
     * First choice in getCurrentActivity, set by setForegroundActivity.
     */
    public SoftReference<Activity> foregroundActivity;


    @Override
    public void init(GarnetixRunConfig properties) {
        // Stores the context from the run config; no other method here reads it.
        context = properties.getContext();
    }

    @Override
    public void release() {
    }

    /**
     * Every launcher calls this so the login screen opens in the orientation the SDK reports.
     */
    public final void putScreenOrientation(Intent intent) {
        intent.putExtra("screen_orientation", MovgaSdk.getInstance().getScreenOrientation());
    }

    public void startBindEmail(Activity activity) {
        launchBindEmail(activity);
    }

    public void startGuestLogin(Activity activity) {
        // Marks login as active before launching; the plain login screen gets no IK_REQUEST_STAGE
        // extra, unlike the other screens.
        loginActive = true;
        launchLogin(activity);
    }

    public void startLoginSwitch(Activity activity) {
        launchLoginSwitch(activity);
    }

    public void startRegister(Activity activity) {
        launchRegister(activity);
    }

    public void startUpgrade(Activity activity) {
        loginActive = true;
        launchUpgrade(activity);
    }

    public void startGuest2Garnetix(Activity activity) {
        loginActive = true;
        launchGuest2Garnetix(activity);
    }

    public final void launchBindEmail(Activity activity) {
        Intent intent = new Intent(activity, OriginalLoginActivity.class);
        putScreenOrientation(intent);
        intent.putExtra("IK_REQUEST_STAGE", "BINDEMAIL_SINGLE_ACTIVITY");
        activity.startActivity(intent);
    }

    /**
     * Opened by startChooseLogin when Google login is unavailable; the stage string must match
     * exactly what the login screen compares against.
     */
    public final void launchChooseLogin(Activity activity) {

        Intent intent = new Intent(activity, OriginalLoginActivity.class);
        putScreenOrientation(intent);
        intent.putExtra("IK_REQUEST_STAGE", "CHOOSW_LOGIN_STATE");
        activity.startActivity(intent);

    }

    public final void launchLogin(Activity activity) {

        Intent intent = new Intent(activity, OriginalLoginActivity.class);
        putScreenOrientation(intent);
        activity.startActivity(intent);

    }

    public final void launchLoginSwitch(Activity activity) {


        Logger.error("startLoginSwitchActivity ===========>");

        Intent intent = new Intent(activity, OriginalLoginActivity.class);
        putScreenOrientation(intent);
        intent.putExtra("IK_REQUEST_STAGE", "LOGIN_SWITCH_ACTIVITY");

        activity.startActivity(intent);
    }

    public final void launchRegister(Activity activity) {

        Logger.error("startRegisterActivity ===========>");

        Intent intent = new Intent(activity, OriginalLoginActivity.class);
        putScreenOrientation(intent);
        intent.putExtra("IK_REQUEST_STAGE", "GARNETIX_REGISTER_STAGE");

        activity.startActivity(intent);
    }

    public final void launchUpgrade(Activity activity) {

        Logger.error("startUpgradeActivity ===========>");

        Intent intent = new Intent(activity, OriginalLoginActivity.class);
        putScreenOrientation(intent);
        intent.putExtra("IK_REQUEST_STAGE", "GUEST_UPGRADE_STAGE");

        activity.startActivity(intent);
    }

    public final void launchGuest2Garnetix(Activity activity) {

        Intent intent = new Intent(activity, OriginalLoginActivity.class);
        putScreenOrientation(intent);
        intent.putExtra("IK_REQUEST_STAGE", "GUEST_2GARNETIX_STAGE");

        activity.startActivity(intent);
    }

    /**
     * Looks up the third platform registered as GoogleGame. If it exists and supports Google, a
     * failed Google login falls back to autoLogin, and success does nothing here. Otherwise the
     * choose-login screen opens on the fallback activity.
     */
    public void loginWithGoogle() {

        ThirdPlatform thirdPlatform = MovgaSdk.getInstance().getThirdPlatformManager().getThirdPlatformByName("GoogleGame");
        Log.e("", "thirdPlatform = " + thirdPlatform);
        if (thirdPlatform != null && thirdPlatform.isSupportGoogle()) {
            thirdPlatform.requestLogin(new ThirdPlatform.LoginCallback() {
                @Override
                public void onLoginSuccess() {

                }

                @Override
                public void onLoginFailed() {

                    Log.e("", "onLoginFailed  登录失败 游客登录");
                    autoLogin();

                }
            });
        } else {
            startChooseLogin();
        }


    }


    /**
     * Reads the stored credentials, creates a fresh guest request and shows the dialog before
     * choosing a path. Example: a stored user name of "" sends the flow to connectAfterDelay,
     * which connects the guest request after one second. When both values are non-empty, the flow
     * goes straight to loginGuest.
     */
    public void autoLogin() {
        String userName = MovgaSdk.getInstance().getUserInfoStore().getUserName();
        String password = MovgaSdk.getInstance().getUserInfoStore().getPassword();

        // Must come before connectAfterDelay, whose thread reads guestLoginRequest, and before the
        // dialog, whose switch button interrupts it.
        createGuestLoginRequest();

        showLoadingDialog();


        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {

            connectAfterDelay();

        } else {
            // 自动登录
            loginGuest(userName, password);
        }

    }


    public final void showLoadingDialog() {
        // Posted to the UI thread. It closes any dialog that is showing, then builds a new one on
        // the SDK's current activity. It uses the transparent full-screen style and the loading
        // layout, and looks up every resource id by name.
        MovgaSdk.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                int dialogStyleId = ResourceUtil.getStyleId(MovgaSdk.getInstance().getCurrentActivity(), "garnetix_fullscreen_transparent_dialog");
                loadingDialog = new Dialog(MovgaSdk.getInstance().getCurrentActivity(), dialogStyleId);
                loadingDialog.setContentView(ResourceUtil.getLayoutId(MovgaSdk.getInstance().getCurrentActivity(), "garnetix_login_loading"));

                int switchButtonId = ResourceUtil.getViewId(MovgaSdk.getInstance().getCurrentActivity(), "garnetix_loginloading_switch_btn");
                // The switch button is visible only while MovgaSdk.switchAccountEnabled is true.
                loadingDialog.findViewById(switchButtonId).setVisibility(MovgaSdk.switchAccountEnabled ? View.VISIBLE : View.GONE);
                loadingDialog.findViewById(switchButtonId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Interrupting the request stops connectAfterDelay from connecting if its
                        // one-second wait has not ended. The switch screen then opens in
                        // non-login-stage mode.
                        if (guestLoginRequest != null) {
                            guestLoginRequest.interrupt();
                        }
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        startSwitchLogin(MovgaSdk.getInstance().getCurrentActivity(), false);
                    }
                });

                loadingDialog.show();
                // Not cancelable, so the back key cannot close it; only the switch button or
                // dismissLoadingDialog does.
                loadingDialog.setCancelable(false);
            }
        });
    }


    public final void startChooseLogin() {

        launchChooseLogin(getFallbackActivity());
    }

    /**
     * Returns the fallback activity while it is set and still referenced; otherwise it returns the
     * SDK's current activity, not this class's getCurrentActivity.
     */
    public Activity getFallbackActivity() {
        return fallbackActivity == null ? MovgaSdk.getInstance().getCurrentActivity() :
                fallbackActivity.get() == null ? MovgaSdk.getInstance().getCurrentActivity() : fallbackActivity.get();
    }


    public final void dismissLoadingDialog() {
        // Does nothing when no dialog exists or the dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // Waits a second before connecting, so the loading dialog's switch button can interrupt the request.
    public final void connectAfterDelay() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // An InterruptedException only ends the wait early; execution still reaches
                    // the interrupt check.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                // Checked after the wait, so an interrupt from the switch button within that
                // second skips both the start event and the connect.
                if (!guestLoginRequest.isInterrupted()) {

                    MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData("st_proc_sdk_login_start"));
                    guestLoginRequest.connect();
                }
            }
        }.start();

    }

    public final void createGuestLoginRequest() {
        // On success it saves the login through MovgaSdk and clears the first-login flag. Then, on
        // the UI thread, it records the user in the DAO with the current time and a 1, and closes
        // the dialog. On failure it shows the message, tracks a failure only for positive error
        // codes, and closes the dialog.
        guestLoginRequest = new com.garnetix.network.GuestLoginRequest() {

            @Override
            public void onGuestLogin(String username, String password, String userId, String displayName,
                    String loginToken, String usertype, String extraData) {

                MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData("st_proc_sdk_login_sucess"));

                Log.e("", "游客登录成功，请求回调");

                MovgaSdk.getInstance().saveLoginInfo(username, password, userId, displayName, loginToken, usertype, extraData);

                MovgaSdk.getInstance().getUserInfoStore().setFirstLogin(Boolean.FALSE);

                MovgaSdk.getInstance().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loginRecorder = MovgaSdk.getInstance().getUserDao();
                            long time = System.currentTimeMillis();
                            loginRecorder.saveUser(username, password, userId, displayName, loginToken, usertype, time, 1);
                        dismissLoadingDialog();
                    }
                });

            }

            @Override
            public void onFailed(int errorcode, String errorMsg) {

                MovgaSdk.getInstance().showToast(errorMsg);

                // Zero or negative codes are shown to the user but not tracked.
                if (errorcode > 0) {
                    MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData("st_proc_sdk_login_failure"));
                }

                dismissLoadingDialog();
            }

        };
    }

    public void loginGuest(String username, String password) {
        // If either argument is empty, both are replaced by the stored pair, so a passed name is
        // never combined with a stored password. Example: loginGuest("a", "") uses the stored name
        // and the stored password.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            username = MovgaSdk.getInstance().getUserInfoStore().getUserName();
            password = MovgaSdk.getInstance().getUserInfoStore().getPassword();
        }

        // The request keeps this manager so its callbacks can close the loading dialog.
        new PasswordLoginRequest(this,username,password).connect();
    }


    public void setPendingActivity(Activity activity) {
        this.pendingActivity = new SoftReference<Activity>(activity);
    }


    /**
     * True only when a marking start method ran and a pending activity is set, still referenced
     * and not finishing.
     */
    public boolean isGuestLoginActive() {
        if (!loginActive) {
            return false;
        }
        final SoftReference<Activity> pending = pendingActivity;
        if (null == pending) {
            return false;
        }
        if (pending.get() == null) {
            return false;
        }
        return !pending.get().isFinishing();
    }


    /**
     * Clears the flag and drops the pending reference; the foreground and fallback references
     * stay.
     */
    public void reset() {
        loginActive = false;
        if (pendingActivity != null) {
            pendingActivity.clear();
            pendingActivity = null;
        }
    }

    public void setForegroundActivity(Activity activity) {
        this.foregroundActivity = new SoftReference<>(activity);
    }

    /**
     * Prefers a live foreground activity, then a live pending one, then the SDK's current
     * activity; an exception from that last lookup yields null.
     */
    public Activity getCurrentActivity() {
        if (foregroundActivity != null && foregroundActivity.get() != null && !foregroundActivity.get().isFinishing()) {
            return foregroundActivity.get();
        }

        if (pendingActivity != null && pendingActivity.get() != null && !pendingActivity.get().isFinishing()) {
            return pendingActivity.get();
        }

        try {
            return MovgaSdk.getInstance().getCurrentActivity();
        } catch (Exception e) {

        }

        return null;
    }

    public void startSwitchLogin(Activity activity, boolean isLoginStage) {
        startSwitchActivity(activity, isLoginStage);
    }

    /**
     * Opens the switch screen and passes isLoginStage as LOGIN_SWITCH_IS_LOGIN_STAGE; the loading
     * dialog's switch button passes false.
     */
    public final void startSwitchActivity(Activity activity, boolean isLoginStage) {
        Logger.error("startSwitchActivity ===========>");

        Intent intent = new Intent(activity, OriginalLoginActivity.class);
        putScreenOrientation(intent);
        intent.putExtra("IK_REQUEST_STAGE", "SWITCH_ACTIVITY");
        intent.putExtra("LOGIN_SWITCH_IS_LOGIN_STAGE", isLoginStage);

        activity.startActivity(intent);
    }

    /**
     * Null when never set, after reset, or once the activity has been collected.
     */
    public Activity getPendingActivity() {
        return pendingActivity == null ? null : pendingActivity.get();
    }
}
