/*
 * Checks two rules the payment code depends on, without a store. First, each PaymentEvent result
 * code must reach its own handler method. Second, order requests must write amounts with two
 * decimals and a decimal point whatever the default locale is.
 */
package com.garnetix.engine.manager;

import static org.junit.Assert.assertEquals;

import com.garnetix.engine.PaymentTesting;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.PaymentTPPEvent;
import com.garnetix.manager.PaymentManager;
import com.garnetix.network.CreateOrderRequest;
import com.garnetix.network.CreateWebOrderRequest;

import core.EventBus;
import core.MovgaSdk;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the payment jobs rest on: what each outcome code tells the game, how amounts go out. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest extends PaymentTesting {

    @Test
    public void eachOutcomeCodeReachesItsHandlerMethod() {
        EventBus bus = MovgaSdk.getInstance().getEventBus();
        String[] expected = {"paid 9 gem_100", "cancelled", "token unavailable", "failed", "server error"};
        // The loop index is the result code: 0 is paid with order 9 for gem_100, 1 cancelled, 2
        // token unavailable, 3 failed and 4 server error. A new handler for each code keeps its
        // list to that one entry.
        for (int code = 0; code < expected.length; code++) {
            Outcomes outcomes = new Outcomes();
            bus.addEventHandler(outcomes);
            bus.dispatchEvent(new PaymentEvent(code, "9", "gem_100"));
            // The assertion below shows that the TPP finish event adds no entry of its own.
            bus.dispatchEvent(new PaymentTPPEvent(PaymentTPPEvent.TPP_FINISH));
            assertEquals(Arrays.asList(expected[code]), outcomes.got);
        }
    }

    @Test
    public void amountsGoOutWithTwoDecimalsAndAPointInAnyLocale() {
        Locale previous = Locale.getDefault();
        // German formatting uses a decimal comma, so any amount formatted with the default locale
        // would come out as 12,50; finally puts the JVM default back for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            PaymentManager.PaymentRequest purchase = request("gem_100");
            purchase.setAmount(12.5f);
            CreateOrderRequest order = new CreateOrderRequest("garnetix", purchase) {
                public void onCreateOrderSuccess(String garnetixOrderId, JSONObject extraResponseData) {
                }

                public void onCreateOrderFailed(int code, String message) {
                }
            };
            CreateWebOrderRequest webOrder = new CreateWebOrderRequest("sdkpay", purchase, "/api/pay/create_web_order") {
                public void onPaymentUrl(String url) {
                }

                public void onCreateOrderFailed(int code, String message) {
                }
            };
            // Both the ordinary order and the web order build their parameters from the same
            // request: 12.5f is sent as "12.50" and the unset game-coin amount as "0.00".
            for (Map<String, String> sent : Arrays.asList(order.getParamMap(), webOrder.getParamMap())) {
                assertEquals("12.50", sent.get("amount"));
                assertEquals("0.00", sent.get("game_coin_amount"));
            }
        } finally {
            Locale.setDefault(previous);
        }
    }
}
