package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.util.ActionListener;
import com.garnetix.engine.PaymentTesting;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.peltetra.framework.MovgaallWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import core.MovgaSdk;

import util.ResourceUtil;

/**
 * Test helper: the game's native side. It opens the game's activity, sets GameAPI up (call 19)
 * until the plugins' SDK is ready, makes its calls and records every response as "id data".
 */
public final class GameSide implements ActionListener {
    public final ActivityController<RCocos2dxActivity> controller;
    public final RCocos2dxActivity activity;
    public final List<String> responses = new CopyOnWriteArrayList<String>();

    private GameSide(ActivityController<RCocos2dxActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    public static GameSide start() {
        return start(new Intent());
    }

    /** The game started by this intent (a deep link's, say). */
    public static GameSide start(Intent launch) {
        ShadowLog.clear();
        GameSide game = new GameSide(Robolectric.buildActivity(RCocos2dxActivity.class, launch).setup());
        game.call(19, "");
        assertTrue("plugins initialised", waitFor(MovgaallWrapper::isInited));
        assertTrue("open pingback answered", waitFor(() -> MovgaSdk.getInstance().isSdkReady()));
        return game;
    }

    @Override
    public void callback(int id, JSONObject data) {
        responses.add(id + (data == null ? "" : " " + data));
    }

    public String call(int id, String data) {
        return GameAPI.apiCall(id, data, this);
    }

    /**
     * Logs in through the game's login call on a device without a Google account: the Google
     * sign-in screen opens on the game's activity and is cancelled, so the device's guest logs in.
     * Returns the game's response 13.
     */
    public String loginAsGuest() {
        return login(Activity.RESULT_CANCELED, null);
    }

    /**
     * The game's login call: the Google sign-in screen that it opens on the game's activity answers
     * the activity with this result, as the system hands it back. Returns the game's response 13.
     */
    public String login(int resultCode, Intent signIn) {
        MovgaSdk.getInstance().getThirdPlatformManager().getThirdPlatformByName("GoogleGame").requestLogout();
        call(13, "{}");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleSignInClient.SIGN_IN_ACTION, opened.getAction());
        shadowOf(activity).receiveResult(opened, resultCode, signIn);
        return await(13);
    }

    public static void click(View root, String id) {
        root.findViewById(ResourceUtil.getViewId(root.getContext(), id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first response with this id, once it has come. */
    public String await(int id) {
        assertTrue("response " + id + " in " + responses, waitFor(() -> find(id) != null));
        return find(id);
    }

    private String find(int id) {
        for (String response : responses) {
            if (response.equals("" + id) || response.startsWith(id + " ")) {
                return response;
            }
        }
        return null;
    }

    /** The events the analytics plugin was given so far, as "name {values}". */
    public static List<String> events() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsMovgaall")) {
            events.add(item.msg.substring("logEvent ".length()));
        }
        return events;
    }

    /** Runs the main looper until the condition holds or thirty seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        return PaymentTesting.waitFor(condition);
    }
}
