/*
 * Turns the payment events that the event bus delivers into calls on the game's abstract
 * callbacks, and calls MovgaSdk's finishRequest before each callback it reaches. Because it is a
 * OnceEventHandler, the bus drops it after the first event it handles.
 */
package com.garnetix.event.handler;

import core.MovgaSdk;

import com.garnetix.event.Handle;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.PaymentTPPEvent;

public abstract class PaymentHandler implements OnceEventHandler {
    public abstract void onPaymentSuccess(PaymentEvent paymentEvent);

    public abstract void onTPPFinish();

    public abstract void onUserCancel();

    public abstract void onPaymentFailed();

    public abstract void onUserTokenUnavailable();

    public abstract void onServerError();

    @Handle(PaymentEvent.class)
    private void onPayment(PaymentEvent event) {
        // 0 paid, 1 cancelled, 2 no valid login token, 3 failed, 4 server error, as PaymentActivity
        // posts them.
        MovgaSdk.getInstance().finishRequest();
        // Any result outside 0 to 4 reaches no callback, but finishRequest has already run by this
        // point.
        switch (event.getResult()) {
            case 0:
                onPaymentSuccess(event);
                break;
            case 1:
                onUserCancel();
                break;
            case 2:
                onUserTokenUnavailable();
                break;
            case 3:
                onPaymentFailed();
                break;
            case 4:
                onServerError();
                break;
        }
    }

    @Handle(PaymentTPPEvent.class)
    private void onTPP(PaymentTPPEvent event) {
        // Any other PaymentTPPEvent result is ignored: there is no finishRequest and no callback.
        if (event.getResult() == PaymentTPPEvent.TPP_FINISH) {
            MovgaSdk.getInstance().finishRequest();
            onTPPFinish();
        }
    }
}
