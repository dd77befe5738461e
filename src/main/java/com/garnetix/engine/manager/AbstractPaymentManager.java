package com.garnetix.engine.manager;

import core.MovgaSdk;

import android.app.Activity;

import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;

/**
 * Registers the game's PaymentHandler for the outcome, then lets the billing module pay.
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
}
