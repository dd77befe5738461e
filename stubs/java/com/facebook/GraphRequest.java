// Stand-in for the Facebook SDK's com.facebook.GraphRequest (sign-in service). No Graph API to ask: the
// "me" and "my friends" requests answer, on the main thread, from the current Profile that the stand-in's
// login holds (id, name and a picture link; the friends as the login result listed them). A request whose token is not
// the current one's (the same login result may be handed to several callback managers) answers with an error, as an expired session does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private AccessToken accessToken;
    private GraphJSONObjectCallback meCallback;
    private GraphJSONArrayCallback friendsCallback;
    private Bundle parameters = new Bundle();

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest();
        request.accessToken = accessToken;
        request.meCallback = callback;
        return request;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        GraphRequest request = new GraphRequest();
        request.accessToken = accessToken;
        request.friendsCallback = callback;
        return request;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Profile profile = Profile.getCurrentProfile();
                AccessToken current = AccessToken.getCurrentAccessToken();
                if (accessToken == null || current == null || !accessToken.getToken().equals(current.getToken()) || profile == null) {
                    GraphResponse error = new GraphResponse(null, new FacebookException("An active access token must be used"));
                    if (meCallback != null) {
                        meCallback.onCompleted(null, error);
                    } else {
                        friendsCallback.onCompleted(null, error);
                    }
                    return;
                }
                try {
                    if (meCallback != null) {
                        JSONObject me = new JSONObject().put("id", profile.id).put("name", profile.name).put("picture",
                                new JSONObject().put("data", new JSONObject().put("url", "https://graph.facebook.com/" + profile.id + "/picture")));
                        meCallback.onCompleted(me, new GraphResponse(me, null));
                    } else {
                        JSONArray data = "0".equals(parameters.getString("limit")) ? new JSONArray() : profile.friends;
                        JSONObject page = new JSONObject().put("data", data)
                                .put("summary", new JSONObject().put("total_count", profile.friends.length()));
                        if (data.length() > 0) {
                            page.put("paging", new JSONObject().put("cursors", new JSONObject().put("before", "0").put("after", String.valueOf(data.length()))));
                        }
                        friendsCallback.onCompleted(data, new GraphResponse(page, null));
                    }
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
            }
        });
    }
}
