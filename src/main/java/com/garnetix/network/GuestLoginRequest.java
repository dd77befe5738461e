/*
 * Logs in as a guest, sending any stored inviter share token, and passes the returned account
 * fields to onGuestLogin with type "garnetix_guest". A recorded no-login click hides the loading
 * overlay. A non-empty stored user type other than "garnetix_guest" turns the overlay back on with
 * the login text, and this second check wins. The stored share token is cleared after every reply.
 */
package com.garnetix.network;

import android.text.TextUtils;

import com.garnetix.utils.GarnetixString;

import app.network.RequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

import core.MovgaSdk;
import util.Logger;

public abstract class GuestLoginRequest extends GarnetixRequest {


    public abstract void onGuestLogin(String username, String password, String userId, String displayName, String loginToken, String type, String extraData);

    public abstract void onFailed(int code, String message);

    public GuestLoginRequest() {

         String host = RequestUtil.getApiUrl("user");
        String path = "/api/usercenter/guest_login";
        setRequestAddress(host + path);


        if (MovgaSdk.getInstance().getUserInfoStore().getClickNoneLogin()) {
            enableProgressDialog(false);
        }

        String userType = MovgaSdk.getInstance().getUserInfoStore().getUserType();

        if (!"garnetix_guest".equals(userType) && !TextUtils.isEmpty(userType)) {
            enableProgressDialog(true);
            loadingString = GarnetixString.network_loading_login;
        }


        addParam("share_token",getShareToken());
        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int code = result.getCode();
                JSONObject data = result.getData();
                if (code == 0) {
                    // All six fields are required. If any one is missing, the exception is only
                    // logged and neither callback runs.
                    try {
                        String userId = data.getString("user_id");
                        String displayName = data.getString("display_name");
                        String loginToken = data.getString("login_token");
                        String username = data.getString("username");
                        String password = data.getString("password");
                        String extraData = data.getString("extra_data");
                        onGuestLogin(username, password, userId, displayName, loginToken, "garnetix_guest", extraData);
                    } catch (JSONException exception) {
                        Logger.logException(exception);
                    }
                } else {
                    onFailed(code, RequestUtil.getErrorMessage(code));
                }
                // Runs after success, failure and parse errors alike.
                setShareTokenEmpty();

            }
        });
    }
}
