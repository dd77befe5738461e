/*
 * Sends a crash report to the error-report endpoint on a background thread. The constructor only
 * stores the caller's fields and sets the target address. sendReport adds the common parameters,
 * encodes them against the request address and executes the request through the SDK's network
 * client. The result is only logged.
 */
package com.garnetix.network;

import android.util.Log;

import app.network.CommonParamsBuilder;
import app.network.NetworkRequest;
import app.network.RequestUtil;

import java.util.Map;

import core.MovgaSdk;

/**
 * Uses a plain NetworkRequest, so GarnetixRequest's retry, udid addition and loading overlay do not
 * apply. The payload is encoded here under key "a" instead.
 */
public class CrashUploadRequest extends CommonParamsBuilder {

    public NetworkRequest request;
    public String errorReportUrl = RequestUtil.getApiUrl("") + "/api/pingback/error_report";
    public String encodedQuery;
    public Map<String, String> params;

    public CrashUploadRequest(Map<String, String> map){
        request = new NetworkRequest();
        request.setRequestAddress(errorReportUrl);
        this.params=map;

    }

    public void sendReport() {

            // A new thread keeps the caller from waiting, and the network client is invoked from
            // that thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    Log.i("CrashUploadRequest ","CrashUploadRequest======");
                    params = addCommonParams(params, false);
                    encodedQuery = RequestUtil.encodeRequest(request.getRequestAddress(), params);
                    // The whole encoded query travels as the single parameter "a", the same key
                    // GarnetixRequest uses by default for its encoded payload.
                    request.addParam("a", encodedQuery);
                    Log.i("CrashUploadRequest ","makeDataString======");
                    request.setResponse(new Response() {
                        @Override
                        public void onResponse(Result result) {
                            Log.i("CrashUploadRequest",result.getCode() + "--" + result.getData());
                        }
                    });

                    MovgaSdk.getInstance().getNetworkClient().execute(request);
                    Log.i("CrashUploadRequest ","connect======");

                }

            }.start();
    }
}
