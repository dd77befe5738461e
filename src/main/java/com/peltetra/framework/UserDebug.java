/*
 * Debug implementation of the user (login) plugin that keeps no login state of its own. Login
 * flags, IDs and versions come from the DebugWrapper singleton, and outcomes reach UserWrapper as
 * numeric action codes. The constructor hands developer info from Wrapper to DebugWrapper.initSDK
 * on the main thread, with this instance as the adapter. actionResult posts each report to the
 * main thread, though bindAccount and checkServerState call UserWrapper directly. Many methods
 * only log, show a checker message or return fixed values, exercising the call path, and debug
 * logging happens only while Wrapper reports debug mode.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.peltetra.Util.PTLog;
import com.peltetra.Util.RSDKChecker;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONObject;

public class UserDebug implements InterfaceUser {
    // 调试专用类
    private static final String LOG_TAG = "UserDebug";
    private Context mContext;
    /**
     * Always this instance; it is passed to initSDK as the adapter.
     */
    private InterfaceUser mAdapter;


    public UserDebug(Context context) {
        mContext = context;
        mAdapter = this;

        Hashtable<String, String> sdkInfo = Wrapper.getDeveloperInfo();

        configDeveloperInfo(sdkInfo);
    }

    @Override
    public void setGameUserInfo(GameUserInfo info) {
        LogD("setGameUserInfo() invoked");

    }

    @Override
    public String getLoginUserType() {
        LogD("getLoginUserType() invoked!");
        return DebugWrapper.getInstance().getLoginUserType();
    }

    @Override
    public String getUserIDPrefix() {
        LogD("getUserIDPrefix() invoked!");
        return DebugWrapper.getInstance().getUserIDPrefix();
    }

    @Override
    public String getUserIDWithPrefix() {
        LogD("getUserIDWithPrefix() invoked!");
        return DebugWrapper.getInstance().getUserIDWithPrefix();

    }

    /**
     * UID is ignored, and code 22 with an empty message is reported synchronously on the caller's
     * thread rather than posted through actionResult.
     */
    public void bindAccount(String UID) {
        UserWrapper.onActionResult(null, 22, "");
        return;
    }


    public String customAction() {
        LogD("callStringFuction---->customAction invoked!");
        return "USD_US";
    }

    /**
     * The four testCustomFunction variants cover each combination of with or without a parameter
     * and with or without a return value. Each logs a success message in debug mode.
     */
    public void testCustomFunction() {
        String s = "调用无参无返回自定义接口成功";
        LogD(s);

    }

    public String testCustomFunction1() {
        String s = "调用无参有返回自定义接口成功";
        LogD(s);
        return "111111";

    }

    public void testCustomFunction(String str) {
        String s = "调用有参无返回自定义接口成功";
        s += str;
        LogD(s);

    }

    /**
     * Echoes its argument back so the round trip can be checked; unlike the void overload, it does
     * not add str to the log text.
     */
    public String testCustomFunction1(String str) {
        String s = "调用有参有返回自定义接口成功";
        LogD(s);
        return str;

    }

    /**
     * Logs whatever the debug mode, and uses the overload carrying a stack trace only when an
     * exception is given.
     */
    protected void LogE(String msg, Exception e) {
        if (e == null) {
            PTLog.tag(LOG_TAG).e(msg);
        } else {
            PTLog.tag(LOG_TAG).e(msg, e);
        }
    }

    /**
     * Logging failures are caught and sent to LogE so they don't propagate out of a debug message;
     * LogE itself has no such guard.
     */
    protected void LogD(String msg) {
        if (Wrapper.isDebugMode()) {
            try {
                PTLog.tag(LOG_TAG).d(msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }

    public void testCallFunction() {
        LogD("testCallFunction invoked!");
    }

    public void testCallFunctionWithStringParams(String str) {
        LogD("testCallFunctionWithStringParams invoked! string params " + str);
    }

    public void testCallFunctionWithStringObject(JSONObject object) {
        // object must be non-null; when "data" is absent, opt returns null, which is logged as the
        // text null.
        LogD("testCallFunctionWithStringParams invoked! object params.data " + object.opt("data"));

    }

    public void customFunctionResult(final String key, final String msg) {
        LogD("customFunctionResult( " + key + ", " + msg + ") invoked!");
        PluginWrapper.postOnMainThread(new Runnable() {

            @Override
            public void run() {
                UserWrapper.onCustomFunctionResult(null, key, msg);
            }
        });

    }

    /**
     * curCPInfo must not be null, because its toString() is evaluated for the log text before LogD
     * checks debug mode. Init success is reported as code 0 whatever code it carries, and any
     * failure, including a false return from initSDK, as code 1.
     */
    private void configDeveloperInfo(Hashtable<String, String> curCPInfo) {
        LogD("configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                ILoginCallback callback = new ILoginCallback() {

                    @Override
                    public void onSuccessed(int code, String msg) {
                        UserDebug.this.actionResult(0, msg);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        UserDebug.this.actionResult(1, msg);
                    }
                };
                boolean result = DebugWrapper.getInstance().initSDK(mContext, LOG_TAG, curCPInfo, mAdapter, callback);
                if (!result) {
                    UserDebug.this.actionResult(1, "initSDK false");
                }
            }
        });

    }

    /**
     * ret and msg are captured as finals and forwarded to UserWrapper from inside the posted
     * Runnable.
     */
    public void actionResult(final int ret, final String msg) {
        LogD("actionResult( " + ret + ", " + msg + ") invoked!");
        PluginWrapper.postOnMainThread(new Runnable() {

            @Override
            public void run() {
                UserWrapper.onActionResult(null, ret, msg);
            }
        });
    }

    @Override
    public void login() {
        LogD("login() invoked!");
        // Unlike init, login passes the wrapper's codes through unchanged for both success and
        // failure.
        DebugWrapper.getInstance().userLogin(new ILoginCallback() {

            @Override
            public void onFailed(int code, String msg) {
                UserDebug.this.actionResult(code, msg);
            }

            @Override
            public void onSuccessed(int code, String msg) {
                UserDebug.this.actionResult(code, msg);
            }
        });
    }

    /**
     * Reports code 7 with a logout-success message whether or not a user was logged in.
     */
    public void logout() {
        LogD("logout() invoked!");
        DebugWrapper.getInstance().setLogined(false);
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // The login flag is cleared before code 7 is posted.
                UserDebug.this.actionResult(7, "登出成功");
            }
        });
    }

    @Override
    public void setDebugMode(boolean debug) {
        LogD("setDebugMode(" + debug + ") invoked! it is not used.");
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return DebugWrapper.getInstance().getPluginVersion();

    }

    /**
     * A Toast is created on the main thread here, since it needs a thread with a Looper.
     */
    public void funcationTest() {
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, "funcationTest---User", Toast.LENGTH_SHORT).show();

            }
        });


    }

    public String funcationRetStringTest() {

        return "User";
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return DebugWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return DebugWrapper.getInstance().getPluginId();
    }

    @Override
    public String getUserID() {
        LogD("getUserID() invoked!");
        return DebugWrapper.getInstance().getUserID();
    }

    @Override
    public boolean isLogined() {
        LogD("isLogined() invoked!");
        return DebugWrapper.getInstance().isLogined();
    }

    @Override
    public boolean isSupportFunction(String functionName) {
        LogD("isSupportFunction(" + functionName + ") invoked!");
        boolean result = false;
        Class cls = UserDebug.class;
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


    /**
     * Confirming the dialog reports code 12, while cancelling only logs, so no result reaches
     * UserWrapper on cancel.
     */
    public void exit() {
        LogD("exit() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder alert_dialog = new AlertDialog.Builder(mContext);
                alert_dialog.setTitle("退出");
                alert_dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UserDebug.this.actionResult(12, "");
                    }
                });
                alert_dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 不做操作；
                        UserDebug.this.LogD("exit cancel");
                    }
                });
                alert_dialog.show();

            }
        });

    }

    public void showToolBar(int place) {
        LogD("showToolBar(" + place + ") invoked!");
        RSDKChecker.showErrorMessage("调用RSDK显示浮窗接口");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
            }
        });


    }

    public void hideToolBar() {
        LogD("hideToolBar() invoked!");
        RSDKChecker.showErrorMessage("调用RSDK隐藏浮窗接口");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
            }
        });

    }


    /**
     * The checker message is shown on every call. Only a logged-in user is switched out, with the
     * flag cleared before code 15 is reported; otherwise a please-log-in-first message appears and
     * nothing is reported.
     */
    public void accountSwitch() {
        LogD("accountSwitch() invoked!");
        RSDKChecker.showErrorMessage("调用RSDK注销账号接口");
        if (isLogined()) {
            DebugWrapper.getInstance().setLogined(false);

            PluginWrapper.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    UserDebug.this.actionResult(15, "ACCOUNTSWITCH_SUCCESS");
                }
            });
        } else {
            RSDKChecker.showErrorMessage("您还未登录，请先登录！");
        }
    }

    public void antiAddictionQuery() {
        LogD("antiAddictionQuery() invoked!");
        // Code 36 is sent only when logged in; actionResult already posts to the main thread, so
        // no extra hop is needed here.
        if (isLogined()) {
            actionResult(36, "");
        } else {
            RSDKChecker.showErrorMessage("您还未登录，请先登录！");
        }

    }

    /**
     * serverid is ignored, and code 1003 with message "1" is reported synchronously on the
     * caller's thread.
     */
    public void checkServerState( String serverid) {
        LogD("checkServerState is invoke！");
        UserWrapper.onActionResult(null, 1003, "1");


    }

    public String checkBindPhone() {
        return "1";
    }

}
