/*
 * Connects the game's user-plugin interface to the Garnetix platform, mostly through
 * MovgaallWrapper. The constructor stores its context and itself in static fields and then starts
 * SDK initialisation on the main thread. Login, init and logout outcomes reach the game as numeric
 * codes through UserWrapper.onActionResult. Successful logins and game-user updates start an
 * asynchronous fetch that rewrites the static currency and customData values. Share, email binding
 * and analytics calls turn JSON or static state into platform requests, and getUdid hashes either
 * the advertising id or the Android id plus serial into a cached identifier.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.entity.User;
import com.garnetix.event.handler.AdditionalHandler;
import com.garnetix.event.handler.BindEmailHandler;
import com.garnetix.event.handler.UserLogoutHandler;
import com.garnetix.interfac.ShareUrlListener;
import com.garnetix.manager.UserManager;
import com.garnetix.ui.web.DeletedAccountAgreementActivity;
import com.peltetra.Util.MD5Util;
import com.peltetra.framework.controller.BindAccountListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMovgaall implements InterfaceUser {
	/**
	 * Holds the most recently constructed instance and is passed to UserWrapper.onActionResult as
	 * the reporting plugin, so every result is attributed to that instance.
	 */
	public static InterfaceUser mAdapter = null;
	/**
	 * Shared by all static methods and cast to Activity by callCurrency, share, email binding and
	 * the analytics calls, so the constructor must receive an Activity for those paths to work.
	 */
	private static Context mContext = null;
	private static boolean mDebug = false;
	private static final String LOG_TAG = "UserMovgaall";
	/**
	 * Set to true by setGameUserInfo and never reset here, so after one call garnetixShare keeps
	 * using the stored zone, name and id.
	 */
	private static boolean isOldGame = false;
	public static BindAccountListener bindAccountListener;
	/**
	 * Defaults to "USD" until callCurrency receives a response with both currency and region set.
	 */
	public static String currency = "USD";
	/**
	 * An instance field read later inside the share-URL callback, so it holds whatever the latest
	 * garnetixShare call parsed.
	 */
	private String shareContent;
	private static String zoneID;
	private static String gameUserName;
	private static String gameUserID;


	/**
	 * mContext and mAdapter are assigned before configDeveloperInfo because the init runnable
	 * reads both.
	 */
	public UserMovgaall(Context context) {
		mContext = context;
		mAdapter = this;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked!");
		return MovgaallWrapper.getPluginId();
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return MovgaallWrapper.getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return MovgaallWrapper.getSDKVersion();
	}

	@Override
	public String getUserID() {
		LogD("getUserID() invoked!");
		return MovgaallWrapper.getInstance().getUserID();
	}

	@Override
	public boolean isLogined() {
		LogD("isLogined() invoked!");
		return MovgaallWrapper.getInstance().isLogined();
	}


	@Override
	public boolean isSupportFunction(String funcName) {
		LogD("isSupportFunction(" + funcName + ") invoked!");

		// getMethods lists every public method, including inherited ones such as toString, and
		// compares only names, so any overload or inherited name counts as supported.
		Method[] methods = UserMovgaall.class.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(funcName))
				return true;
		}
		return false;
	}

	@Override
	public void login() {
		LogD("login() invoked!");
		// Without a completed init, login reports code 5 instead of calling the wrapper.
		if (!MovgaallWrapper.isInited()) {
			UserMovgaall.actionResult(5, "initSDK fail!");
			return;
		}
		MovgaallWrapper.getInstance().userLogin(new ILoginCallback() {
			@Override
			public void onFailed(int errCode, String desc) {
				UserMovgaall.actionResult(errCode, desc);
			}
			@Override
			public void onSuccessed(int errCode, String desc) {
				// The success code is forwarded first, then currency is fetched immediately and
				// again after a 12000 ms delay scheduled by the wrapper.
				UserMovgaall.actionResult(errCode, desc);
				callCurrency();
				MovgaallWrapper.delayGetCurrency(12000);
			}
		});
	}

	@Override
	public String getLoginUserType() {

		return MovgaallWrapper.getLoginUserType();
	}

	@Override
	public String getUserIDPrefix() {

		return MovgaallWrapper.getInstance().getUserIDPrefix();
	}

	@Override
	public String getUserIDWithPrefix() {

		return MovgaallWrapper.getInstance().getUserIDWithPrefix();
	}

	@Override
	public void setGameUserInfo(GameUserInfo gameUserInfo) {
		LogD("setGameUserInfo-->" + gameUserInfo);
		if (gameUserInfo == null) {
			return;
		}
		// Once set, garnetixShare builds its game user from the fields stored here instead of from
		// AnalyticsMovgaall.
		isOldGame = true;

		zoneID = gameUserInfo.zoneID;
		gameUserName = gameUserInfo.gameUserName;
		gameUserID = gameUserInfo.gameUserID;
		GarnetixPlatform.getInstance(mContext).getUserManager()
				.bindGameUserInfo(new UserManager.GameUserInfo().setServerId(gameUserInfo.zoneID)
						.setUsername(gameUserInfo.gameUserName)
						.setUserId(gameUserInfo.gameUserID));
		// Only logType "0" or "1" triggers a currency fetch; when isNew is "1" it runs once after
		// 8000 ms on a Timer thread instead of immediately.
		if ("0".equals(gameUserInfo.logType) || "1".equals(gameUserInfo.logType)) {
			if ("1".equals(gameUserInfo.isNew)) {
				new Timer().schedule(new TimerTask() {

					@Override
					public void run() {
						UserMovgaall.callCurrency();
					}
				}, 8000);
			} else {
				callCurrency();
			}
		}
	}

	@Override
	public void setDebugMode(boolean debug) {
		LogD("setDebugMode(" + debug + ") invoked! it is not used.");
		// Although the log line says the flag is unused, it is stored and forwarded to the
		// wrapper.
		mDebug = debug;
		MovgaallWrapper.setDebugMode(debug);
	}

	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		final Hashtable<String, String> curCPInfo = cpInfo;
		// Init runs on the main thread; the callbacks ignore the SDK's own code and report 0 for
		// success or 1 for failure.
		PluginWrapper.runOnMainThread(new Runnable() {

          @Override
          public void run() {
              ILoginCallback callback = new ILoginCallback() {

                  @Override
                  public void onSuccessed(int code, String msg) {
                      UserMovgaall.actionResult(0, msg); // retcode 0 means success;
                  }

                  @Override
                  public void onFailed(int code, String msg) {
                      UserMovgaall.actionResult(1, msg); // 1 means fail.
                  }
              };
              // A false return from initSDK reports 1 at once, independent of the callback.
              if (!MovgaallWrapper.getInstance().initSDK(mContext, "UserMovgaall", curCPInfo, mAdapter, callback)) {
                  actionResult(1, "initSDK false");// 1 means fail.
              }
          }
      });

	}

	/**
	 * Delivery is posted to the main thread, so the game receives the result after the current
	 * call returns; retCode and msg are final so the runnable can capture them.
	 */
	public static void actionResult(final int retCode, final String msg) {
		LogD("actionResult( " + retCode + ", " + msg + ") invoked!");

		PluginWrapper.postOnMainThread(new Runnable() {
			@Override
			public void run() {
				UserWrapper.onActionResult(mAdapter, retCode, msg);
			}
		});
	}

	protected static void LogE(String msg, Exception e) {
		if (e == null) {
			Log.e(LOG_TAG, msg);
		} else {
			Log.e(LOG_TAG, msg, e);
		}
	}

	protected static void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}


	/**
	 * Unlike setGameUserInfo, this leaves isOldGame and the stored fields unchanged, so
	 * garnetixShare does not see these values.
	 */
	public static void bindGameUserInfo(String serverId, String name, String userId) {
		GarnetixPlatform.getInstance(mContext).getUserManager()
				.bindGameUserInfo(new UserManager.GameUserInfo().setServerId(serverId)
						.setUsername(name)
						.setUserId(userId));
	}

	public void logout() {
		LogD("logout() invoked!");
		// Logout results go straight to UserWrapper with codes 16 (not logged in) or 15 (success),
		// without the extra post that actionResult adds.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				GarnetixPlatform.getInstance(mContext).getUserManager()
						.requestLogout(new UserLogoutHandler() {
							@Override
							public void onUserNotLogin() {
								UserWrapper.onActionResult(mAdapter, 16, "ACCOUNTSWITCH USERNOTLOGIN");
							}

							@Override
							public void onLogoutSuccess(User user) {
								UserWrapper.onActionResult(mAdapter, 15, "ACCOUNTSWITCH SUCCESS");
							}
						});
			}
		});
	}

	public void accountSwitch() {
		LogD("accountSwitch() invoked!");
		MovgaallWrapper.getInstance().accountSwitch();
	}

	public void bindAccount(String obj) {
		LogD("selfDefine---->bindAccount invoked!");

		MovgaallWrapper.bindAccount();
	}

	public static String getCurrency() {
		LogD("selfDefine---->getCurrency invoked!" + currency);

		return currency;
	}

	public void garnetixBindEmail() {
		LogD("selfDefine---->bindEmail invoked!");
		MovgaallWrapper.bindEmail();
	}

	public String garnetixIsUserBindEmail() {
		LogD("selfDefine---->garnetixIsUserBindEmail invoked!");
		return MovgaallWrapper.getIsBindEmailStatus();
	}

	public void destroy() {
		System.out.println("<--onDestroy-in UserPlugin->");
		LogD("selfDefine---->destroy invoked!");
		GarnetixPlatform.release();
	}

	public String getFacebookUserID() {
		LogD("selfDefine---->getFacebookUserID invoked!");
		return MovgaallWrapper._fbUid;
	}

	public void deleteUser(String obj) {
		LogD("selfDefine---->deleteUser invoked!");
		Intent intent = new Intent(mContext, DeletedAccountAgreementActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * Stored as currency and region joined by an underscore, for example "USD_US", and replaced
	 * only by callCurrency.
	 */
	private static String customData = "USD_US";

	public String customAction() {
		LogD("selfDefine---->customAction invoked!");
		Log.d(LOG_TAG, customData.toUpperCase());
		// The fetch is asynchronous, so the value returned below is the one held before this
		// call's response arrives.
		UserMovgaall.callCurrency();
		return customData != null ? customData : "";
	}

	/**
	 * Asynchronous: the handler may update currency and customData later. For data
	 * {"currency":"EUR","region":"DE"}, customData becomes "EUR_DE" and currency "EUR". A parse
	 * error resets both to the USD defaults, and cancel or failure leaves them unchanged.
	 */
	public static void callCurrency() {
		GarnetixPlatform.getInstance(mContext).getAdditionalManager()
				.requestAdditional((Activity) mContext, new AdditionalHandler() {
					@Override
					public void onCancel() {
						Log.d(LOG_TAG, "getAdditional cancel");
					}

					@Override
					public void getAdditionalSuccess(String data) {
						Log.d(LOG_TAG, "getAdditional data:" + data);
						try {
							JSONObject jsonObject = new JSONObject(data);
							// When either field is missing or empty, both values stay as they
							// were, so currency and customData change only together.
							if (TextUtils.isEmpty(jsonObject.optString("currency")) || TextUtils.isEmpty(jsonObject.optString("region"))) {
								return;
							}
							customData = (jsonObject.optString("currency") + "_" + jsonObject.optString("region"));
							currency = jsonObject.optString("currency");
							Log.d(LOG_TAG, "getAdditional data success:" + customData);
						} catch (Exception e) {
							customData = "USD_US";
							currency = "USD";
							Log.d(LOG_TAG,"getAdditional data success but format error and send data to game start");
						}
					}

					@Override
					public void getAdditionalFailed() {
						Log.d(LOG_TAG,"getAdditional data fail and send data to game start");
					}
				});
	}


	public void garnetixShare(String content) {
		LogD("garnetixShare invoked!");


		// On a parse error shareContent keeps its previous value, which is null before the first
		// successful parse, so the text then starts with "null".
		try {
			JSONObject jsonObje = new JSONObject(content);
			shareContent = jsonObje.getString("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserManager.GameUserInfo gameUserInfo;
		// The serverId, name and id come from setGameUserInfo when it has been called, and from
		// the AnalyticsMovgaall static fields otherwise.
		if (isOldGame) {
			LogD("is old game, get userinfo from serGameInfo");
			gameUserInfo = new UserManager.GameUserInfo().setServerId(zoneID)
					.setUsername(gameUserName)
					.setUserId(gameUserID);
		} else {
			LogD("is new game, get userinfo from analyticclass");
			gameUserInfo = new UserManager.GameUserInfo().setServerId(AnalyticsMovgaall.Server_Id)
					.setUsername(AnalyticsMovgaall.Role_Name)
					.setUserId(AnalyticsMovgaall.Role_Id)
			;
		}
		GarnetixPlatform.getInstance(mContext).getUserManager().getShareUrl(((Activity) mContext), gameUserInfo, new ShareUrlListener() {
			@Override
			public void callBack(String shareUrl) {
				// The chooser title is the app label from getAppName, which can be null when the
				// label cannot be resolved.
				String appname = getAppName(mContext);
				LogD("appname is" + appname);
				String shareText = shareContent + " " + shareUrl;
				LogD("share content is" + shareContent + " " + shareUrl);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				mContext.startActivity(Intent.createChooser(shareIntent, appname));
			}
		});

	}

	public String isBindEmail() {
		Log.i(LOG_TAG, "isBindEmail invoked" + MovgaallWrapper.isBindEmail);
		return MovgaallWrapper.isBindEmail;
	}

	/**
	 * Always returns "1", regardless of account state.
	 */
	public String callbacGarnetixShowDeleteUser() {
		Log.d(LOG_TAG, "-------删除账号标识-------");
		return "1";
	}

	public void toBindEmail() {
		Log.i(LOG_TAG, "toBindEmail invoked");
		// The result is kept as the string "true" or "false" in MovgaallWrapper.isBindEmail;
		// cancelling counts as "false".
		GarnetixPlatform.getInstance(mContext).getUserManager().bindEmail(((Activity) mContext), new BindEmailHandler() {
			@Override
			public void onSuccess(String uid) {
				Log.i(LOG_TAG, "isBindEmail onSuccess invoked");
				MovgaallWrapper.isBindEmail = "true";
			}

			@Override
			public void onFailed() {
				Log.i(LOG_TAG, "isBindEmail onFailed invoked");
				MovgaallWrapper.isBindEmail = "false";
			}

			@Override
			public void onCancel() {
				Log.i(LOG_TAG, "isBindEmail onFailed invoked");
				MovgaallWrapper.isBindEmail = "false";
			}
		});
	}

	/**
	 * The currency is read from the JSON key "current", not "currency". If the JSON fails to
	 * parse, neither first-purchase report is sent; optString turns missing keys into empty
	 * strings.
	 */
	public void fristPayAnalyty(String json) {
		Log.i(LOG_TAG, "fristPayAnalyty invoked");
		try {
			JSONObject jsonObje = new JSONObject(json);
			String currencyStr = jsonObje.optString("current");
			String timeStr = jsonObje.optString("time");
			String amountStr = jsonObje.optString("amountMoney");
			String user_levelStr = jsonObje.optString("userLevel");
			String command_levelStr = jsonObje.optString("commandLevel");
			String achieved_levelStr = jsonObje.optString("achieved_level");
			String legion_stateStr = jsonObje.optString("legionState");
			String powerStr = jsonObje.optString("power");
			// The first request carries time, amount and currency; the second carries the level
			// and state values.
			Map<String, String> fristPayMap = new HashMap();
			fristPayMap.put("time", timeStr);
			fristPayMap.put("amount_money", amountStr);
			fristPayMap.put("currency", currencyStr);
			Log.i(LOG_TAG, "firstPurchaseTime" + timeStr);
			GarnetixPlatform.getInstance(mContext).getAdditionalManager().firstPurchaseTime((Activity) mContext, fristPayMap);
			Map<String, String> fristPayUserInfoMap = new HashMap();


			fristPayUserInfoMap.put("user_level", user_levelStr);
			fristPayUserInfoMap.put("command_level", command_levelStr);
			fristPayUserInfoMap.put("achieved_level", achieved_levelStr);
			fristPayUserInfoMap.put("legion_state", legion_stateStr);
			fristPayUserInfoMap.put("power", powerStr);
			Log.i(LOG_TAG, "firstPurchaseUserInfo map " + fristPayUserInfoMap.toString());
			GarnetixPlatform.getInstance(mContext).getAdditionalManager().firstPurchaseUserInfo((Activity) mContext, fristPayUserInfoMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void userLevelAnalyty(String json) {
		Log.i(LOG_TAG, "userLevelAnalyty invoked");
		// A null map means the JSON did not parse, and then nothing is tracked.
		Map<String, String> levelMap = levelAnalytyMap(json);
		if (levelMap != null) {
			GarnetixPlatform.getInstance(mContext).getAdditionalManager().userLevelTrack((Activity) mContext, levelMap);
		}
	}

	public void commandLevelAnalyty(String json) {
		Log.i(LOG_TAG, "commandLevelAnalyty invoked");
		Map<String, String> levelMap = levelAnalytyMap(json);
		if (levelMap != null) {
			GarnetixPlatform.getInstance(mContext).getAdditionalManager().commandLevelTrack((Activity) mContext, levelMap);
		}
	}

	public void achievedLevelAnalyty(String json) {
		Log.i(LOG_TAG, "achievedLevelAnalyty invoked");
		Map<String, String> levelMap = levelAnalytyMap(json);
		if (levelMap != null) {
			GarnetixPlatform.getInstance(mContext).getAdditionalManager().achievedLevelTrack((Activity) mContext, levelMap);
		}
	}

	/**
	 * The game's level values (keys as fristPayAnalyty reads them, plus "ispaid") under the
	 * trackers' names; null, and nothing tracked, when json does not parse.
	 */
	private static Map<String, String> levelAnalytyMap(String json) {
		try {
			JSONObject jsonObje = new JSONObject(json);
			Map<String, String> levelMap = new HashMap();
			levelMap.put("user_level", jsonObje.optString("userLevel"));
			levelMap.put("command_level", jsonObje.optString("commandLevel"));
			levelMap.put("achieved_level", jsonObje.optString("achieved_level"));
			levelMap.put("legion_state", jsonObje.optString("legionState"));
			levelMap.put("power", jsonObje.optString("power"));
			levelMap.put("isPaid", jsonObje.optString("ispaid"));
			return levelMap;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String android_id = "";
	private static String device_serial = "";
	private static String advertId;
	private static String udid;

	/**
	 * android_id and device_serial are re-read on every call, but udid is computed only once, so
	 * later calls return the cached hash even if those values change.
	 */
	public String getUdid() {
		android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// From API 26 (O) on, the serial is not read and the fixed "NO_SERIAL" takes its place in
		// the hash.
		device_serial = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? Build.SERIAL : "NO_SERIAL";
		if (udid == null) {
			generateUAdid();
		}
		return udid;

	}

	/**
	 * Any failure to get advertising info, including exceptions not caught above, leaves adInfo
	 * null so the hash falls back to device values.
	 */
	private void generateUAdid() {
		if (udid == null) {
			AdvertisingIdClient.Info adInfo = null;
			try {
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (adInfo != null) {
				try {
					advertId = adInfo.getId();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			udid = generateUDID();
		}
	}

	/**
	 * With an advertising id the hash input is that id alone. Without one, advertId becomes
	 * "NO_ADID" and the input is android_id + device_serial + "NO_ADID"; that placeholder stays in
	 * the static field for later calls.
	 */
	private String generateUDID() {
		StringBuilder sb = new StringBuilder();
		// without an advertising id, android id and serial go into the hash
		if (advertId == null) {
			advertId = "NO_ADID";
			sb.append(android_id)
					.append(device_serial);
		}
		sb.append(advertId);
		return MD5Util.md5(sb.toString());
	}

	/**
	 * Resolves the label through its resource id, so a label given as a literal string has id 0,
	 * which makes getString throw and the method return null.
	 */
	public synchronized static String getAppName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

}
