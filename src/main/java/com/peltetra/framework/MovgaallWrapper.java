package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.entity.User;
import com.garnetix.event.handler.BindEmailHandler;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.event.handler.UserUpgradeHandler;

import core.MovgaSdk;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * Joins the Movgaall plugins (user, payment, social and analytics) to the Garnetix SDK: one
 * platform init for all of them per activity, the activity's lifecycle, login, account switch, the logged-in user, account
 * and email binding, and the product id map ("productIDs" of the plugin's SDK params).
 */
public class MovgaallWrapper {
    private static final String LOG_TAG = "MovgaallWrapper";
    private static final String PLUGIN_NAME = "Movgaall";
    private static final String PLUGIN_ID = "100101";
    private static final String PLUGIN_VERSION = "1.0.0";

    /** The Facebook user id of the player's last login, "" for other accounts. */
    public static String _fbUid = "";
    /** "true" once the player has bound an email in this session. */
    public static String isBindEmail = "false";
    /** The game's product ids mapped to the store's; null when the SDK params have none. */
    public static JSONObject projuctIDs;

    private static final MovgaallWrapper instance = new MovgaallWrapper();
    private static Context mContext;
    private static boolean mInited = false;
    private static boolean mDebug = false;
    private static final List<ILoginCallback> initCallbacks = new ArrayList<ILoginCallback>();

    /**
     * Hands the game activity's results, start, resume and stop to the Garnetix platform, as its own
     * screens do (Google sign-in's answer comes back to the game's activity).
     */
    private static final IActivityCallback activityCallback = new IActivityCallback() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            GarnetixPlatform.getInstance(mContext).onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onStart() {
            GarnetixPlatform.getInstance(mContext).onActivityStart();
        }

        @Override
        public void onResume() {
            GarnetixPlatform.getInstance(mContext).onActivityResume();
        }

        @Override
        public void onStop() {
            GarnetixPlatform.getInstance(mContext).onActivityStop();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onRestart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onNewIntent(Intent intent) {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
        }

        @Override
        public void onBackPressed() {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }
    };

    public static MovgaallWrapper getInstance() {
        return instance;
    }

    public static String getPluginId() {
        return PLUGIN_ID;
    }

    public static String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public static String getSDKVersion() {
        return MovgaSdk.SDK_VERSION;
    }

    public String getPluginName() {
        return PLUGIN_NAME;
    }

    public static boolean isInited() {
        return mInited;
    }

    public static void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    /**
     * The first plugin made with a new activity starts the Garnetix platform's init; every plugin's
     * callback hears its end on the main thread (0 on success). False when the platform could not
     * be made.
     */
    public boolean initSDK(Context context, String pluginName, Hashtable<String, String> cpInfo, Object adapter,
            ILoginCallback callback) {
        LogD("initSDK from " + pluginName);
        if (context == mContext && mInited) {
            callback.onSuccessed(0, "init success");
            return true;
        }
        initCallbacks.add(callback);
        if (context != mContext) {
            mContext = context;
            mInited = false;
            projuctIDs = Wrapper.getSDKParms(PLUGIN_NAME).optJSONObject("productIDs");
            PluginWrapper.setActivityCallback(activityCallback);
            GarnetixPlatform.init(context, new GarnetixPlatform.PlatformInitCompleteCallback() {
                @Override
                public void onPlatformInitComplete(final int code) {
                    PluginWrapper.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mInited = code == SUCCESS;
                            for (ILoginCallback waiting : initCallbacks) {
                                if (mInited) {
                                    waiting.onSuccessed(0, "init success");
                                } else {
                                    waiting.onFailed(1, "init failed: " + code);
                                }
                            }
                            initCallbacks.clear();
                        }
                    });
                }
            });
        }
        return GarnetixPlatform.getInstance(context) != null;
    }

    /**
     * Garnetix's fast login: the stored account logs in again, else the login screen opens. Codes:
     * 2 success, 5 failure, 6 cancelled.
     */
    public void userLogin(final ILoginCallback callback) {
        GarnetixPlatform.getInstance(mContext).getUserManager().requestFastLogin((Activity) mContext,
                new UserLoginHandler() {
                    @Override
                    public void onLoginSuccess(User user) {
                        AccessToken token = AccessToken.getCurrentAccessToken();
                        _fbUid = "facebook".equals(user.getUserType()) && token != null ? token.getUserId() : "";
                        callback.onSuccessed(2, "login success");
                    }

                    @Override
                    public void onLoginFailed() {
                        callback.onFailed(5, "login failed");
                    }

                    @Override
                    public void onUserCancel() {
                        callback.onFailed(6, "login cancel");
                    }
                });
    }

    /**
     * Opens Garnetix's switch-account screen; the user listener hears 15 once another account has
     * logged in, else 16.
     */
    public void accountSwitch() {
        GarnetixPlatform.getInstance(mContext).getUserManager().requestSwitchUser((Activity) mContext,
                new SwitchUserHandler() {
                    @Override
                    public void onLoginSuccess(User user) {
                        UserWrapper.onActionResult(UserMovgaall.mAdapter, 15, "ACCOUNTSWITCH SUCCESS");
                    }

                    @Override
                    public void onLoginFailed() {
                        UserWrapper.onActionResult(UserMovgaall.mAdapter, 16, "ACCOUNTSWITCH FAIL");
                    }

                    @Override
                    public void onUserCancel() {
                        UserWrapper.onActionResult(UserMovgaall.mAdapter, 16, "ACCOUNTSWITCH CANCEL");
                    }
                }, true);
    }

    /**
     * The logged-in Garnetix user, null when none is.
     */
    private static User getUser() {
        return MovgaSdk.getInstance() == null ? null : MovgaSdk.getInstance().getAccountManager().getCurrentUser();
    }

    public boolean isLogined() {
        return getUser() != null;
    }

    public String getUserID() {
        User user = getUser();
        return user == null ? "" : user.getUserId();
    }

    /**
     * The Garnetix channel, so that user ids of different channels stay apart in the game.
     */
    public String getUserIDPrefix() {
        return MovgaSdk.getInstance().getChannelId() + "_";
    }

    public String getUserIDWithPrefix() {
        return getUserIDPrefix() + getUserID();
    }

    /**
     * "2" for a Facebook account, "" for others.
     */
    public static String getLoginUserType() {
        User user = getUser();
        return user != null && "facebook".equals(user.getUserType()) ? "2" : "";
    }

    /**
     * Asks again for the player's currency and region after delayMillis.
     */
    public static void delayGetCurrency(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                UserMovgaall.callCurrency();
            }
        }, delayMillis);
    }

    /**
     * Opens Garnetix's upgrade screen, where a guest binds an account; the user listener hears 22
     * with the user id once it is bound.
     */
    public static void bindAccount() {
        GarnetixPlatform.getInstance(mContext).getUserManager().requestUpgrade((Activity) mContext,
                new UserUpgradeHandler() {
                    @Override
                    public void onUpgradeSuccess(User user) {
                        UserWrapper.onActionResult(UserMovgaall.mAdapter, 22, user.getUserId());
                    }

                    @Override
                    public void onUpgradeFailed() {
                        LogD("bindAccount failed");
                    }

                    @Override
                    public void onUserCancel() {
                        LogD("bindAccount cancelled");
                    }
                });
    }

    public static void bindEmail() {
        GarnetixPlatform.getInstance(mContext).getUserManager().bindEmail((Activity) mContext,
                new BindEmailHandler() {
                    @Override
                    public void onSuccess(String data) {
                        isBindEmail = "true";
                    }

                    @Override
                    public void onFailed() {
                        LogD("bindEmail failed");
                    }

                    @Override
                    public void onCancel() {
                        LogD("bindEmail cancelled");
                    }
                });
    }

    public static String getIsBindEmailStatus() {
        return isBindEmail;
    }

    private static void LogD(String msg) {
        if (mDebug) {
            Log.d(LOG_TAG, msg);
        }
    }
}
