/*
 * Exercises GarnetixPlatform.init against StandInServer. The tests cover the version check's
 * callback, the update dialog whose button starts DownloadService, and the network client's
 * retries. The server's update flag is shared by all tests, so @After switches it off. Every test
 * waits for the SDK to be ready before it ends, so that no late answer reaches the next test.
 */
package com.garnetix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.garnetix.engine.manager.impl.GarnetixPaymentManagerImpl;
import com.garnetix.service.DownloadService;

import app.network.NetworkClient;
import app.network.NetworkClientFactory;
import app.network.NetworkRequest;
import app.network.RequestUtil;
import core.SdkConfig;

import java.security.Permission;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** A3: GarnetixPlatform.init against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class PlatformInitTest {

    @After
    public void resetServer() throws Exception {
        // The flag lives on the server and persists across tests, so leaving it at 1 would offer
        // an update in every later init.
        StandInServer.setFlags("update=0");
    }

    @Test
    public void initChecksTheVersionAndCallsBackSuccess() throws Exception {
        // The server offers version 2.0, which this app has already: it is up to date.
        StandInServer.setFlags("update=1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The version is set before init so that the check compares it with the server's offer.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "2.0";
        // The code starts at 99, a value no callback sets here, so a callback that never ran
        // cannot pass as SUCCESS.
        final AtomicInteger code = new AtomicInteger(99);
        final CountDownLatch done = new CountDownLatch(1);
        GarnetixPlatform.init(activity, new GarnetixPlatform.PlatformInitCompleteCallback() {
            public void onPlatformInitComplete(int c) {
                code.set(c);
                done.countDown();
            }
        });
        assertTrue(StandInServer.await(done));
        assertEquals(GarnetixPlatform.PlatformInitCompleteCallback.SUCCESS, code.get());
        assertTrue("open pingback answered", StandInServer.awaitReady());
        // With the config's billingModule "garnetix", the platform ends up with
        // GarnetixPaymentManagerImpl.
        assertTrue(GarnetixPlatform.getInstance(activity).getPaymentManager() instanceof GarnetixPaymentManagerImpl);
    }

    @Test
    public void availableUpdateShowsTheDialogWhoseButtonStartsTheDownload() throws Exception {
        StandInServer.setFlags("update=1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null callback is passed; this test watches the dialogs instead.
        GarnetixPlatform.init(activity, null);
        AlertDialog dialog = null;
        // The request's loading dialog comes first; the update dialog follows the answer.
        for (int i = 0; i < 200 && (dialog == null || dialog instanceof ProgressDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertTrue("update dialog", dialog != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null);
        assertTrue(StandInServer.awaitReady());

        // The button exits the app after starting the download; the exit is caught here.
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything else. checkExit turns System.exit(0) into a
        // SecurityException, so the JVM keeps running and the test can go on.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException exited) {
            // If the click does not exit, nothing is thrown and the test still checks the started
            // service below.
            assertEquals("exit 0", exited.getMessage());
        } finally {
            // Restored even when the exit was caught, so later tests run under the previous
            // manager.
            System.setSecurityManager(previous);
        }
        // The service intent is recorded before the exit, so it can still be read here.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals("https://localhost:8443/download/update.apk", started.getStringExtra("download_url"));
    }

    @Test
    public void eachRequestOnOneClientGetsItsOwnRetries() throws Exception {
        PlatformRun.start(UUID.randomUUID().toString());
        NetworkClient client = NetworkClientFactory.create();
        // The count is read right after execute returns, which relies on the request running on
        // this thread.
        client.setThreaded(false);
        try {
            for (int i = 1; i <= 2; i++) {
                // Two requests on one client: after the first there are 7 matching 404 lines,
                // after the second 14. This shows that the retry count starts over for each
                // request and is not used up by the first.
                client.execute(new NetworkRequest().setRequestAddress(RequestUtil.getApiUrl("") + "/missing"));
                // The first try, three more on the same address and three on the backup address.
                assertEquals(7 * i, ShadowLog.getLogsForTag("GarnetixSDK").stream()
                        .filter(log -> log.msg.contains("code=404") && log.msg.contains("/missing")).count());
            }
        } finally {
            // The retries switched the static flag to the backup address, so it is reset here for
            // later tests.
            SdkConfig.useBackupApi = false;
        }
    }
}
