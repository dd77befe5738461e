/*
 * Wraps the Facebook Android SDK for a game: login, link sharing, game-request invites, and
 * fetching the player's profile, friend list or friend count. Public entry points set the static
 * actiontype, then either use the current AccessToken directly or start a read-permission login;
 * the login callback registered in initSDK then switches on actiontype to issue the same Graph
 * request. Login, share and invite results all arrive through the shared callbackManager, which
 * the activity callback handed to PluginWrapper feeds from onActivityResult. Results return to the
 * game as JSON strings, through SocialGarnetixFacebook.actionResult or the ILoginCallback given to
 * share. initSDK must run first, because it creates callbackManager and stores the Activity used
 * for logins and invites.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {

    private static final String LOG_TAG = "FacebookWrapper";

    public static final int FB_ACTION_TYPE_LOGIN = 1; // 登录操作

    public static final int FB_ACTION_TYPE_BIND_USER = 2; // 绑定用户

    public static final int FB_ACTION_TYPE_LOGIN_AND_POST_FEED = 3; // 登录并分享

    public static final int FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND = 4; // 登录并获取好友列表

    public static final int FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO = 5; // 登录并获取我的信息

    public static final int FB_ACTION_TYPE_LOGIN_AND_SHOW_SOCIAL_VIEW = 6; // 登录并显示多朋友分享面板

    public static final int FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND_NUMBER= 7; // 登录并获取好友数量

    /**
     * Set by share and read by shareCallBack; mILoginCallbackIsNotNull turns true at the same
     * moment and is the guard shareCallBack checks.
     */
    private static ILoginCallback mILoginCallback;
    private static Activity mActivity;
    private static CallbackManager callbackManager;
    private static boolean mIsInited = false;
    /**
     * Read by the login success callback when a login started by getFriendsInfo, getMyinfo or
     * fbGetFriendsNumber completes; the last value written wins.
     */
    public static int actiontype;
    /**
     * Taken from the share JSON's "callbackHandler" and echoed back in the share success payload
     * so the game can match the reply to its request.
     */
    public static int _callbackHandler=0;

    /**
     * Graph fields for friend requests; getFriendsInfo overwrites it and the value persists across
     * later calls.
     */
    private static String fbParms_getfriend = "picture,name,installed";
    /**
     * Set only by getMyinfo; optString makes it "" when ext has no "fields".
     */
    private static String fbParms_getmyinfo;
    /**
     * Substituted by parserUser for friend pictures that end in .gif; "" when the request JSON has
     * no "defaultIcon".
     */
    private static String fbParms_defaultpic; // 接收默认图片
    private static String strFriends= "user_friends";
    /**
     * Collects friends across paged responses; doGetfriendsInfo replaces it with a new list for
     * each request, and later pages are appended from background threads.
     */
    private static ArrayList<JSONObject> sendtogamelist;

    private static boolean mDebug = false;

    private static boolean mILoginCallbackIsNotNull = false;


    /**
     * A repeat call returns true at once, without touching the callback, so
     * callback.onSuccessed(0, ...) fires at most once per process. cpInfo is not read.
     */
    public static boolean initSDK(Activity activity, Hashtable<String, String> cpInfo, final ILoginCallback callback) {
        if (mIsInited) {
            return true;
        }
        mActivity = activity;
        FacebookSdk.sdkInitialize(mActivity);
        Log.d("paradox","try init1");

        callbackManager = CallbackManager.Factory.create();
        // onCancel and onError do nothing, so a request that needed a login gets no reply to the
        // game if the login is cancelled or fails.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        switch (actiontype){
                            case FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND_NUMBER:
                                // A limit of 0 asks Graph for no friend rows, only the summary
                                // count; -1 sends no limit and walks every page.
                                doGetfriendsInfo(loginResult.getAccessToken(),0);
                                break;
                            case FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND:
                                doGetfriendsInfo(loginResult.getAccessToken(),-1);
                                break;

                            case FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO:
                                doGetMyinfo(loginResult.getAccessToken());
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });

        // Without this, callbackManager never sees activity results and no login, share or invite
        // callback fires.
        setActivityCallback();
        callback.onSuccessed(0, "init success");

        mIsInited = true;
        return true;
    }
    /**
     * On a Graph error, or if the response lacks picture.data.url, name or id, the game receives
     * "{}". Example: fields "id,name" leave out "picture", so getJSONObject throws and "{}" is
     * sent.
     */
    protected static void doGetMyinfo(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
            // 使用 FB 登录成功返回的 AccessToken 请求用户信息
            accessToken,
            new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject response, GraphResponse rawResponse) {
                    if (rawResponse.getError() != null) {
                        returnMyInfoDataToGame("{}");
                        return;
                    }
                    try {
                        String picture = response.getJSONObject("picture").getJSONObject("data").getString("url");
                        if(picture!=null){
                            picture = picture.replace("https://", "http://");
                        }
                        JSONObject jo = new JSONObject();
                        jo.put("name", response.getString("name"));
                        jo.put("id", response.getString("id"));
                        jo.put("picture",picture);
                        returnMyInfoDataToGame(jo.toString() );
                    } catch (Exception e) {
                        returnMyInfoDataToGame("{}" );
                    }
                }
            }
        );
        // 请求返回的字段信息
        Bundle parameters = new Bundle();
        // On the login path this is whatever the last getMyinfo call stored.
        parameters.putString("fields", fbParms_getmyinfo);
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * 是否已经初始化完成
     */
    public static boolean isInited() {
        return mIsInited;
    }

    /**
     * 重写 Activity 各类生命周期回调函数
     */
    private static void setActivityCallback() {
        // Only onActivityResult does real work; the other lifecycle hooks are empty or just log.
        IActivityCallback activityCallBack = new IActivityCallback() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.d(LOG_TAG, "onActivityResult() invoked!");
                Log.d(LOG_TAG, "requestCode:" + requestCode);
                Log.d(LOG_TAG, "resultCode:" + resultCode);
                // Login, share and game-request results all arrive through this callbackManager.
                // It must be called for any of their FacebookCallbacks to fire.
                // shareCallBack runs only for a result that no SDK callback took, so a share is
                // reported once. It only acts on the share request code with RESULT_OK.
                if (!callbackManager.onActivityResult( requestCode, resultCode, data)) {
                    shareCallBack(requestCode, resultCode);
                }
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResume() {
                Log.d(LOG_TAG, "onResume() invoked!");
            }

            @Override
            public void onPause() {
                Log.d(LOG_TAG, "onPause() invoked!");
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

            }
        };

        PluginWrapper.setActivityCallback(activityCallBack);

    }
    /**
     * Sends the same code 23 payload as share's onSuccess; the flag is true only after share has
     * run once.
     */
    private static void shareCallBack(int requestCode, int resultCode) {
        // 64207 是 Facebook 分享对话框的默认请求码
        if(mILoginCallbackIsNotNull && 64207 == requestCode && Activity.RESULT_OK == resultCode){
            Log.d(LOG_TAG,"share successed！"+_callbackHandler);
            mILoginCallback.onSuccessed(23,
                "{\"success\":1,\"callbackHandler\":"+_callbackHandler+"}");
        }
    }

    public static void setDebugMode(boolean debug) {
        mDebug = debug;
    }


    public static void inviteFriends( Activity activity, Hashtable<String, String> cpInfo, final ILoginCallback callback) {
    }

    /**
     * Needs initSDK to have set mActivity and callbackManager. Each call registers a fresh
     * callback on the shared callbackManager; only success reports (code 24), while cancel, error
     * and malformed "data" JSON send nothing back.
     */
    public static void inviteFriends( Map<String, String> cpInfo) {
        Log.d(LOG_TAG,cpInfo.toString());
        String data = cpInfo.get("data");
        try {
            JSONObject json = new JSONObject(data);

            GameRequestDialog requestDialog = new GameRequestDialog(mActivity);
            requestDialog.registerCallback(callbackManager,
                    new FacebookCallback<GameRequestDialog.Result>() {
                        @Override
                        public void onSuccess(GameRequestDialog.Result result) {
                            JSONObject jo = new JSONObject();
                            try {
                                jo.putOpt("code",0);
                                JSONObject jd = new JSONObject();
                                jd.putOpt("result","0");
                                // uid is always an empty array; recipient ids from result are not
                                // copied.
                                jd.putOpt("uid",new JSONArray());
                                jo.putOpt("data",jd);
                                SocialGarnetixFacebook.actionResult(24,jo.toString());

                            }catch (JSONException e){

                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(FacebookException error) {

                        }
                    }
            );

            String message = json.optString("message");
            // A missing or empty "message" falls back to the default text.
            if(TextUtils.isEmpty(message)) message = "PLAY WITH ME";
            Log.d(LOG_TAG,message);
            // APP_NON_USERS limits the recipient picker to friends who do not use the app.
            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage(message)
                    .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                    .build();
            requestDialog.show(content);

        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The callback is stored before cpInfo is checked, so a null cpInfo returns with no reply but
     * still arms shareCallBack. Non-JSON "data" reports onFailed(1).
     */
    public static void share(Activity activity, Hashtable<String, String> cpInfo, final ILoginCallback callback) {
        mILoginCallback = callback;
        mILoginCallbackIsNotNull = true;
        if(cpInfo==null) return;
        JSONObject jsonObj = null;
        String shareData = cpInfo.get("data");
        try {
            jsonObj = new JSONObject(shareData);
        }
        catch (Exception jsE){
            callback.onFailed(1, "share data is not JSON");
            return;
        }


        // optInt yields 0 when "callbackHandler" is missing or not a number.
        _callbackHandler = jsonObj.optInt("callbackHandler");

        // Missing "link" or "description" become "", via optString.
        ShareLinkContent content = new ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(jsonObj.optString("link")))
            .setQuote(jsonObj.optString("description"))
            .build();

        ShareDialog shareDialog = new ShareDialog(activity);
        Log.d("paradoxie","yes!");
        // Outcomes: success sends code 23 with the handler, error sends onFailed(1, message),
        // cancel sends onFailed(2, "SHARE CANCEL").
        shareDialog.registerCallback(callbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            Log.d(LOG_TAG,"share successed！"+_callbackHandler);
                            callback.onSuccessed(23,
                                "{\"success\":1,\"callbackHandler\":"+_callbackHandler+"}");
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Log.d(LOG_TAG,"share failed！");
                            callback.onFailed(1,error.getMessage());
                            Log.e(LOG_TAG,error.getMessage());
                        }

                        @Override
                        public void onCancel() {
                            Log.d(LOG_TAG,"share canceled！");
                            callback.onFailed(2,"SHARE CANCEL");
                        }
                    }
            );

        // AUTOMATIC lets the SDK choose between the native app and the web dialog.
        shareDialog.show(content,ShareDialog.Mode.AUTOMATIC);
    }
    /**
     * Uses the current token only if it is unexpired and holds user_friends; otherwise it logs in
     * for user_friends and public_profile, and the login callback continues with
     * doGetfriendsInfo(-1). Malformed ext only prints a stack trace, so the game gets no reply.
     */
    public static void getFriendsInfo(String ext) {
        try {

            JSONObject jo = new JSONObject(ext);
            // Replaces the field list. If "fields" is absent, the last list (at first the default)
            // stays.
            fbParms_getfriend = jo.optString("fields", fbParms_getfriend);
            fbParms_defaultpic = (jo.has("defaultIcon")?jo.optString("defaultIcon"):"");
            if(fbParms_defaultpic==null)fbParms_defaultpic = "";

            // Must be set before the login starts, since the login callback reads it.
            actiontype = FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND;
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && !accessToken.isExpired() &&
                    accessToken.getPermissions().contains(strFriends)) {
                doGetfriendsInfo(accessToken,-1);
            }else{
                LoginManager.getInstance().logInWithReadPermissions(
                        mActivity,
                        Arrays.asList(strFriends, "public_profile")
                );
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Clearing the list first keeps a new request from returning friends left by an earlier one.
     * On a Graph error the current list is sent, which is "[]" at that point.
     */
    private static void doGetfriendsInfo(final AccessToken accessToken,final int limit) {
        // 使用 FB 登录成功返回的 AccessToken 获取用户信息

        sendtogamelist = new ArrayList<JSONObject>();

        GraphRequest request = GraphRequest.newMyFriendsRequest(
                accessToken,
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray array, GraphResponse response) {
                        if (response.getError() != null) {
                            returnFriendDataToGame(sendtogamelist.toString());
                            return;
                        }
                        if(limit==0){
                            //发送请求得到返回
                            System.out.println(response.getJSONObject().toString());
                            //{"data":[],"summary":{"total_count":0}}
                            JSONObject jo= new JSONObject();
                            try {
                                // Example: {"data":[],"summary":{"total_count":0}} sends
                                // [{"summary":0}]. If "summary" is missing, the exception is only
                                // printed and nothing is sent.
                                jo.put("summary",response.getJSONObject().getJSONObject("summary").getInt("total_count"));
                                sendtogamelist.add(jo);
                                returnFriendDataToGame(sendtogamelist.toString());
                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                        }else{
                            // A first page with no friends sends "[]" without looking at paging.
                            if(array.length()==0){
                                returnFriendDataToGame(sendtogamelist.toString());
                            }else{
                                // Pages accumulate in sendtogamelist. The list is sent once, when
                                // a page arrives with no "next" link or a page fails.
                                parserFriend(response.getJSONObject());
                            }
                        }
                    }
                }
        );

        Bundle parameters = new Bundle();
        parameters.putString("fields", fbParms_getfriend);
        if(limit!=-1) {
            // "" + limit turns 0 into the string "0".
            parameters.putString("limit", "" + limit);
        }
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Code 26 carries both the friend list and the friend-count form.
     */
    private static void returnFriendDataToGame(final String list) {

        SocialGarnetixFacebook.actionResult(26,list);
    }

    /**
     * Adds the page's users, then follows its paging. Missing "data" or "paging" sends what has
     * been collected; a null json returns without sending.
     */
    private static void parserFriend(final JSONObject json) {
        if(json==null) return;

        try {
            JSONArray array = json.getJSONArray("data");
            parserUser(array);
            JSONObject page = json.getJSONObject("paging");
            parserNextUser(page);
        } catch (JSONException e) {
            e.printStackTrace();
            returnFriendDataToGame(sendtogamelist.toString());
        }
    }

    /**
     * A present but empty "next" returns without sending the list.
     */
    private static void parserNextUser(final JSONObject paging) {
        try {
            if (paging.has("next")) {
                final String nextURL = paging.getString("next");
                if (TextUtils.isEmpty(nextURL))
                    return;

                // 需要在非UI线程里访问网络，同步数据，获取更多的用户列表信息
                Thread httpThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        httpRequst(nextURL);
                    }
                });
                httpThread.start();
            } else {
                returnFriendDataToGame(sendtogamelist.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The next URL already carries the query and token. BasicResponseHandler throws on a status of
     * 300 or above, which the catch turns into sending the partial list.
     */
    private static void httpRequst(String url) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // 简单的GET请求，url字符串本身带上请求参数
            HttpGet httpGet = new HttpGet(url);
            String responseBody = httpClient.execute(httpGet, new BasicResponseHandler());
            JSONObject jsonData = new JSONObject(responseBody);
            parserFriend( jsonData);
        } catch (Exception e) {
            e.printStackTrace();
            // The game gets the friends collected so far.
            returnFriendDataToGame(sendtogamelist.toString());
        } finally {
            // Each call builds its own client, so its connections are released here on success or
            // failure.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * 解析json数据获取用户 利用字段 name id picture
     */
    private static void parserUser(final JSONArray data) {
        if (data == null)
            return;

        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject user = data.getJSONObject(i);
                String picture = user.getJSONObject("picture")
                        .getJSONObject("data").getString("url");

                if (!TextUtils.isEmpty(picture)) {
                    picture = picture.replace("https://", "http://");
                    // 如果是Facebook的默认图片， 我们采用本地图片
                    if (picture.endsWith(".gif") ||
                            picture.endsWith(".GIF") ||
                            picture.indexOf(".gif?")>0 ||
                            picture.indexOf(".GIF?")>0)
                        picture = fbParms_defaultpic;

                }

                JSONObject friendInfo = new JSONObject();//{"name":"xxx","id":"xxx","picture":""}
                friendInfo.putOpt("name", user.getString("name"));
                friendInfo.putOpt("id", user.getString("id"));
                friendInfo.putOpt("picture", picture);

                addfriendsInfo(friendInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Lazy creation covers a call made before any doGetfriendsInfo has created the list.
     */
    private static void addfriendsInfo(JSONObject obj) {
        if(sendtogamelist==null){
            sendtogamelist = new ArrayList<JSONObject>();
        }
        sendtogamelist.add(obj);
    }

    /**
     * The current token is used directly only when it is unexpired and holds "email"; otherwise a
     * login for public_profile starts and its callback calls doGetMyinfo. Malformed ext only
     * prints a stack trace.
     */
    public static void getMyinfo(String ext) {

        try {

            JSONObject jo = new JSONObject(ext);
            fbParms_getmyinfo = jo.optString("fields");
            fbParms_defaultpic = (jo.has("defaultIcon") ? jo.optString("defaultIcon") : "");
            if (fbParms_defaultpic == null) fbParms_defaultpic = "";

            actiontype = FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO;
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && !accessToken.isExpired() &&
                    accessToken.getPermissions().contains("email")) {
                doGetMyinfo(accessToken);
            } else {
                LoginManager.getInstance().logInWithReadPermissions(
                        mActivity,
                        Arrays.asList("public_profile")
                );
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ext is not read. The token check and login match getFriendsInfo, but the request uses limit
     * 0, so only the count comes back.
     */
    public static void fbGetFriendsNumber(String ext) {
        try {
            actiontype =FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND_NUMBER;
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && !accessToken.isExpired() &&
                    accessToken.getPermissions().contains(strFriends)) {
                doGetfriendsInfo(accessToken,0);
            }else{
                LoginManager.getInstance().logInWithReadPermissions(
                        mActivity,
                        Arrays.asList(strFriends, "public_profile")
                );
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Code 29 carries the profile JSON, or "{}" on failure; the payload is logged first.
     */
    private static void returnMyInfoDataToGame(String info) {
        Log.d(LOG_TAG,info);
        SocialGarnetixFacebook.actionResult(29,info);
    }

}
