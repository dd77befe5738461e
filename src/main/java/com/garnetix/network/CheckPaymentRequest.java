/*
 * Asks the server to check a payment using fields supplied by the caller. No loading overlay is
 * shown, and only a success code reaches onCheckSuccess; any other code produces no callback.
 */
package com.garnetix.network;

import com.garnetix.entity.User;

import app.network.RequestUtil;

import java.util.Map;

import org.json.JSONObject;

import core.MovgaSdk;

public abstract class CheckPaymentRequest extends GarnetixRequest {
    public abstract void onCheckSuccess(JSONObject info);

    public CheckPaymentRequest(Map<String, String> map) {

        setRequestAddress(RequestUtil.getApiUrl("server") + "/api/pay/check3zf");

        for (Map.Entry<String, String> entry : map.entrySet()) {
            addParam(entry.getKey(), entry.getValue());
        }
        // Checked after the caller's map is copied, so a user_id in the map wins; with no current
        // user, "-1" is sent.
        if (paramMap.get("user_id") == null) {
            User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
            addParam("user_id", (user == null) ? "-1" : user.getUserId());
        }

        enableProgressDialog(false);

        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                if (result.getCode() == 0) {
                    onCheckSuccess(result.getData());
                }
            }
        });
    }
}
