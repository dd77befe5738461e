/*
 * Logs in with a third-party platform's access token and, when asked, links that login to the
 * stored account. The constructor sends app, language, channel and share-token details along with
 * optional extra data and a merge id. The handler reads the account from the reply, refreshes
 * binding info, reports to onLoginSuccess or onLoginFailed, and then clears the share token.
 */
package com.garnetix.network;

import android.text.TextUtils;

import app.network.RequestUtil;
import core.MovgaSdk;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ThirdPartyLoginRequest extends GarnetixRequest {

    public ThirdPartyLoginRequest(String tpName, String accessToken, Map<String, String> extraParamsMap,boolean needLoginGarnetix,String revoke_id) {
        setRequestAddress(RequestUtil.getApiUrl("user") + "/api/usercenter/logintp");
        enableProgressDialog(false);
        addParam("share_token", getShareToken());
        addParam("tp_name", tpName);
        addParam("app_id", MovgaSdk.getInstance().getAppId());
        addParam("lang", MovgaSdk.getInstance().getLanguage());
        addParam("access_token", accessToken);

        if (extraParamsMap != null) {
            // Extra parameters travel as one JSON object string in extra_data, for example
            // {"k":"v"}.
            JSONObject extraData = new JSONObject(extraParamsMap);
            addParam("extra_data", extraData.toString());
        }

        if(needLoginGarnetix) {
            String token = MovgaSdk.getInstance().getUserInfoStore().getLoginToken();
            String userId = MovgaSdk.getInstance().getUserInfoStore().getUserId();
            // Tourist credentials are used only when both the login token and the user id are
            // empty. If just one is empty, the stored pair is sent as it is.
            if (TextUtils.isEmpty(token) && TextUtils.isEmpty(userId)) {
                token = MovgaSdk.getInstance().getUserInfoStore().getTouristToken();
                userId = MovgaSdk.getInstance().getUserInfoStore().getTouristUserId();
            }
            addParam("user_id", userId);
            addParam("login_token", token);
        }

        //For merge account param
        if(!TextUtils.isEmpty(revoke_id)) {
            addParam("revoke_id", revoke_id);
        }

        addParam("channel_id", MovgaSdk.getInstance().getChannelId());

        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int code = result.getCode();
                JSONObject data = result.getData();
                if (code == 0) {
                    // Fields are read with optString, so missing ones arrive as empty strings
                    // instead of aborting. A null data object still counts as success, with every
                    // argument null.
                    if (data != null) {
                        String userId = data.optString("user_id");
                        String displayName = data.optString("display_name");
                        String token = data.optString("login_token");
                        JSONArray bindingArray = data.optJSONArray("binding_arr");
                        MovgaSdk.getInstance().updateBindingInfo(bindingArray);
                        String extraTpName = null;
                        String extraTpUid = null;
                        JSONObject extra = data.optJSONObject("extra_data");
                        if (extra != null) {
                            // A missing tp_name or tp_uid gives null, but blank values are passed
                            // through unchanged.
                            extraTpName = extra.optString("tp_name", null);
                            extraTpUid = extra.optString("tp_uid", null);
                        }
                        String extraDataJsonString = data.optString("extra_data");
                        onLoginSuccess(userId,displayName,token,extraTpName,extraTpUid,extraDataJsonString);
                    } else {
                        onLoginSuccess(null, null, null, null, null, null);
                    }
                } else {
                    onLoginFailed(code, RequestUtil.getErrorMessage(code));
                }
                // Runs after both success and failure.
                setShareTokenEmpty();
            }
        });
    }

    public abstract void onLoginSuccess(String uid, String name, String token, String tpName, String tpUid,String extraDataJsonString);

    public abstract void onLoginFailed(int code, String msg);
}
