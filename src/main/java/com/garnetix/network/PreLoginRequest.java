/*
 * Sends a login type and query string to the pre-login endpoint, with no progress dialog. Code 0
 * passes the raw data object to onPreLoginSuccess; any other code passes the looked-up message to
 * onPreLoginFailed. The context argument is not used.
 */
package com.garnetix.network;

import android.content.Context;

import app.network.RequestUtil;

import org.json.JSONObject;

public abstract class PreLoginRequest extends GarnetixRequest{

    public PreLoginRequest(Context context, String type, String queryString) {
        setRequestAddress(RequestUtil.getApiUrl("user") + "/api/usercenter/pre_login");
        addParam("type", type);
        addParam("query_string", queryString);
        enableProgressDialog(false);
        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int code = result.getCode();
                JSONObject data = result.getData();
                if (code == 0) {
                    onPreLoginSuccess(data);
                } else {
                    onPreLoginFailed(code, RequestUtil.getErrorMessage(code));
                }
            }
        });
    }

    public abstract void onPreLoginSuccess(JSONObject data);

    public abstract void onPreLoginFailed(int code, String msg);

}
