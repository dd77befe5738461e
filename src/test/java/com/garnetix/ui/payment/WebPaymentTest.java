/*
 * Drives a web payment from requestPay through the PaymentActivity that the game activity starts,
 * feeding URLs straight to the page's WebViewClient and comparing the text the Outcomes collector
 * awaits. The pay callback must end paid with the order's sid. The fail and back callbacks, the
 * back key and the close button must end unpaid. Orders refused before the page must give their
 * reason.
 */
package com.garnetix.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garnetix.engine.PaymentTesting;
import com.garnetix.manager.PaymentManager;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C1: the web payment (billingModule garnetix) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WebPaymentTest extends PaymentTesting {
    @Test
    public void thePayPageOfTheOrderEndsPaid() {
        login(true);
        Outcomes outcomes = new Outcomes();
        platform.getPaymentManager().requestPay(game, request("gem_100"), outcomes);
        PaymentActivity page = openPayPage();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The first page must be the select page with a numeric session id, which the paid outcome
        // below repeats.
        assertTrue(url, url.matches("https://pay\\.garnetix\\.local:8443/mobile/pay/select\\?sid=\\d+"));

        assertTrue(load(page, "movgasdk://pay_success"));
        // The sid is cut from the loaded URL: for ...select?sid=42, indexOf("sid=") + 4 points
        // just past the equals sign, so the awaited text must be "paid 42 gem_100".
        assertEquals("paid " + url.substring(url.indexOf("sid=") + 4) + " gem_100", outcomes.await());
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePagesOtherCallbacksAndTheBackKeyEndItUnpaid() {
        login(true);
        assertEquals("failed", payAndEnd(page -> load(page, "movgasdk://pay_fail")));
        assertEquals("cancelled", payAndEnd(page -> load(page, "movgasdk://back_to_app")));
        assertEquals("cancelled", payAndEnd(page -> page.onBackPressed()));
        // The close button is found by its resource name, so its id is resolved at run time in the
        // page's package.
        assertEquals("cancelled", payAndEnd(page -> page.findViewById(
                page.getResources().getIdentifier("garnetix_payment_closebtn", "id", page.getPackageName())).performClick()));
    }

    @Test
    public void ordersTheServerRefusesEndWithoutThePage() {
        login(true);
        PaymentManager.PaymentRequest noProduct = request(null);
        Outcomes outcomes = new Outcomes();
        platform.getPaymentManager().requestPay(game, noProduct, outcomes);
        assertEquals("failed", outcomes.await());

        login(false);
        outcomes = new Outcomes();
        platform.getPaymentManager().requestPay(game, request("gem_100"), outcomes);
        assertEquals("token unavailable", outcomes.await());
        // Neither refused order may have started the pay page.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    private String payAndEnd(Consumer<PaymentActivity> end) {
        Outcomes outcomes = new Outcomes();
        platform.getPaymentManager().requestPay(game, request("gem_100"), outcomes);
        PaymentActivity page = openPayPage();
        // An ordinary pay link must stay in the web view and leave the outcome empty before the
        // chosen ending runs.
        assertFalse("an ordinary link stays in the page", load(page, "https://pay.garnetix.local:8443/mobile/pay/card"));
        assertTrue(outcomes.got.isEmpty());
        end.accept(page);
        assertTrue(page.isFinishing());
        return outcomes.await();
    }

    private PaymentActivity openPayPage() {
        return Robolectric.buildActivity(PaymentActivity.class, startedActivity(game)).setup().get();
    }

    /** The page opens a URL: true when the activity took it as a callback. */
    private static boolean load(PaymentActivity page, String url) {
        // A URL counts as a callback only when the client overrides it without loading it into the
        // same view; a client that overrides by loading the URL itself still keeps it in the page.
        boolean callback = shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, url);
        return callback && !url.equals(shadowOf(page.webView).getLastLoadedUrl());
    }
}
