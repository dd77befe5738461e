/*
 * Plays the program's start from end to end and prints what happens without asserting anything, so
 * it reports progress rather than pass or fail. The manifest's application and launcher activity
 * come up first. The test then issues the game's first API call and lists each RSDK facade's
 * plugin id. It keeps the main looper running until MovgaallWrapper reports init or an alert
 * dialog with a positive button appears. Last it prints the init state, the analytics plugin's log
 * and any dialog still showing, so the output shows how far the start got.
 */
package com.garnetix.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;
import com.peltetra.framework.MovgaallWrapper;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKSocial;
import com.peltetra.framework.java.RSDKUser;

import core.MovgaSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start under Robolectric (README): Android creates GarnetixApplication from the
 * manifest and opens the launcher activity; this class then plays the game's native side, which
 * sets up GameAPI (call 19) and waits for the plugins' Garnetix init. Surefire runs it only when
 * asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The cast throws ClassCastException if the manifest names a different application class.
        GarnetixApplication app = (GarnetixApplication) RuntimeEnvironment.getApplication();
        // Read again here only to print its values; the application has already read the same XML.
        GarnetixRunConfig config = GarnetixRunConfig.initFromXML(app);
        System.out.println("GarnetixApplication created; config read: appId=" + config.getAppId()
                + " channelId=" + config.getChannelId() + " checkVersion=" + config.enableCheckVersion()
                + " billingModule=" + config.getExtraAttribute("billingModule")
                + " apiDomain=" + config.getExtraAttribute("apiDomain") + " debug=" + MovgaSdk.debugMode);

        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // the next line would then throw a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the launch intent, not from a fixed class; setup() drives
        // it through create, start and resume.
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launcher activity open: " + launcher.getClass().getName());

        // The listener only prints; an id with no data prints the id alone.
        GameAPI.apiCall(19, "", new ActionListener() {
            public void callback(int id, JSONObject data) {
                System.out.println("Game got response " + id + (data == null ? "" : " " + data));
            }
        });
        System.out.println("RSDK plugins: user=" + RSDKUser.getInstance().getPluginId()
                + " iap=" + RSDKIAP.getInstance().getPluginId() + " social=" + RSDKSocial.getInstance().getPluginId()
                + " analytics=" + RSDKAnalytics.getInstance().getPluginId());
        // At most 200 rounds of 50 ms, about ten seconds, before giving up. The loop also stops
        // early on a dialog with a positive button, because a dialog awaiting a tap may hold the
        // start until a user answers.
        for (int i = 0; i < 200 && !MovgaallWrapper.isInited()
                && !(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs work posted during the last sleep before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Garnetix platform init through MovgaallWrapper: " + (MovgaallWrapper.isInited() ? "done" : "waiting"));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsMovgaall")) {
            System.out.println("Analytics plugin: " + item.msg);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that was created and then dismissed is skipped.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog shown: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage()
                    + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        }
    }
}
