/*
 * Turns a guest account into a full account by sending the chosen username, password and email
 * with the guest's user id and login token. The password is sent as given, with no encryption step
 * in this class. On success the binding list goes to the SDK before onUpgraded reports the
 * account, using the caller's credentials and the ids from the response.
 */
package com.garnetix.network;

import com.garnetix.utils.GarnetixString;

import app.network.RequestUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.MovgaSdk;

public abstract class GuestUpgradeRequest extends GarnetixRequest {
    public abstract void onUpgraded(String username, String password, String userId, String displayName, String loginToken, String type, String extraData);
    public abstract void onFailed(int code, String message);

    public GuestUpgradeRequest(final String username, final String password, String email, String loginToken, String userId) {
        String host = RequestUtil.getApiUrl("user");
        String path = "/api/usercenter/guest_upgrade";
        setRequestAddress(host + path);

        addParam("username", username);
        addParam("password", password);
        addParam("email", email);
        addParam("user_id", userId);
        addParam("login_token", loginToken);

        // Only the overlay text changes; the overlay itself keeps GarnetixRequest's default of
        // being shown.
        loadingString = GarnetixString.network_loading_login;

        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int code = result.getCode();
                JSONObject data = result.getData();

                if (code == 0) {
                    // user_id, display_name, login_token and extra_data are required; if one is
                    // missing, the error is printed, the binding update is skipped and neither
                    // callback fires. binding_arr is optional and may be null.
                    try {
                        String userId = data.getString("user_id");
                        String displayName = data.getString("display_name");
                        String loginToken = data.getString("login_token");
                        String extraData = data.getString("extra_data");
                        JSONArray binding_arr = data.optJSONArray("binding_arr");
                        MovgaSdk.getInstance().updateBindingInfo(binding_arr);
                        // The upgraded account is reported with type "garnetix".
                        onUpgraded(username, password, userId, displayName, loginToken, "garnetix", extraData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    onFailed(code, RequestUtil.getErrorMessage(code));
                }
            }
        });
    }
}
