/*
 * Robolectric tests of what the game's activity hands on to GameAPI, and of the GameAPI calls that
 * open a page, the browser or another screen. Each test starts its own GameSide, which builds the
 * activity and runs setup call 19. Most tests then clear the recorded responses, so only the
 * answers to their own steps are compared. The main looper is idled by hand so that posted work
 * runs before the checks.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyverex.gameapi.module.RWebView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** F6: what the game's activity forwards to GameAPI, and the calls that open other screens. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySideTest {

    @Test
    public void backKeyPressIsTakenAndItsReleaseAsksTheGameToExit() {
        GameSide game = GameSide.start();
        game.responses.clear();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The key press is consumed (true) but answers nothing yet, which the empty list checks;
        // only the release sends the game response 9998.
        assertTrue(game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(game.responses.isEmpty());
        assertTrue(game.activity.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertEquals("9998", game.await(9998));
    }

    @Test
    public void resumeTellsTheGameOnceAfterThreeSeconds() {
        GameSide game = GameSide.start();
        game.responses.clear();
        // Two pause and resume pairs in a row still yield a single 9003 once three seconds of
        // looper time have passed.
        game.controller.pause().resume().pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("[9003]", game.responses.toString());
    }

    @Test
    public void obbPathIsTheMainExpansionFileOfThisVersion() {
        // Mounted external storage is set before the activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        GameSide game = GameSide.start();
        String path = game.activity.getVirtualObbFileFullpath();
        // The expected name follows Android's main.<version>.<package>.obb pattern for a main
        // expansion file, inside the activity's OBB directory.
        assertEquals(game.activity.getObbDir().getPath() + "/main.62.com.garnetix.fleetcommand.gp.obb", path);
    }

    @Test
    public void urlsOpenInTheGameOrTheBrowser() {
        GameSide game = GameSide.start();
        // Call 36 shows the url in an RWebView that becomes the decor view's last child; idle runs
        // the posted UI work first.
        game.call(36, "{\"url\":\"https://garnetix.local/notice\",\"showclose\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) game.activity.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(last instanceof RWebView);
        assertEquals("https://garnetix.local/notice", shadowOf((RWebView) last).getLastLoadedUrl());

        // Call 37 hands its url to an ACTION_VIEW intent instead, and call 38's updateUrl also
        // starts an activity.
        game.call(37, "{\"url\":\"https://garnetix.local/forum\"}");
        Intent browser = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://garnetix.local/forum"), browser.getData());

        game.call(38, "{\"updateUrl\":\"https://garnetix.local/update.apk\"}");
        assertNotNull(shadowOf(game.activity).getNextStartedActivity());
    }

    @Test
    public void inAppPageAnswersItsHandlerForAnAppRequestAndTheBackKey() {
        GameSide game = GameSide.start();
        game.responses.clear();
        RWebView page = new RWebView(game.activity, game);
        // The page is built with GameSide as its handler. The rcallback url's %20 is decoded, so
        // the handler gets 9017 with uids fb2 and message "Join me"; the back key then answers 1
        // with no data.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "rcallback:facebookapprequest:fb2:Join%20me");
        page.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("[9017 {\"uids\":\"fb2\",\"message\":\"Join me\"}, 1]", game.responses.toString());
    }
}
