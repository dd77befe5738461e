/*
 * Runs share, invite and friend-list requests for Facebook from start to end. requestShare opens
 * ShareActivity; the platform then starts Facebook login, share and game-request screens for
 * result on the game's activity, and answer() completes them with scripted results. Every callback
 * of a handler from handler() is written as text into heard, so assertions compare the whole
 * sequence. The token from the share login is kept and reused by the invite and the friend-list
 * calls, while requestLogout drops it so that a later getAccessToken needs a new login.
 */
package com.garnetix.engine.thirdplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garnetix.R;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.StandInServer;
import com.garnetix.event.handler.ThiredPlatFormHandler;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;
import com.garnetix.network.FriendListRequest;
import com.garnetix.network.ThirdPartyLoginRequest;
import com.garnetix.ui.share.ShareActivity;

import core.MovgaSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** D2: share through ShareActivity and the platform, invite, friend list. */
@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest {
    /**
     * Ordered record of handler calls across every request in one test; JUnit builds a new
     * instance per test, so each test starts with it empty.
     */
    private final List<String> heard = new ArrayList<String>();

    private ThiredPlatFormHandler handler() {
        return new ThiredPlatFormHandler() {
            public void onSuccess(String data) {
                heard.add("success " + data);
            }

            public void onFailed() {
                heard.add("failed");
            }

            public void onCancel() {
                heard.add("cancel");
            }

            public void onPlatformNotSupport() {
                heard.add("not supported");
            }

            public void onPlatformDisabled() {
                heard.add("disabled");
            }
        };
    }

    private ShareManager.ShareRequest request() {
        // The target link set here is checked later in the share intent's link extra.
        return new ShareManager.ShareRequest().setMessage("Join my fleet").setAppName("Fleet Command")
                .setCaption("Caption").setDescription("Description").setTargetLink("https://fleet.example/invite/7");
    }

    /** Opens the ShareActivity that requestShare started. */
    private ActivityController<ShareActivity> shareScreen(Activity game) {
        // The test builds the share screen from the intent the platform recorded, so extras such
        // as the message reach it.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ShareActivity.class, started).setup();
    }

    /** The screen the platform opened for result on the game's activity answers. */
    private Intent answer(Activity game, String action, int resultCode, Intent data) {
        // Takes the next screen started for result, checks its action, and delivers the given
        // result to the game's activity, whose onActivityResult passes it to the platform.
        ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(action, opened.intent.getAction());
        shadowOf(game).receiveResult(opened.intent, resultCode, data);
        return opened.intent;
    }

    @Test
    public void shareInviteAndFriendList() throws Exception {
        GameActivity game = GameActivity.start();
        GarnetixPlatform platform = GarnetixPlatform.getInstance(game);

        // Share: the player edits the message and shares; Facebook asks for a login first.
        platform.getShareManager().requestShare(game, "Facebook", request(), handler());
        ShareActivity share = shareScreen(game).get();
        EditText message = share.findViewById(R.id.garnetix_share_edittext);
        assertEquals("Join my fleet", message.getText().toString());
        message.setText("Join my fleet, captain");
        // Sharing closes the screen; with no Facebook token yet, a login screen opens before the
        // share screen.
        share.findViewById(R.id.garnetix_share_sharebtn).performClick();
        assertTrue(share.isFinishing());
        // The token, user id and name from this login are what getAccessToken returns later in the
        // test.
        answer(game, "com.facebook.LOGIN", Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "fb-token-share").putExtra("user_id", "fb-77").putExtra("name", "Ann"));
        Intent shared = answer(game, "com.facebook.SHARE", Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        assertEquals("https://fleet.example/invite/7", shared.getStringExtra("link"));
        // A share result that carries post_id is reported as success with null data.
        assertEquals(Arrays.asList("success null"), heard);

        // Invite: the token is there, so the friend picker opens at once.
        platform.getInviteManager().requestInvite("Facebook", new InviteManager.InviteRequest().setMessage("Play with me"), handler());
        // The ids picked in the game-request screen come back in "to" and are reported as a JSON
        // array.
        Intent picker = answer(game, "com.facebook.GAME_REQUEST", Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("to", new ArrayList<String>(Arrays.asList("fb-1", "fb-2"))));
        assertEquals("Play with me", picker.getStringExtra("message"));
        assertEquals("success [\"fb-1\",\"fb-2\"]", heard.get(1));

        // Friend list: the platform's token goes to the server's friend list.
        final String[] token = new String[2];
        ((BaseThirdPlatform) MovgaSdk.getInstance().getThirdPlatformManager().getThirdPlatformByName("Facebook"))
                .getAccessToken(new ThirdPlatformManager.TokenListener() {
                    public void getToken(String userid, String accessToken, String desc) {
                        token[0] = userid;
                        token[1] = accessToken;
                    }
                });
        // Read straight after the call, so the listener has already run with the stored login and
        // no login screen was needed.
        assertEquals(Arrays.asList("fb-77", "fb-token-share"), Arrays.asList(token));
        // The server lists the other accounts linked to Facebook: Bo's among them, not Ann's own.
        String bo = facebookLogin("fb-token-bo"), ann = facebookLogin(token[1]);
        // Page 1 with a page size of 100 is taken as the whole list, so total must equal its
        // length, and the requesting account must not be in it.
        JSONObject all = friends(token, 1, 100);
        JSONArray list = all.getJSONArray("friends");
        assertEquals(all.getInt("total"), list.length());
        assertTrue(list.toString(), list.toString().contains("\"user_id\":\"" + bo + "\""));
        assertFalse(list.toString(), list.toString().contains("\"user_id\":\"" + ann + "\""));
        // With a page size of 1, page number list.length() is the last entry, and it must match
        // the last element of the full list.
        JSONArray last = friends(token, list.length(), 1).getJSONArray("friends");
        assertEquals(1, last.length());
        assertEquals(list.getJSONObject(list.length() - 1).toString(), last.getJSONObject(0).toString());
    }

    /** Logs in to the server with a Facebook token as the platform's login does; returns the user id. */
    private static String facebookLogin(String accessToken) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // Uses the lowercase platform name and saves the login as the platform does, which makes
        // this account the current user.
        new ThirdPartyLoginRequest("facebook", accessToken, null, false, null) {
            public void onLoginSuccess(String uid, String name, String token, String tpName, String tpUid, String extra) {
                MovgaSdk.getInstance().saveLoginInfo(null, null, uid, name, token, "facebook", extra);
                done.countDown();
            }

            public void onLoginFailed(int code, String msg) {
            }
        }.connect();
        assertTrue(StandInServer.await(done));
        return MovgaSdk.getInstance().getAccountManager().getCurrentUser().getUserId();
    }

    /** One page of the signed-in user's Facebook friends from the server. */
    private static JSONObject friends(String[] token, int page, int pageSize) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final String[] data = new String[1];
        new FriendListRequest("facebook", token[1], page, pageSize, token[0], "Ann") {
            public void onFriendListSuccess(String got) {
                data[0] = got;
                done.countDown();
            }

            public void onFriendListFailed(int code, String msg) {
                // Counting down on failure as well keeps the await from running out its timeout;
                // the page check below then fails on the missing field.
                data[0] = "{\"failed\":" + code + "}";
                done.countDown();
            }
        }.connect();
        assertTrue(StandInServer.await(done));
        JSONObject answer = new JSONObject(data[0]);
        // Every page answer must repeat the page number that was asked for.
        assertEquals(data[0], page, answer.getInt("page"));
        return answer;
    }

    @Test
    public void shareOutcomesReachTheirHandlerMethods() throws Exception {
        GameActivity game = GameActivity.start();
        ShareManager shares = GarnetixPlatform.getInstance(game).getShareManager();
        // Twitter is answered with disabled; the share screen taken next belongs to the first
        // Facebook request.
        shares.requestShare(game, "Twitter", request(), handler());
        shares.requestShare(game, "Facebook", request(), handler());
        // Backing out of the share screen reports cancel.
        shareScreen(game).get().onBackPressed();
        // The screen built for this request is recreated before the click, and the share must
        // still go through with the request it was started with.
        shares.requestShare(game, "Facebook", request(), handler());
        // The screen is recreated, as after a rotation, before the player shares.
        shareScreen(game).recreate().get().findViewById(R.id.garnetix_share_sharebtn).performClick();
        answer(game, "com.facebook.LOGIN", Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-t").putExtra("user_id", "fb-8"));
        // A share result with an error extra reports failed.
        answer(game, "com.facebook.SHARE", Activity.RESULT_OK, new Intent().putExtra("error", "rate limited"));
        assertEquals(Arrays.asList("disabled", "cancel", "failed"), heard);

        // A token asked for later needs a new login, which shares nothing again.
        BaseThirdPlatform facebook = (BaseThirdPlatform) MovgaSdk.getInstance().getThirdPlatformManager().getThirdPlatformByName("Facebook");
        // Logout drops the stored token, so getAccessToken has to open a login screen again.
        facebook.requestLogout();
        final String[] token = new String[1];
        facebook.getAccessToken(new ThirdPlatformManager.TokenListener() {
            public void getToken(String userid, String accessToken, String desc) {
                token[0] = accessToken;
            }
        });
        answer(game, "com.facebook.LOGIN", Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-t2").putExtra("user_id", "fb-8"));
        assertEquals("fb-t2", token[0]);
        // peek leaves the queue as it is and checks that the next for-result screen is not another
        // share.
        assertFalse("no second share", "com.facebook.SHARE".equals(shadowOf(game).peekNextStartedActivityForResult().intent.getAction()));
    }
}
