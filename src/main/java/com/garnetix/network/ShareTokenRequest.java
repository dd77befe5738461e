/*
 * Registers a share token against the signed-in account and its game user and server ids, with no
 * progress dialog and an empty response handler. Without a current user the constructor logs and
 * returns before the address or parameters are set. The context argument is unused.
 */
package com.garnetix.network;

import android.content.Context;

import app.network.RequestUtil;
import com.garnetix.entity.User;
import com.garnetix.manager.UserManager;
import core.MovgaSdk;
import util.Logger;

public class ShareTokenRequest extends GarnetixRequest {

    public ShareTokenRequest(Context context, UserManager.GameUserInfo gameUserInfo, String shareToken) {
        enableProgressDialog(false);
        User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
        if (user == null) {
            Logger.error("AbstractUserManager","call bindGameUserInfo without ActiveUser.");
            return;
        }
        setRequestAddress(RequestUtil.getApiUrl("user") + "/api/share/put_token_info");
        addParam("user_id", user.getUserId());
        addParam("game_user_id", gameUserInfo.getUserId());
        addParam("game_server_id", gameUserInfo.getServerId());
        addParam("share_token", shareToken);
        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                // ignore result
            }
        });
    }

}
