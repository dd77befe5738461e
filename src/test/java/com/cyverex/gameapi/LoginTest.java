/*
 * Robolectric tests of login call 13 and of logout call 9013, which opens the account switch
 * screen. GameSide.login answers the Google sign-in screen through the game's activity result. A
 * signed-in account logs in as a googlegame user. A cancelled sign-in logs the device's guest in
 * instead. After a switch, a second call 13 answers with the chosen account and opens no screen.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garnetix.entity.User;
import com.garnetix.ui.origin.OriginalLoginActivity;
import com.garnetix.ui.origin.TouristLoginStage;

import core.MovgaSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * F2: login, account switch (the game's logout) and login again through the user plugin. The Google
 * sign-in screen's answer comes back to the game's activity, which hands it on through GameAPI.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aSignedInGoogleAccountLogsInAndAnswers13WithItsUser() throws Exception {
        GameSide game = GameSide.start();
        // These extras stand for the signed-in Google account's id, token, email and display name.
        String login = game.login(Activity.RESULT_OK, new Intent().putExtra("id", "g-" + game.hashCode())
                .putExtra("id_token", "g-token").putExtra("email", "lee@example.com").putExtra("display_name", "Lee"));
        User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
        // The account's display name becomes the current user's display name.
        assertEquals("googlegame", user.getUserType());
        assertEquals("Lee", user.getDisplayName());
        // A response reads "13 {json}", so the JSON starts after the id and its space, at index 3.
        JSONObject answer = new JSONObject(login.substring(3));
        assertEquals(0, answer.getInt("code"));
        assertEquals(user.getUserId(), answer.getJSONObject("data").getString("pid"));
    }

    /** The player cancels Google sign-in: the device's guest logs in instead. */
    @Test
    public void loginAnswers13WithTheUserAndLogoutSwitchesTheAccountWith9013() throws Exception {
        GameSide game = GameSide.start();
        String login = game.loginAsGuest();
        User guest = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
        JSONObject answer = new JSONObject(login.substring(3));
        assertEquals(0, answer.getInt("code"));
        assertEquals(guest.getUserId(), answer.getJSONObject("data").getString("pid"));
        // The guest is reported with pidPre google_ and userType 4.
        assertEquals("google_", answer.getJSONObject("data").getString("pidPre"));
        assertEquals("4", answer.getJSONObject("data").getString("userType"));

        game.responses.clear();
        game.call(9013, "{}");
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        // The switch screen is built from the intent that call 9013 started, and it opens on its
        // tourist stage.
        OriginalLoginActivity switcher = Robolectric.buildActivity(OriginalLoginActivity.class, intent).setup().get();
        assertTrue(switcher.currentStage instanceof TouristLoginStage);
        // Clicking the tourist login button finishes the switch, which answers 9013 with no data.
        GameSide.click(switcher.currentStage.getView(), "garnetix_fragment_tourist_login");
        assertEquals("9013", game.await(9013));
        String switched = MovgaSdk.getInstance().getAccountManager().getCurrentUser().getUserId();

        // The game logs in again: the account chosen on the switch screen, without a screen.
        game.responses.clear();
        game.call(13, "{}");
        // The pid in the answer is the account that the switch left as the current user.
        assertEquals(switched, new JSONObject(game.await(13).substring(3)).getJSONObject("data").getString("pid"));
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }
}
