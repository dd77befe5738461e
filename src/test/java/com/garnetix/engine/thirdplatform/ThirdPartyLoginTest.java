package com.garnetix.engine.thirdplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.StandInServer;
import com.garnetix.entity.User;
import com.garnetix.event.handler.UserLoginHandler;

import core.MovgaSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** D1: Facebook and Google Play Games logins through logintp. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private CountDownLatch answered;

    private void expectLogin(GarnetixPlatform platform) {
        answered = new CountDownLatch(1);
        platform.registerEventHandler(new UserLoginHandler() {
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
    }

    private void answer(Activity activity, String action, int resultCode, Intent data) {
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, opened.intent.getAction());
        shadowOf(activity).receiveResult(opened.intent, resultCode, data);
    }

    @Test
    public void facebookAndGoogleGameLogins() throws Exception {
        GameActivity game = GameActivity.start();
        GarnetixPlatform platform = GarnetixPlatform.getInstance(game);
        ThirdPlatformManager platforms = MovgaSdk.getInstance().getThirdPlatformManager();

        expectLogin(platform);
        platforms.getThirdPlatformByName("Facebook").requestLogin(null);
        answer(game, "com.facebook.LOGIN", Activity.RESULT_CANCELED, null);
        assertTrue(StandInServer.await(answered));

        expectLogin(platform);
        platforms.getThirdPlatformByName("Facebook").requestLogin(null);
        answer(game, "com.facebook.LOGIN", Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-login-1").putExtra("user_id", "fb-5"));
        assertTrue(StandInServer.await(answered));

        expectLogin(platform);
        platforms.getThirdPlatformByName("GoogleGame").requestLogout();
        platforms.getThirdPlatformByName("GoogleGame").requestLogin(null);
        answer(game, "com.google.android.gms.auth.GOOGLE_SIGN_IN", Activity.RESULT_OK, new Intent().putExtra("id", "g-9")
                .putExtra("id_token", "g-id-token").putExtra("email", "ann@example.com").putExtra("display_name", "Ann"));
        assertTrue(StandInServer.await(answered));

        assertEquals("cancel", heard.get(0));
        assertTrue(heard.get(1), heard.get(1).matches("facebook facebook facebook_\\d+"));
        assertEquals("googlegame google Ann", heard.get(2));
        assertEquals(MovgaSdk.getInstance().getAccountManager().getCurrentUser().getUserId(), MovgaSdk.getInstance().getUserInfoStore().getUserId());
    }
}
