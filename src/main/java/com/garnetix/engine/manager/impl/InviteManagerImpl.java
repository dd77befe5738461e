/*
 * Sends an invite to the named third platform, registering the handler first so it hears the
 * platform's outcome. An unknown name posts result 2 at once.
 */
package com.garnetix.engine.manager.impl;

import core.MovgaSdk;

import com.garnetix.engine.thirdplatform.BaseThirdPlatform;
import com.garnetix.event.ThiredPlatFormEvent;
import com.garnetix.event.handler.ThiredPlatFormHandler;
import com.garnetix.manager.InviteManager;

/**
 * Passes the request to the platform's requestInvite.
 */
public class InviteManagerImpl implements InviteManager {

    @Override
    public void requestInvite(String platformName, InviteRequest request, ThiredPlatFormHandler handler) {
        MovgaSdk.getInstance().getEventBus().addEventHandler(handler);
        // The cast requires a BaseThirdPlatform; null means no platform has that name.
        BaseThirdPlatform platform = (BaseThirdPlatform) MovgaSdk.getInstance().getThirdPlatformManager().getThirdPlatformByName(platformName);
        if (platform == null) {
            MovgaSdk.getInstance().getEventBus().dispatchEvent(new ThiredPlatFormEvent(2, null));
            return;
        }
        platform.requestInvite(request);
    }
}
