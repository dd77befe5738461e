/*
 * Holds the logged-in account's five values, set only in the constructor and exposed through
 * getters, with no setters.
 */
package com.garnetix.entity;

/**
 * The logged-in account as the server describes it.
 */
public class User {
    private String userId;
    private String displayName;
    private String loginToken;
    private String userType;
    private String thirdPlatformName;

    /**
     * userType comes before thirdPlatformName here, unlike the login callback's order, so callers
     * must put tpName last.
     */
    public User(String userId, String displayName, String loginToken, String userType, String thirdPlatformName) {
        this.userId = userId;
        this.displayName = displayName;
        this.loginToken = loginToken;
        this.userType = userType;
        this.thirdPlatformName = thirdPlatformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getUserType() {
        return userType;
    }

    public String getThirdPlatformName() {
        return thirdPlatformName;
    }
}
