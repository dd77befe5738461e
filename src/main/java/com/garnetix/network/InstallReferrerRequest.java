/*
 * Reports the install referrer to the pingback endpoint and, once a reply arrives, saves the
 * referrer in private shared preferences. The constructor reads the run config from the given
 * context. sendReferrer then runs on a new thread, initialises the SDK from that config if no
 * instance exists, adds the common parameters and encodes them into field "a". Any exception on
 * that thread is caught and logged only as a warning.
 */
package com.garnetix.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.garnetix.engine.GarnetixRunConfig;

import app.network.CommonParamsBuilder;
import app.network.NetworkClientFactory;
import app.network.NetworkRequest;
import app.network.RequestUtil;

import java.util.Map;

import core.MovgaSdk;
import util.Logger;

public class InstallReferrerRequest extends CommonParamsBuilder {

    public Map<String, String> params;
    public NetworkRequest request;
    public String referrerUrl = RequestUtil.getApiUrl("") + "/api/pingback/install_referrer";
    public String encodedQuery;
    public GarnetixRunConfig runConfig;


    public InstallReferrerRequest(Map<String, String> map, Context context) {
        request = new NetworkRequest();
        request.setRequestAddress(referrerUrl);
        params = map;
        runConfig = GarnetixRunConfig.initFromXML(context);

    }

    public void saveReferrer(Context context, String referrer) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("GarnetixReferrer", Context.MODE_PRIVATE);
        // commit writes synchronously, and its boolean result is ignored.
        sharedPreferences.edit().putString("Referrer", referrer).commit();
    }

    public void sendReferrer() {

        new Thread() {
            @Override
            public void run() {
                super.run();

                try {

                    final MovgaSdk sdk = MovgaSdk.getInstance();
                    if (sdk == null) {
                        MovgaSdk.init(runConfig);
                    }

                    params = addCommonParams(params, false);

                    encodedQuery = RequestUtil.encodeRequest(request.getRequestAddress(), params);
                    request.addParam("a", encodedQuery);


                    request.setResponse(new Response() {
                        @Override
                        public void onResponse(Result result) {
                            Log.w("Install Referrer ", result.getCode() + "--" + result.getData());

                            // The SDK as it is now, which the lines above may have initialised.
                            MovgaSdk current = MovgaSdk.getInstance();
                            if (current != null && current.getContext() != null) {
                                // Saved after every reply, whatever its code. The value is the
                                // "referrer" entry of the parameters as they were sent.
                                saveReferrer(current.getContext(), params.get("referrer"));
                            }

                        }
                    });
                    // Uses a newly created client from NetworkClientFactory instead of the SDK
                    // instance's network client.
                    NetworkClientFactory.create().execute(request);
                } catch (Exception e) {

                    Logger.warn("InstallReferrerRequest get content is null!");
                }

            }

        }.start();


    }


}
