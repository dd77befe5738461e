/*
 * Tests Facebook and Google Play Games logins started from the login chooser. tap() asks for a
 * login, builds OriginalLoginActivity from the recorded intent, accepts the privacy dialog if one
 * shows, and clicks a chooser row by index after checking its label. The platform then opens its
 * own login screen for result on the login activity; answer() delivers a scripted result, waits
 * for the UserLoginHandler, and polls for the login screen to close. Every handler call is stored
 * in heard as text, and each login gets a fresh latch.
 */
package com.garnetix.engine.thirdplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnetix.R;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.StandInServer;
import com.garnetix.entity.User;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.ui.origin.ChooseLoginStage;
import com.garnetix.ui.origin.OriginalLoginActivity;

import core.MovgaSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** D1: Facebook and Google Play Games logins from the choose-login stage, through logintp. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /**
     * A success entry holds the user type, the third-platform name and the display name, separated
     * by spaces.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Replaced on each tap, or set directly in the retry test, so that one latch covers exactly
     * one login.
     */
    private CountDownLatch answered;

    /** The game asks for a login; the player agrees to the policy and taps the chooser's button. */
    private OriginalLoginActivity tap(GameActivity game, int button, String label) {
        answered = new CountDownLatch(1);
        GarnetixPlatform.getInstance(game).getUserManager().requestLogin(game, new UserLoginHandler() {
            public void onLoginSuccess(User user) {
                heard.add(user.getUserType() + " " + user.getThirdPlatformName() + " " + user.getDisplayName());
                answered.countDown();
            }

            public void onLoginFailed() {
                heard.add("failed");
                answered.countDown();
            }

            public void onUserCancel() {
                heard.add("cancel");
                answered.countDown();
            }
        });
        Intent intent = shadowOf(game).getNextStartedActivity();
        OriginalLoginActivity login = Robolectric.buildActivity(OriginalLoginActivity.class, intent).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The dialog may be missing or already closed, so it is clicked only while it shows.
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.privace_ok).performClick();
        }
        assertTrue(login.currentStage instanceof ChooseLoginStage);
        // Chooser rows are children of the stage's view, and child 1 of a row holds its label; the
        // label check catches a row index that points at the wrong button.
        ViewGroup item = (ViewGroup) ((ViewGroup) login.currentStage.getView()).getChildAt(button);
        assertEquals(label, ((TextView) item.getChildAt(1)).getText().toString());
        item.performClick();
        // Idling the main looper runs the work the click posted, so the platform's login screen
        // has been started before answer() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** The platform's screen, opened for result on the login screen, answers; returns whether the login screen closed. */
    private boolean answer(Activity login, String action, int resultCode, Intent data) throws Exception {
        ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(action, opened.intent.getAction());
        shadowOf(login).receiveResult(opened.intent, resultCode, data);
        assertTrue(StandInServer.await(answered));
        // Up to 150 sleeps of 20 ms, about 3 seconds, for the screen to finish; false means it
        // stayed open.
        for (int i = 0; i < 150 && !login.isFinishing(); i++) {
            Thread.sleep(20); // the platform closes the login screen after telling the game
        }
        return login.isFinishing();
    }

    @Test
    public void facebookAndGoogleGameLogins() throws Exception {
        GameActivity game = GameActivity.start();
        // Logging out of Google Play Games first means the Google tap has to open the sign-in
        // screen checked below.
        MovgaSdk.getInstance().getThirdPlatformManager().getThirdPlatformByName("GoogleGame").requestLogout();

        // Cancelling Facebook's login closes the login screen and reports cancel.
        assertTrue(answer(tap(game, 2, "Log in with Facebook"), "com.facebook.LOGIN", Activity.RESULT_CANCELED, null));
        // An error result reports failed but leaves the chooser open.
        assertFalse("the player may choose again", answer(tap(game, 2, "Log in with Facebook"), "com.facebook.LOGIN",
                Activity.RESULT_OK, new Intent().putExtra("error", "network down")));
        assertTrue(answer(tap(game, 2, "Log in with Facebook"), "com.facebook.LOGIN", Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-login-1").putExtra("user_id", "fb-5")));
        assertTrue(answer(tap(game, 3, "Log in with Google Play Games"), "com.google.android.gms.auth.GOOGLE_SIGN_IN", Activity.RESULT_OK,
                new Intent().putExtra("id", "g-9").putExtra("id_token", "g-id-token").putExtra("email", "ann@example.com")
                        .putExtra("display_name", "Ann")));

        assertEquals("cancel", heard.get(0));
        assertEquals("failed", heard.get(1));
        // A Facebook login gets the display name facebook_ followed by digits.
        assertTrue(heard.get(2), heard.get(2).matches("facebook facebook facebook_\\d+"));
        assertEquals("googlegame google Ann", heard.get(3));
        // The Google id token must never appear in a log line under this tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("google game login ")) {
            assertFalse(item.msg, item.msg.contains("g-id-token"));
        }
        User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
        // The current user's login token must equal the one the user info store keeps.
        assertEquals(user.getLoginToken(), MovgaSdk.getInstance().getUserInfoStore().getLoginToken());
    }

    @Test
    public void googleGameToldOfFailureOnlyAfterTheRetries() throws Exception {
        GameActivity game = GameActivity.start();
        ThirdPlatform google = MovgaSdk.getInstance().getThirdPlatformManager().getThirdPlatformByName("GoogleGame");
        google.requestLogout();
        answered = new CountDownLatch(1);
        google.requestLogin(new ThirdPlatform.LoginCallback() {
            public void onLoginSuccess() {
                heard.add("success");
            }

            public void onLoginFailed() {
                heard.add("failed");
                answered.countDown();
            }
        });
        // The server takes no player without an id (-28001), nor on any of the three retries.
        ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
        // The empty id makes the server refuse the player, and the latch opens only once the
        // callback hears failed.
        shadowOf(game).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("id", "").putExtra("id_token", "g-id-token"));
        // Clearing the recorded intents means the next one found is whatever the platform starts
        // after the failure.
        shadowOf(game).clearNextStartedActivities();
        assertTrue(StandInServer.await(answered));
        Intent again = null;
        // Idles the main looper and polls for about 5 seconds for the chooser that reopens after
        // the failure.
        for (int i = 0; i < 250 && again == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            again = shadowOf(game).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals("the player picks a login again", OriginalLoginActivity.class.getName(), again.getComponent().getClassName());
        // The retries do not reach the callback: it heard one failed and no success.
        assertEquals(Collections.singletonList("failed"), heard);
    }
}
