package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.io.InputStream;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge that the game's native side calls. Its setup call (19) makes the platform service
 * that the config data (assets/gameapi.properties) names and hands it the game's activity; later
 * calls go by id to that service. Responses go back to the game: to the listener of the call they
 * answer, else to the listener that the game gave with its setup call. The game's activity
 * forwards its lifecycle here; until the game has set up, there is no service to forward it to.
 */
public class GameAPI {
    private static final String TAG = "GameAPI";

    /** Written into the order's custom info as "1" or "0" (PlatformService.formatDataCustomInfo). */
    public static boolean tuType = false;

    private static Activity activity;
    private static Properties config;
    private static PlatformService service;
    private static ActionListener game;

    /**
     * Dispatches one call of the game. data is the call's JSON text ("" for none); the service's
     * answer is returned.
     */
    public static String apiCall(int id, String data, ActionListener listener) {
        JSONObject msg;
        try {
            msg = data == null || data.isEmpty() ? new JSONObject() : new JSONObject(data);
        } catch (JSONException e) {
            errorHandler(5, "Format json data error! " + id + " " + data);
            return "";
        }
        if (id == 19) {
            return setup(listener);
        }
        if (service == null) {
            return "";
        }
        switch (id) {
            case 13:
                return service.login(msg, listener);
            case 9013:
                return service.logout(msg, listener);
            case 14:
                return service.onExit(msg, listener);
            case 1401:
                return service.onExitDown(msg, listener);
            case 22:
                return service.bindAccount(msg, listener);
            case 23:
                return service.postFeed(msg, listener);
            case 9017:
                return service.inviteFriend(msg, listener);
            case 26:
                service.getFriend(msg);
                return "";
            case 29:
                service.getMyInfo(msg);
                return "";
            case 30:
                return service.purchase(new StoreItem(msg), listener);
            case 31:
                return service.gameLoginCallback(msg);
            case 32:
                return service.getRayUserLvUp(msg);
            case 33:
                return service.getRayNoviceGuideEnd();
            case 34:
                service.customEvent(msg.optString("name"), msg.optString("value"));
                return "";
            case 35:
                return service.customAction(msg, listener);
            case 36:
                return service.openUrlInApp(msg, listener);
            case 37:
                return service.openURLWithBrowser(msg, listener);
            case 38:
                return service.forceUpdateApp(msg, listener);
            default:
                errorHandler(4, "Unknown api id " + id);
                return "";
        }
    }

    /**
     * The game's activity is the engine's; the service's class comes from the config data. The
     * service answers the setup with response 19.
     */
    private static String setup(ActionListener listener) {
        activity = (Activity) Cocos2dxActivity.getContext();
        game = listener;
        try {
            service = (PlatformService) Class.forName(getConfigData("platformservice")).newInstance();
        } catch (Exception e) {
            errorHandler(3, "Cannot make the platform service: " + e);
            return "";
        }
        service.setup(activity, listener);
        return "";
    }

    /**
     * A JSONObject goes to the game as it is; any other data goes under "data".
     */
    public static void outputResponse(int id, Object data, ActionListener listener) {
        JSONObject json = null;
        if (data instanceof JSONObject) {
            json = (JSONObject) data;
        } else if (data != null) {
            json = new JSONObject();
            try {
                json.put("data", data);
            } catch (JSONException e) {
                errorHandler(5, "Format json data error!");
            }
        }
        Log.d(TAG, "response " + id + " " + json);
        ActionListener to = listener != null ? listener : game;
        if (to != null) {
            to.callback(id, json);
        }
    }

    public static void outputResponse(int id, Object data) {
        outputResponse(id, data, null);
    }

    /**
     * Sends the game the result of a call that it answers with its return value, "" here.
     */
    public static String callApiWithRetToGame(int id, JSONObject msgData) {
        outputResponse(id, msgData, null);
        return "";
    }

    public static void errorHandler(int code, String msg) {
        Log.e(TAG, "error " + code + ": " + msg);
    }

    /**
     * One value of assets/gameapi.properties, null when it has none.
     */
    public static String getConfigData(String key) {
        if (config == null) {
            config = new Properties();
            try (InputStream in = activity.getAssets().open("gameapi.properties")) {
                config.load(in);
            } catch (Exception e) {
                errorHandler(2, "Cannot read gameapi.properties: " + e);
            }
        }
        return config.getProperty(key);
    }

    public static String getPlatformName() {
        return getConfigData("platformname");
    }

    public static void onGameStart() {
        if (service != null) {
            service.onGameStart();
        }
    }

    public static void onGameRestart() {
        if (service != null) {
            service.onGameRestart();
        }
    }

    public static void onGameResume() {
        if (service != null) {
            service.onGameResume();
        }
    }

    public static void onGamePause() {
        if (service != null) {
            service.onGamePause();
        }
    }

    public static void onGameStop() {
        if (service != null) {
            service.onGameStop();
        }
    }

    public static void onGameDestroy() {
        if (service != null) {
            service.destroy();
        }
    }

    public static void onGameNewIntent(Intent intent) {
        if (service != null) {
            service.onGameNewIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (service != null) {
            service.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onSaveInstanceState(Bundle outState) {
        if (service != null) {
            service.onSaveInstanceState(outState);
        }
    }
}
