/*
 * Builds a create-order call to the payment service from a PaymentManager.PaymentRequest and the
 * chosen payment type, then turns the reply into an order id. The constructor copies the product,
 * amount and game-user fields and serialises the request's private extraMap to JSON through
 * reflection. It then attaches the current user and login token, after which the caller calls
 * connect. Success and failure both arrive through the two abstract callbacks, after
 * GarnetixRequest's single retry has had its chance.
 */
package com.garnetix.network;

import com.garnetix.entity.User;
import com.garnetix.manager.PaymentManager;

import app.network.RequestUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import core.MovgaSdk;
import util.Logger;

/**
 * Creates an order and returns its order id. The progress dialog keeps the GarnetixRequest default,
 * so it is shown.
 */
public abstract class CreateOrderRequest extends GarnetixRequest {
    public abstract void onCreateOrderSuccess(String garnetixOrderId, JSONObject extraResponseData);

    public abstract void onCreateOrderFailed(int code, String message);

    public PaymentManager.PaymentRequest paymentRequest;
    public String paymentType;

    /**
     * Locale.US with two decimals keeps a dot separator whatever the device locale; e.g. 4.5f
     * becomes "4.50" and 0.999f rounds to "1.00".
     */
    private String formatFloat(float f) {
        return String.format(Locale.US, "%.2f", f);
    }

    public CreateOrderRequest(String paymentType, PaymentManager.PaymentRequest request) {
        this.paymentType = paymentType;
        this.paymentRequest = request;
        setRequestAddress(RequestUtil.getApiUrl("pay") + "/api/pay/create_order");

        addParam("product_id", request.getProductId());
        addParam("product_name", request.getProductName());
        addParam("product_description", request.getProductDescription());
        addParam("currency", request.getCurrency());
        addParam("amount", formatFloat(request.getAmount()));
        addParam("game_coin_amount", formatFloat(request.getGameCoinAmount()));
        addParam("count", "" + request.getCount());
        addParam("server_id", request.getServerId());
        addParam("game_user_id", request.getGameUserId());
        addParam("game_user_name", request.getGameUsername());

        try {
            // extraMap is read by reflection from the declared field. Any exception, such as a
            // missing field, refused access or a value that is not a HashMap, is logged, and the
            // order is then sent without extra_data.
            Field extraMapField = PaymentManager.PaymentRequest.class.getDeclaredField("extraMap");
            extraMapField.setAccessible(true);
            HashMap<String, String> extraMap = (HashMap<String, String>) extraMapField.get(request);
            if (extraMap != null) {
                JSONObject extraDataJson = new JSONObject(extraMap);
                addParam("extra_data", extraDataJson.toString());
            }
        } catch (Exception e) {
            Logger.debug("CreateOrderRequest", "Cannot get extraMap field.");
            Logger.logException(e);
        }

        if (request.getGameExtra() != null) {
            addParam("game_extra", request.getGameExtra());
        }

        // payment_type comes from the constructor argument, not from the payment request object.
        addParam("payment_type", this.paymentType);

        User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
        // With no current user, user_id is sent as "-1". The login token is sent exactly as the
        // account manager returns it.
        addParam("user_id", (user == null) ? "-1" : user.getUserId());
        addParam("login_token", MovgaSdk.getInstance().getAccountManager().getLoginToken());

        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                if (result.getCode() == 0) {
                    JSONObject data = result.getData();
                    try {
                        // garnetix_order_id is required; if it is absent, onCreateOrderFailed fires
                        // with code 0. extra_data is optional and arrives as null when missing or
                        // not a JSON object.
                        String orderId = data.getString("garnetix_order_id");
                        JSONObject extraData = data.optJSONObject("extra_data");
                        onCreateOrderSuccess(orderId, extraData);
                    } catch (JSONException exception) {
                        Logger.logException(exception);
                        onCreateOrderFailed(result.getCode(), RequestUtil.getErrorMessage(result.getCode()));
                    }
                } else {
                    onCreateOrderFailed(result.getCode(), RequestUtil.getErrorMessage(result.getCode()));
                }
            }
        });
    }

}
