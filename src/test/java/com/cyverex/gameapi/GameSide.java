package com.cyverex.gameapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.util.ActionListener;
import com.garnetix.engine.PaymentTesting;
import com.garnetix.ui.origin.OriginalLoginActivity;
import com.peltetra.framework.MovgaallWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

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
        assertTrue("open pingback answered", waitFor(() -> core.MovgaSdk.getInstance().isSdkReady()));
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
     * Logs in through the game's login call: the player agrees to the privacy policy on the login
     * screen and takes the guest button. Returns the game's response 13.
     */
    public String loginAsGuest() {
        call(13, "{}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        OriginalLoginActivity login = Robolectric.buildActivity(OriginalLoginActivity.class, intent).setup().get();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View agree = dialog.getWindow().getDecorView().findViewById(ResourceUtil.getViewId(activity, "privace_ok"));
            if (dialog.isShowing() && agree != null) {
                agree.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) login.currentStage.getView()).getChildAt(1).performClick();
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
