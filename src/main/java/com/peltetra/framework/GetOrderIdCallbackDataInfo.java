package com.peltetra.framework;

/**
 * What the RSDK order server answered for a new order.
 */
public class GetOrderIdCallbackDataInfo {
    public String orderId;
}
