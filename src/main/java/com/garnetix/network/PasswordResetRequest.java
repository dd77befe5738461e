/*
 * Asks the user service to start a password reset for an email address. Code 0 calls
 * onResetSuccess; any other code calls onResetFailed with the looked-up message. No reply data is
 * read.
 */
package com.garnetix.network;

import app.network.RequestUtil;

public abstract class PasswordResetRequest extends GarnetixRequest {

    public PasswordResetRequest(String email) {
        setRequestAddress(RequestUtil.getApiUrl("user") + "/api/usercenter/password_reset");
        addParam("email", email);
        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int code = result.getCode();
                if (code == 0) {
                    onResetSuccess();
                } else {
                    onResetFailed(code, RequestUtil.getErrorMessage(code));
                }
            }
        });
    }

    public abstract void onResetSuccess();

    public abstract void onResetFailed(int code, String msg);

}
