package com.garnetix.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import core.MovgaSdk;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The program's start under Robolectric (README): Android creates GarnetixApplication from the
 * manifest, the launcher activity opens, and the game's side calls GarnetixPlatform.init. Surefire
 * runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        GarnetixApplication app = (GarnetixApplication) RuntimeEnvironment.getApplication();
        GarnetixRunConfig config = GarnetixRunConfig.initFromXML(app);
        System.out.println("GarnetixApplication created; config read: appId=" + config.getAppId()
                + " channelId=" + config.getChannelId() + " checkVersion=" + config.enableCheckVersion()
                + " billingModule=" + config.getExtraAttribute("billingModule")
                + " apiDomain=" + config.getExtraAttribute("apiDomain") + " debug=" + MovgaSdk.debugMode);

        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("Launcher activity open: " + launcher.getClass().getName());

        final CountDownLatch done = new CountDownLatch(1);
        GarnetixPlatform.init(launcher, new GarnetixPlatform.PlatformInitCompleteCallback() {
            public void onPlatformInitComplete(int code) {
                System.out.println("GarnetixPlatform.init called back: " + (code == SUCCESS ? "SUCCESS" : code));
                done.countDown();
            }
        });
        if (!StandInServer.await(done)) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println(dialog == null ? "No answer from the API server."
                    : "Dialog shown: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage()
                    + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        }
    }
}
