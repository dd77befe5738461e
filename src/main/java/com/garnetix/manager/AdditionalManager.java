/*
 * Interface for extra calls that each take an Activity. It covers milestone notices such as
 * tutorial or story completion, token-based event tracking with global parameters, and level,
 * mission and purchase tracking driven by string maps. It also has requestAdditional, whose
 * outcome goes to the AdditionalHandler passed in.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.event.handler.AdditionalHandler;
import com.garnetix.utils.NotProguard;

import java.util.Map;

public interface AdditionalManager extends NotProguard {
    void completedTutorial(Activity activity);

    void completedStory(Activity activity);

    /**
     * Of the two capitalised Track methods, only TrackEventToken also takes an app id beside the
     * token. Both take a map of global parameters.
     */
    void TrackEventToken(Activity activity, String app_id, String token, Map<String, String> global_params);

    void TrackCommonEvent(Activity activity, String event_token, Map<String, String> global_params);

    void requestAdditional(Activity activity, AdditionalHandler additionalHandler);

    void userLevelTrack(Activity activity, Map<String, String> params);

    void commandLevelTrack(Activity activity, Map<String, String> params);

    void userFirstGroupMissionTrack(Activity activity, Map<String, String> param);

    void userGroupMissionTimesTrack(Activity activity, Map<String, String> param);

    void achievedLevelTrack(Activity activity, Map<String, String> param);

    void firstPurchaseTime(Activity activity, Map<String, String> param);

    void firstPurchaseUserInfo(Activity activity, Map<String, String> param);
}
