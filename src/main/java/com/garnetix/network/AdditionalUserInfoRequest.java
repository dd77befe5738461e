/*
 * Fetches a user's additional info from the user service and hands the response data back as a
 * JSON string. The constructor fixes the address and the result handler, and nothing is sent until
 * requestUserInfo is called. Each call to requestUserInfo rebuilds the parameters for one user id
 * and starts the connection.
 */
package com.garnetix.network;

import app.network.RequestUtil;

import org.json.JSONObject;

import core.MovgaSdk;

public abstract class AdditionalUserInfoRequest extends GarnetixRequest {
    public abstract void onUserInfo(String additionalUserInfos);
    public abstract void onFailed(int code, String message);

    public AdditionalUserInfoRequest() {
        String host = RequestUtil.getApiUrl("user");
        String path = "/api/usercenter/get_additional_userinfos";
        setRequestAddress(host + path);

        // Setting the field directly has the same effect as enableProgressDialog(false), so
        // onConnectStart and onConnectStop skip the loading overlay for this lookup.
        showProgressDialog = false;

        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int code = result.getCode();
                JSONObject data = result.getData();
                if (code == 0) {
                    onUserInfo(data.toString());
                } else {
                    onFailed(code, RequestUtil.getErrorMessage(code));
                }
            }
        });
    }
    public void requestUserInfo(String userId){
        // Clearing drops the app_version and sdk_version added by the GarnetixRequest constructor,
        // and any fields left from an earlier call on this instance.
        paramMap.clear();
        addParam("app_id", MovgaSdk.getInstance().getAppId());
        addParam("lang", MovgaSdk.getInstance().getLanguage());
        addParam("channel_id", MovgaSdk.getInstance().getChannelId());
        addParam("user_id", userId);

        // GarnetixRequest.onConnectStart encodes paramMap under POST_DATA_KEY.
        connect();
    }

}
