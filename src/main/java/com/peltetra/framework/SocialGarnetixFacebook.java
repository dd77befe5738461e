/*
 * Bridges a Facebook SDK wrapper into the social plugin interface and turns incoming app links
 * into results for SocialWrapper. The constructor stores the Activity and this instance in static
 * fields, then initializes the SDK with developer info from Wrapper. Only after a successful init
 * does it look for link data. That data comes either from the launching Intent's data URI or, when
 * there is none, from the asynchronous deferred app link fetch. Both paths flatten the URI query
 * into JSON that is reported with code 20, and every outcome in this class is reported through
 * actionResult.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.applinks.AppLinkData;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class SocialGarnetixFacebook implements InterfaceSocial {
    private static final String TAG = SocialGarnetixFacebook.class.getName();

    /**
     * Static so the static link helpers can reach them; constructing a second instance overwrites
     * the values set by the first.
     */
    private static Activity mActivity;
    private static InterfaceSocial mSocialInterface;

    private static boolean mDebug;

    public SocialGarnetixFacebook(Context context) {
        // The cast requires the Context to be an Activity and throws ClassCastException otherwise.
        // It must be stored before configDeveloperInfo runs, because initSDK and deepLinkData both
        // read it.
        SocialGarnetixFacebook.mActivity = (Activity) context;
        SocialGarnetixFacebook.mSocialInterface = this;
        Hashtable<String, String> sdkInfo = Wrapper.getDeveloperInfo();
        configDeveloperInfo(sdkInfo);
    }

    private void configDeveloperInfo(Hashtable<String, String> curCPInfo) {
        // Success codes are passed through unchanged, while any failure is reported as code 1,
        // whatever code the SDK gave.
        ILoginCallback callback = new ILoginCallback() {
            @Override
            public void onSuccessed(int code, String msg) {
                SocialGarnetixFacebook.actionResult(code, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                SocialGarnetixFacebook.actionResult(1, msg);
            }
        };
        boolean ret = FacebookWrapper.initSDK(mActivity, curCPInfo, callback);
        // A failed init reports code 1 with "initSDK false" and never reads link data.
        if (!ret) {
            SocialGarnetixFacebook.actionResult(1, "initSDK false");
        } else {
            deepLinkData();

        }
    }


    public void submitScore(String leaderboardId, long score) {

    }

    public void unlockAchievement(Hashtable<String, String> achievementInfo) {

    }

    public void showAchievements() {

    }


    public void showLeaderboard(String leaderboardID) {

    }

    public void signIn() {

    }

    public void signOut() {

    }

    /**
     * A data URI already in the launching Intent takes priority, and the deferred link is
     * requested only when there is none. The deferred handler runs later and may receive null, in
     * which case only a log line is written. Returns without action if no instance has set
     * mActivity or the Activity has no Intent, and exceptions from starting the fetch are logged
     * rather than rethrown.
     */
    public static void deepLinkData() {
        Log.i("applinkTestData ", "start");
        if (mActivity == null) {
            return;
        }
        if (mActivity.getIntent() != null) {
            final Uri uri = mActivity.getIntent().getData();
            if (uri != null) {
                Log.i("applinkDataTest2 ", uri.toString());
                getAppLinkData(uri);
            } else {
                try {
                    AppLinkData.fetchDeferredAppLinkData(mActivity,
                            new AppLinkData.CompletionHandler() {
                                @Override
                                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                                    if (appLinkData != null) {
                                        Log.i("applinkDataTest ", "" + appLinkData.getTargetUri());
                                        getAppLinkData(appLinkData.getTargetUri());
                                    } else {
                                        Log.i("applinkDataTest ", "appLinkData is null");
                                    }
                                }
                            });
                } catch (Exception e) {
                    Log.i("applinkTest", e.getMessage());
                }
            }
        }
    }

    public static void getAppLinkData(Uri uri) {
        String dataStr = uri.toString();
        if (dataStr != null) {
            String info = null;
            if (dataStr.contains("?")) {
                info = dataStr.substring(dataStr.indexOf("?") + 1);
            }
            if (info != null) {
                String[] params = info.split("&");
                Map<String, String> postData = new HashMap<String, String>();
                for (String param : params) {
                    int postion = param.indexOf("=");
                    // A parameter with no "=" (a bare flag) has an empty value.
                    String key = postion < 0 ? param : param.substring(0, postion);
                    String value = postion < 0 ? "" : param.substring(postion + 1);
                    postData.put(key, value);
                }
                JSONObject obj = new JSONObject(postData);
                SocialGarnetixFacebook.actionResult(20, obj.toString());
            }
        }
    }

    /**
     * Logs and forwards each outcome, tagged with the shared static interface reference, on
     * whichever thread called it.
     */
    public static void actionResult(int code, String msg) {
        Log.d(TAG, "actionResult code=" + code + " msg=" + msg);
        SocialWrapper.onSocialResult(mSocialInterface, code, msg);
    }

    @Override
    public String getPluginVersion() {
        return MovgaallWrapper.getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        return MovgaallWrapper.getSDKVersion();
    }

    /**
     * Matches by name only against public methods, including inherited ones such as toString. Any
     * overload therefore counts, while private helpers like configDeveloperInfo never do; for
     * example, "signIn" yields true.
     */
    public boolean isSupportFunction(String functionName) {
        boolean result = false;
        Class cls = SocialGarnetixFacebook.class;
        Method[] methods = cls.getMethods();
        for (int i = 0; i < methods.length; i++) {
            String name = methods[i].getName();
            if (name.equals(functionName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void setDebugMode(boolean debug) {
        mDebug = debug;
        FacebookWrapper.setDebugMode(debug);
    }

    @Override
    public String getPluginId() {
        return MovgaallWrapper.getPluginId();
    }

    public void fbGetFriendsInfo(String string) {
        FacebookWrapper.getFriendsInfo(string);
    }

    public void fbGetMyInfo(String string) {
        FacebookWrapper.getMyinfo(string);
    }

    @Override
    public String inviteFriend(Map<String, String> accountInfo) {
        // Invitation outcomes are not returned here; the method returns null after handing off to
        // FacebookWrapper.
        FacebookWrapper.inviteFriends(accountInfo);
        return null;
    }

    @Override
    public Vector<Map<String, String>> getFriends(Map<String, String> accountInfo) {
        return null;
    }

    public void fbGetFriendsNumber(String string) {
        FacebookWrapper.fbGetFriendsNumber(string);
    }



}
