package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceSocial;

import java.util.Map;

/**
 * The social plugins; the game addresses them all at once. Listener codes: 0 init success,
 * 20 deep link data, 24 friends invited, 26 friends, 29 my info.
 */
public class RSDKSocial extends RSDKModule<InterfaceSocial> {
    private static final RSDKSocial instance = new RSDKSocial();

    public static RSDKSocial getInstance() {
        return instance;
    }

    public void callFunction(String functionName, RSDKParam param) {
        for (InterfaceSocial plugin : plugins.values()) {
            invoke(plugin, functionName, param);
        }
    }

    public void inviteFriend(Map<String, String> info) {
        for (InterfaceSocial plugin : plugins.values()) {
            plugin.inviteFriend(info);
        }
    }
}
