package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.os.Bundle;
import android.view.View;

import com.garnetix.engine.thirdplatform.ThirdPlatform;
import com.garnetix.entity.User;
import com.garnetix.event.UserRegisterEvent;
import com.garnetix.event.UserUpgradeEvent;
import com.garnetix.network.GuestUpgradeRequest;
import com.garnetix.ui.LoginActivity;
import com.garnetix.utils.CommonValues;

import ui.privacy.PrivacyDialog;

import util.ImmersiveHelper;
import util.ResourceUtil;

import view.anim.FlipAnimation;

/**
 * The login screen. It opens on the stage that the IK_REQUEST_STAGE extra names and then shows
 * the stages that the stages ask for, one at a time. loginStage is the stage shown before the
 * current one: where the stages that keep no back target of their own return.
 */
public class OriginalLoginActivity extends LoginActivity {

    public Stage loginStage;
    public Stage currentStage;
    /**
     * Set for a guest upgrade request: the register form then upgrades the logged-in guest.
     */
    public boolean upgrading;
    public int containerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "garnetix_activity_login"));
        containerId = ResourceUtil.getViewId(this, "garnetix_login_container");
        String request = getIntent().getStringExtra(CommonValues.IK_REQUEST_STAGE);
        switch (request == null ? CommonValues.SELECT_LOGIN_TYPE_STAGE : request) {
            case CommonValues.GUEST_UPGRADE_STAGE:
            case CommonValues.GUEST_2GARNETIX_STAGE:
                upgrading = true;
                showStage(new RegisterStage(), true);
                break;
            case CommonValues.GARNETIX_REGISTER_STAGE:
                showStage(new RegisterStage(), true);
                break;
            case CommonValues.LOGIN_STAGE:
            case CommonValues.LOGIN_SWITCH_ACTIVITY:
                showStage(newLoginStage(null), true);
                break;
            case CommonValues.SWITCH_ACTIVITY:
                boolean isLoginStage = getIntent().getBooleanExtra(CommonValues.LOGIN_SWITCH_IS_LOGIN_STAGE, false);
                showStage(isLoginStage ? newLoginStage(null) : new TouristLoginStage(), true);
                break;
            case CommonValues.BINDEMAIL_ACTIVITY:
                showStage(new BindTwoEmailStage(), true);
                break;
            case CommonValues.BINDEMAIL_SINGLE_ACTIVITY:
                showStage(new BindEmailStage(), true);
                break;
            default:
                // The choose login stage opens once the privacy policy is agreed to; show() agrees
                // at once when that was done before.
                PrivacyDialog privacyDialog = new PrivacyDialog(this);
                privacyDialog.agreeListener = new PrivacyDialog.PolicyAgreeListener() {
                    public void onAgree() {
                        showStage(new ChooseLoginStage(), true);
                    }
                };
                ImmersiveHelper.enableImmersiveMode(privacyDialog);
                privacyDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (currentStage != null) {
            currentStage.goBack();
        }
    }

    /**
     * Shows the stage in place of the current one, turning it in forward or back. A null stage
     * (no stage to go back to) leaves the screen as it is. Stages call this from request threads
     * too, so the switch runs on the UI thread.
     */
    public void showStage(final Stage stage, final boolean forward) {
        if (stage == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                loginStage = currentStage;
                currentStage = stage;
                fragmentManager.beginTransaction().replace(containerId, stage).commit();
                View container = findViewById(containerId);
                container.startAnimation(new FlipAnimation(container.getWidth() / 2f, container.getHeight() / 2f, forward ? 0 : 2));
            }
        });
    }

    /**
     * After a failed request the player stays on the stage to try again; the loading indicator
     * that the request showed goes.
     */
    public void returnToLogin() {
        MovgaSdk.getInstance().hideLoading();
    }

    /**
     * Back from the login stage to the stage that opened it.
     */
    public void returnFromLogin() {
        showStage(currentStage.getLoginStage(), false);
    }

    public void showChooseLoginStage() {
        showStage(new ChooseLoginStage(), false);
    }

    /**
     * The choose login stage's account button.
     */
    public void openAccountLogin() {
        LoginTwoStage stage = new LoginTwoStage();
        stage.setPreviousStage(currentStage);
        showStage(stage, true);
    }

    /**
     * The login stage, laid out for the orientation that the launcher passed (else the screen's).
     */
    public LoginStage newLoginStage(Stage previousStage) {
        LoginStage stage = new LoginStage();
        stage.setPreviousStage(previousStage);
        stage.setOrientation(getIntent().getIntExtra(CommonValues.SCREEN_ORIENTATION,
                getResources().getConfiguration().orientation));
        return stage;
    }

    public void showGarnetixLoginStage() {
        showStage(newLoginStage(currentStage), true);
    }

    public void showRegisterStage() {
        RegisterStage stage = new RegisterStage();
        stage.setPreviousStage(currentStage);
        showStage(stage, true);
    }

    public void showBindEmailStage() {
        BindTwoEmailStage stage = new BindTwoEmailStage();
        stage.setNextStage(currentStage);
        showStage(stage, true);
    }

    public void showRestorePasswordStage() {
        RestorePasswordStage stage = new RestorePasswordStage();
        stage.setPreviousStage(currentStage);
        showStage(stage, true);
    }

    /**
     * The privacy page, from the register stage's rules link; back returns to that stage.
     */
    public void showAgreementStage() {
        showStage(new PopupwindowStage(), true);
    }

    public void onRegistered(Bundle args) {
        MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserRegisterEvent());
        showStageWith(new RegisterSuccessStage(), args);
    }

    public void showBindEmailSuccess(Bundle data) {
        showStageWith(new BindEmailSuccessStage(), data);
    }

    public void showRestorePasswordSuccess(Bundle data) {
        showStageWith(new RestorePasswordSuccessStage(), data);
    }

    public final void showStageWith(Stage stage, Bundle args) {
        stage.setArguments(args);
        showStage(stage, true);
    }

    /**
     * A third platform's icon on the tourist stage (args: tpName). A logged-in guest is reminded
     * that the platform will be bound to the guest account; anyone else that the platform's account
     * will replace the current one.
     */
    public void startThirdPlatformLogin(Bundle args) {
        User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
        if (user != null && "garnetix_guest".equals(user.getUserType())) {
            UpgradeRemindingStage stage = new UpgradeRemindingStage();
            stage.setReturnStage(currentStage);
            showStageWith(stage, args);
        } else {
            showStageWith(new SwichtRemindingStage(), args);
        }
    }

    /**
     * A third platform's icon on the login stage (args: tpName): the platform's own login.
     */
    public void loginWithThirdPlatform(Bundle args) {
        ThirdPlatform platform = MovgaSdk.getInstance().getThirdPlatformManager()
                .getThirdPlatformByName(args.getString("tpName"));
        platform.requestLogin(null);
    }

    /**
     * The register form's fields while upgrading: the logged-in guest gets them through
     * /api/usercenter/guest_upgrade, logs in as the upgraded account and the game's
     * UserUpgradeHandler is told.
     */
    public void upgradeGuest(String username, String password, String email) {
        User guest = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
        new GuestUpgradeRequest(username, password, email, MovgaSdk.getInstance().getAccountManager().getLoginToken(),
                guest == null ? null : guest.getUserId()) {
            @Override
            public void onUpgraded(final String username, final String password, final String userId, final String displayName,
                                   final String loginToken, final String type, String extraData) {
                MovgaSdk.getInstance().saveLoginInfo(username, password, userId, displayName, loginToken, type, extraData);
                MovgaSdk.getInstance().setLoginType("GARNETIX_LOGIN");
                MovgaSdk.getInstance().getEventBus().dispatchEvent(
                        new UserUpgradeEvent(0, MovgaSdk.getInstance().getAccountManager().getCurrentUser()));
                MovgaSdk.getInstance().runOnUiThread(new Runnable() {
                    public void run() {
                        MovgaSdk.getInstance().getUserDao().saveUser(username, password, userId, displayName, loginToken, type,
                                System.currentTimeMillis(), 1);
                    }
                });
                showStage(new TouristUpgradeSuccessStage(), true);
            }

            @Override
            public void onFailed(int code, String message) {
                currentStage.showError(message);
            }
        }.connect();
    }
}
