/*
 * Pays through the web. doPay asks the server to create an order and, on success, opens
 * PaymentActivity with that order id. On failure it shows the server's message and posts a failed
 * or token-unavailable payment event.
 */
package com.garnetix.engine.manager.impl;

import core.MovgaSdk;

import android.content.Intent;

import com.garnetix.engine.manager.AbstractPaymentManager;
import com.garnetix.network.CreateOrderRequest;
import com.garnetix.ui.payment.PaymentActivity;

import org.json.JSONObject;

/**
 * The web payment: the order is created on the server, then PaymentActivity shows its pay page.
 */
public class GarnetixPaymentManagerImpl extends AbstractPaymentManager {

    @Override
    public void doPay(final PaymentRequest request) {
        new CreateOrderRequest("garnetix", request) {
            @Override
            public void onCreateOrderSuccess(String garnetixOrderId, JSONObject extraResponseData) {
                // The request passes through a static field, so a second payment started before
                // this one opens would replace it.
                PaymentActivity.currentRequest = request;
                Intent intent = new Intent(activity, PaymentActivity.class);
                intent.putExtra("order_id", garnetixOrderId);
                activity.startActivity(intent);
            }

            @Override
            public void onCreateOrderFailed(int code, String message) {
                MovgaSdk.getInstance().showToast(message);
                // Only code -16 maps to token unavailable (result 2); any other code counts as a
                // failure (result 3).
                if (code != -16) {
                    notifyPayFailed();
                } else {
                    notifyUserTokenUnavailable();
                }
            }
        }.connect();
    }
}
