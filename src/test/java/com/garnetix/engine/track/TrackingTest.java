/*
 * Checks how tracking events leave the SDK. Events sent through TrackManager reach Adjust and
 * Firebase, whose static trackedEvents and loggedEvents lists the tests read back and clear before
 * each test. Each test starts the platform with a random Android id, so each is a device the
 * server has not seen. startOffline starts with no network, so the open pingback fails and the SDK
 * stays not ready until the test sends the pingback itself. Other tests cover AdditionalManager's
 * progress calls, Facebook's level event, and FirebaseTracker's name prefix and length cut.
 */
package com.garnetix.engine.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.PlatformRun;
import com.garnetix.entity.User;
import com.garnetix.event.handler.AdditionalHandler;
import com.garnetix.manager.AdditionalManager;
import com.garnetix.manager.TrackManager;
import com.garnetix.network.PingbackRequest;
import com.garnetix.ui.origin.OriginalLoginActivity;
import com.garnetix.ui.origin.RegisterSuccessStage;
import com.garnetix.utils.CommonValues;
import com.google.firebase.analytics.FirebaseAnalytics;

import core.MovgaSdk;
import core.SdkConfig;

import util.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** E1 and E2: events through TrackManager to Adjust and Firebase (the stand-ins keep what they get) and the third platforms. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Before
    public void clearRecords() {
        // Both lists are static, so records from an earlier test would otherwise break the
        // exact-list assertions.
        Adjust.trackedEvents.clear();
        FirebaseAnalytics.loggedEvents.clear();
    }

    private static Activity startReady(String androidId) throws Exception {
        Activity activity = PlatformRun.start(androidId);
        // The checks below need a ready SDK, so the helper blocks until isSdkReady is true.
        PlatformRun.until(() -> MovgaSdk.getInstance().isSdkReady());
        return activity;
    }

    private static void track(String eventName) {
        MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData(eventName));
    }

    private static List<String> adjustTokens() {
        List<String> tokens = new ArrayList<>();
        // Only the event tokens are kept, so the assertions compare token sequences without their
        // parameters.
        for (AdjustEvent event : Adjust.trackedEvents) {
            tokens.add(event.eventToken);
        }
        return tokens;
    }

    @Test
    public void loginAndRegisterReachBothTrackers() throws Exception {
        Activity activity = startReady(UUID.randomUUID().toString());
        // Pins the Adjust app token and one element of the secret that the platform set from its
        // configuration.
        assertEquals("gx7k2m9q4t1a", Adjust.config.appToken);
        assertEquals(2061498390L, Adjust.config.appSecret[4]);

        // This third-party login produces the login event with tpName and userId parameters in
        // both trackers.
        MovgaSdk.getInstance().getAccountManager().login(new User("u1", "Ann", "t1", "facebook", "facebook"));
        // The player registers an account on the register stage.
        Intent intent = new Intent(activity, OriginalLoginActivity.class)
                .putExtra(CommonValues.IK_REQUEST_STAGE, CommonValues.GARNETIX_REGISTER_STAGE);
        OriginalLoginActivity login = Robolectric.buildActivity(OriginalLoginActivity.class, intent).setup().get();
        View form = login.currentStage.getView();
        // The suffix runs from 10000000 to 99999998, so on every run the user name is almost
        // certainly new to the server.
        String name = "t" + (10000000 + new Random().nextInt(89999999));
        for (String[] field : new String[][] {{"username", name}, {"password", "secret1"}, {"email", name + "@example.com"}}) {
            ((EditText) form.findViewById(ResourceUtil.getViewId(login, "register_" + field[0] + "_edittext"))).setText(field[1]);
        }
        form.findViewById(ResourceUtil.getViewId(login, "guest_register_rules_layout")).performClick(); // ticks the agreement
        form.findViewById(ResourceUtil.getViewId(login, "register_register_btn")).performClick();
        // Registration finishes asynchronously; the register success stage appearing shows its
        // events have been sent.
        PlatformRun.until(() -> login.currentStage instanceof RegisterSuccessStage);

        // Adjust gets one login and one register event, while Firebase also gets the register
        // start and success steps and sign_up, in this order.
        assertEquals("[tplg3x {tpName=facebook, userId=u1}, rg5t4x {}]", Adjust.trackedEvents.toString());
        assertEquals(Arrays.asList("gx_tp_login_tag {tpName=facebook, userId=u1}", "gx_st_proc_sdk_regist_start {}",
                "gx_st_proc_sdk_regist_sucess {}", "gx_sign_up {}"), FirebaseAnalytics.loggedEvents);
    }

    @Test
    public void additionalInfoAnswersOnceAndProgressCallsBecomeEvents() throws Exception {
        Activity activity = startReady(UUID.randomUUID().toString());
        MovgaSdk.getInstance().getAccountManager().login(new User("u2", "Bo", "t2", "garnetix", null));
        AdditionalManager additional = GarnetixPlatform.getInstance(activity).getAdditionalManager();
        final List<String> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
        additional.requestAdditional(activity, new AdditionalHandler() {
            public void getAdditionalSuccess(String info) {
                answers.add(info);
            }

            public void getAdditionalFailed() {
                answers.add("failed");
            }

            public void onCancel() {
                answers.add("cancel");
            }
        });
        // Waits for the first answer; the size check right after shows that no second answer had
        // come by then.
        PlatformRun.until(() -> !answers.isEmpty());
        assertEquals(1, answers.size());
        // The info is JSON that carries the logged-in user's id.
        assertEquals("u2", new JSONObject(answers.get(0)).getString("user_id"));

        // Clearing here leaves only the progress calls' events in the list.
        Adjust.trackedEvents.clear();
        Map<String, String> level = new HashMap<>(Collections.singletonMap("user_level", "8"));
        additional.completedTutorial(activity);
        additional.completedStory(activity);
        additional.userLevelTrack(activity, level);
        additional.commandLevelTrack(activity, level);
        additional.achievedLevelTrack(activity, level);
        additional.userFirstGroupMissionTrack(activity, level);
        additional.userGroupMissionTimesTrack(activity, level);
        additional.firstPurchaseTime(activity, level);
        additional.firstPurchaseUserInfo(activity, level);
        additional.TrackEventToken(activity, "10001", "tok777", level);
        // Each call adds one Adjust event with its own fixed token, in call order; TrackEventToken
        // sends the token it is given.
        assertEquals(Arrays.asList("tu8t7x", "st9y8x", "ul1v9x", "cl8e1x", "al8y2x", "gm1f3x", "gm2t4x", "fp1t5x",
                "fp2u6x", "tok777"), adjustTokens());
        // The third event, from userLevelTrack, carries the level map as its partner parameters.
        assertEquals("{user_level=8}", Adjust.trackedEvents.get(2).partnerParameters.toString());

        // The game's finished level reaches each enabled third platform's own tracking (Facebook's app events).
        GarnetixPlatform.getInstance(activity).trackLevelFinished(activity, "9");
        // Of Facebook's log lines, those that mention level must be exactly one: the
        // level-achieved event with fb_level 9.
        assertEquals(Collections.singletonList("fb_mobile_level_achieved Bundle[{fb_level=9}]"),
                ShadowLog.getLogsForTag("AppEventsLogger").stream().map(log -> log.msg).filter(msg -> msg.contains("level"))
                        .collect(java.util.stream.Collectors.toList()));
    }

    /** Starts the platform offline: the open pingback fails and the SDK stays not ready. */
    private static Activity startOffline() throws Exception {
        Activity activity = PlatformRun.device(UUID.randomUUID().toString());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, init runs its first open pingback offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GarnetixPlatform.init(activity, null);
        // Waits for this log line before bringing the network back, so the offline attempt has
        // ended first.
        PlatformRun.until(() -> ShadowLog.getLogsForTag("GarnetixSDK").stream()
                .anyMatch(log -> log.msg.contains("Track upLoadEvent")));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        SdkConfig.useBackupApi = false; // set by the failed retries; the JVM's later tests use the first address
        assertFalse(MovgaSdk.getInstance().isSdkReady());
        return activity;
    }

    @Test
    public void startGameEventsWaitForTheOpenPingbackAndGoOutOnceOnANewDevice() throws Exception {
        Activity activity = startOffline();
        track(TrackManager.startgame_process_sdk_login_start);
        track(TrackManager.REGISTER);
        // Only the register event goes out at once; the start-game login event waits for the open
        // pingback.
        assertEquals(Collections.singletonList("rg5t4x"), adjustTokens());

        // Sending the open pingback by hand, now online, releases the waiting start-game event.
        new PingbackRequest(activity, null, 0).sendPingback();
        // Another platform thread may flip the shared client to threaded meanwhile: wait for it.
        PlatformRun.until(() -> adjustTokens().size() == 2);
        // The start-game event is sent once; tracking it again after that adds nothing.
        assertEquals(Arrays.asList("rg5t4x", "sp1s7x"), adjustTokens());
        track(TrackManager.startgame_process_sdk_login_start);
        assertEquals(Arrays.asList("rg5t4x", "sp1s7x"), adjustTokens());
    }

    @Test
    public void aKnownDeviceSendsNoStartGameEvents() throws Exception {
        Activity activity = startOffline();
        // The first pingback registers this udid and makes the SDK ready.
        new PingbackRequest(activity, null, 0).sendPingback();
        PlatformRun.until(() -> MovgaSdk.getInstance().isSdkReady());
        // The server has seen this udid now, so its next answer says it is not a new device.
        new PingbackRequest(activity, null, 0).sendPingback();
        PlatformRun.until(() -> !MovgaSdk.getInstance().isNewDevice());
        track(TrackManager.FIRST_PURCHASE_TIME);
        track(TrackManager.LOGIN);
        // On a known device FIRST_PURCHASE_TIME sends nothing, while LOGIN still goes out.
        assertEquals(Collections.singletonList("lg1n2x"), adjustTokens());
    }

    @Test
    public void firebaseMapsKnownNamesAndCutsLongOnes() throws Exception {
        startReady(UUID.randomUUID().toString());
        // The tag map gives the prefix that is put in front of every Firebase event name.
        FirebaseTracker firebase = new FirebaseTracker(Collections.singletonMap("firebaseProEventNameTag", "gx_"));
        TrackManager.TrackEventData enabled = new TrackManager.TrackEventData(TrackManager.LOGIN);
        enabled.setEnabled(true);
        TrackManager.TrackEventData withCategory = new TrackManager.TrackEventData(TrackManager.LOGIN);
        withCategory.category = "EUR";
        // Five events give four entries: OPEN becomes app_open, FINISH_ORDER becomes purchase,
        // only one of the two LOGIN variants is logged, as login_tag, and the long custom name is
        // cut.
        for (TrackManager.TrackEventData data : Arrays.asList(new TrackManager.TrackEventData(TrackManager.OPEN),
                new TrackManager.TrackEventData(TrackManager.FINISH_ORDER), enabled, withCategory,
                new TrackManager.TrackEventData("a_custom_event_whose_name_is_too_long_x"))) {
            firebase.trackEvent(data);
        }
        // The 39-character custom name, 42 with the gx_ prefix, is logged as 39 characters, so its
        // last three characters are dropped.
        assertEquals(Arrays.asList("gx_app_open {}", "gx_purchase {}", "gx_login_tag {}",
                "gx_a_custom_event_whose_name_is_too_lon {}"), FirebaseAnalytics.loggedEvents);
    }
}
