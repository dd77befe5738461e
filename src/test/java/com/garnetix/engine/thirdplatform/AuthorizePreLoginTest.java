/*
 * Tests the web authorize flow for a third-party pre-login. requestPreLogin starts
 * AuthorizeActivity, the test builds that page from the recorded intent, and it then feeds
 * redirect URLs or load errors to the page's WebViewClient. A redirect that carries an access
 * token closes the page and sends the token to pre-login, whose answer reaches the
 * PreLoginHandler. A back press, a load error or an error redirect instead end the flow as cancel
 * or failed. Each handler call is kept as text in one list, and a latch opens on the first answer.
 */
package com.garnetix.engine.thirdplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.garnetix.engine.StandInServer;
import com.garnetix.event.handler.PreLoginHandler;
import com.garnetix.ui.authorize.AuthorizeActivity;

import core.MovgaSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** D3: the authorize page's outcome goes to pre-login, whose answer reaches PreLoginHandler. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizePreLoginTest {
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Only the first answer is awaited through this latch; later answers are polled for by the
     * list's size.
     */
    private final CountDownLatch answered = new CountDownLatch(1);

    private PreLoginHandler handler() {
        return new PreLoginHandler() {
            public void onSuccess(String data) {
                heard.add("success " + data);
                answered.countDown();
            }

            public void onFailed() {
                heard.add("failed");
                answered.countDown();
            }

            public void onCancel() {
                heard.add("cancel");
                answered.countDown();
            }
        };
    }

    /** Asks for a pre-login and opens the authorize page it started. */
    private AuthorizeActivity authorizePage(GameActivity game) {
        MovgaSdk.getInstance().getThirdPlatformManager().requestPreLogin(game, "Facebook",
                "https://www.facebook.com/dialog/oauth?redirect_uri=fbconnect://success", handler());
        // requestPreLogin only starts the activity; the test builds the page from that recorded
        // intent, so its PlatformName extra and URL reach it.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals("Facebook", started.getStringExtra("PlatformName"));
        return Robolectric.buildActivity(AuthorizeActivity.class, started).setup().get();
    }

    private static void redirect(AuthorizeActivity page, String url) {
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // Every URL tried here must be taken over by the client (true); what happens next depends
        // on the URL.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, url));
    }

    @Test
    public void authorizedTokenGoesToPreLogin() throws Exception {
        GameActivity game = GameActivity.start();
        AuthorizeActivity page = authorizePage(game);
        assertEquals("https://www.facebook.com/dialog/oauth?redirect_uri=fbconnect://success", shadowOf(page.webView).getLastLoadedUrl());
        // With the token first in the fragment, the page finishes and the answer carries type
        // Facebook and the bare token as query_string.
        redirect(page, "fbconnect://success#access_token=EAAB42&expires_in=5183999");
        assertTrue(page.isFinishing());
        assertTrue(StandInServer.await(answered));
        assertEquals(1, heard.size());
        JSONObject data = new JSONObject(heard.get(0).substring("success ".length()));
        assertEquals("Facebook", data.getString("type"));
        assertEquals("EAAB42", data.getString("query_string"));
        // The token may also be the redirect's last parameter.
        redirect(authorizePage(game), "fbconnect://success#expires_in=5183999&access_token=EAAB43");
        // The second answer has no latch of its own, so the main looper is drained in 20 ms steps,
        // about 5 seconds at most, until it arrives.
        for (int i = 0; i < 250 && heard.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(heard.get(1), heard.get(1).contains("\"query_string\":\"EAAB43\""));
    }

    @Test
    public void backErrorAndBadRedirectEndThePreLogin() throws Exception {
        GameActivity game = GameActivity.start();
        AuthorizeActivity page = authorizePage(game);
        // Back gives cancel; the host-lookup error and the error_reason redirect each give failed,
        // in that order.
        page.onBackPressed();
        page = authorizePage(game);
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://www.facebook.com/");
        page = authorizePage(game);
        redirect(page, "fbconnect://success?error_reason=user_denied&error=access_denied");
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("cancel", "failed", "failed"), heard);
        // Other pages load in the same view.
        page = authorizePage(game);
        // An https page that is not the redirect is loaded in the same web view and does not end
        // the flow.
        redirect(page, "https://m.facebook.com/login");
        assertEquals("https://m.facebook.com/login", shadowOf(page.webView).getLastLoadedUrl());
    }
}
