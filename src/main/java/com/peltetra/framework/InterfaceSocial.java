package com.peltetra.framework;

import java.util.Map;
import java.util.Vector;

/**
 * A social plugin: friends and invitations. Further functions are called by name
 * (RSDKSocial.callFunction).
 */
public interface InterfaceSocial {
    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void setDebugMode(boolean debug);

    String inviteFriend(Map<String, String> info);

    Vector<Map<String, String>> getFriends(Map<String, String> info);
}
