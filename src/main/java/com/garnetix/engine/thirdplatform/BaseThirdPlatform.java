/*
 * Gives third-party platforms a shared parameter map set by the constructor, empty default bodies
 * for the invite, share, token and tracking requests, and a Google Play services availability
 * check. Subclasses override the operations they support.
 */
package com.garnetix.engine.thirdplatform;

import core.MovgaSdk;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;

import java.util.Map;

import util.Logger;

public abstract class BaseThirdPlatform implements ThirdPlatform {

    public Map<String, String> paramMap;

    public BaseThirdPlatform(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    /**
     * Returns null for a key that is not in the map; a null map passed to the constructor makes
     * this throw.
     */
    public String getParam(String param){
        return paramMap.get(param);
    }

    public void requestInvite(InviteManager.InviteRequest request) {}

    public void requestShare(ShareManager.ShareRequest request) {}

    public void getAccessToken(ThirdPlatformManager.TokenListener tokenListener) {}

    /**
     * Returns true only when Play services report SUCCESS for the SDK context; any other result
     * code, such as missing or outdated services, logs a warning and returns false.
     */
    public boolean isSupportGoogle() {
        int errorCode = GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(MovgaSdk.getInstance().getContext());
        if (errorCode == ConnectionResult.SUCCESS) {
            Logger.info("GoogleGame", "GooglePlayServices is Available");
            return true;
        } else {
            Logger.warn("Devices not support Google Plus , Guest Login");
            return false;
        }
    }

    public void trackLevelFinished(Context context, String level) {}

    public void trackCompletedTutorial(Context context) {}
}
