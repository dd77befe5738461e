/*
 * Drives the platform's device-side jobs against StandInServer: the maintenance screen, the
 * install referrer, crash upload, the update download and account deletion. Most tests start the
 * platform through PlatformRun with a random ANDROID_ID and then poll the main looper with
 * PlatformRun.until for the outcome. Two pieces of state outlive a test, the server's flags and
 * the static InstallReferrerClient.installReferrer, so the @After method puts both back. The
 * static DownloadService.autoInstall is restored inside its own test.
 */
package com.garnetix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.garnetix.R;
import com.garnetix.event.handler.DeletedAccountHandler;
import com.garnetix.network.PingbackRequest;
import com.garnetix.network.ThirdPartyLoginRequest;
import com.garnetix.service.DownloadService;
import com.garnetix.ui.SystemMaintenanceActivity;
import com.garnetix.ui.origin.DeletedAccountActivity;
import com.garnetix.ui.web.DeletedAccountAgreementActivity;

import app.referrer.InstallReferrerHelper;
import core.MovgaSdk;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** E3-E7: maintenance, install referrer, crash report, update download, account deletion. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * Without this, a test that ends while maintenance is on, or with a referrer set, would change
     * what the next test sees.
     */
    @After
    public void reset() throws Exception {
        StandInServer.setFlags("maintain=0");
        InstallReferrerClient.installReferrer = null;
    }

    /**
     * Returns null until the referrer has been saved, so the polls below keep waiting instead of
     * failing.
     */
    private static String storedReferrer() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GarnetixReferrer", Context.MODE_PRIVATE)
                .getString("Referrer", null);
    }

    @Test
    public void maintenanceOpensTheScreenWhoseButtonAsksAgain() throws Exception {
        // The flag is set before the platform starts, so the open pingback's answer already
        // reports maintenance.
        StandInServer.setFlags("maintain=1");
        // A fresh random id makes the server see a device it has not met, which the isNewDevice
        // assertion below needs.
        String udid = UUID.randomUUID().toString();
        Activity game = PlatformRun.start(udid);
        // Finds the open pingback in the log by the udid set on this device and checks that it
        // also carries the advertising id field.
        assertTrue("the open pingback sends Play services' advertising id", ShadowLog.getLogsForTag("GarnetixSDK").stream()
                .anyMatch(log -> log.msg.contains("\"gps_adid\":\"00000000-0000-0000-0000-000000000000\"") && log.msg.contains(udid)));
        // getNextStartedActivity removes one intent per call and returns null when none is queued.
        // The lambda stores every poll's result and holds once the newest is non-null, so only the
        // last element is used.
        final List<Intent> started = new ArrayList<>();
        PlatformRun.until(() -> started.add(shadowOf(game).getNextStartedActivity()) && started.get(started.size() - 1) != null);
        Intent intent = started.get(started.size() - 1);
        assertEquals(SystemMaintenanceActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(MovgaSdk.getInstance().isNewDevice());

        // The text must hold a number in brackets, such as "Server maintenance (3)", and the retry
        // below must produce different text.
        String first = intent.getStringExtra(SystemMaintenanceActivity.contentKey);
        assertTrue(first, first.matches("Server maintenance \\(\\d+\\)"));
        SystemMaintenanceActivity screen = Robolectric.buildActivity(SystemMaintenanceActivity.class, intent).setup().get();
        assertEquals(first, screen.messageView.getText().toString());
        // While the flag is still on, the button asks the server again. busy clears once the
        // answer is handled, and the screen has to stay open with new text.
        screen.actionButton.performClick();
        PlatformRun.until(() -> !screen.busy);
        shadowOf(Looper.getMainLooper()).idle();
        String retried = screen.messageView.getText().toString();
        assertTrue(retried, retried.matches("Server maintenance \\(\\d+\\)") && !retried.equals(first));
        assertFalse(screen.isFinishing());

        // With maintenance off, the next tap lets the screen finish.
        StandInServer.setFlags("maintain=0");
        screen.actionButton.performClick();
        PlatformRun.until(screen::isFinishing);

        // A second screen built from the same intent shows that Back brings up the exit prompt
        // instead of closing.
        SystemMaintenanceActivity other = Robolectric.buildActivity(SystemMaintenanceActivity.class, intent).setup().get();
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Exit game", other.titleView.getText().toString());
    }

    @Test
    public void onlyAMaintenanceOfOneOpensTheScreen() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The request is only built and never sent, so handleMaintenance is fed answers directly
        // and no server is involved.
        PingbackRequest pingback = new PingbackRequest(game, null, 0);
        // None of the next three answers may open the screen: vacation is 0 here, the maintain key
        // is missing in the second, and the third has vacation 1 but no text.
        pingback.handleMaintenance(game, new JSONObject("{\"maintain\":{\"vacation\":0,\"text\":\"\"}}"));
        pingback.handleMaintenance(game, new JSONObject("{\"is_new_device\":true}"));
        pingback.handleMaintenance(game, new JSONObject("{\"maintain\":{\"vacation\":1}}"));
        assertNull(shadowOf(game).getNextStartedActivity());
        // Only vacation 1 together with text opens the screen, and the text is passed on as its
        // content.
        pingback.handleMaintenance(game, new JSONObject("{\"maintain\":{\"vacation\":1,\"text\":\"Back at 10\"}}"));
        assertEquals("Back at 10", shadowOf(game).getNextStartedActivity().getStringExtra(SystemMaintenanceActivity.contentKey));
    }

    @Test
    public void installReferrerIsSentOnceThenOnlyWhenItChanges() throws Exception {
        // The static value is what InstallReferrerClient reports; @After clears it.
        InstallReferrerClient.installReferrer = "utm_source=store&utm_campaign=e4";
        Activity game = PlatformRun.start(UUID.randomUUID().toString());
        PlatformRun.until(() -> "utm_source=store&utm_campaign=e4".equals(storedReferrer()));

        // Running the referrer service again with the stored value leaves exactly one log entry
        // under that tag, so an unchanged referrer produces no second entry.
        new InstallReferrerHelper().startReferrerService(game);
        assertEquals(1, ShadowLog.getLogsForTag("referrer ====>").size());

        // The broadcast's referrer is URL-encoded: %3D decodes to "=", so the value expected in
        // storage is "utm_source=ad".
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dad");
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        PlatformRun.until(() -> "utm_source=ad".equals(storedReferrer()));
    }

    @Test
    public void crashReportReachesTheServer() throws Exception {
        Activity game = PlatformRun.start(UUID.randomUUID().toString());
        // The exception is only turned into a stack trace string and is never thrown.
        GarnetixPlatform.getInstance(game).getExceptionManager()
                .reportException(Log.getStackTraceString(new IllegalStateException("boom")));
        // Passes once a CrashUploadRequest log line starts with "0--" followed by a JSON object
        // whose first key is report_id.
        PlatformRun.until(() -> ShadowLog.getLogsForTag("CrashUploadRequest").stream()
                .anyMatch(log -> log.msg.startsWith("0--{\"report_id\":")));
    }

    @Test
    public void updateIsDownloadedAndOffered() throws Exception {
        PlatformRun.start(UUID.randomUUID().toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("download_url", "https://localhost:8443/download/update.apk");
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1, as the system
        // would on the first start.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> started = new ArrayList<>();
        // Same polling as in the maintenance test, but on the application, because the install
        // intent is started from there.
        PlatformRun.until(() -> started.add(shadowOf(app).getNextStartedActivity()) && started.get(started.size() - 1) != null);
        Intent install = started.get(started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file behind the intent's URI must have all 1024 bytes that the server sends.
        assertEquals(1024, new File(install.getData().getPath()).length());
    }

    @Test
    public void aBrokenDownloadIsNotOfferedAndAFinishedOneStaysNoticed() throws Exception {
        PlatformRun.start(UUID.randomUUID().toString());
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 takes any free port. The thread announces 1024 bytes, sends only 100 and closes
        // the socket, so the download ends short.
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1024\r\n\r\n".getBytes());
                    socket.getOutputStream().write(new byte[100]);
                } catch (Exception ignored) {
                }
            }).start();
            Intent intent = new Intent(app, DownloadService.class).putExtra("download_url", "http://127.0.0.1:" + server.getLocalPort() + "/broken.apk");
            DownloadService broken = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
            // The service stops itself after the short read, and no install screen may follow.
            PlatformRun.until(() -> shadowOf(broken).isStoppedBySelf());
            assertNull(shadowOf(app).getNextStartedActivity());
        }

        // The static flag is shared with later tests, so the finally block below restores it
        // whatever the outcome.
        DownloadService.autoInstall = false;
        try {
            Intent intent = new Intent(app, DownloadService.class).putExtra("download_url", "https://localhost:8443/download/update.apk");
            Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
            NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The progress notice, the foreground one, goes when the download ends.
            PlatformRun.until(() -> shadowOf(notices).getNotification(777) == null);
            // Once the progress notice with id 777 is gone, exactly one notice must remain, the
            // one left for the finished download.
            assertEquals(1, shadowOf(notices).size());
        } finally {
            DownloadService.autoInstall = true;
        }
        // A sticky restart after the process died brings no intent.
        DownloadService restarted = Robolectric.buildService(DownloadService.class).create().get();
        // START_NOT_STICKY asks the system not to recreate the service after its process dies.
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 1));
    }

    /** Signs in with Facebook's token through logintp, as a login does; returns the account's user id. */
    private static String facebookAccount(String token) throws Exception {
        // A list serves as the result holder because the anonymous class can only use effectively
        // final locals. Its first element is the user id, or "failed <code>".
        final List<String> uid = new ArrayList<>();
        new ThirdPartyLoginRequest("facebook", token, null, false, null) {
            public void onLoginSuccess(String id, String name, String t, String tpName, String tpUid, String extra) {
                uid.add(id);
            }

            public void onLoginFailed(int code, String msg) {
                uid.add("failed " + code);
            }
        }.connect();
        // The login is answered asynchronously, so this waits until one of the callbacks has added
        // its result.
        PlatformRun.until(() -> !uid.isEmpty());
        return uid.get(0);
    }

    @Test
    public void agreementPagesLeadToDeletionWhoseResultTheHandlerHears() throws Exception {
        Activity game = PlatformRun.start(UUID.randomUUID().toString());
        // A random token gives each run its own Facebook account, so the re-login at the end can
        // only get a new id if the deletion worked.
        String token = "fb-delete-" + UUID.randomUUID();
        String account = facebookAccount(token);
        final List<String> results = new ArrayList<>();
        // The handler is registered before any agreement page opens, and it records each result it
        // hears.
        GarnetixPlatform.getInstance(game).getUserManager().deleteAccountAgree(game, new DeletedAccountHandler() {
            public void DeletedSuccess() {
                results.add("deleted");
            }

            public void DeletedFailed() {
                results.add("failed");
            }
        });

        DeletedAccountAgreementActivity agreement = Robolectric.buildActivity(DeletedAccountAgreementActivity.class).setup().get();
        WebView web = agreement.webView;
        // The first agreement page is the packaged asset ending in _1.html.
        PlatformRun.until(() -> "file:///android_asset/delete_account_en_1.html".equals(shadowOf(web).getLastLoadedUrl()));
        // The test calls the bridge registered as JsObject, as the page's script would. ToNext
        // loads the given page, and Finish opens the deletion screen and closes this one.
        DeletedAccountAgreementActivity.JsBridge page = (DeletedAccountAgreementActivity.JsBridge) shadowOf(web).getJavascriptInterface("JsObject");
        page.ToNext("file:///android_asset/delete_account_en_2.html");
        PlatformRun.until(() -> "file:///android_asset/delete_account_en_2.html".equals(shadowOf(web).getLastLoadedUrl()));
        page.Finish();
        Intent next = shadowOf(agreement).getNextStartedActivity();
        assertEquals(DeletedAccountActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(agreement.isFinishing());

        DeletedAccountActivity deletion = Robolectric.buildActivity(DeletedAccountActivity.class, next).setup().get();
        ArrayList<View> facebook = new ArrayList<>();
        // The Facebook button is found by its visible text inside the platforms container.
        deletion.findViewById(R.id.deleted_account_platforms).findViewsWithText(facebook, "Log in with Facebook", View.FIND_VIEWS_WITH_TEXT);
        facebook.get(0).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(deletion).getNextStartedActivityForResult();
        assertEquals("com.facebook.LOGIN", signIn.intent.getAction());
        // The sign-in result carries the same token used above, so the account being deleted is
        // the one created by facebookAccount.
        shadowOf(deletion).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", token).putExtra("user_id", "fb-delete"));
        PlatformRun.until(() -> !results.isEmpty());
        // Exactly one outcome, "deleted"; a second callback would fail this comparison.
        assertEquals("[deleted]", results.toString());
        assertTrue(deletion.isFinishing());
        String again = facebookAccount(token);
        // Signing in again with the same token must give a different user id and not a failure,
        // which shows that the old account is gone.
        assertFalse(again, again.equals(account) || again.startsWith("failed"));
    }
}
