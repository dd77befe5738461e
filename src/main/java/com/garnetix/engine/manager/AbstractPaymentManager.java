package com.garnetix.engine.manager;

import core.MovgaSdk;

import android.app.Activity;

import com.garnetix.engine.billing.GooglePaymentManagerImpl;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;

import java.util.ArrayList;

/**
 * Registers the game's PaymentHandler for the outcome, then lets the billing module pay. The
 * module posts the outcome through the notify methods.
 */
public abstract class AbstractPaymentManager implements PaymentManager {
    public Activity activity;

    public abstract void doPay(PaymentRequest request);

    @Override
    public void requestPay(Activity activity, PaymentRequest request, PaymentHandler paymentHandler) {
        this.activity = activity;
        MovgaSdk.getInstance().getEventBus().addEventHandler(paymentHandler);
        doPay(request);
    }

    /**
     * The store's details of the products; a module without a store has none.
     */
    public void getSkuDetails(ArrayList<String> skuItems, GooglePaymentManagerImpl.SkuDetailsCallbackListener listener, String skuType) {
        listener.skuDetailsCallbackFailure();
    }

    public void notifyPaySuccess(String orderId, String productId) {
        MovgaSdk.getInstance().getEventBus().dispatchEvent(new PaymentEvent(0, orderId, productId));
    }

    public void notifyCancelPay() {
        MovgaSdk.getInstance().getEventBus().dispatchEvent(new PaymentEvent(1, null, null));
    }

    public void notifyUserTokenUnavailable() {
        MovgaSdk.getInstance().getEventBus().dispatchEvent(new PaymentEvent(2, null, null));
    }

    public void notifyPayFailed() {
        MovgaSdk.getInstance().getEventBus().dispatchEvent(new PaymentEvent(3, null, null));
    }
}
