/*
 * Drives Google Play payments through the platform's payment manager. The billing client's static
 * paid flag decides what the store returns, and its static owned list is both preloaded with
 * purchases and read back to see what was consumed. Each payment test logs in, calls requestPay
 * and blocks on an Outcomes handler whose await returns a one-line summary such as "paid <orderId>
 * coin_100". The restore test instead creates an order directly, binds Google billing again to act
 * as a new start, and listens on the SDK event bus.
 */
package com.garnetix.engine.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.garnetix.engine.PaymentTesting;
import com.garnetix.entity.User;
import com.garnetix.network.CreateOrderRequest;

import core.MovgaSdk;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C2: Google Play payment (billingModule Google) against the stand-in server and billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePaymentTest extends PaymentTesting {
    @Before
    public void googleBilling() {
        // Runs before every test, so each one starts with the Google billing module bound to the
        // inherited platform.
        useGoogleBilling(platform);
    }

    @After
    public void unpaid() {
        // The billing client's state is static, so it is reset after each test; a paid flag left
        // true would turn the next test's expected cancel into a payment.
        BillingClient.paid = false;
        BillingClient.owned.clear();
    }

    @Test
    public void theUnpaidBillingFlowEndsAsAUserCancel() {
        login(true);
        // With paid still false the billing flow hands back no purchase, and the manager reports
        // that as a user cancel.
        assertEquals("cancelled", pay("coin_100"));
    }

    @Test
    public void paidPurchasesAreVerifiedThenConsumedOrAcknowledgedByTheirProductType() {
        login(true);
        BillingClient.paid = true;
        assertTrue(pay("coin_100").matches("paid \\d+ coin_100"));
        // Consumption follows the server's verification, so the test polls until the in-app item
        // leaves the owned list instead of checking at once.
        assertTrue("in-app product consumed", waitFor(() -> BillingClient.owned.isEmpty()));

        assertTrue(pay("ss_vip").matches("paid \\d+ ss_vip"));
        // ss_vip is treated as a subscription: it is acknowledged but stays owned, so exactly one
        // acknowledged purchase remains.
        assertTrue("subscription acknowledged and kept",
                waitFor(() -> BillingClient.owned.size() == 1 && BillingClient.owned.get(0).isAcknowledged()));
    }

    @Test
    public void ordersTheServerRefusesEndAtOnce() {
        login(true);
        // A null product id is refused when the order is created, so the result is failed before
        // any billing flow opens.
        assertEquals("failed", pay(null));
        login(false);
        // After login(false), the order request is answered with token unavailable.
        assertEquals("token unavailable", pay("coin_100"));
    }

    @Test
    public void anOwnedPurchaseIsRestoredOnTheNextStartThenConsumed() {
        User user = login(true);
        final AtomicReference<String> orderId = new AtomicReference<String>();
        // Creates the order straight on the server so that its id is known, then stores an owned
        // purchase that carries that id.
        new CreateOrderRequest(GooglePaymentManagerImpl.GOOGLE_PLATFORM_NAME, request("coin_100")) {
            public void onCreateOrderSuccess(String id, JSONObject extraResponseData) {
                orderId.set(id);
            }

            public void onCreateOrderFailed(int code, String message) {
            }
        }.connect();
        assertTrue(waitFor(() -> orderId.get() != null));
        // Paid in an earlier session that ended before the order was updated; and one whose order
        // the server does not know.
        BillingClient.owned.add(new Purchase("coin_100", "inapp", user.getUserId(), orderId.get()));
        Outcomes restored = new Outcomes();
        MovgaSdk.getInstance().getEventBus().addEventHandler(restored);

        // Binding Google billing again acts as the next start: the owned purchase is matched to
        // its order, reported on the event bus, then consumed.
        useGoogleBilling(platform);
        assertEquals("paid " + orderId.get() + " coin_100", restored.await());
        assertTrue(waitFor(() -> BillingClient.owned.isEmpty()));

        // Order id "1" was never created on the server, so nothing reaches the game, yet the
        // purchase is still consumed.
        BillingClient.owned.add(new Purchase("coin_100", "inapp", user.getUserId(), "1"));
        restored = new Outcomes();
        MovgaSdk.getInstance().getEventBus().addEventHandler(restored);
        useGoogleBilling(platform);
        assertTrue("consumed", waitFor(() -> BillingClient.owned.isEmpty()));
        assertTrue(restored.got.isEmpty());
    }

    /**
     * Pays for one product and blocks until the handler reports; a null productId is passed on to
     * request() unchanged.
     */
    private String pay(String productId) {
        Outcomes outcomes = new Outcomes();
        platform.getPaymentManager().requestPay(game, request(productId), outcomes);
        return outcomes.await();
    }
}
