/*
 * Handles the Play Store install-referrer broadcast. The referrer extra is URL-decoded, logged and
 * sent through an InstallReferrerRequest. If building or sending that request throws, the decoded
 * value is stored instead in the "GarnetixReferrer" preferences under "Referrer". After either
 * outcome, checkTrackers reads the run configuration and calls onAdjustReferrer once for each
 * tracker entry named "Adjust". Nothing is sent or stored for other actions, or when the extra is
 * absent.
 */
package com.garnetix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.network.InstallReferrerRequest;

import app.request.NamedParams;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.Logger;

public class GarnetixReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("GarnetixReferrerReceiver", "Receive Intent : " + intent.getAction());
        // Only this action is processed; any other action is only logged.
        if(intent.getAction().equals("com.android.vending.INSTALL_REFERRER")){
            String referrer = intent.getStringExtra("referrer");
            if(referrer!=null){
                // The one-argument decode uses the platform default charset, turning '+' into a
                // space and expanding %XX escapes.
                referrer  = URLDecoder.decode(referrer);

                // The application context outlives this broadcast, unlike the context handed to
                // the receiver, and it is used for both the request and the preferences below.
                if (context.getApplicationContext() != null) {
                    context = context.getApplicationContext();
                }

                // An empty referrer after decoding is still sent; only the log line differs.
                if(referrer ==null || referrer.length() == 0){
                    Logger.info("GarnetixReferrerReceiver","Have No Referrer.");
                }else{
                    Logger.info("GarnetixReferrerReceiver","Referrer:" + referrer);
                }
                try{
                    Map<String, String> params = new HashMap<>();
                    params.put("referrer", referrer);
                    InstallReferrerRequest request = new InstallReferrerRequest(params, context);
                    request.sendReferrer();
                }catch(Exception e){
                    Logger.warn("GarnetixReferrerReceiver","Send Referrer throw Exceptions.Try save it.");
                    Logger.logException(e);
                    // commit writes synchronously, so the value is on disk before onReceive
                    // returns and the process may be ended.
                    SharedPreferences storage = context.getSharedPreferences("GarnetixReferrer", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = storage.edit();
                    editor.putString("Referrer", referrer);
                    editor.commit();
                }

                // Runs whether the send succeeded or the referrer was saved instead.
                checkTrackers(context, intent);
            }
            Logger.debug("-------checkTrackReferrer-------------");
        }
    }

    /**
     * Reloads the run configuration from XML on every call. A null tracker list notifies nothing,
     * and two entries named "Adjust" would call onAdjustReferrer twice.
     */
    public final void checkTrackers(Context context, Intent intent){
        GarnetixRunConfig runConfig = GarnetixRunConfig.initFromXML(context);
        List<NamedParams> trackerList = runConfig.getTrackerList();
        String name = null;
        if (trackerList != null) {
            for (NamedParams trackerNamedParams : trackerList) {
                name = trackerNamedParams.getName();
                Logger.debug("-------checkTrackReferrer-------name-----" + name);
                if ("Adjust".equals(name)) {
                    onAdjustReferrer(context, intent);
                    Logger.debug("-------checkTrackReferrer-------receiverInvoke-----");
                }
            }
        }
    }

    public final void onAdjustReferrer(Context context, Intent intent) {
    }
}
