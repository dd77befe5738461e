/*
 * Creates a username/password account and reports the outcome to subclass callbacks. The email is
 * added only when it passes the not-blank check. On code 0 the new user_id is read from the reply,
 * and onRegisterSuccess receives the submitted username twice (as name and login name) along with
 * the password and the id.
 */
package com.garnetix.network;

import app.network.RequestUtil;
import util.InputValidator;
import util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RegisterRequest extends GarnetixRequest {

    public RegisterRequest(final String username, final String password, String email) {
        setRequestAddress(RequestUtil.getApiUrl("user") + "/api/usercenter/register");
        addParam("username", username);
        addParam("password", password);
        if (InputValidator.isNotBlank(email)) {
            addParam("email", email);
        }
        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int code = result.getCode();
                JSONObject data = result.getData();
                if (code == 0) {
                    try {
                        // A reply without user_id throws; the exception is logged and neither
                        // callback runs.
                        String userId = data.getString("user_id");
                        onRegisterSuccess(username, password, userId, username);
                    } catch (JSONException e) {
                        Logger.logException(e);
                    }
                } else {
                    onRegisterFailed(code, RequestUtil.getErrorMessage(code));
                }
            }
        });
    }

    public abstract void onRegisterSuccess(String name, String pwd, String userId, String loginName);

    public abstract void onRegisterFailed(int code, String msg);

}
