package com.peltetra.framework;

import android.content.Context;

import com.garnetix.network.GarnetixRequest;
import com.garnetix.network.Response;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * The payment plugins' side of the RSDK: their results go to the IAP listener on the main thread,
 * and new orders get their id from the RSDK order server (the plugin's r_order_url).
 */
public class IAPWrapper {
    public static void onPayResult(InterfaceIAP adapter, final int code, final String msg) {
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                RSDKIAP.getInstance().onResult(code, msg);
            }
        });
    }

    /**
     * The order server's fields; optional ones the game left out are sent empty.
     */
    public static Hashtable<String, String> formatPayRequestData(String amount, String roleId, String serverId,
            String userId, String productId, String productName, String coinNum, String productType,
            String productCount, String ext) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        String[][] fields = {{"amount", amount}, {"role_id", roleId}, {"server_id", serverId},
                {"user_id", userId}, {"product_id", productId}, {"product_name", productName},
                {"coin_num", coinNum}, {"product_type", productType}, {"product_count", productCount},
                {"ext", ext}};
        for (String[] field : fields) {
            params.put(field[0], field[1] == null ? "" : field[1]);
        }
        return params;
    }

    /**
     * Asks the order server at params' r_order_url for an order id, the way the SDK sends its
     * requests. The listener gets the server's answer ({"status":"ok","data":{"order_id":...}})
     * as text, or onError when the server refused or could not be reached.
     */
    public static void getPayOrderId(Context context, Hashtable<String, String> params, final SdkHttpListener listener) {
        GarnetixRequest request = new GarnetixRequest();
        request.setRequestAddress(params.get("r_order_url"));
        request.getParamMap().putAll(params);
        request.setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                if (result.getCode() == 0 && result.getData() != null) {
                    listener.onResponse(result.getData().toString());
                } else {
                    listener.onError();
                }
            }
        });
        request.connect();
    }

    /**
     * The new order's id, or null when the answer is not an "ok" one with an order_id.
     */
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            if (!"ok".equals(json.optString("status")) || data == null || data.optString("order_id").isEmpty()) {
                return null;
            }
            GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
            info.orderId = data.optString("order_id");
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
