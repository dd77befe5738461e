/*
 * Starts a share on a named third platform. It registers the handler and posts result 2 if the
 * platform is disabled. Otherwise it parks the request and opens ShareActivity with the platform
 * name.
 */
package com.garnetix.engine.manager.impl;

import core.MovgaSdk;

import android.app.Activity;
import android.content.Intent;

import com.garnetix.event.ThiredPlatFormEvent;
import com.garnetix.event.handler.ThiredPlatFormHandler;
import com.garnetix.manager.ShareManager;
import com.garnetix.ui.share.ShareActivity;

/**
 * Hands the request to ShareActivity, which passes it to the platform's requestShare.
 */
public class ShareManagerImpl implements ShareManager {

    @Override
    public void requestShare(Activity activity, String platformName, ShareRequest request, ThiredPlatFormHandler handler) {
        MovgaSdk.getInstance().getEventBus().addEventHandler(handler);
        if (!MovgaSdk.getInstance().getThirdPlatformManager().isThirdPlatformEnabled(platformName)) {
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new ThiredPlatFormEvent(2, null));
            return;
        }
        // The request travels through a static holder rather than the intent, so only one pending
        // share is kept.
        ShareRequest.PendingHolder.request = request;
        activity.startActivity(new Intent(activity, ShareActivity.class).putExtra("platform_name", platformName));
    }
}
