package util;

import android.util.Log;

/**
 * SDK log output under one tag. debug and verbose lines are written only while debugEnabled is
 * set (MovgaSdk.init sets it from the config's debug attribute).
 */
public class Logger {
    public static final String TAG = "GarnetixSDK";
    public static boolean debugEnabled = false;

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) Log.d(tag, msg);
    }

    public static void verbose(String msg) {
        if (debugEnabled) Log.v(TAG, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
