/*
 * Sends the signed-in account's game character name, id and server id to the user service, with no
 * progress dialog, and ignores whatever the server answers. Building the request needs a current
 * user from the account manager; without one the constructor logs an error and returns before the
 * address or any parameter is set.
 */
package com.garnetix.network;

import android.content.Context;

import app.network.RequestUtil;
import com.garnetix.entity.User;
import com.garnetix.manager.UserManager;
import core.MovgaSdk;
import util.Logger;

public class BindGameUserRequest extends GarnetixRequest {

    public Context context;

    public BindGameUserRequest(Context context, UserManager.GameUserInfo gameUserInfo) {
        this.context = context;
        enableProgressDialog(false);
        User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
        if (user == null) {
            Logger.error("AbstractUserManager","call bindGameUserInfo without ActiveUser.");
            return;
        }
        setRequestAddress(RequestUtil.getApiUrl("user") + "/api/usercenter/set_game_info");
        addParam("user_id", user.getUserId());
        addParam("game_user_name", gameUserInfo.getUsername());
        addParam("game_user_id", gameUserInfo.getUserId());
        addParam("game_server_id", gameUserInfo.getServerId());
        // The handler is empty, so callers cannot tell success from failure through this request.
        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                // ignore result
            }
        });
    }

}
