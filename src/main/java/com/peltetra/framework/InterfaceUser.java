package com.peltetra.framework;

/**
 * A user plugin: init on construction, login, the logged-in user. Further functions are called by
 * name (RSDKUser.callFunction) when isSupportFunction finds them.
 */
public interface InterfaceUser {
    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void setDebugMode(boolean debug);

    boolean isSupportFunction(String functionName);

    void login();

    boolean isLogined();

    String getUserID();

    String getUserIDPrefix();

    String getUserIDWithPrefix();

    String getLoginUserType();

    void setGameUserInfo(GameUserInfo gameUserInfo);
}
