/*
 * Robolectric test of one purchase, from call 30 to the tracked payment. Call 30 starts the pay
 * page and leaves its request in PaymentActivity.currentRequest. The test builds the page from the
 * started intent and loads the page's success url. It then waits for a completed_pay event that
 * names both order ids and the game's product id.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garnetix.manager.PaymentManager;
import com.garnetix.ui.payment.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** F3: the game buys one item through the IAP plugin: RSDK order, Garnetix web payment, completed_pay. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The item as the game sends it; the plugin answers with the config's store id for productid
     * gold_60.
     */
    static final String GOLD_60 = "{\"productid\":\"gold_60\",\"productname\":\"60 Gold\",\"price\":0.99,"
            + "\"currency\":\"USD\",\"goldnum\":\"60\",\"zoneid\":\"s1\",\"gameid\":\"role1\",\"username\":\"Hero\","
            + "\"userlv\":\"5\",\"pid\":\"p1\"}";

    @Test
    public void oneItemIsOrderedPaidOnThePayPageAndTracked() {
        GameSide game = GameSide.start();
        game.loginAsGuest();
        game.call(30, GOLD_60);
        // The looper runs until the pay page has been started; only then is currentRequest read.
        assertTrue("pay page opened", GameSide.waitFor(() -> shadowOf(game.activity).peekNextStartedActivity() != null));
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        PaymentManager.PaymentRequest request = PaymentActivity.currentRequest;
        assertEquals("the config's store id", "com.garnetix.fleetcommand.gp.gold60", request.getProductId());
        assertEquals(0.99f, request.getAmount(), 0.001f);
        String rsdkOrder = request.getGameExtra();
        // The RSDK order id travels as the request's game extra: R followed by digits.
        assertTrue(rsdkOrder, rsdkOrder.matches("R\\d+"));

        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "movgasdk://pay_success");
        assertTrue(GameSide.waitFor(() -> GameSide.events().stream().anyMatch(e -> e.startsWith("completed_pay"))));
        String paid = GameSide.events().stream().filter(e -> e.startsWith("completed_pay")).findFirst().get();
        // The platform order id is the order_id extra of the intent that opened the pay page.
        assertTrue(paid, paid.contains("game_orderid=" + rsdkOrder)
                && paid.contains("platform_orderid=" + intent.getStringExtra("order_id")) && paid.contains("content_id=gold_60"));
    }
}
