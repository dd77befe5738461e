/*
 * Logs in with a username and password, encrypting the password with CryptoUtil before sending and
 * adding any stored inviter share token. On success it updates the SDK's binding info. It then
 * hands onLoginSuccess the caller's username and plain password, together with the ids, token,
 * type and extra data from the response. The stored share token is cleared after every reply.
 */
package com.garnetix.network;

import com.garnetix.utils.GarnetixString;

import app.network.RequestUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.MovgaSdk;
import util.CryptoUtil;
import util.Logger;

public abstract class LoginRequest extends GarnetixRequest {

    public abstract void onLoginSuccess(String username, String password, String userId, String displayName, String loginToken, String type, String extraData);

    public abstract void onLoginFailed(int code, String message);

    public LoginRequest(final String username, final String pw) {
        String host = RequestUtil.getApiUrl("user");
        String path = "/api/usercenter/login";
        setRequestAddress(host + path);

        addParam("username", username);
        addParam("password", CryptoUtil.encrypt(pw));
        addParam("share_token",getShareToken());
        if (MovgaSdk.getInstance().getUserInfoStore().getClickNoneLogin()) {
            enableProgressDialog(false);
        }
        // Overrides the check above: any stored type other than "garnetix_guest", including null or
        // empty, shows the login dialog.
        if (!"garnetix_guest".equals(MovgaSdk.getInstance().getUserInfoStore().getUserType())) {
            enableProgressDialog(true);
            loadingString = GarnetixString.network_loading_login;
        }
        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int code = result.getCode();
                JSONObject data = result.getData();
                if (code == 0) {
                    // Only user_id and extra_data are required; if either is missing, the error is
                    // logged and no callback fires. display_name, login_token and user_type fall
                    // back to an empty string when they are absent.
                    try {
                        String userId = data.getString("user_id");
                        String displayName = data.optString("display_name");
                        String loginToken = data.optString("login_token");
                        String userType = data.optString("user_type");
                        JSONArray binding_arr = data.optJSONArray("binding_arr");
                        String extraData = data.getString("extra_data");
                        MovgaSdk.getInstance().updateBindingInfo(binding_arr);
                        Logger.info("LoginRequest userType = " + userType);
                        // pw is the unencrypted password given to the constructor, not the
                        // encrypted value that was sent.
                        onLoginSuccess(username, pw, userId, displayName, loginToken, userType, extraData);
                    } catch (JSONException exception) {
                        Logger.logException(exception);
                    }
                } else {
                    onLoginFailed(code, RequestUtil.getErrorMessage(code));
                }
                setShareTokenEmpty();
            }
        });
    }
}
