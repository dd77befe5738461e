/*
 * Creates a payment order whose reply is a web payment URL instead of an order id. The parameters
 * match the create-order flow field for field, including the reflective extraMap read and user id
 * "-1" when no one is logged in. The endpoint path is supplied by the caller and appended to the
 * payment service URL.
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

public abstract class CreateWebOrderRequest extends GarnetixRequest {

    public PaymentManager.PaymentRequest paymentRequest;
    public String paymentType;

    public abstract void onPaymentUrl(String url);

    public abstract void onCreateOrderFailed(int code, String message);

    public CreateWebOrderRequest(String paymentType, PaymentManager.PaymentRequest request, String uri) {
        this.paymentType = paymentType;
        this.paymentRequest = request;
        // uri is appended exactly as given, so it must carry its own leading slash, as the fixed
        // paths in the other requests do.
        setRequestAddress(RequestUtil.getApiUrl("pay") + uri);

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

        addParam("payment_type", this.paymentType);

        User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
        addParam("user_id", (user == null) ? "-1" : user.getUserId());
        addParam("login_token", MovgaSdk.getInstance().getAccountManager().getLoginToken());

        // Set explicitly, although GarnetixRequest already defaults to showing the overlay, so the
        // loading indicator covers the order call.
        enableProgressDialog(true);

        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                if (result.getCode() == 0) {
                    JSONObject data = result.getData();
                    try {
                        // web_url is required; if it is absent or not a string,
                        // onCreateOrderFailed fires with code 0, the same path an error code
                        // takes.
                        String webUrl = data.getString("web_url");
                        onPaymentUrl(webUrl);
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

    /**
     * Two decimals with Locale.US keep a dot separator on every device; e.g. 3f becomes "3.00".
     * Because the method is final, subclasses cannot change the amount format used by the
     * constructor.
     */
    public final String formatFloat(float f) {
        return String.format(Locale.US, "%.2f", f);
    }

}
