/*
 * Runs the game bridge through GameSide, whose call takes a numeric code and a string argument,
 * and checks what reaches the player: toasts, started activities, dialogs and log lines. The first
 * test adds UserDebug so that more than one user plugin is present, which makes login by code 13
 * work only once a plugin id is named; it then drives that plugin's exit through codes 14 and
 * 1401. The second test pays through the RSDKIAP singleton, whose pay state outlives a single
 * payment and so is reset after each result.
 */
package com.peltetra.framework.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.cyverex.gameapi.GameSide;
import com.garnetix.ui.payment.PaymentActivity;
import com.peltetra.framework.UserDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The rules the game bridge rests on: plugin choice by id, exit through the plugin, order checks. */
@RunWith(RobolectricTestRunner.class)
public class PluginRulesTest {

    @Test
    public void withSeveralUserPluginsOnlyTheNamedOneLogsInAndItsExitTakesTheBackKey() {
        GameSide game = GameSide.start();
        RSDKUser.getInstance().add(new UserDebug(game.activity));
        game.call(13, "{}");
        // The toast is posted to the main looper, so it shows only after the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("multi login id,but no effective login plugin id", ShadowToast.getTextOfLatestToast());
        assertNull("no login screen", shadowOf(game.activity).getNextStartedActivity());

        // The call's direct return and its awaited response for code 13 are joined, so the pid
        // fields may come from either one.
        String login = game.call(13, "{\"login_pluginid\":\"100999\"}") + game.await(13);
        assertTrue(login, login.contains("\"pid\":\"debug_user\"") && login.contains("\"pidPre\":\"debug_\""));

        // The debug plugin has an exit: it asks the player, and the key's next event is taken.
        game.responses.clear();
        // Responses were cleared just above, so the final isEmpty check sees only what the exit
        // calls answered.
        game.call(14, "");
        AlertDialog exit = showingAlert();
        assertNotNull(exit);
        exit.dismiss();
        // After the dialog is dismissed, the first 1401 shows nothing and the second brings the
        // dialog back.
        game.call(1401, "");
        assertNull(showingAlert());
        game.call(1401, "");
        assertNotNull(showingAlert());
        game.call(14, "");
        assertTrue("no default exit", game.responses.isEmpty());
    }

    /** The alert dialog on the screen now; a loading dialog of a background request doesn't count. */
    private static AlertDialog showingAlert() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it is excluded by type; the first showing
            // match wins, and null means none is showing.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void ordersNeedTheirFieldsAndOnePaymentRunsAtATime() {
        GameSide game = GameSide.start();
        game.loginAsGuest();
        List<String> results = new ArrayList<String>();
        RSDKIAP.getInstance().setListener((code, msg) -> results.add(code + " " + msg));
        Map<String, String> order = new HashMap<String, String>();
        order.put("Product_Id", "gold_60");
        order.put("Product_Name", "60 Gold");
        order.put("Product_Price", "0");
        order.put("Product_Count", "0");
        order.put("Role_Id", "role1");
        order.put("Server_Id", "s1");
        RSDKIAP.getInstance().payForProduct("100101", order);
        GameSide.waitFor(() -> !results.isEmpty());
        assertEquals("[4 something is null]", results.toString());
        RSDKIAP.getInstance().resetPayState(); // as AndroidRSDKService's listener does after each result

        order.put("Role_Name", "Hero");
        RSDKIAP.getInstance().payForProduct("100101", order);
        RSDKIAP.getInstance().payForProduct("100101", order);
        // Only the first of the two payments may start an activity; the test fails if waitFor
        // never sees one.
        assertTrue(GameSide.waitFor(() -> shadowOf(game.activity).peekNextStartedActivity() != null));
        assertEquals("the lowest price, for one", 0.01f, PaymentActivity.currentRequest.getAmount(), 0.0001f);
        assertEquals("the second payment was not started", "a payment is running, gold_60 is not started",
                ShadowLog.getLogsForTag("RSDKIAP").get(0).msg);
        // Reset so that this running payment does not refuse orders in later tests.
        RSDKIAP.getInstance().resetPayState();
    }
}
