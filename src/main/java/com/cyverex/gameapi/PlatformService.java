/*
 * Base class for a platform integration layer. Subclasses must implement setup, purchase and
 * destroy, while most other hooks (login, logout, payment checks, lifecycle and social actions)
 * return an empty string or do nothing until overridden. Shared helpers pack values into
 * JSONObject messages for the game side and build the underscore-joined custom info string for a
 * purchase. Activity access goes through getCurrentActivity, which prefers the activity given to
 * setCurrentActivity and otherwise falls back to the protected parent field. Configuration,
 * responses and error reports go through static GameAPI methods.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlatformService {
public abstract void setup(Activity activity, ActionListener listener);
	/**
	 * None of these listener slots is read or assigned by the methods of this class; they hold
	 * callbacks for whoever sets them.
	 */
	public ActionListener initListener;
	public ActionListener exitListener;
	public ActionListener loginListener;
	public ActionListener purchaseListener;
	public ActionListener checkPayListener;
	
	/**
	 * Activity used when no current activity has been set; openURLWithBrowser starts its intent
	 * from this field directly.
	 */
	protected Activity parent;
	
	/**
	 * Packs all fourteen arguments into one JSONObject under fixed keys; putOpt skips a key whose
	 * value is null, so null arguments are simply absent. If an exception is thrown, it is
	 * swallowed and the partly filled object is still returned.
	 */
	public JSONObject getMarketActionType(String type, String success, String uid, String pid, String uname, String pname, 
			String zoneid, String ulv, String viplv, String price, String productid, String productname, String goldnum, String extra) {
		
		JSONObject result = null;
		
		try {
			result = new JSONObject();
			result.putOpt("type",       type);
			result.putOpt("success",    success);
			result.putOpt("uid",        uid);
			result.putOpt("pid",        pid);
			result.putOpt("uname",      uname);
			result.putOpt("pname",      pname);
			result.putOpt("zoneid",     zoneid);
			result.putOpt("ulv",        ulv);
			result.putOpt("viplv",      viplv);
			result.putOpt("price",      price);
			result.putOpt("productid",  productid);
			result.putOpt("productname",productname);
			result.putOpt("goldnum",    goldnum);
			result.putOpt("extra",      extra);
			
		} catch(Exception e) {
			
		}
		
		return result;
	};
	/**
	 * Returns the raycversion config value when it is non-empty; for null or an empty string it
	 * logs the value and falls back to "1".
	 */
	public String getCVersion() {
		String ret = GameAPI.getConfigData("raycversion");  
		
		if (ret != null && !ret.equals("")) {
			return ret;
		}
		
		System.out.println("=============cversion is "+ret+" ==============");
		return "1"; // 添加默认值
	};
	/**
	 * Forwards the id and message unchanged to the static GameAPI call and returns its string as
	 * is.
	 */
	public String callApiWithRetToGame(int id, JSONObject msgData) {
		return GameAPI.callApiWithRetToGame(id, msgData);
	};
	public String purchaseCallback(int id, JSONObject msgData) {
		return "";
	}
	public double getTotalPrice(StoreItem item) {
		return item.getTotalPrice();
	}
	
	
	/**
	 * Joins eleven fields with underscores: game id, zone id, pay marker, user level, VIP level,
	 * server timestamp, platform uid, item index, the tuType flag as 1 or 0, total price and the
	 * custom channel id. In this base class the channel id is empty, so the string ends in an
	 * underscore. A field that itself contains an underscore shifts every later position for a
	 * reader that splits on it.
	 */
	public String formatDataCustomInfo(StoreItem item) {
		
		String index = item.itemIndex().isEmpty() ? "" : item.itemIndex();
		
		if (index == "") {
			// When itemIndex is empty, the index is the last underscore part of the id, e.g.
			// "pack_gold_3" gives "3"; an id with no underscore becomes the whole index.
			String[] idxs = item.getID().split("_");
			int len = idxs.length;
			index = idxs[len-1];
		}
		
		// The marker is "3th" only when getThirdPay is exactly "1"; null or any other value gives
		// "and".
		String thirdpay = "1".equals(item.getThirdPay()) ? "3th": "and";
		
		return item.getGameID()+"_"+
							 item.getZoneID()+"_"+
							 thirdpay+"_"+
					  item.getUserLv()+"_"+
					  item.getUserVIPLv()+"_"+
					  item.getServerTimestamp()+"_"+
					  item.getPlatformUID()+"_"+
					  index+"_"+
					  (GameAPI.tuType ? "1" : "0")+"_"+
					  item.getTotalPrice()+"_"+getPlatformCustomChannelId();
	}
	
	public String forceUpdateApp(JSONObject msgData, ActionListener listener) {
		return "";
	}
	
	public String onExit(JSONObject msgData, ActionListener listener) {
		// Sends response code 9998 with no data through GameAPI, and returns null rather than an
		// empty string.
		GameAPI.outputResponse(9998, null,null);
		return null;
	}
	
	public String onExitDown(JSONObject msgData, ActionListener listener) {
		return null;
	}
	
	public abstract String purchase(StoreItem item, ActionListener listener);
	public String getRayNoviceGuideStart() {return "";};
	public String getRayNoviceGuideEnd() {return "";};
	public String getRayUserLvUp(JSONObject msgData) {return "";};
	public String onOperateToolbar(JSONObject msgData) {return "";};
	public String getUID() { return "";};
	public String getPlatformPrefix() { return "";}
	public String getPaymentURL() {return "";};
	
	/**
	 * 获取渠道定制参数
	 */
	public String getPlatformCustomChannelId() { return "";}
	public void customEvent(String name, String value) {}
	
	/**
	 * Maps login values onto the keys the receiver expects: uname becomes nickname, prividertype
	 * becomes userType, and gameuid, sdkuid and roleName fill ext1 to ext3. Null strings are left
	 * out by putOpt, while ifSendToServer is always stored as an int. Null is returned only if
	 * putOpt throws.
	 */
	public JSONObject formatDataLoginData(String tk, String pid, String uname, String time, String sign, String prividertype, int ifSendToServer, String pidpre, String gameuid,String sdkuid, String roleName) {
		JSONObject d = new JSONObject();
		try {
			d.putOpt("token", tk);
			d.putOpt("pid", pid);
			d.putOpt("nickname", uname);
			d.putOpt("loginTime", time);
			d.putOpt("sign", sign);
			d.putOpt("userType", prividertype);
			d.putOpt("ifsendtoserver", ifSendToServer);
			d.putOpt("pidPre", pidpre);
			d.putOpt("ext1", gameuid);
			d.putOpt("ext2", sdkuid);
			d.putOpt("ext3", roleName);
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return d;
	}
	public String gameLoginCallback(JSONObject msgData) {
		return "";};
	/**
	 * Always sets code. Data is added only when dataObj is non-null and, for a String, non-empty,
	 * so formatCppData(0, "") yields {"code":0}. A JSONException is reported through
	 * GameAPI.errorHandler with code 5, and the object is still returned.
	 */
	public JSONObject formatCppData(int code, Object dataObj) {
		JSONObject cppData = new JSONObject();
		try {
			cppData.putOpt("code", code);
			
			if (dataObj != null) {
				if (dataObj instanceof String) { // 如果是字符串
					String dataStr = (String) dataObj;
					if (!dataStr.isEmpty())
						cppData.putOpt("data", dataStr);
				} else {
					cppData.putOpt("data", dataObj);
				}
			}
		} catch (JSONException e) {
			GameAPI.errorHandler(5, "Format json data error!");
		}
		
		return cppData;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	};
	public void attachBaseContext(Activity activity) {
		
	};
	public void onSaveInstanceState(Bundle outState) {
		
	};
	public String onGameStart() { return ""; };
	public String onGameStop() { return ""; };
	public String onGameRestart() { return ""; };
	public String onGamePause() { return ""; };
	public String onGameResume() { return ""; };
	public abstract void destroy();
	public String onGameNewIntent(Intent intent) { return ""; };
	public void onWindowFocusChanged(boolean hasFocus) {};
	
	
	public String checkPay(String payLoad) {
		return "";
	}
	
	public String checkPay(JSONObject msgData, ActionListener listener) {
		return "";
	}
	public String onServerLoginReturn(JSONObject msgData) {
		return "";
	}
	
	public String consumePurchase(JSONObject msgData) {
		return "";
	}
	/**
	 * 控制球体滑出，显示
	 */
	public String showFloatBall(JSONObject msgData) {
		return "";
	}
	public String login(JSONObject msgData, ActionListener listener) {
		return "";
	};
	/**
	 * 多渠道登录
	 */
	public String loginWithMultiChannel(JSONObject msgData, ActionListener listener) {
		return "";
	};
	/**
	 * 快速登录
	 */
	public String quickLogin(JSONObject msgData, ActionListener listener) {
		return "";
	};
	public String quickLoginCallback(JSONObject msgData) {
		return "";
	};
	public String facebookLoginCallback(JSONObject msgData) {
		return "";
	};

	public String showLoginCallback(JSONObject msgData) {
		return "";
	};
	
	public String logout(JSONObject msgData, ActionListener listener) {
		return "";
	};
	
	public String showCustomPanel(JSONObject msgData, ActionListener listener) {
		return "";
	}
	
	/**
	 * 联系GM
	 */
	public String contactGM(JSONObject msgData, ActionListener listener) {
		return "";
	};
	public String antiAddict(JSONObject msgData, ActionListener listener) {
		return "";
	};
	public void getFriend(JSONObject msgData) {
		
	};
	public void getMyInfo(JSONObject msgData) {
		
	};
	public void updateUserInfo(JSONObject msgData) {
		
	};
	public void inviteFriend(String title, String desp, String image, String this_url, JSONObject d) {
		
	};
	public String postFeed(JSONObject msgData, ActionListener listener) {
		return "";
	};
	public void postFeed(String title, String caption, String desp, String image, String this_url, int mode) {
		
	};
	public String openURLWithBrowser(JSONObject msgData, ActionListener listener) {
		// optString gives an empty string when url is absent, so both the missing and empty cases
		// return null without starting anything.
		String url = msgData.optString("url");
		
		if (url.isEmpty()) return null;
		
		// ACTION_VIEW hands the address to whichever installed app handles it, usually a browser.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    this.parent.startActivity(intent);
	    
		return null;
	};

	
	/**
	 * 主线程打开URL
	 */
	public String openUrlInApp(JSONObject msgData, ActionListener listener) {
		
		// Only a showclose value of exactly 1 shows the close button. The view is built inside
		// runOnUiThread because RWebView adds itself to the activity window in its constructor.
		final String url = msgData.optString("url");
		final boolean showClose = msgData.optInt("showclose") == 1;
		
		getCurrentActivity().runOnUiThread(new Runnable() {
		    public void run() {
		    	// The view gets a null listener, so its close button and the back key report
		    	// nothing back.
		    	RWebView mWebView = new RWebView(getCurrentActivity(), null);
		    	// Wide viewport plus overview mode fits the page width to the screen, and the zoom
		    	// settings let the user zoom in.
		    	mWebView.getSettings().setUseWideViewPort(true);
		    	mWebView.getSettings().setLoadWithOverviewMode(true);
		    	
		    	mWebView.getSettings().setBuiltInZoomControls(true);
		    	mWebView.getSettings().setSupportZoom(true);
		    	mWebView.setCloseBtnVisible(showClose);
		    	
		    	mWebView.loadUrl(url);
		    }
		});
		
	    
		// Returns at once; the page loads after the posted runnable runs.
		return "";
	};
	
	public static String stat_func() {
		return "";
	};
	
	public String inviteFriend(JSONObject msgData, ActionListener listener) {
		return "";
	};

	public void removeWebView() {
		
	};
	public void onSettingWindowOpen() {
		
	}
	public void onSettingWindowClose() {
		
	}
	public String enterPlatform(JSONObject msgData) {
		return "";
	}
	public String bindAccount(JSONObject msgData,
			ActionListener listener) {
		return "";
	};
	protected Activity currentAct;
	/**
	 * Takes precedence over parent in getCurrentActivity; passing null restores the fallback to
	 * parent.
	 */
	public void setCurrentActivity(Activity act) {
		currentAct = act;
	}
	
	public Activity getCurrentActivity() {
		if (currentAct != null)
			return currentAct;
		else
			return parent;
	}
	
	/**
	 * Looks up the package info of the current activity's own package and returns its name. If the
	 * lookup throws NameNotFoundException, it returns an empty string.
	 */
	public String getPackageName() {
		String packageName = "";
		PackageManager pkg = getCurrentActivity().getPackageManager();

		PackageInfo info;
		try {
			info = pkg.getPackageInfo(getCurrentActivity().getPackageName(), 0);
			packageName = info.packageName;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		return packageName;
	}
	public String getAndroidOSVersion(JSONObject msgData, ActionListener listener) {
		// The SDK level is returned as a decimal string, e.g. "21", and neither argument is used.
		int versionInt = android.os.Build.VERSION.SDK_INT;
		System.out.println("versionInt--->"+versionInt);
		
		return versionInt+"";
	}
	public String getLocaleName() {
		// Joins the default locale's language and country, e.g. "en_US"; a locale with no country
		// gives a trailing underscore.
		return java.util.Locale.getDefault().getLanguage()+"_"+java.util.Locale.getDefault().getCountry();
	}
	/**
	 * Maps the default locale string to a short tag. zh_TW and zh_HK give zh-Hant, other zh_
	 * locales give zh-Hans, and in_ID gives id. Ten listed prefixes map to their two-letter code,
	 * and everything else gives en, including a bare "fr" with no country part, because the
	 * prefixes require the underscore.
	 */
	public String getLanguage(){
		String tlanguage = java.util.Locale.getDefault().toString();
		String language = "";
		
		if(tlanguage.startsWith("zh_")){
			if(tlanguage.equals("zh_TW")||tlanguage.equals("zh_HK")){
				language = "zh-Hant";
			}else{
				language = "zh-Hans";
			}
		}else if(tlanguage.equals("in_ID")){
			language = "id";
		}else if(tlanguage.startsWith("th_")){
			language = "th";
		}else if(tlanguage.startsWith("en_")){
			language = "en";
		}else if(tlanguage.startsWith("de_")){
			language = "de";
		}else if(tlanguage.startsWith("ru_")){
			language = "ru";
		}else if(tlanguage.startsWith("ko_")){
			language = "ko";
		}else if(tlanguage.startsWith("es_")){
			language = "es";
		}else if(tlanguage.startsWith("tr_")){
			language = "tr";
		}else if(tlanguage.startsWith("pt_")){
			language = "pt";
		}else if(tlanguage.startsWith("nl_")){
			language = "nl";
		}else if(tlanguage.startsWith("fr_")){
			language = "fr";
		}else{
			language = "en";
		}
		return language;
	}
	public String showLine(JSONObject msgData, ActionListener listener){
		return "";
	}
	public String showOfferWall(JSONObject msgData, ActionListener listener){
		return "";
	}
	public String customAction(JSONObject msgData, ActionListener listener){
		return "";
	}
}
