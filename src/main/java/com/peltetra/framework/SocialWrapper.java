package com.peltetra.framework;

import com.peltetra.framework.java.RSDKSocial;

/**
 * Hands the social plugins' results to the social listener on the main thread.
 */
public class SocialWrapper {
    public static void onSocialResult(InterfaceSocial adapter, final int code, final String msg) {
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                RSDKSocial.getInstance().onResult(code, msg);
            }
        });
    }
}
