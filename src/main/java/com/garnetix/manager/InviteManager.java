package com.garnetix.manager;

import com.garnetix.event.handler.ThiredPlatFormHandler;
import com.garnetix.utils.NotProguard;

/**
 * The game's friend invitation call, carried out by a third platform.
 */
public interface InviteManager extends NotProguard {
    /**
     * The invitation's message, which the platform's friend picker sends with it.
     */
    class InviteRequest {
        private String message;

        public InviteRequest setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Asks the enabled platform platformName to invite friends. The outcome reaches handler through a
     * ThiredPlatFormEvent: 0 invited (data: the invited friends' ids as a JSON array), 1 failed,
     * 2 platform not enabled, 4 cancelled.
     */
    void requestInvite(String platformName, InviteRequest request, ThiredPlatFormHandler handler);
}
