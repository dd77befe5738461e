/*
 * Re-authenticates a user with a stored login token and reports the resulting account to subclass
 * callbacks. The constructor sends the user id, login token and share token, plus revoke_id for
 * account merging when one is given. On code 0 the handler reads the account fields, refreshes the
 * SDK's binding info and passes the extra third-party name and id along with the raw extra_data
 * text. Any other code goes to onLoginFailed with the looked-up message.
 */
package com.garnetix.network;

import app.network.RequestUtil;
import core.MovgaSdk;
import util.InputValidator;
import util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginWithTokenRequest extends GarnetixRequest {

    public LoginWithTokenRequest(final String userId, final String loginToken,String revoke_id) {
        setRequestAddress(RequestUtil.getApiUrl("user") + "/api/usercenter/login_with_token");
        addParam("user_id", userId);
        addParam("login_token", loginToken);
        addParam("share_token", getShareToken());

        //For merge account param
        if("" != revoke_id && null != revoke_id)
            addParam("revoke_id", revoke_id);

        enableProgressDialog(false);
        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int code = result.getCode();
                JSONObject data = result.getData();
                if (code == 0) {
                    try {
                        // getString throws if user_id, display_name or login_token is missing; the
                        // exception is logged in the catch and neither callback runs.
                        String uid = data.getString("user_id");
                        String displayName = data.getString("display_name");
                        String token = data.getString("login_token");
                        // user_type is optional: optString gives an empty string when it is
                        // absent.
                        String userType = data.optString("user_type");
                        JSONArray bindingArray = data.optJSONArray("binding_arr");
                        MovgaSdk.getInstance().updateBindingInfo(bindingArray);
                        String extraTpName = null;
                        String extraTpUid = null;
                        JSONObject extra = data.optJSONObject("extra_data");
                        if (extra != null) {
                            extraTpName = extra.optString("tp_name", null);
                            extraTpUid = extra.optString("tp_uid", null);
                            // Values that InputValidator.isNotBlank rejects are turned into null,
                            // so callers only need a null check for the third-party name and id.
                            if (!InputValidator.isNotBlank(extraTpName)) {
                                extraTpName = null;
                            }
                            if (!InputValidator.isNotBlank(extraTpUid)) {
                                extraTpUid = null;
                            }
                        }
                        // Here extra_data is read with getString, so a reply without it throws
                        // into the catch even though the optional read above tolerated its
                        // absence.
                        String extraDataJsonString =  data.getString("extra_data");
                        onLoginWithTokenSuccess(uid, displayName, token, extraTpName, extraTpUid, userType,extraDataJsonString);
                    } catch (JSONException e) {
                        Logger.logException(e);
                    }
                } else {
                    onLoginFailed(code, RequestUtil.getErrorMessage(code));
                }
            }
        });
    }

    public abstract void onLoginWithTokenSuccess(String uid, String name, String token, String tpName, String tpUid, String userType,String extraDataJsonString);

    public abstract void onLoginFailed(int code, String msg);

}
