/*
 * Binds an email address to an account once the caller calls connect. A null type means the
 * request authenticates by username and encrypted password; any other type sends the user id,
 * login token and the type itself.
 */
package com.garnetix.network;

import app.network.RequestUtil;

import util.CryptoUtil;

public abstract class BindEmailRequest extends GarnetixRequest {
    public abstract void onEmailBound(String email);
    public abstract void onFailed(int code, String message);

    public BindEmailRequest(final String username, String pw, final String email, String type, String userId, String loginToken) {
        String host = RequestUtil.getApiUrl("user");
        String path = "/api/usercenter/bind_email";
        setRequestAddress(host + path);
        if (type == null) {
            addParam("username", username);
            addParam("password", CryptoUtil.encrypt(pw));
            addParam("email", email);
        } else {
            addParam("email", email);
            addParam("user_id", userId);
            addParam("login_token", loginToken);
            addParam("type", type);
        }

        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int code = result.getCode();
                if(code == 0){
                    // The email is final so the handler reports the same address that was sent,
                    // not a value taken from the response.
                    onEmailBound(email);
                } else {
                    onFailed(code, RequestUtil.getErrorMessage(code));
                }
            }
        });
    }
}
