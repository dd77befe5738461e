package com.garnetix.event;

/**
 * Payment outcome: result 0 paid (with order and product id), 1 cancelled, 2 login token
 * unavailable, 3 failed.
 */
public class PaymentEvent implements Event {
    private int result;
    private String orderId;
    private String productId;

    public PaymentEvent(int result, String orderId, String productId) {
        this.result = result;
        this.orderId = orderId;
        this.productId = productId;
    }

    public int getResult() {
        return result;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }
}
