package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;

import com.facebook.login.LoginManager;
import com.peltetra.framework.java.RSDKShare;

import java.util.Hashtable;

/**
 * The Facebook share plugin: shares the game's link through FacebookWrapper (which the social
 * plugin has set up). Its results go to the share listener on the main thread: 23 shared, 1 failed,
 * 2 cancelled.
 */
public class ShareGarnetixFacebook implements InterfaceShare {
    private final Activity mActivity;

    public ShareGarnetixFacebook(Context context) {
        mActivity = (Activity) context;
    }

    @Override
    public String getPluginId() {
        return "100105";
    }

    @Override
    public void share(Hashtable<String, String> info) {
        FacebookWrapper.share(mActivity, info, new ILoginCallback() {
            @Override
            public void onSuccessed(int code, String msg) {
                shareResult(code, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                shareResult(code, msg);
            }
        });
    }

    /**
     * The game's account has changed: the next share must not go out as the last player's
     * Facebook account.
     */
    public void accountSwitch() {
        LoginManager.getInstance().logOut();
    }

    private static void shareResult(final int code, final String msg) {
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                RSDKShare.getInstance().onResult(code, msg);
            }
        });
    }
}
