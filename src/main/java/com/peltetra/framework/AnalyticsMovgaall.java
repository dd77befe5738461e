package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.manager.TrackManager;

import java.util.Map;

/**
 * The Movgaall analytics plugin: the game's events go to Garnetix's tracking under their own
 * names. The role of the last event that names one is kept for the share link (garnetixShare).
 */
public class AnalyticsMovgaall implements InterfaceAnalytics {
    private static final String LOG_TAG = "AnalyticsMovgaall";
    public static String Role_Id = "";
    public static String Role_Name = "";
    public static String Server_Id = "";
    private Context mContext;

    public AnalyticsMovgaall(Context context) {
        mContext = context;
    }

    @Override
    public String getPluginId() {
        return MovgaallWrapper.getPluginId();
    }

    @Override
    public void logEvent(String eventId, Map<String, String> paramMap) {
        Log.d(LOG_TAG, "logEvent " + eventId + " " + paramMap);
        if (paramMap.containsKey("game_user_name")) {
            Role_Id = paramMap.get("game_user_id");
            Role_Name = paramMap.get("game_user_name");
            Server_Id = paramMap.get("server_id");
        }
        TrackManager.TrackEventData data = new TrackManager.TrackEventData(eventId);
        data.setParams(paramMap);
        GarnetixPlatform.getInstance(mContext).getTrackManager().trackEvent(data);
    }
}
