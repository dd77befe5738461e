/*
 * Event that holds one int result code, read with getResult; TPP_FINISH is the value 2.
 */
package com.garnetix.event;

public final class PaymentTPPEvent implements Event {
    public static final int TPP_FINISH = 2;
    private int result;

    public PaymentTPPEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
