/*
 * Robolectric test of the Facebook social and share plugins: the deep link's server id, friends,
 * own info, an app request, a share and a share with no data. Each Facebook call starts a screen
 * for a result. facebookAnswers checks that screen's action and request code, then feeds RESULT_OK
 * with made-up extras back through the game's activity. The test then awaits the game's answer.
 * newProcess runs before the test and resets FacebookWrapper's one-time setup.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyverex.androidrsdk.AndroidRSDKService;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.peltetra.framework.FacebookWrapper;
import com.peltetra.framework.PluginWrapper;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** F5: deep link, friends, my info, invite and share through the Facebook social and share plugins. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * The friend list as the login result's friends extra carries it, with the picture url nested
     * under picture.data.url.
     */
    static final String FRIENDS = "[{\"id\":\"fb2\",\"name\":\"Bob\",\"picture\":{\"data\":{\"url\":\"https://p.example/bob.jpg\"}}}]";

    /**
     * FacebookWrapper sets itself up once per process, with the process's one game activity; each
     * test here has its own activity, so this test's plugins set it up again, and its new activity
     * callback takes the last one's place.
     */
    @Before
    public void newProcess() throws Exception {
        Field inited = FacebookWrapper.class.getDeclaredField("mIsInited");
        inited.setAccessible(true);
        inited.set(null, false);
        // Only callbacks whose class is nested in FacebookWrapper are removed, so other plugins'
        // activity callbacks stay registered.
        Field callbacks = PluginWrapper.class.getDeclaredField("sActivityCallbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(null)).removeIf(callback -> callback.getClass().getEnclosingClass() == FacebookWrapper.class);
    }

    @Test
    public void socialCallsAnswerTheGameAfterTheFacebookScreens() throws Exception {
        // The launch intent's query has serverid=12 and a debug key with no value, which
        // getDeepServerID answers as 12 and an empty string.
        GameSide game = GameSide.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://garnetix.local/play?serverid=12&debug")));
        JSONObject link = new JSONObject(game.call(35, "{\"parms\":{\"type\":\"getDeepServerID\"}}"));
        assertEquals("12 ", link.get("serverid") + " " + link.get("debug"));

        game.call(26, "{\"fields\":\"picture,name\"}");
        facebookAnswers(game, LoginManager.LOGIN_ACTION, CallbackManager.LOGIN_REQUEST_CODE, new Intent()
                .putExtra("access_token", "fb-token").putExtra("user_id", "fb1").putExtra("name", "Ann").putExtra("friends", FRIENDS));
        JSONObject bob = new JSONArray(data(game.await(26))).getJSONObject(0);
        // The picture comes back flattened to a single url, with http in place of the https given
        // in FRIENDS.
        assertEquals("Bob fb2 http://p.example/bob.jpg", bob.get("name") + " " + bob.get("id") + " " + bob.get("picture"));

        game.call(29, "{\"fields\":\"id,name,picture\"}");
        // Call 29 opens a login screen of its own, answered here with a second token.
        facebookAnswers(game, LoginManager.LOGIN_ACTION, CallbackManager.LOGIN_REQUEST_CODE, new Intent()
                .putExtra("access_token", "fb-token2").putExtra("user_id", "fb1").putExtra("name", "Ann"));
        assertEquals("Ann", new JSONObject(data(game.await(29))).getString("name"));

        game.call(9017, "{\"message\":\"Join my fleet\"}");
        facebookAnswers(game, GameRequestDialog.GAME_REQUEST_ACTION, CallbackManager.GAME_REQUEST_CODE,
                new Intent().putExtra("request", "r1").putStringArrayListExtra("to", new ArrayList<String>(Arrays.asList("fb2"))));
        // The app request's result, 0, sits under data inside the plugin's answer.
        assertEquals("0", new JSONObject(data(game.await(9017))).getJSONObject("data").getString("result"));

        game.call(23, "{\"link\":\"https://garnetix.local/fleet\",\"description\":\"Come\",\"callbackHandler\":7}");
        facebookAnswers(game, ShareDialog.SHARE_ACTION, CallbackManager.SHARE_REQUEST_CODE, new Intent().putExtra("post_id", "p1"));
        assertEquals(7, new JSONObject(data(game.await(23))).getInt("callbackHandler"));
        // Exactly one 23 response is recorded for the share.
        assertEquals("one answer per share", 1, game.responses.stream().filter(r -> r.startsWith("23 ")).count());

        new AndroidRSDKService().postFeed(null, game); // no share data: fails, nothing is shared
        assertNull(shadowOf(game.activity).getNextStartedActivityForResult());
    }

    /** The text a plugin answered, which the game gets under "data". */
    private static String data(String response) throws Exception {
        // A response reads "id json", so the JSON starts after the first space.
        return new JSONObject(response.substring(response.indexOf(' ') + 1)).getString("data");
    }

    /** The Facebook screen that the call opened answers RESULT_OK with these extras. */
    private static void facebookAnswers(GameSide game, String action, int requestCode, Intent result) {
        // getNextStartedActivityForResult takes the started screen off the queue, so each screen
        // must be answered once, in the order the calls made them.
        ShadowActivity.IntentForResult opened = shadowOf(game.activity).getNextStartedActivityForResult();
        assertTrue("Facebook screen " + action, opened != null && action.equals(opened.intent.getAction())
                && opened.requestCode == requestCode);
        // The result goes to the game's activity, as the system would hand it back.
        game.activity.onActivityResult(requestCode, Activity.RESULT_OK, result);
    }
}
