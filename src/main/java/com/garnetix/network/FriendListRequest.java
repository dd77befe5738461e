/*
 * Asks the user service for one page of the player's friends on a third-party platform, with no
 * progress dialog, and hands the reply to subclass callbacks. The constructor sets the address,
 * fills the parameters through addFriendListParams and installs a handler that passes the data
 * object as a JSON string on code 0, or the code and its looked-up message otherwise.
 */
package com.garnetix.network;

import app.network.RequestUtil;
import com.garnetix.entity.User;
import core.MovgaSdk;

import org.json.JSONObject;

public abstract class FriendListRequest extends GarnetixRequest {

    public FriendListRequest(String tpName, String accessToken, int page, int page_size,String tp_userId, String gameUserName) {
        setRequestAddress(RequestUtil.getApiUrl("user") + "/api/thirdpart/friend_list");
        enableProgressDialog(false);
        addFriendListParams(tpName, accessToken, page, page_size,tp_userId,gameUserName);
        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int code = result.getCode();
                JSONObject data = result.getData();
                if (code == 0) {
                    onFriendListSuccess(data.toString());
                } else {
                    onFriendListFailed(code, RequestUtil.getErrorMessage(code));
                }
            }
        });
    }

    public final void addFriendListParams(String tpName, String accessToken, int page, int page_size, String tp_userId, String game_user_name) {
        addParam("type", tpName);
        addParam("access_token", accessToken);
        // Page number and page size are sent as decimal strings; their range is not checked here.
        addParam("page", String.valueOf(page));
        addParam("page_size",String.valueOf(page_size));

        User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
        // With no signed-in user the id is sent as the literal "-1" rather than left out, so
        // user_id is always present.
        String userId = user==null?"-1":user.getUserId();
        addParam("user_id", userId);
        addParam("tp_user_id",tp_userId);
        addParam("tp_user_name",game_user_name);
    }


    public abstract void onFriendListSuccess(String friendList);

    public abstract void onFriendListFailed(int code, String msg);
}
