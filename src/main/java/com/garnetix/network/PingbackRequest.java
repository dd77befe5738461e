/*
 * Sends the app-open pingback. The common and device parameters are packed into one encoded "a"
 * parameter, and the request runs synchronously through the SDK's network client. The constructor
 * fixes the address and installs the handler; sendPingback completes the parameters, encodes them
 * and executes the request. The handler may open the maintenance screen, records whether the
 * server sees a new device, and then triggers the upload of tracked events.
 */
package com.garnetix.network;

import android.content.Context;
import android.content.Intent;

import app.network.CommonParamsBuilder;
import app.network.NetworkClient;
import app.network.NetworkRequest;
import app.network.RequestUtil;
import core.MovgaSdk;
import com.garnetix.ui.SystemMaintenanceActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PingbackRequest extends CommonParamsBuilder{
    public NetworkRequest request;
    /**
     * Plain parameters collected before encoding; only their encoded form is added to the request.
     */
    public Map<String, String> params;

    public PingbackRequest(final Context context, Map<String, String> extraParams, final int maintain) {
        String url = RequestUtil.getApiUrl("user") + "/api/pingback/open";
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        }
        // maintain is sent only when it equals 1, and the handler checks the server's maintenance
        // notice only when it is 0.
        if (maintain == 1) {
            extraParams.put("maintain", String.valueOf(maintain));
        }
        params = extraParams;
        request = new NetworkRequest();
        request.setRequestAddress(url);
        request.setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                if (maintain == 0) {
                    JSONObject data = result.getData();
                    if (data != null) {
                        handleMaintenance(context, data);
                    }
                }

                JSONObject data = result.getData();
                if (data != null) {
                    boolean isNewDevice = false;
                    try {
                        // If is_new_device is missing, the exception is printed and the flag is
                        // stored as false.
                        isNewDevice = data.getBoolean("is_new_device");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MovgaSdk.getInstance().setNewDevice(isNewDevice);
                }
                // Runs for every delivered result, including failures that carry no data.
                MovgaSdk.getInstance().getTrackManager().upLoadEvent();
            }
        });
    }

    public final void handleMaintenance(Context context, JSONObject data) {
        try {
            JSONObject maintain = data.getJSONObject("maintain");
            // A vacation value of 1 opens the maintenance screen with the server's text. A missing
            // maintain, vacation or text key throws JSONException, which is swallowed, so nothing
            // is shown.
            if (maintain != null) {
                int vacation = maintain.getInt("vacation");
                String text = maintain.getString("text");
                if (vacation == 1) {
                    startMaintenanceActivity(context, text);
                }
            }
        } catch (JSONException e) {

        }
    }

    public final void startMaintenanceActivity(Context context, String content) {
        Intent intent = new Intent(context, SystemMaintenanceActivity.class);
        intent.putExtra(SystemMaintenanceActivity.contentKey, content);
        context.startActivity(intent);
    }

    public void sendPingback() {
        params = addCommonParams(params, true);
        // gps_adid and udid are filled from device info only when the common parameters left them
        // out and device info exists.
        if( params.get("gps_adid") == null && MovgaSdk.getInstance().getDeviceInfo() != null){
            String adid = MovgaSdk.getInstance().getDeviceInfo().getadid();
            params.put("gps_adid",adid);
        }
        if( params.get("udid") == null && MovgaSdk.getInstance().getDeviceInfo() != null){
            params.put("udid",MovgaSdk.getInstance().getDeviceInfo().getUdid());
        }
        // The encoded query covers params as they stand after the additions above, so any change to
        // params must come before this line.
        final String encodedQuery = RequestUtil.encodeRequest(request.getRequestAddress(), params);
        request.addParam("a", encodedQuery);
        NetworkClient client = MovgaSdk.getInstance().getNetworkClient();
        // executed on the calling thread
        client.setThreaded(false);
        // The call blocks the caller, so sendPingback should run off the main thread. Threaded
        // mode is switched back on afterwards for other requests.
        client.execute(request);
        client.setThreaded(true);
    }
}
