package com.garnetix.interfac;

/**
 * Receives the share link that UserManager.getShareUrl builds.
 */
public interface ShareUrlListener {
    void callBack(String url);
}
