package com.garnetix.engine.thirdplatform;

import static org.junit.Assert.assertEquals;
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
import com.garnetix.ui.share.ShareActivity;

import core.MovgaSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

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
        return new ShareManager.ShareRequest().setMessage("Join my fleet").setAppName("Fleet Command")
                .setCaption("Caption").setDescription("Description").setTargetLink("https://fleet.example/invite/7");
    }

    /** Opens the ShareActivity that requestShare started. */
    private ActivityController<ShareActivity> shareScreen(Activity game) {
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ShareActivity.class, started).setup();
    }

    /** The screen the platform opened for result on the game's activity answers. */
    private Intent answer(Activity game, String action, int resultCode, Intent data) {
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
        share.findViewById(R.id.garnetix_share_sharebtn).performClick();
        assertTrue(share.isFinishing());
        answer(game, "com.facebook.LOGIN", Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "fb-token-share").putExtra("user_id", "fb-77").putExtra("name", "Ann"));
        Intent shared = answer(game, "com.facebook.SHARE", Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        assertEquals("https://fleet.example/invite/7", shared.getStringExtra("link"));
        assertEquals(Arrays.asList("success null"), heard);

        // Invite: the token is there, so the friend picker opens at once.
        platform.getInviteManager().requestInvite("Facebook", new InviteManager.InviteRequest().setMessage("Play with me"), handler());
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
        assertEquals(Arrays.asList("fb-77", "fb-token-share"), Arrays.asList(token));
        final CountDownLatch done = new CountDownLatch(1);
        final String[] page = new String[1];
        new FriendListRequest("facebook", token[1], 2, 20, token[0], "Ann") {
            public void onFriendListSuccess(String data) {
                page[0] = data;
                done.countDown();
            }

            public void onFriendListFailed(int code, String msg) {
                page[0] = "failed " + code;
                done.countDown();
            }
        }.connect();
        assertTrue(StandInServer.await(done));
        JSONObject data = new JSONObject(page[0]);
        assertEquals("2", data.getString("page"));
        assertEquals(0, data.getJSONArray("friends").length());
    }

    @Test
    public void shareOutcomesReachTheirHandlerMethods() throws Exception {
        GameActivity game = GameActivity.start();
        ShareManager shares = GarnetixPlatform.getInstance(game).getShareManager();
        shares.requestShare(game, "Twitter", request(), handler());
        shares.requestShare(game, "Facebook", request(), handler());
        shareScreen(game).get().onBackPressed();
        shares.requestShare(game, "Facebook", request(), handler());
        shareScreen(game).get().findViewById(R.id.garnetix_share_sharebtn).performClick();
        answer(game, "com.facebook.LOGIN", Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-t").putExtra("user_id", "fb-8"));
        answer(game, "com.facebook.SHARE", Activity.RESULT_OK, new Intent().putExtra("error", "rate limited"));
        assertEquals(Arrays.asList("disabled", "cancel", "failed"), heard);
    }
}
