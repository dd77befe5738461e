/*
 * Exercises third-party payment alongside the Google billing module: setup switches on Google
 * billing, logs in and waits until the payment manager reports its channels open. Each test calls
 * requestPay, builds ThirdPartyPaymentActivity from the intent the game started, drives its
 * buttons, and reads the reported outcome through an Outcomes instance.
 */
package com.garnetix.ui.origin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garnetix.engine.PaymentTesting;
import com.garnetix.engine.manager.impl.TppManagerImpl;
import com.garnetix.manager.PaymentManager;
import com.garnetix.ui.views.TppLinearLayout;
import com.garnetix.ui.web.TPPWebview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** C3: third-party payment beside the Google module, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyPaymentTest extends PaymentTesting {
    @Before
    public void channelsOpen() {
        useGoogleBilling(platform);
        login(true);
        // Channels open only after the login's check completes, so the tests wait for it before
        // paying.
        assertTrue("channels open after the login's check", waitFor(() -> platform.tppManager.GetOpenedTPP()));
    }

    @Test
    public void aChannelOfTheListPaysThroughItsWebOrder() {
        Outcomes outcomes = new Outcomes();
        ThirdPartyPaymentActivity list = openList(request("gem_100"), outcomes);
        // The list shows two channels; index 0 sells through the store, and index 1 is the card
        // channel.
        assertEquals(2, list.buttonListLayout.getChildCount());
        TppLinearLayout card = item(list, 1);
        assertEquals("Card", card.nameView.getText().toString());
        assertTrue(card.getCheckBoxState());
        assertEquals("-20%", card.discountView.getText().toString());
        // The card's -20% applies to the $0.99 price: 0.99 × 0.8 = 0.792, shown as $0.79, with the
        // full price kept beside it.
        assertEquals("$0.79", list.discountAmountView.getText().toString());
        assertEquals("$0.99", list.amountView.getText().toString());

        // The click handlers ignore their view argument here, so null stands in for the button.
        list.confirmOnclick(null);
        Intent web = startedActivity(list);
        assertTrue(web.getStringExtra("url"),
                web.getStringExtra("url").matches("https://pay\\.garnetix\\.local:8443/mobile/pay/select\\?sid=\\d+"));
        TPPWebview page = Robolectric.buildActivity(TPPWebview.class, web).setup().get();
        assertEquals(web.getStringExtra("url"), shadowOf(page.webView).getLastLoadedUrl());
        // Loading the back-to-app address finishes the web page, returning control to the list.
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "movgasdk://back_to_app");
        assertTrue(page.isFinishing());
        // Even a cancelled web result ends with "tpp finished" and closes the list.
        shadowOf(list).receiveResult(web, Activity.RESULT_CANCELED, null);
        assertEquals("tpp finished", outcomes.await());
        assertTrue(list.isFinishing());
    }

    @Test
    public void theStoreChannelAndProductsNoChannelSellsGoToTheGoogleModule() {
        Outcomes outcomes = new Outcomes();
        ThirdPartyPaymentActivity list = openList(request("gem_100"), outcomes);
        item(list, 0).performClick();
        assertEquals("$0.99", list.discountAmountView.getText().toString());
        // Without a discount, the separate full-price view is hidden.
        assertEquals(View.GONE, list.amountView.getVisibility());
        list.confirmOnclick(null);
        assertEquals("cancelled", outcomes.await());
        list.closeActivityOnclick(null);
        // Closing the list after Google answered adds no second outcome.
        assertEquals(1, outcomes.got.size());

        outcomes = new Outcomes();
        // coin_100 is a product no channel sells, so it goes to Google directly and no list
        // starts.
        platform.getPaymentManager().requestPay(game, request("coin_100"), outcomes);
        assertEquals("cancelled", outcomes.await());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aRefusedWebOrderOrClosingTheListEndsThePayment() {
        PaymentManager.PaymentRequest noCurrency = request("gem_100");
        // Without a currency the server refuses the order, and the list shows code -5 in a toast.
        noCurrency.setCurrency(null);
        Outcomes outcomes = new Outcomes();
        ThirdPartyPaymentActivity list = openList(noCurrency, outcomes);
        list.confirmOnclick(null);
        assertEquals("tpp finished", outcomes.await());
        assertEquals("The order could not be created -->-5", ShadowToast.getTextOfLatestToast());

        outcomes = new Outcomes();
        list = openList(request("gem_100"), outcomes);
        list.closeActivityOnclick(null);
        assertEquals("tpp finished", outcomes.await());
    }

    private ThirdPartyPaymentActivity openList(PaymentManager.PaymentRequest request, Outcomes outcomes) {
        PaymentManager manager = platform.getPaymentManager();
        // Only the third-party manager opens the list, so the cast-free use below relies on this
        // check.
        assertTrue(manager instanceof TppManagerImpl);
        manager.requestPay(game, request, outcomes);
        return Robolectric.buildActivity(ThirdPartyPaymentActivity.class, startedActivity(game)).setup().get();
    }

    private static TppLinearLayout item(ThirdPartyPaymentActivity list, int index) {
        return (TppLinearLayout) list.buttonListLayout.getChildAt(index);
    }
}
