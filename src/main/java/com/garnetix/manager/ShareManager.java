package com.garnetix.manager;

import android.app.Activity;
import android.graphics.Bitmap;

import com.garnetix.event.handler.ThiredPlatFormHandler;
import com.garnetix.utils.NotProguard;

/**
 * The game's share call; ShareActivity carries the request to the platform.
 */
public interface ShareManager extends NotProguard {
    /**
     * What the game shares: ShareActivity shows it and lets the player edit the message, and the
     * platform shares its target link.
     */
    class ShareRequest {
        /**
         * The request that ShareActivity is opened for; the activity takes it and clears it.
         */
        public static class PendingHolder {
            public static ShareRequest request;
        }

        private String message;
        private String appName;
        private String description;
        private String caption;
        private String targetLink;
        private Bitmap pictureSource;

        public ShareRequest setMessage(String message) {
            this.message = message;
            return this;
        }

        public ShareRequest setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public ShareRequest setDescription(String description) {
            this.description = description;
            return this;
        }

        public ShareRequest setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public ShareRequest setTargetLink(String targetLink) {
            this.targetLink = targetLink;
            return this;
        }

        public ShareRequest setPictureSource(Bitmap pictureSource) {
            this.pictureSource = pictureSource;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public String getAppName() {
            return appName;
        }

        public String getDescription() {
            return description;
        }

        public String getCaption() {
            return caption;
        }

        public String getTargetLink() {
            return targetLink;
        }

        public Bitmap getPictureSource() {
            return pictureSource;
        }
    }

    /**
     * Opens ShareActivity for the enabled platform platformName. The outcome reaches handler through
     * a ThiredPlatFormEvent: 0 shared, 1 failed, 2 platform not enabled, 4 cancelled.
     */
    void requestShare(Activity activity, String platformName, ShareRequest request, ThiredPlatFormHandler handler);
}
