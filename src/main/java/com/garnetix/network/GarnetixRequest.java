/*
 * Base for the SDK's server calls. Every request starts with the app id, language, channel, app
 * version and SDK version, and at connect time the whole parameter map is encoded into one POST
 * field. The constructor installs an internal handler on NetworkRequest, while setResponse only
 * stores the subclass handler, so each result passes the retry check before reaching the stored
 * handler. Each connect shows a loading overlay and hides it again when showProgressDialog is
 * true.
 */
package com.garnetix.network;

import app.log.DeviceLogger;
import app.network.NetworkRequest;
import app.network.RequestUtil;

import core.MovgaSdk;
import com.garnetix.utils.GarnetixString;

import login.UserInfoPreferences;

public class GarnetixRequest extends NetworkRequest {

    public static final String TAG = "movgarequest";
    public String POST_DATA_KEY = "a";
    /**
     * Stays true until the one retry and controls both the retry and the parameter encoding. A
     * retried call therefore resends the already encoded map instead of encoding it a second time.
     */
    private boolean firstConnect = true;
    private Response realResponse;
    public DeviceLogger logUtil = new DeviceLogger();

    public boolean showProgressDialog = true;
    public String loadingString = GarnetixString.network_loading_loading;

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public void enableProgressDialog(boolean enable) {
        this.showProgressDialog = enable;
    }

    public String getShareToken(){
        UserInfoPreferences userInfoPreferences = new UserInfoPreferences(MovgaSdk.getInstance().getContext());
        String inviterShareToken = userInfoPreferences.getInviterShareToken(MovgaSdk.getInstance().getContext());
        if(inviterShareToken == null ){
            return "";
        }
        return inviterShareToken;
    }
    /**
     * Writes an empty string over the stored inviter token. The login handlers call this after a
     * reply, so later logins do not send the token again.
     */
    public void setShareTokenEmpty(){
        UserInfoPreferences userInfoPreferences = new UserInfoPreferences(MovgaSdk.getInstance().getContext());
        userInfoPreferences.setInviterShareToken("",MovgaSdk.getInstance().getContext());
    }


    public String getLoadingString() {
        return loadingString;
    }

    public NetworkRequest setLoadingString(String loadingString) {
        this.loadingString = loadingString;
        return this;
    }

    /**
     * The handler is not passed to NetworkRequest; the constructor's wrapper forwards to it, so it
     * must be set before a result arrives.
     */
    @Override
    public NetworkRequest setResponse(Response response) {
        realResponse = response;
        return this;
    }

    public GarnetixRequest() {
        addParam("app_id", MovgaSdk.getInstance().getAppId());
        addParam("lang", MovgaSdk.getInstance().getLanguage());
        addParam("channel_id", MovgaSdk.getInstance().getChannelId());
        addParam("app_version", MovgaSdk.getInstance().getDeviceInfo().app_version);
        addParam("sdk_version", MovgaSdk.SDK_VERSION);
        super.setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                // Retry once on connection-type errors
                if (needRetry(result) && firstConnect) {
                    firstConnect = false;
                    setRequestAddress(fixHostAddress(requestAddress));
                    connect();
                    return;
                }
                realResponse.onResponse(result);
            }
        });
    }

    private boolean needRetry(Response.Result result) {

        // Retries apply only to addresses containing garnetix.com.
        if (requestAddress.indexOf("garnetix.com") == -1) {
            return false;
        }

        // Only codes 2, 4, 5 and 6 earn a second attempt; e.g. code 3 goes straight to
        // realResponse even on the first connect.
        return (result.getCode() == 2 || result.getCode() == 4 || result.getCode() == 5 || result.getCode() == 6);
    }

    private String fixHostAddress(String oldAddress) {
        return oldAddress;
    }

    @Override
    public void onConnectStart() {
        super.onConnectStart();

        if (showProgressDialog) {
            MovgaSdk.getInstance().showLoading(loadingString);
        }

        if (firstConnect) {
            // udid is added only when a subclass has not set one. It is added before encoding so
            // it lands inside the encoded field, which then replaces every other entry in
            // paramMap.
            if (paramMap.get("udid") == null) {
                addParam("udid", MovgaSdk.getInstance().getDeviceInfo().getUdid());
            }
            String postData = RequestUtil.encodeRequest(getRequestAddress(), paramMap);
            paramMap.clear();
            paramMap.put(POST_DATA_KEY, postData);
        }
    }

    @Override
    public void onConnectStop() {
        super.onConnectStop();

        if (showProgressDialog) {
            MovgaSdk.getInstance().hideLoading();
        }
    }

}
