/*
 * Reports a payment order's final status to the pay service and passes the reply to subclass
 * callbacks. The status, one of the constants below, is sent as a decimal string. Extra parameters
 * are added after the order id and status, and the SDK version, user, app and channel ids follow
 * them. Each outcome is written to the log utility before its callback runs.
 */
package com.garnetix.network;

import app.network.RequestUtil;
import core.MovgaSdk;
import com.garnetix.utils.GarnetixString;

import java.util.Map;

import org.json.JSONObject;

public abstract class UpdateOrderRequest extends GarnetixRequest {

    /**
     * Values for the status parameter: 1 failed, 2 cancelled, 3 succeeded.
     */
    public static final int FAILED = 1;
    public static final int CANCEL = 2;
    public static final int SUCCESS = 3;

    public UpdateOrderRequest(String userid, String orderId, int status) {
        this(userid, orderId, status, null);
    }

    public UpdateOrderRequest(final String userId,String orderId, int status, Map<String, String> extraParams) {
        // This endpoint is one of the two that the executor resends as GET on failure before its
        // general retries.
        setRequestAddress(RequestUtil.getApiUrl("pay") + "/api/pay/update_order");
        addParam("garnetix_order_id", orderId);
        addParam("status", status + "");
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        showProgressDialog = false;
        addParam("sdk_version",MovgaSdk.SDK_VERSION);
        addParam("user_id", userId);
        addParam("app_id",MovgaSdk.getInstance().getAppId());
        addParam("channel_id",MovgaSdk.getInstance().getChannelId());
        loadingString = GarnetixString.network_loading_pay;
        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int code = result.getCode();
                if (code == 0) {
                    logUtil.writeLog("UpdateOrderRequest--class---update order  sucess");
                    onUpdateOrderSuccess(result.getData());
                } else {
                    logUtil.writeLog("UpdateOrderRequest--class---update order  error"+result.getCode());
                    onUpdateOrderFailed(code, RequestUtil.getErrorMessage(code));
                }
            }
        });
    }


    public abstract void onUpdateOrderSuccess(JSONObject data);

    public abstract void onUpdateOrderFailed(int code, String msg);

}
