package com.peltetra.framework.java;

/**
 * The push plugins. Listener code: 0 message received.
 */
public class RSDKPush extends RSDKModule<Object> {
    private static final RSDKPush instance = new RSDKPush();

    public static RSDKPush getInstance() {
        return instance;
    }
}
