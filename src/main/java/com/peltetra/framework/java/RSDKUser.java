package com.peltetra.framework.java;

import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.InterfaceUser;

/**
 * The user plugins: login and the logged-in user, by plugin id. Listener codes: 0 init success,
 * 1 init failure, 2 login success, 5 login failure, 6 login cancelled, 15 account switched (or
 * logged out), 16 switch failed or no user, 22 account bound.
 */
public class RSDKUser extends RSDKModule<InterfaceUser> {
    private static final RSDKUser instance = new RSDKUser();

    public static RSDKUser getInstance() {
        return instance;
    }

    /**
     * The plugin's login asks the player; serverId and oauthLoginServer are not needed by the
     * plugins.
     */
    public void login(String pluginId, String serverId, String oauthLoginServer) {
        plugins.get(pluginId).login();
    }

    public boolean isFunctionSupported(String pluginId, String functionName) {
        InterfaceUser plugin = plugins.get(pluginId);
        return plugin != null && plugin.isSupportFunction(functionName);
    }

    public String getUserID(String pluginId) {
        return plugins.get(pluginId).getUserID();
    }

    public String getUserIDPrefix(String pluginId) {
        return plugins.get(pluginId).getUserIDPrefix();
    }

    public String getLoginUserType(String pluginId) {
        return plugins.get(pluginId).getLoginUserType();
    }

    public static void setGameUserInfo(String pluginId, GameUserInfo gameUserInfo) {
        instance.plugins.get(pluginId).setGameUserInfo(gameUserInfo);
    }

    public void setDebugMode(boolean debug) {
        for (InterfaceUser plugin : plugins.values()) {
            plugin.setDebugMode(debug);
        }
    }
}
