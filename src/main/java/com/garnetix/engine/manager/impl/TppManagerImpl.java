package com.garnetix.engine.manager.impl;

import android.app.Activity;

import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;

/**
 * Third-party payment beside a store billing module. Until the third-party channels are opened,
 * payments go to the store module.
 */
public class TppManagerImpl implements PaymentManager {
    private PaymentManager googlePayment;
    private boolean openedTPP;

    public void setGooglePayment(PaymentManager paymentManager) {
        this.googlePayment = paymentManager;
    }

    public boolean GetOpenedTPP() {
        return openedTPP;
    }

    @Override
    public void requestPay(Activity activity, PaymentRequest request, PaymentHandler paymentHandler) {
        googlePayment.requestPay(activity, request, paymentHandler);
    }
}
