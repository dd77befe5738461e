/*
 * Turns the game's progress calls into tracked events. Each method names a TrackManager event and
 * hands it, with the given parameters, to the SDK track manager; the activity argument goes unused
 * by every method. requestAdditional is the only method with an answer: it registers the handler,
 * asks the server for the current user's info, and posts an AdditionalEvent with result 0 and the
 * info, or result 2 on failure.
 */
package com.garnetix.engine.manager.impl;

import core.MovgaSdk;

import android.app.Activity;

import com.garnetix.entity.User;
import com.garnetix.event.AdditionalEvent;
import com.garnetix.event.handler.AdditionalHandler;
import com.garnetix.manager.AdditionalManager;
import com.garnetix.manager.TrackManager;
import com.garnetix.network.AdditionalUserInfoRequest;

import java.util.Map;

/**
 * Progress tracking calls become tracked events (the command and chapter calls are the game's
 * milestone events); requestAdditional asks the server for the current user's additional info.
 */
public class AdditionalManagerImpl implements AdditionalManager {

    /**
     * Builds a default event data for the name; unlike TrackEventToken, it sets neither enabled
     * nor label.
     */
    private void track(String eventName, Map<String, String> params) {
        track(new TrackManager.TrackEventData(eventName), params);
    }

    private void track(TrackManager.TrackEventData data, Map<String, String> params) {
        // params is set as given, null included, which the tutorial and story calls pass.
        data.setParams(params);
        MovgaSdk.getInstance().getTrackManager().trackEvent(data);
    }

    @Override
    public void completedTutorial(Activity activity) {
        track(TrackManager.COMPLETED_TUTORIAL, null);
    }

    @Override
    public void completedStory(Activity activity) {
        track(TrackManager.COMPLETED_STORY_TAG, null);
    }

    /**
     * app_id is unused; the token becomes the event's name as well.
     */
    @Override
    public void TrackEventToken(Activity activity, String app_id, String token, Map<String, String> global_params) {
        // An enabled event carries its Adjust token as the label.
        TrackManager.TrackEventData data = new TrackManager.TrackEventData(token);
        data.setEnabled(true);
        data.setLabel(token);
        track(data, global_params);
    }

    @Override
    public void TrackCommonEvent(Activity activity, String event_token, Map<String, String> global_params) {
        track(event_token, global_params);
    }

    @Override
    public void requestAdditional(Activity activity, AdditionalHandler additionalHandler) {
        // The handler is registered before the request, so it hears whichever callback fires.
        MovgaSdk.getInstance().getEventBus().addEventHandler(additionalHandler);
        // A missing current user does not stop the request; it is sent with "" as the user id.
        User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
        new AdditionalUserInfoRequest() {
            @Override
            public void onUserInfo(String additionalUserInfos) {
                MovgaSdk.getInstance().getEventBus().dispatchEvent(new AdditionalEvent(0, additionalUserInfos));
            }

            @Override
            public void onFailed(int code, String message) {
                MovgaSdk.getInstance().getEventBus().dispatchEvent(new AdditionalEvent(2, null));
            }
        }.requestUserInfo(user == null ? "" : user.getUserId());
    }

    @Override
    public void userLevelTrack(Activity activity, Map<String, String> params) {
        track(TrackManager.USER_LEVEL_TAG, params);
    }

    @Override
    public void commandLevelTrack(Activity activity, Map<String, String> params) {
        // Each call sends the same fixed event whatever params holds, so the caller decides when
        // the milestone is reached; achievedLevelTrack works the same way.
        track(TrackManager.COMMAND_LEVEL_EIGHT, params);
    }

    @Override
    public void userFirstGroupMissionTrack(Activity activity, Map<String, String> param) {
        track(TrackManager.USER_FIRST_GROUP_MISSION_TAG, param);
    }

    @Override
    public void userGroupMissionTimesTrack(Activity activity, Map<String, String> param) {
        track(TrackManager.USER_GROUP_MISSION_TIMES_TAG, param);
    }

    @Override
    public void achievedLevelTrack(Activity activity, Map<String, String> param) {
        track(TrackManager.ACHIEVED_LEVEL_EIGHTY, param);
    }

    @Override
    public void firstPurchaseTime(Activity activity, Map<String, String> param) {
        track(TrackManager.FIRST_PURCHASE_TIME, param);
    }

    @Override
    public void firstPurchaseUserInfo(Activity activity, Map<String, String> param) {
        track(TrackManager.FIRST_PURCHASE_USERINFO, param);
    }
}
