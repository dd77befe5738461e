/*
 * Drives each login-screen job end to end under Robolectric: a test calls the UserManager,
 * rebuilds OriginalLoginActivity from the intent the game activity started, then taps views and
 * types into fields by resource name until the expected stage, toast, stored user or callback
 * appears. Every handler callback appends a short string to the shared calls list, so assertions
 * check the order and count of what the game heard. Server answers arrive off the main thread, so
 * waitFor keeps draining the main looper until its condition holds or about 30 seconds pass.
 * initPlatform must run first because it sets game and users, and b8 calls it again to simulate a
 * new start.
 */
package com.garnetix.ui.origin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.StandInServer;
import com.garnetix.entity.User;
import com.garnetix.event.handler.BindEmailHandler;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.event.handler.UserLogoutHandler;
import com.garnetix.event.handler.UserUpgradeHandler;
import com.garnetix.manager.UserManager;
import com.garnetix.network.GarnetixRequest;
import com.garnetix.network.RegisterRequest;
import com.garnetix.network.Response;
import com.garnetix.utils.CommonValues;

import core.MovgaSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import login.UserInfoPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.network.RequestUtil;
import util.ResourceUtil;

/**
 * Section B's jobs (JOBS.md B1-B9) run from their start: the game's calls on the UserManager, the
 * player's taps and typing on OriginalLoginActivity's stages, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * One name per test instance: 10000000 plus a value from 0 to 89999998 gives "b" followed by
     * eight digits. Nine characters fits the 5 to 30 rule checked below, and a fresh value avoids
     * names already registered by earlier runs.
     */
    private final String name = "b" + (10000000 + new Random().nextInt(89999999));
    /**
     * Thread-safe because handlers can fire on the network thread while the test thread reads or
     * clears the list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<String>();
    private Activity game;
    private UserManager users;
    /**
     * Only openLoginScreen(String) sets this, and b5 uses it to destroy the screen it opened.
     */
    private ActivityController<OriginalLoginActivity> screen;

    @Before
    public void initPlatform() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The init callback counts the latch down, and StandInServer.await reports whether that
        // happened, so a platform that never finishes init fails the setup here.
        CountDownLatch init = new CountDownLatch(1);
        GarnetixPlatform.init(game, code -> init.countDown());
        assertTrue(StandInServer.await(init));
        // The init callback alone is not taken as readiness; nothing touches the SDK's stores
        // until isSdkReady holds.
        waitFor(() -> MovgaSdk.getInstance().isSdkReady());
        users = GarnetixPlatform.getInstance(game).getUserManager();
    }

    // ---- B1-B5: the login screen's stages ----

    @Test
    public void b1LoginRequestOpensChooserAfterPrivacyDialog() {
        // requestLogin only starts the login activity from game; openLoginScreen then builds it
        // from that recorded intent.
        users.requestLogin(game, loginHandler());
        OriginalLoginActivity login = openLoginScreen();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertNull("no stage before the policy is agreed", login.currentStage);
        click(privacy.getWindow().getDecorView(), "privace_ok");
        assertTrue(login.currentStage instanceof ChooseLoginStage);
        // The chooser's root view holds its buttons as direct children, which is the order
        // clickButton's indexes rely on.
        assertEquals("return button, guest, Facebook, Google Play Games, account", 5, ((ViewGroup) login.currentStage.getView()).getChildCount());

        // Agreed once, the next login screen opens on the chooser at once.
        users.requestLogin(game, loginHandler());
        assertTrue(openLoginScreen().currentStage instanceof ChooseLoginStage);
    }

    @Test
    public void b2GuestButtonLogsInAGuestAndSavesIt() {
        // loginAsGuest returns only after both the handler fired and the user DAO saved a name.
        User guest = loginAsGuest();
        assertEquals("garnetix_guest", guest.getUserType());
        // Exactly one entry, so the guest login reached the handler once and with the same id the
        // account manager holds.
        assertEquals(Arrays.asList("success " + guest.getUserId()), calls);
        assertEquals(guest.getDisplayName(), MovgaSdk.getInstance().getUserInfoStore().getUserName());
        assertEquals(guest.getLoginToken(), MovgaSdk.getInstance().getUserInfoStore().getLoginToken());
        // The DAO lists only this guest, so the login saved one entry and nothing else.
        assertEquals(Arrays.asList(guest.getDisplayName()), Arrays.asList(MovgaSdk.getInstance().getUserDao().getAllUsernames()));
    }

    @Test
    public void b3AccountLoginShowsErrorsThenLogsIn() {
        // Registering through the request directly puts the account on the server before the
        // screen opens.
        register(name, "secret1");
        users.requestLogin(game, loginHandler());
        OriginalLoginActivity login = openLoginScreen();
        agreePrivacy();
        clickButton(login, 4); // the account button
        Stage stage = login.currentStage;
        assertTrue(stage instanceof LoginTwoStage);

        // With both fields empty, the screen checks locally and shows its toast without a server
        // call, so no waiting is needed.
        click(stage.getView(), "login_login_btn");
        assertEquals("Please enter your username", toast());
        type(stage, "login_username_edittext", name);
        type(stage, "login_password_edittext", "wrong1");
        click(stage.getView(), "login_login_btn");
        // A wrong password is refused by the server, so its toast arrives later and must be polled
        // for.
        waitFor(() -> "Wrong password (-104)".equals(toast()));
        assertStaysOn(stage, login);

        type(stage, "login_password_edittext", "secret1");
        click(stage.getView(), "login_login_btn");
        // The handler hears the login on the network thread; the screen saves and closes after it.
        waitFor(() -> calls.size() == 1 && login.isFinishing()
                && name.equals(MovgaSdk.getInstance().getUserDao().getLatestUsername()));
        // A credential login is typed "garnetix", unlike "garnetix_guest" in b2.
        assertEquals("garnetix", MovgaSdk.getInstance().getAccountManager().getCurrentUser().getUserType());
        assertEquals(name, MovgaSdk.getInstance().getUserDao().getLatestUsername());
    }

    @Test
    public void b4RegisterThenLogInFromTheSuccessStage() {
        users.requestLogin(game, loginHandler());
        // Putting the stage key into the intent opens the register form directly and skips the
        // privacy dialog and chooser.
        OriginalLoginActivity login = openLoginScreen(CommonValues.GARNETIX_REGISTER_STAGE);
        Stage stage = login.currentStage;
        type(stage, "register_username_edittext", name);
        type(stage, "register_password_edittext", "secret1");
        type(stage, "register_email_edittext", name + "@example.com");
        click(stage.getView(), "guest_register_rules_layout"); // ticks the user agreement
        click(stage.getView(), "register_register_btn");
        waitFor(() -> login.currentStage instanceof RegisterSuccessStage);
        // The success message quotes the email just entered, which shows the form's fields reached
        // the registration.
        assertTrue(text(login.currentStage, "registersuccess_message").contains(name + "@example.com"));

        click(login.currentStage.getView(), "registersuccess_loginnow_btn");
        // Login now uses the credentials just registered; a single success entry means the handler
        // heard it once.
        waitFor(() -> calls.size() == 1);
        assertEquals(name, MovgaSdk.getInstance().getAccountManager().getCurrentUser().getDisplayName());
    }

    @Test
    public void b5RestorePasswordFromTheLoginStage() {
        // Restoring needs an email on the account, so this registration passes one.
        register(name, "secret1", name + "@example.com");
        users.requestLogin(game, loginHandler());
        OriginalLoginActivity login = openLoginScreen(CommonValues.LOGIN_STAGE);
        Stage loginStage = login.currentStage;
        click(loginStage.getView(), "login_to_restorepassword_btn");
        Stage restore = login.currentStage;
        // The prefixed address is one this test never registered, so the server answers -118.
        type(restore, "restorepassword_username_edittext", "nobody" + name + "@example.com");
        click(restore.getView(), "restorepassword_sure_btn");
        waitFor(() -> "This email is not registered (-118)".equals(toast()));

        type(restore, "restorepassword_username_edittext", name + "@example.com");
        click(restore.getView(), "restorepassword_sure_btn");
        waitFor(() -> login.currentStage instanceof RestorePasswordSuccessStage);
        assertEquals(name + "@example.com", text(login.currentStage, "restorepasswordsuccess_message"));

        // OK closes the screen with no outcome told; once it is gone, the game can switch accounts.
        click(login.currentStage.getView(), "restorepasswordsuccess_sure_btn");
        assertTrue(login.isFinishing());
        // Destroying through the kept controller ends the closed screen's lifecycle before the
        // game makes its next request.
        screen.destroy();
        users.requestSwitchUser(game, new SwitchUserHandler() {
            public void onLoginSuccess(User user) { calls.add("switched " + user.getUserId()); }
            public void onLoginFailed() { calls.add("failed"); }
            public void onUserCancel() { calls.add("cancel"); }
        }, true);
        // The returned activity is unused; openLoginScreen's own class-name assertion is the check
        // that the switch opened the login screen.
        openLoginScreen();
    }

    // ---- B6-B9: the game's account calls ----

    @Test
    public void b6BindEmailFromTheGame() {
        // Binding an email needs a logged-in user, so a guest is logged in first.
        loginAsGuest();
        users.bindEmail(game, new BindEmailHandler() {
            public void onSuccess(String data) { calls.add("bound " + data); }
            public void onFailed() { calls.add("failed"); }
            public void onCancel() { calls.add("cancel"); }
        });
        OriginalLoginActivity bind = openLoginScreen();
        Stage stage = bind.currentStage;
        // A bind request opens on the bind stage, with no privacy dialog or chooser in between.
        assertTrue(stage instanceof BindEmailStage);
        type(stage, "bindemail_edittext", name + "@example.com");
        click(stage.getView(), "bindemail_sure_btn");
        waitFor(() -> bind.currentStage instanceof BindEmailSuccessStage);
        assertEquals(name + "@example.com", text(bind.currentStage, "bindemailsuccess_message"));
        click(bind.currentStage.getView(), "bindemailsuccess_sure_btn");
        // The handler's data is the bound email, and the success has been heard by the time OK is
        // tapped.
        assertEquals("bound " + name + "@example.com", calls.get(calls.size() - 1));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void b7GuestUpgradeFromTheGame() {
        // The guest is kept so the upgraded user's id can be compared with its id.
        User guest = loginAsGuest();
        users.requestUpgrade(game, new UserUpgradeHandler() {
            public void onUpgradeSuccess(User user) { calls.add("upgraded " + user.getUserId() + " " + user.getUserType()); }
            public void onUpgradeFailed() { calls.add("failed"); }
            public void onUserCancel() { calls.add("cancel"); }
        });
        OriginalLoginActivity upgrade = openLoginScreen();
        Stage form = upgrade.currentStage;
        // An upgrade opens on the same register form used for new accounts.
        assertTrue(form instanceof RegisterStage);
        type(form, "register_username_edittext", name);
        type(form, "register_password_edittext", "secret1");
        click(form.getView(), "guest_register_rules_layout"); // ticks the user agreement
        click(form.getView(), "register_register_btn");
        waitFor(() -> upgrade.currentStage instanceof TouristUpgradeSuccessStage);
        // The upgrade keeps the guest's user id and changes only the type to "garnetix".
        assertEquals("upgraded " + guest.getUserId() + " garnetix", calls.get(calls.size() - 1));
        click(upgrade.currentStage.getView(), "tourist_sure_btn");
        assertTrue(upgrade.isFinishing());
        // The stored user name now follows the upgraded account.
        assertEquals(name, MovgaSdk.getInstance().getUserInfoStore().getUserName());
    }

    @Test
    public void b8FastLoginWithTokenSwitchAccountAndLogout() throws Exception {
        User guest = loginAsGuest();
        // A new start of the game: the stored token logs the same account in without a screen.
        GarnetixPlatform.release();
        // Re-running setup builds a new game activity and user manager; calls still holds the
        // first login, which is why the fast login makes it two entries.
        initPlatform();
        users.requestFastLogin(game, loginHandler());
        waitFor(() -> calls.size() == 2);
        assertEquals("success " + guest.getUserId(), calls.get(1));
        // No activity was started, so the token login needed no screen.
        assertNull(shadowOf(game).getNextStartedActivity());

        // Switch: the tourist stage lists the saved accounts and logs the chosen one in.
        users.requestSwitchUser(game, new SwitchUserHandler() {
            public void onLoginSuccess(User user) { calls.add("switched " + user.getUserId()); }
            public void onLoginFailed() { calls.add("failed"); }
            public void onUserCancel() { calls.add("cancel"); }
        }, true);
        OriginalLoginActivity switcher = openLoginScreen();
        Stage tourist = switcher.currentStage;
        assertTrue(tourist instanceof TouristLoginStage);
        assertEquals(guest.getDisplayName(), text(tourist, "touris_login_username_edittext"));
        // The tap target is the tourist stage's login view, which logs in the listed account.
        click(tourist.getView(), "garnetix_fragment_tourist_login");
        waitFor(() -> calls.size() == 3);
        assertEquals("switched " + guest.getUserId(), calls.get(2));

        users.requestLogout(new UserLogoutHandler() {
            public void onLogoutSuccess(User user) { calls.add("logout " + user.getUserId()); }
            public void onUserNotLogin() { calls.add("not logged in"); }
        });
        // Read without waiting, so the logout callback is expected before requestLogout returns.
        assertEquals("logout " + guest.getUserId(), calls.get(3));
        assertNull(MovgaSdk.getInstance().getAccountManager().getCurrentUser());
    }

    @Test
    public void b9GameUserBindingAndShareUrl() {
        User user = loginAsGuest();
        // The role id carries the run's name so its presence on the server can be found by
        // substring.
        UserManager.GameUserInfo role = new UserManager.GameUserInfo().setServerId("s1").setUserId("r" + name).setUsername("Captain");
        users.bindGameUserInfo(role);
        // Each poll sends a fresh request, because binding is sent without a callback the test
        // could wait on.
        waitFor(() -> gameInfoOnServer(user.getUserId()).contains("r" + name));

        List<String> urls = new ArrayList<String>();
        users.getShareUrl(game, role, url -> urls.add(url));
        assertTrue(urls.get(0).startsWith("https://app.adjust.com/ADJUST_TRACKER_TOKEN?label="));
        // The token is everything after the first '=', which is the label value.
        String token = urls.get(0).substring(urls.get(0).indexOf('=') + 1);
        UserInfoPreferences store = new UserInfoPreferences(game);
        // The share token is saved in preferences asynchronously; once it is stored, a second
        // request must reuse it.
        waitFor(() -> token.equals(store.getShareToken(game)));
        users.getShareUrl(game, role, url -> urls.add(url));
        // Equal URLs show the second call reused the saved token instead of making a new one.
        assertEquals(urls.get(0), urls.get(1));
    }

    // ---- Rules the jobs rest on ----

    @Test
    public void registerFormChecksFieldsAndShowsServerErrors() {
        // The name is registered first so the final, locally valid attempt is refused by the
        // server as taken.
        register(name, "secret1");
        users.requestLogin(game, loginHandler());
        OriginalLoginActivity login = openLoginScreen(CommonValues.GARNETIX_REGISTER_STAGE);
        Stage stage = login.currentStage;
        // The rules checkbox starts unticked, which stops the register; a tap shows it ticked.
        click(stage.getView(), "register_register_btn");
        assertEquals("Please accept the user agreement", toast());
        click(stage.getView(), "guest_register_rules_layout");
        ImageView checkbox = stage.getView().findViewById(ResourceUtil.getViewId(game, "guest_register_rules_checkbox"));
        // The tick is shown by the drawable resource the image was created from.
        assertEquals(ResourceUtil.getDrawableId(game, "garnetix_checkbox_checked"), shadowOf(checkbox.getDrawable()).getCreatedFromResId());
        type(stage, "register_username_edittext", "ab");
        click(stage.getView(), "register_register_btn");
        // The local checks run in order: agreement, username length, password length, then email
        // format; each failing case stops before the next.
        assertEquals("The username must be 5 to 30 letters or digits", toast());
        type(stage, "register_username_edittext", name);
        type(stage, "register_password_edittext", "1234");
        click(stage.getView(), "register_register_btn");
        assertEquals("The password must be 5 to 32 characters", toast());
        type(stage, "register_password_edittext", "secret1");
        type(stage, "register_email_edittext", "not-an-email");
        click(stage.getView(), "register_register_btn");
        assertEquals("The email format is incorrect", toast());
        // An empty email passes the local check, so this attempt reaches the server.
        type(stage, "register_email_edittext", "");
        click(stage.getView(), "register_register_btn");
        waitFor(() -> "This username is already taken (-107)".equals(toast()));
        assertStaysOn(stage, login);
        // No handler callback at all: register errors stay on the screen and are never reported to
        // the game.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void passwordResetAnsweredAfterThePlayerLeftIsDropped() {
        register(name, "secret1", name + "@example.com");
        users.requestLogin(game, loginHandler());
        OriginalLoginActivity login = openLoginScreen(CommonValues.LOGIN_STAGE);
        click(login.currentStage.getView(), "login_to_restorepassword_btn");
        type(login.currentStage, "restorepassword_username_edittext", name + "@example.com");
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Any crash on any thread is recorded instead of ending the run; the previous handler is
        // restored in finally so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The player goes back before the answer comes; the success that follows finds no stage.
            View restore = login.currentStage.getView();
            // Clicked without idling, so the request is in flight before the return button runs.
            restore.findViewById(ResourceUtil.getViewId(game, "restorepassword_sure_btn")).performClick();
            click(restore, "restorepassword_return_btn");
            // Gives the server's answer time to arrive after the stage is gone.
            idleFor(1500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(Arrays.asList(), crashes);
    }

    @Test
    public void closingTheScreenCancelsOnceAndLoginHandlersHearOnlyOnce() {
        users.requestLogin(game, loginHandler());
        OriginalLoginActivity login = openLoginScreen(CommonValues.LOGIN_STAGE);
        login.onBackPressed();
        // A second back press must not add a second cancel.
        login.onBackPressed();
        assertEquals(Arrays.asList("cancel"), calls);
        // The UI manager must be free again after the cancel, or later login requests would find
        // it busy.
        assertFalse(MovgaSdk.getInstance().getUiManager().isBusy());

        // The credential login records the login twice (request thread, then UI thread) and ends
        // with finishLogin(true): the handler still hears one success.
        calls.clear();
        register(name, "secret1");
        MovgaSdk.getInstance().getUserInfoStore().setUserName(name);
        // With a saved name and password, the guest button logs that account in instead of
        // creating a guest.
        MovgaSdk.getInstance().getUserInfoStore().setPassword("secret1");
        users.requestLogin(game, loginHandler());
        OriginalLoginActivity chooser = openLoginScreen();
        agreePrivacy();
        clickButton(chooser, 1); // the guest button logs the saved account in
        // Waiting on the DAO rather than the handler ensures the whole login, including its save,
        // has finished before counting calls.
        waitFor(() -> MovgaSdk.getInstance().getUserDao().getAllUsernames().length == 1);
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("success "));
    }

    @Test
    public void loadingDialogSwitchButtonStopsTheGuestLoginAndOpensTheSwitchStage() {
        users.requestLogin(game, loginHandler());
        openLoginScreen();
        agreePrivacy();
        // The activity comes from the UI manager, which shows it registered the screen this test
        // built.
        clickButton(MovgaSdk.getInstance().getUiManager().getLoginActivity(), 1);
        Dialog loading = ShadowDialog.getLatestDialog();
        click(loading.getWindow().getDecorView(), "garnetix_loginloading_switch_btn");
        assertFalse(loading.isShowing());
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The stop opens a new login activity asking for the switch stage.
        assertEquals(CommonValues.SWITCH_ACTIVITY, intent.getStringExtra(CommonValues.IK_REQUEST_STAGE));
        assertTrue(Robolectric.buildActivity(OriginalLoginActivity.class, intent).setup().get().currentStage instanceof TouristLoginStage);
        idleFor(1500);
        // After the idle, an empty list means the stopped guest login reported nothing.
        assertTrue("the interrupted guest request is never sent", calls.isEmpty());
    }

    // ---- helpers ----

    private UserLoginHandler loginHandler() {
        // Each callback writes one string to calls, which is what every test compares against.
        return new UserLoginHandler() {
            public void onLoginSuccess(User user) { calls.add("success " + user.getUserId()); }
            public void onLoginFailed() { calls.add("failed"); }
            public void onUserCancel() { calls.add("cancel"); }
        };
    }

    private User loginAsGuest() {
        users.requestLogin(game, loginHandler());
        OriginalLoginActivity login = openLoginScreen();
        agreePrivacy();
        // Counting from the current size lets this run after earlier logins, as in b6 to b9.
        int before = calls.size();
        clickButton(login, 1);
        waitFor(() -> calls.size() > before && MovgaSdk.getInstance().getUserDao().getAllUsernames().length > 0);
        return MovgaSdk.getInstance().getAccountManager().getCurrentUser();
    }

    private OriginalLoginActivity openLoginScreen(String stage) {
        // getNextStartedActivity consumes the recorded intent, so each requested screen can be
        // opened once.
        Intent intent = shadowOf(game).getNextStartedActivity();
        intent.putExtra(CommonValues.IK_REQUEST_STAGE, stage);
        // The controller is kept in screen so a test can destroy this activity later.
        screen = Robolectric.buildActivity(OriginalLoginActivity.class, intent).setup();
        return screen.get();
    }

    private OriginalLoginActivity openLoginScreen() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Checks the started intent targets the login screen before building it; this variant
        // keeps no controller.
        assertEquals(OriginalLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OriginalLoginActivity.class, intent).setup().get();
    }

    private void agreePrivacy() {
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The privacy dialog shows only until agreed, so the latest dialog may be null, an old
        // one, or already closed.
        if (privacy != null && privacy.isShowing()) {
            click(privacy.getWindow().getDecorView(), "privace_ok");
        }
    }

    /**
     * The email is optional; with none given, null is sent.
     */
    private void register(String username, String password, String... email) {
        CountDownLatch done = new CountDownLatch(1);
        new RegisterRequest(username, password, email.length > 0 ? email[0] : null) {
            public void onRegisterSuccess(String name, String pwd, String userId, String loginName) {
                // Both outcomes count down so an already-taken name cannot hang the wait; the
                // result itself is not checked.
                done.countDown();
            }

            public void onRegisterFailed(int code, String msg) {
                done.countDown();
            }
        }.connect();
        waitFor(() -> done.getCount() == 0);
    }

    private String gameInfoOnServer(String userId) {
        StringBuilder answer = new StringBuilder();
        GarnetixRequest request = new GarnetixRequest();
        request.setRequestAddress(RequestUtil.getApiUrl("user") + "/api/usercenter/get_additional_userinfos");
        request.addParam("user_id", userId);
        // No progress dialog, since this call runs with no screen of its own.
        request.enableProgressDialog(false);
        request.setResponse(new Response() {
            public void onResponse(Result result) {
                answer.append(result.getData());
            }
        });
        request.connect();
        // An empty answer never ends the wait, so a server returning no data times out.
        waitFor(() -> answer.length() > 0);
        return answer.toString();
    }

    private static void clickButton(Activity login, int index) {
        ((ViewGroup) ((OriginalLoginActivity) login).currentStage.getView()).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View root, String id) {
        // Ids are looked up by resource name at runtime through ResourceUtil, so a renamed
        // resource fails here.
        root.findViewById(ResourceUtil.getViewId(root.getContext(), id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Stage stage, String id, String text) {
        ((EditText) stage.getView().findViewById(ResourceUtil.getViewId(stage.getActivity(), id))).setText(text);
    }

    private static String text(Stage stage, String id) {
        return ((TextView) stage.getView().findViewById(ResourceUtil.getViewId(stage.getActivity(), id))).getText().toString();
    }

    private static String toast() {
        // Idling first lets a toast posted by the last action show; with no toast the result is
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void assertStaysOn(Stage stage, OriginalLoginActivity login) {
        assertEquals("the player stays on the stage", stage, login.currentStage);
        // Not finishing means the error did not close the screen.
        assertFalse(login.isFinishing());
    }

    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Wall-clock loop that keeps running posted main-thread work while background threads make
        // progress.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // At most 600 rounds of 50 ms each, about 30 seconds; the condition is checked again after
        // the loop so a timeout fails with "timed out".
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            idleFor(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
