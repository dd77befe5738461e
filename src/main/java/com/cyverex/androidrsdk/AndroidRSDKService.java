/*
 * Connects the game's PlatformService calls to the RSDK plugin framework. setup starts the plugin
 * system and registers listeners for the user, payment, push, share and social modules, and those
 * callbacks answer the game through GameAPI.outputResponse. login, purchase and postFeed each pick
 * a plugin id, either from the request or from the one plugin registered for that module, and
 * store it in a field. Most user-module calls then reuse _currentLoginPluginId, so login has to
 * run before them. Lifecycle hooks are forwarded to PluginWrapper, and analytics events are posted
 * on the UI thread to each analytics plugin, reusing roleId and zoneID kept from
 * gameLoginCallback.
 */
package com.cyverex.androidrsdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKListener;
import com.peltetra.framework.java.RSDKParam;
import com.peltetra.framework.java.RSDKPush;
import com.peltetra.framework.java.RSDKShare;
import com.peltetra.framework.java.RSDKSocial;
import com.peltetra.framework.java.RSDKUser;
import com.peltetra.framework.java.ToolBarPlaceEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidRSDKService extends PlatformService {

	/**
	 * Log tag for customAction and its event helpers, holding the simple class name.
	 */
	private String TAG = AndroidRSDKService.class.getSimpleName();

	/**
	 * Set by purchase just before payForProduct, so it names the plugin of the latest payment
	 * request.
	 */
	private String _currentPaymentPluginId;
	/**
	 * Set by login before the plugin's login starts. It stays null until then, and it is read by
	 * the user listener and by nearly every user-module call below.
	 */
	private String _currentLoginPluginId;
	private String _currentSharePluginId;
	/**
	 * The item of the latest purchase. The payment-success callback writes the game order id onto
	 * it and then reports it through purchaseEvent.
	 */
	private StoreItem _currentStoreItem;
	/**
	 * Set on login success from the plugin's login user type, with "" replaced by "4". The value
	 * "2" makes logout and the logout-success callback also call accountSwitch on share plugin
	 * 100105.
	 */
	private static String userType = "";
	private LinearLayout myLayout;
	
	/**
	 * Of these, gameLoginCallback writes roleId and zoneID, which the heartbeat and tutorial-step
	 * events read. purchase reads apporderid, rsdkcustom and goldnum.
	 */
	private String productid,roleId,zoneID,goldnum,apporderid,rsdkcustom,rsdkchannelid;
	/**
	 * Set after exit is handed to the login plugin. The next onExit or onExitDown clears it and
	 * returns "" without acting, so calls alternate between exiting and resetting.
	 */
	private static boolean hasOnExit = false ;
    /**
     * The user, share and social listeners can each report code 0. This flag lets setInitsuccess
     * log the activation event only the first time.
     */
    private boolean initSuccess = false;
	
	@Override
	public String getPlatformPrefix() {
		// Reads the "platformprefix" entry from the game config and prints it before returning it.
		String ret = GameAPI.getConfigData("platformprefix");
		System.out.println("PlatformPrefix:"+ret);
		return ret;
	}
	
	/**
	 * Stores the activity and listener in inherited fields first, because initRSDK reads parent.
	 * Listeners are registered after the plugin system starts. Response 19 goes to the init
	 * listener right away, without waiting for any plugin's init callback.
	 */
	@Override
	public void setup(Activity activity, ActionListener listener) {
		
		parent = activity;
		initListener = listener;
		
		initRSDK();

		setRSDKListener();
		GameAPI.outputResponse(19, null, initListener);
	}
	
	/**
	 * zoneid and login_pluginid are optional in datas, and each defaults to "". The login result
	 * arrives later in the user listener, which answers loginListener. The method itself always
	 * returns "".
	 */
	@Override
	public String login(org.json.JSONObject datas,ActionListener listener){
		
		loginListener = listener;			
		String zoneid = "";
		if (datas != null && datas.has("zoneid")) {
			zoneid = datas.optString("zoneid");
	    } 
		String login_pluginid = "";
		if (datas != null && datas.has("login_pluginid")) {
			login_pluginid = datas.optString("login_pluginid");
	    } 
		// With no id given, the only registered user plugin is used. For example, plugins [A] logs
		// in with A. With zero or several plugins, a toast is shown and no login happens.
		if(login_pluginid.equals("")){
			ArrayList<String> lists = RSDKUser.getInstance().getPluginId();
			if(lists.size() != 1){
				showTip("multi login id,but no effective login plugin id");
				Log.d("RSDK","multi login id,but no effective login plugin id");
				return "";
			}
			login_pluginid = lists.get(0);
		} 
		// Stored before login starts, so the success callback reads the uid and prefix from the
		// same plugin.
		_currentLoginPluginId = login_pluginid;
		RSDKUser.getInstance().login(login_pluginid,zoneid,""); 
		
		return "";
	}
	
	/**
	 * Hides the toolbar first when supported. It then prefers accountSwitch, and otherwise calls
	 * logout without a support check. Logout completion is reported through code 15 of the user
	 * listener.
	 */
	@Override
	public String logout(JSONObject datas, ActionListener listener) {
		//切换账号
		if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"hideToolBar"))
		{
			RSDKUser.getInstance().callFunction(_currentLoginPluginId,"hideToolBar");				
		} 
		if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"accountSwitch"))
		{
			RSDKUser.getInstance().callFunction(_currentLoginPluginId,"accountSwitch");				
		} 
		else
		{
			RSDKUser.getInstance().callFunction(_currentLoginPluginId,"logout");	
		}
		// Type "2" users also get accountSwitch on share plugin 100105. The logout-success
		// callback repeats this step.
		if("2".equals(userType)){
			ArrayList<String> slists = RSDKShare.getInstance().getPluginId(); 
			System.out.println("shareIds-->" + slists);
			   for(String sPluginId : slists){
             if("100105".equals(sPluginId)){
                 RSDKShare.getInstance().callFunction(sPluginId,"accountSwitch");
                 }
           }
		}
           return "";
	}
	
	/**
	 * Sends the item to the payment plugin as a flat map of strings. The price becomes a string
	 * through +"", and the count is fixed at "1". The result comes back through the payment
	 * listener, which reads _currentStoreItem.
	 */
	@Override
	public String purchase(StoreItem storeItem, ActionListener listener) {
		_currentStoreItem = storeItem;
		
		HashMap<String, String> cpInfo = new HashMap<String, String>();
		cpInfo.put("Product_Price", storeItem.getTotalPrice()+"");
		cpInfo.put("Product_Name", storeItem.getName());
		cpInfo.put("Server_Id", storeItem.getZoneID());
		cpInfo.put("Product_Count", "1");
		cpInfo.put("Role_Id", storeItem.getGameID());
		cpInfo.put("Role_Name", storeItem.getUserName());
		cpInfo.put("Role_Level", storeItem.getUserLv());
		cpInfo.put("Product_Id", storeItem.getID());
		cpInfo.put("Product_Type", "gold");
		cpInfo.put("Coin_Num", storeItem.getGoldNum());
		cpInfo.put("Pid", storeItem.getPlatformUID());
		cpInfo.put("Third_Pay", storeItem.getThirdPay());
		cpInfo.put("Currency_Type", storeItem.getCurrency());
		Log.d("currency", storeItem.getCurrency());
		
		
		// putOpt leaves out any key whose value is null, so missing item fields drop out of the
		// EXT JSON. "rate" is always "10".
		org.json.JSONObject json = new org.json.JSONObject(); 
		try {
			json.putOpt("Platform_Product_Id",storeItem.getID());
			json.putOpt("Sociaty",storeItem.getAllianceName());
			json.putOpt("LastMoney",storeItem.getUserLeftgold());
			json.putOpt("VipLevel",storeItem.getUserVIPLv());
			json.putOpt("rate","10");
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		cpInfo.put("EXT",json.toString() );
		
		// Uses the same rule as login. An empty pay plugin id falls back to the single registered
		// payment plugin, and zero or several plugins show a toast and return "" without paying.
		String payplugin_id = storeItem.getPayPluginId();
		if(payplugin_id.equals(""))
		{
			ArrayList<String> lists = RSDKIAP.getInstance().getPluginId();
			if(lists.size() != 1){
				showTip("multi payment id,but no effective payment plugin id");
				Log.d("RSDK","multi payment id,but no effective payment plugin id");
				return "";
			}
			payplugin_id = lists.get(0);
		} 
		// Set before payForProduct so the stored id matches the request in progress.
		_currentPaymentPluginId = payplugin_id;
		RSDKIAP.getInstance().payForProduct(payplugin_id, cpInfo);	
		
		Map<String, String> iapInfo = new HashMap<String, String>();
		iapInfo.put("Order_Id", apporderid);
		iapInfo.put("Product_Name", storeItem.getName());
		iapInfo.put("Currency_Amount", storeItem.getTotalPrice()+"");
		iapInfo.put("Currency_Type", storeItem.getCurrency());
		iapInfo.put("Payment_Type", rsdkcustom);
		iapInfo.put("Virtual_Currency_Amount", goldnum);

		RSDKParam param = new RSDKParam(iapInfo);
		return "";
	}
	
	/**
	 * onGamePause, onGameStop, onGameResume and onGameNewIntent each forward to PluginWrapper
	 * before delegating to the superclass.
	 */
	@Override
	public String onGamePause() {		
		PluginWrapper.onPause();
		return super.onGamePause();
	}
	
	@Override
	public String onGameStop() {
		PluginWrapper.onStop();
		return super.onGameStop();
	}
	
	@Override
	public String onGameResume() {
		PluginWrapper.onResume();
		return super.onGameResume();
	}
	
	@Override
	public String onGameNewIntent(Intent intent) {
		PluginWrapper.onNewIntent(intent);
		return super.onGameNewIntent(intent);
	}
	
	/**
	 * The superclass handles the result first, and then PluginWrapper passes it on so the plugins
	 * receive their own activity results.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.print("onActivityResult start");
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("TencentTest", "onActivityResult,requestCode:" + requestCode + ";resultCode:" + resultCode + ":data:" + data);
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
		System.out.print("onActivityResult end");

	}
	
	/**
	 * The login plugin's destroy function runs before RSDK.release, while the plugin system is
	 * still active.
	 */
	@Override
	public void destroy() {
		System.out.print("destroy start");
	    RSDKUser.getInstance().callFunction(_currentLoginPluginId,"destroy");
		RSDK.getInstance().release();
		System.out.print("destroy end");
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) { 
	     super.onWindowFocusChanged(hasFocus);
	     PluginWrapper.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Hands exit to the login plugin when one is chosen and supports "exit". Otherwise it defers
	 * to the superclass. Example: first call runs plugin exit and sets the flag, second call
	 * clears it and returns "", third call runs exit again.
	 */
	@Override
	public String onExit(JSONObject datas, ActionListener listener)
	{
			if (hasOnExit == true) {
				hasOnExit = false;
				return "";
			}
			if (!TextUtils.isEmpty(_currentLoginPluginId)
					&& RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId, "exit")) {
				RSDKUser.getInstance().callFunction(_currentLoginPluginId, "exit"); 
				hasOnExit = true;
			} else {
				return super.onExit(datas, listener);
			}
			return "";
		
	}

	
	/**
	 * Works like onExit but does not check for an empty plugin id, and it shares hasOnExit with
	 * it. So an onExit followed by an onExitDown only clears the flag.
	 */
	@Override
	public String onExitDown(JSONObject datas, ActionListener listener)
	{
		if (hasOnExit == true) {
			hasOnExit = false;
			return "";
		}
		System.out.println("-------------onExitDown success--------------");
		if (RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId, "exit")) {
			System.out.println("-------------onExitDown exit success--------------");
			RSDKUser.getInstance().callFunction(_currentLoginPluginId,"exit");
			hasOnExit = true;
		} else {
			return super.onExitDown(datas, listener);
		}
		return "";
	}
	
	/**
	 * Reads the "privateKey" string from the app metadata and passes it, together with the parent
	 * activity, to initPluginSystem. Debug mode is switched off for the user and payment modules.
	 */
	private void initRSDK() {
		
		String privateKey = RayMetaUtil.getMetaValue(parent,"privateKey","string");
		RSDK.getInstance().initPluginSystem(parent, "testkey", "testsecret",privateKey, 
				"http://devsdk.example/rsdkdebug/rsdk/rsdkapi/index.php/rsdklogin");
		RSDKUser.getInstance().setDebugMode(false);
		RSDKIAP.getInstance().setDebugMode(false);

	}
	
	/**
	 * Registers one listener for each module. Each callback switches on the result code, and codes
	 * not listed are ignored.
	 */
	private void setRSDKListener(){
     
		RSDKUser.getInstance().setListener(new RSDKListener() {
			
			@Override
			public void onCallBack(int code, String msg) {
				switch (code) 
				{
				case 0://init success
				{
	                // Init success from any module goes through setInitsuccess, which logs the
	                // activation event only once.
	                setInitsuccess();
				}
					break;	
				case 2://login success
				{
					System.out.println("-------------login success--------------");
					// The uid, prefix and user type all come from the plugin chosen in login.
					String uid =RSDKUser.getInstance().getUserID(_currentLoginPluginId);
					String pre =RSDKUser.getInstance().getUserIDPrefix(_currentLoginPluginId);
					userType =RSDKUser.getInstance().getLoginUserType(_currentLoginPluginId);
					
					String fbuid="";
					// Only user type "2" fetches the extra id through getFacebookUserID, so fbuid
					// stays "" otherwise. An empty type becomes "4", and any other type is kept.
					if("2".equals(userType))
					{
						fbuid = RSDKUser.getInstance().callStringFunction(_currentLoginPluginId,"getFacebookUserID");
					}
					else
					{
						if("".equals(userType))
							userType = "4";
					}
					System.out.println("send to game fbuid-->"+fbuid);
					// Builds the login data from uid, user type, prefix and fbuid. It is sent as
					// response 13 with status 0 to the listener saved by login.
					org.json.JSONObject jsparms = formatDataLoginData("",uid,"","","",userType,0,pre,fbuid,"","");					
					GameAPI.outputResponse(13, formatCppData(0,jsparms), loginListener);
					
					// The toolbar is shown after the game has the login response, placed at the
					// top-bottom-left position. logout hides it again.
					if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"showToolBar"))
					{
						RSDKParam param = new RSDKParam(ToolBarPlaceEnum.kToolBarTopBottomLeft.getPlace());
						RSDKUser.getInstance().callFunction(_currentLoginPluginId,"showToolBar",param);	
					}
				}
					break;
				case 3://login time out
				{
					System.out.println("-------------login time out----------------");
				}
					break;
				case 5://login failed
				{
					System.out.println("-------------login failed----------------");
					// Failed and canceled logins both send response 13 with status 1 and no data,
					// so the game cannot tell them apart. Timeout and login-not-needed send
					// nothing.
					GameAPI.outputResponse(13, formatCppData(1,null), loginListener);
				}
					break;
			    case 6://login canceled
			    {
			    	System.out.println("-------------login  cancel----------------");
			    	GameAPI.outputResponse(13, formatCppData(1,null), loginListener);
			    }
					break;
				case 4://login not needed
					System.out.println("-------------login no need----------------");
					break;
				case 15://logout success
				{
					// Sent without a listener. For type "2" users it repeats the share
					// accountSwitch step from logout.
					GameAPI.outputResponse(9013, null);
					if("2".equals(userType)){
						ArrayList<String> shareIds = RSDKShare.getInstance().getPluginId(); 
						System.out.println("shareIds-->" + shareIds);
						   for(String id : shareIds){
                          if("100105".equals(id)){
                              RSDKShare.getInstance().callFunction(id,"accountSwitch");
                              }
                        }
					}
				}
					break;
				case 22://facebook user bound
				{
					System.out.println("bindfbuserinfo--->"+msg.toString());
					// The bound-user message is passed through unchanged as response 22.
					GameAPI.outputResponse(22, msg);
				}
					break;
				default:
					break;
				}
			}
		});
		 // Only code 0 is handled. resetPayState runs after every callback, whatever the code.
		 RSDKIAP.getInstance().setListener(new RSDKListener() {
				
				@Override
				public void onCallBack(final int code, final String msg) 
				{
					switch (code) {
					
					case 0://payment success
					{							
						System.out.println("------------------payment success------------------");
						String gameOrderId = "";
						String platformOrderId = "";
						try 
						{
							// optString gives "" for a missing key, so a message without
							// game_order_id sets the item's order to "".
							org.json.JSONObject jsonObj = new org.json.JSONObject(msg);
							gameOrderId = jsonObj.optString("game_order_id");
							platformOrderId  = jsonObj.optString("platform_order_id");
							// When the platform order id is empty, the game order id is used. For
							// example, {"game_order_id":"A1"} gives platformOrderId "A1".
							platformOrderId = ("".equals(platformOrderId)|| platformOrderId==null)?gameOrderId:platformOrderId;
							// purchaseEvent reads this order back as game_orderid.
							_currentStoreItem.setOrder(gameOrderId);
							System.out.println("---game-order-id--->"+gameOrderId);
							
						} 
						catch (org.json.JSONException e)
						{
							e.printStackTrace();
						}
						// Runs even when msg is not valid JSON. In that case platformOrderId stays ""
						// and the item keeps its previous order.
						purchaseEvent(_currentStoreItem,platformOrderId);
					}
						break;
					default:
						break;
					}
					RSDKIAP.getInstance().resetPayState();
				}
			});
		 RSDKPush.getInstance().setListener(new RSDKListener() {
				@Override
				public void onCallBack(int code, String msg) {
					// Logs the code as the tag. Code 0 forwards the received message as response
					// 9502.
					Log.d(code+"",msg);
					switch (code) {
		            case 0://message received
		            {
		            	System.out.println("ACTION_RET_RECEIVEMESSAGE-->"+msg);
		            	GameAPI.outputResponse(9502, msg);
		            }
			            break;	
					default:
						break;
					}
				}
			});
		 RSDKShare.getInstance().setListener(new RSDKListener() {
             @Override
             public void onCallBack(int code, String msg) {
                 // Code 0 here also counts as init success. Code 23 forwards the share result
                 // unchanged.
                 Log.d(code+"",msg);
                 switch (code) 
                 {
					case 0:
		                 setInitsuccess();
						break;
					case 23://share result
					{
	                	  GameAPI.outputResponse(23, msg);
	                  }
						break;
				  default:
				    break;
               }
             }
         }); 
		 //social
		 RSDKSocial.getInstance().setListener(new RSDKListener() {
	             @Override
	             public void onCallBack(int code, String msg) {
	            	 Log.d(code+"",msg);
	            	 System.out.println("---serverid setListener success--->");
	                 // Code 20 stores the message in serverid, which customAction returns for type
	                 // "getDeepServerID". Codes 24, 26 and 29 are forwarded, with 24 renumbered to
	                 // 9017.
	                 switch (code) 
	                 {
	 					case 0:
	 		                 setInitsuccess();
	 						break;	
	 		            case 20://deep link server id
	 		            {
	 		            	System.out.println("---serverid msg--->");
	 		            	serverid = msg;
	 		            	System.out.println("---serverid msg--->"+ serverid);
	 		            }
	 			        	break;	
	 					case 24:
	 					{
	 		            	GameAPI.outputResponse(9017, msg);
	 	             	 }
	 		               break;
	 					case 26:
	 					{
	 		            	GameAPI.outputResponse(26, msg);
	 	             	 }
	 		               break;
	 					case 29:
	 					{
	 		            	GameAPI.outputResponse(29, msg);
	 	             	 }
	 		               break;
	 				 default:
	 				    break;
	                }
	             }
	         });
		 
	}	
	
	@Override
	public String getPlatformCustomChannelId() {
		// Returns the login plugin's channel id when it supports the function, and "" otherwise.
		if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"getPlatformCustomChannelId"))
		{
			return RSDKUser.getInstance().callStringFunction(_currentLoginPluginId,"getPlatformCustomChannelId");	
		} 
		else
		{
			return "";
		}
	}
	
	
	
	/**
	 * A null datas returns "" without calling the superclass. optString turns every missing key
	 * into "". roleId and zoneID are written to fields, not locals, because the heartbeat and
	 * tutorial-step events read them later.
	 */
	@Override
	public String gameLoginCallback(org.json.JSONObject datas)
	{
		Log.d("RSDK", "gameLoginCallback start");
		if(datas==null)
			return "";
		String pid    = datas.optString("pid");
		roleId     = datas.optString("gameid");
		String username = datas.optString("username");
		String userlv   = datas.optString("userlv");
		zoneID   = datas.optString("zoneid");
		String zonename = datas.optString("zonename");
		String isnew    = datas.optString("isnew");
		String backday  = datas.optString("backday");
		String inguide  = datas.optString("inguide");
		String ispayuser = datas.optString("ispayuser");
		String vip= datas.optString("viplv");
		String ext  = datas.optString("ext");
		String fight  = datas.optString("fighting");
		String allianceId="";
		String allianceName = "";
		allianceId      = datas.optString("allianceID");
		allianceName = datas.optString("allianceName");
		String yuanbao = datas.optString("gold");

		// registTime is filled from the "ext" value. logType starts at "0" and changes to "1" for
		// new users.
		GameUserInfo u = new GameUserInfo();
		u.platformUserID =pid;
		u.isPayUser = ispayuser;
		u.gameUserID = roleId;  
		u.zoneID =zoneID;
		u.gameUserName = username;
		u.zoneName = zonename;
		u.backday = backday;
		u.inGuide = inguide;
		u.isNew = isnew;
		u.level = userlv;
		u.logType ="0";
		u.registTime = ext;
		// isNew comes from optString and so is never null. Example: isnew "1" sets logType "1" and
		// queues the registration event ahead of the login event, and both run on the UI thread in
		// that order.
		if(u.isNew.equals("1")){
			u.logType ="1";
			registEvent(u);
		}		
		// extData carries the VIP level, gold, power and party as a JSON string. putOpt skips only
		// nulls, and optString never yields null, so all five keys are present.
		org.json.JSONObject custom_data = new org.json.JSONObject(); 
		try {
			custom_data.putOpt("vipLv",vip);
			custom_data.putOpt("gold",yuanbao);
			custom_data.putOpt("power",fight);
			custom_data.putOpt("partyid",allianceId);
			custom_data.putOpt("partyname",allianceName);

		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		u.extData = custom_data.toString();
		// The user info goes to the plugin before the login event is queued and before the
		// superclass runs.
		RSDKUser.setGameUserInfo(_currentLoginPluginId,u);
		
		loginEvent(u,vip);
		Log.d("RSDK", "gameLoginCallback end");
		return super.gameLoginCallback(datas);
	}
	
	/**
	 * Reads the same fields as gameLoginCallback, but roleId and zoneID are locals here that
	 * shadow the fields, so a level-up does not change the ids used by heartbeat events. logType
	 * is "2".
	 */
	@Override
	public String getRayUserLvUp(org.json.JSONObject datas) {
		Log.d("RSDK", "getRayUserLvUp start");
		String pid    = datas.optString("pid");
		String roleId     = datas.optString("gameid");
		String username = datas.optString("username");
		String userlv   = datas.optString("userlv");
		String zoneID   = datas.optString("zoneid");
		String zonename = datas.optString("zonename");
		String isnew    = datas.optString("isnew");
		String backday  = datas.optString("backday");
		String inguide  = datas.optString("inguide");
		String ispayuser = datas.optString("ispayuser");	
		String ext  = datas.optString("ext");
		String vip= datas.optString("viplv");
		String buildLv = datas.optString("buildLv");
		String chapterLv = datas.optString("chapterLv");
		String hasTeam = datas.optString("hasTeam");
		String fight  = datas.optString("fighting");
		String isVip = datas.optString("isVip");
		String allianceId = datas.optString("allianceID");
		String allianceName = datas.optString("allianceName");
		String yuanbao = datas.optString("gold");
		GameUserInfo u = new GameUserInfo();
		u.platformUserID =pid;
		u.isPayUser = ispayuser;
		u.gameUserID = roleId; 
		u.zoneID =zoneID;
		u.gameUserName = username;
		u.zoneName = zonename;
		u.backday = backday;
		u.inGuide = inguide;
		u.isNew = isnew;
		u.level = userlv;
		u.logType ="2";
		u.registTime = ext;
		org.json.JSONObject custom_data = new org.json.JSONObject(); 
		try {
			custom_data.putOpt("vipLv",vip);
			custom_data.putOpt("gold",yuanbao);
			custom_data.putOpt("power",fight);
			custom_data.putOpt("partyid",allianceId);
			custom_data.putOpt("partyname",allianceName);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		u.extData = custom_data.toString();
		// Sends the user info, queues a user_update event, and then runs userLevelAnalyty only
		// when the login plugin supports it.
		RSDKUser.setGameUserInfo(_currentLoginPluginId,u);
		updateEvent(u);
		
		if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"userLevelAnalyty"))
		{
			System.out.println("---userLevelAnalyty--->");
			// put is used with optString values, so every key is present even when the input lacks
			// it, holding "".
			org.json.JSONObject custom = new org.json.JSONObject(); 
			try {
				custom.put("userLevel",userlv);
				custom.put("commandLevel",buildLv);
				custom.put("achieved_level",chapterLv);
				custom.put("legionState",hasTeam);
				custom.put("power",fight);
				custom.put("ispaid",isVip);
				
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
			String parmText = custom.toString();
			RSDKParam param = new RSDKParam(parmText); 		    
			RSDKUser.getInstance().callFunction(_currentLoginPluginId,"userLevelAnalyty",param);
		}
		Log.d("RSDK", "getRayUserLvUp end");
		return "";
	}
	
	@Override
	public String forceUpdateApp(JSONObject datas, ActionListener listener) {
		
		// Opens the "updateUrl" value in a view intent from the current activity.
		Uri uri = Uri.parse(datas.optString("updateUrl"));
		
		Intent intent= new Intent(Intent.ACTION_VIEW,uri);
	    getCurrentActivity().startActivity(intent);
		
		return "";
	}
	
    /**
     * Toasts must be shown on the UI thread, so the message is posted through the current
     * activity. parent is the toast context.
     */
    private void showTip(final String txt){
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Toast.makeText(parent, txt, Toast.LENGTH_SHORT).show();
            }
        });
    }

	@Override
	public void getFriend(JSONObject datas) {
		 // Passes the whole datas JSON as a string to the social function fbGetFriendsInfo.
		 System.out.println("getFriend parms-->"+datas.toString());
		 RSDKParam param = new RSDKParam(datas.toString()); 
		 RSDKSocial.getInstance().callFunction("fbGetFriendsInfo",param);  
		   }

	@Override
	public void getMyInfo(JSONObject datas) {
		// Passes the whole datas JSON as a string to the social function fbGetMyInfo.
		System.out.println("getmyinfo parms-->"+datas.toString());
		//获取个人信息       
		RSDKParam param = new RSDKParam(datas.toString()); 
		RSDKSocial.getInstance().callFunction("fbGetMyInfo",param);  
	}

    @Override
    public String postFeed(org.json.JSONObject datas, ActionListener listener) {

        // Uses the same plugin-id rule as login and purchase. Without share_pluginid, the single
        // registered share plugin is used, and zero or several plugins show a toast and return "".
        String share_pluginid = "";
        if (datas != null && datas.has("share_pluginid")) {

            share_pluginid = datas.optString("share_pluginid");
        }

        if (share_pluginid.equals("")) {
            ArrayList<String> lists = RSDKShare.getInstance().getPluginId();
            if (lists.size() != 1) {
                showTip("multi share id,but no effective login plugin id");
                Log.d("RSDK", "multi share id,but no effective share plugin id");
                return "";
            }
            share_pluginid = lists.get(0);
        }
        _currentSharePluginId = share_pluginid;
        System.out.println("postFeed Supported-->" + _currentSharePluginId);

        HashMap<String, String> cpInfo = new HashMap<String, String>();
        // The whole request goes to the share plugin as one JSON string under "data". A null datas
        // sends an empty map.
        if (datas != null) {
            cpInfo.put("data", datas.toString());
        }
        RSDKShare.getInstance().share(_currentSharePluginId, cpInfo);
        return "";
    }
	
	@Override
	public String inviteFriend(JSONObject datas, ActionListener listener) {
		 
		 System.out.println("showSocialView Supported");
		 // The whole request goes to inviteFriend as one JSON string under "data".
		 HashMap<String,String> cpInfo = new HashMap<String,String>();
		 cpInfo.put("data", datas.toString());
		 RSDKSocial.getInstance().inviteFriend(cpInfo);
		 
		 return "";
	}

	@Override
	public String bindAccount(JSONObject datas, ActionListener listener) {
		// Does nothing when the login plugin lacks bindAccount. Either way the method returns "".
		if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"bindAccount"))
		{
			RSDKParam param = new RSDKParam(datas.toString());
			RSDKUser.getInstance().callFunction(_currentLoginPluginId,"bindAccount",param);				
		} 
		return "";
	}

	@Override
	public String contactGM(JSONObject datas, ActionListener listener) {
		// Calls serviceCenter with the request as a JSON string, or with no parameter when datas
		// is null. It only runs when the plugin supports it.
		if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"serviceCenter"))
		{
			if(datas!=null)
			{
				RSDKParam param = new RSDKParam(datas.toString());
				RSDKUser.getInstance().callFunction(_currentLoginPluginId,"serviceCenter",param);	
			}
			else
			{
				RSDKUser.getInstance().callFunction(_currentLoginPluginId,"serviceCenter");				
			}			
		} 
		return "";
	}
	
	@Override
	public String onGameStart() {
		// Forwards the start event to PluginWrapper before the superclass, like the other
		// lifecycle hooks.
		PluginWrapper.onStart();
		return super.onGameStart();
	}
	
	/**
	 * Example: the user listener reports code 0 and logs activated_app, then the share listener
	 * reports code 0 and returns here without logging again.
	 */
	private void setInitsuccess()
	{
        if(initSuccess)
                return;        
        initSuccess = true;

		appBootEvent();	         
	}

	/**
	 * Logs activated_app with an empty value map on every analytics plugin, posted to the UI
	 * thread.
	 */
	private void appBootEvent()
	{
		parent.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				ArrayList<String> lists = RSDKAnalytics.getInstance().getPluginId();
				for(String pluginId : lists){
					HashMap<String, String> eventValue = new HashMap<String, String>();
					RSDKAnalytics.getInstance().logEvent(pluginId,"activated_app", eventValue);
				}
			}
		});
	}
	
	/**
	 * Logs completed_tutorial with an empty map. customAction type "104" logs the same event with
	 * success set to "1".
	 */
	@Override
	public String getRayNoviceGuideEnd()
	{
		parent.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				ArrayList<String> lists = RSDKAnalytics.getInstance().getPluginId();
				for(String pluginId : lists){
					HashMap<String, String> eventValue = new HashMap<String, String>();
					RSDKAnalytics.getInstance().logEvent(pluginId,"completed_tutorial", eventValue);
				}
			}
		});		
		 return super.getRayNoviceGuideEnd();
	}
	
	/**
	 * Item values are read when the runnable runs on the UI thread, not when it is posted. An
	 * empty vip level is sent as "0", and server_name carries the zone id, the same as server_id.
	 */
	public void purchaseEvent(final StoreItem item,final String platform_orderid)
	{
		parent.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				ArrayList<String> lists = RSDKAnalytics.getInstance().getPluginId();
				for(String pluginId : lists){
					Map<String, String> eventValue = new HashMap<String, String>();
					eventValue.put("game_user_id",item.getGameID());
					eventValue.put("platform_user_id", item.getPlatformUID());
					eventValue.put("level", item.getUserLv());
					eventValue.put("vip_level", ("".equals(item.getUserVIPLv())|| item.getUserVIPLv()==null)?"0":item.getUserVIPLv());//vip等级
					eventValue.put("server_id", item.getZoneID());
					eventValue.put("server_name", item.getZoneID());
					eventValue.put("content_id", item.getID());
					eventValue.put("currency", item.getCurrency());
					Log.d("currency", item.getCurrency());
					eventValue.put("price", item.getTotalPrice()+"");
					eventValue.put("channel", "iap");
					eventValue.put("content_type", "Diamond");
					eventValue.put("num_items", item.getGoldNum());
					eventValue.put("num_transactions", "1");
					// Holds the game order id that the payment callback set on the item just
					// before this call.
					eventValue.put("game_orderid", item.getOrder());
					eventValue.put("platform_orderid", platform_orderid);
					RSDKAnalytics.getInstance().logEvent(pluginId,"completed_pay", eventValue);
				}
			}
		});
	}
	/**
	 * Logs completed_registration. The timestamp is the registTime value, which gameLoginCallback
	 * fills from "ext".
	 */
	public void registEvent(final GameUserInfo u )
	{
		parent.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				ArrayList<String> lists = RSDKAnalytics.getInstance().getPluginId();
				for(String pluginId : lists){
					Map<String, String> map = new HashMap<String, String>();
					map.put("game_user_id", u.gameUserID);
					map.put("platform_user_id", u.platformUserID);
					map.put("game_user_name", u.gameUserName);
					map.put("server_id", u.zoneID);
					map.put("server_name", u.zoneName);
					map.put("level", u.level);
					map.put("timestamp", u.registTime);
					map.put("registration_method", "client");
					RSDKAnalytics.getInstance().logEvent(pluginId, "completed_registration", map);	
				}
			}
		});
		
	}
	/**
	 * vip_level receives the extData JSON string, and num_items receives the backday value. The
	 * channel is the platform name, read once for each plugin.
	 */
	private void loginEvent(final GameUserInfo u,final String vip)
	{
		parent.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				ArrayList<String> lists = RSDKAnalytics.getInstance().getPluginId();
				for(String pluginId : lists){
					String platformName = GameAPI.getPlatformName();
					Map<String, String> map = new HashMap<String, String>();
					map.put("game_user_id", u.gameUserID);
					map.put("platform_user_id", u.platformUserID);
					map.put("game_user_name", u.gameUserName);
					map.put("level", u.level);
					map.put("server_id", u.zoneID);
					map.put("server_name", u.zoneName);
					map.put("vip_level", u.extData);
					map.put("num_items",u.backday);
					map.put("timestamp", u.registTime);
					map.put("channel", platformName);
					RSDKAnalytics.getInstance().logEvent(pluginId, "completed_login", map);	
				}
			}
		});
	}
	
	/**
	 * Written by social callback code 20 and read by customAction type "getDeepServerID". It
	 * starts as "" until that callback arrives.
	 */
	private String serverid = "";
	/**
	 * Dispatches on parms.type. A missing parms or type makes getJSONObject or getString throw,
	 * which is logged and gives "". Query types return the plugin's string, or "" when it is null
	 * or unsupported. "copyToClipboard" returns "1", and every other type returns "".
	 */
	@Override
	public String customAction(JSONObject datas, ActionListener listener) {
		Log.d(TAG,"CustomActionData:"+datas.toString());
		
		try 
		{
			String type = datas.getJSONObject("parms").getString("type");
			
			if("1".equals(type))
			{
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"customAction"))
				{
					String customData = RSDKUser.getInstance().callStringFunction(_currentLoginPluginId,"customAction");
					if(customData != null)
						return customData;
					else
						return "";
				} 				
			}
			else if("2".equals(type))
			{
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"sendProductsInfos"))
				{
					RSDKParam param = new RSDKParam(datas.toString());
					RSDKUser.getInstance().callFunction(_currentLoginPluginId,"sendProductsInfos",param);				
				} 
			}
			else if("3".equals(type))
			{
				// Type "3" also needs "flag". "99" sends a heartbeat and "98" sends a tutorial
				// step, and both need "appid", whose absence throws to the outer catch.
				String flag = datas.getJSONObject("parms").getString("flag");
				Log.d(TAG,"flag:"+flag);
				if("99".equals(flag))
				{
					//在线5分钟上报
					updateOlineEvent(datas.getJSONObject("parms").getString("appid"));
				}
				else if("98".equals(flag))
				{
					//新手引导步骤tracking
					tutorialStepEvent(datas.getJSONObject("parms").getString("appid"),datas.getJSONObject("parms").getString("step"));
				}
			}
			else if("getIsRealName".equals(type))//判断玩家是否已实名制
			{
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"getIsRealName"))
				{
					String isRealName = RSDKUser.getInstance().callStringFunction(_currentLoginPluginId,"getIsRealName");
					if(isRealName != null)
						return isRealName;
					else
						return "";
				} 				
			}
			else if("getUserAge".equals(type))
			{
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"getUserAge"))
				{
					String userAge = RSDKUser.getInstance().callStringFunction(_currentLoginPluginId,"getUserAge");
					if(userAge != null)
						return userAge;
					else
						return "";
				} 				
			}
			else if("showPersonView".equals(type))
			{				
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"showPersonView"))
				{
					System.out.println("---showPersonView--->");
					RSDKUser.getInstance().callStringFunction(_currentLoginPluginId,"showPersonView");	
				} 	
			}
			else if("getDeepServerID".equals(type))
			{
				// Returns "" until social callback code 20 has stored a server id.
				String deepServerId = "";
				if(serverid!=null)
					deepServerId = serverid;
				System.out.println("---serverid str--->" + deepServerId);
				return deepServerId;
		
			}
			else if("20".equals(type))
			{
				System.out.println("getFriend number" + datas.toString());
				// Requests the friend count with an empty parameter. No answer is returned from
				// here.
				RSDKParam param = new RSDKParam(""); 
				RSDKSocial.getInstance().callFunction("fbGetFriendsNumber",param);  
				
			}
			else if("101".equals(type))
			{
				System.out.println("---isBindEmail--->");
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"isBindEmail"))
            	{
					return RSDKUser.getInstance().callStringFunction(_currentLoginPluginId,"isBindEmail");
            	}
			}
			else if("102".equals(type))
			{
				System.out.println("---toBindEmail--->");
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"toBindEmail"))
            	{
					RSDKUser.getInstance().callFunction(_currentLoginPluginId,"toBindEmail");
            	}
			}
			else if("104".equals(type)) //事件EVENT_NAME_COMPLETED_TUTORIAL
			{
				System.out.println("---EVENT_NAME_COMPLETED_TUTORIAL--->");
				// The success map is built inside the runnable and reused for every analytics
				// plugin.
				parent.runOnUiThread(new Runnable() {			
					@Override
					public void run() {
					Map<String,String> eventValue = new HashMap<String, String>();        
					eventValue.put("success", "1");                               
				            ArrayList<String> pluginIdList = RSDKAnalytics.getInstance().getPluginId();
				            for (int i = 0; i < pluginIdList.size(); i++) 
				            {
				                String pluginId = pluginIdList.get(i);
				                RSDKAnalytics.getInstance().logEvent(pluginId,"completed_tutorial", eventValue);
				            }
					}		
				});
			}
			else if("103".equals(type))
			{
				System.out.println("---fristPayAnalyty--->");
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"fristPayAnalyty"))
				{
					// Each value is read before any put. If one key is missing, for example
					// "buildLv", the exception is caught and the empty object {} is still sent to
					// fristPayAnalyty.
					org.json.JSONObject custom = new org.json.JSONObject(); 
					try {
						String current = datas.getJSONObject("parms").getString("current");
						String time = datas.getJSONObject("parms").getString("time");
						String payNum = datas.getJSONObject("parms").getString("payNum");
						String userLv = datas.getJSONObject("parms").getString("userLv");
						String buildLv = datas.getJSONObject("parms").getString("buildLv");
						String chatLv = datas.getJSONObject("parms").getString("chatLv");
						String isJoin = datas.getJSONObject("parms").getString("isJoin");
						String power = datas.getJSONObject("parms").getString("power");
						
						
						custom.put("current",current);
						custom.put("time",time);
						custom.put("amountMoney",payNum);
						custom.put("userLevel",userLv);
						custom.put("commandLevel",buildLv);
						custom.put("achieved_level",chatLv);
						custom.put("legionState",isJoin);
						custom.put("power",power);
						
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
					String parmText = custom.toString();
					RSDKParam param = new RSDKParam(parmText); 
					RSDKUser.getInstance().callFunction(_currentLoginPluginId,"fristPayAnalyty",param);	
					
				} 				
			}
			else if("105".equals(type))
			{
				System.out.println("---commandLevelAnalyty--->");
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"commandLevelAnalyty"))
				{
					// Same pattern as type "103": a missing key leaves custom empty and
					// commandLevelAnalyty is still called with {}.
					org.json.JSONObject custom = new org.json.JSONObject(); 
					try {
						String userLv = datas.getJSONObject("parms").getString("userLv");
						String buildLv = datas.getJSONObject("parms").getString("buildLv");
						String chapterLv = datas.getJSONObject("parms").getString("chapterLv");
						String hasTeam = datas.getJSONObject("parms").getString("hasTeam");
						String fight  = datas.getJSONObject("parms").getString("fighting");
						String isVip = datas.getJSONObject("parms").getString("isVip");
						
						custom.put("userLevel",userLv);
						custom.put("commandLevel",buildLv);
						custom.put("achieved_level",chapterLv);
						custom.put("legionState",hasTeam);
						custom.put("power",fight);
						custom.put("ispaid",isVip);
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
					String parmText = custom.toString();
					RSDKParam param = new RSDKParam(parmText); 		    
					RSDKUser.getInstance().callFunction(_currentLoginPluginId,"commandLevelAnalyty",param);			
				} 				
			}
			else if("106".equals(type)) //事件 achievedLevelAnalyty
			{
				System.out.println("---achievedLevelAnalyty--->");
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"achievedLevelAnalyty"))
				{
					// A missing key leaves custom empty, and achievedLevelAnalyty is still called
					// with {}.
					org.json.JSONObject custom = new org.json.JSONObject(); 
					try {
						String userLv = datas.getJSONObject("parms").getString("userLv");
						String buildLv = datas.getJSONObject("parms").getString("buildLv");
						String chapterLv = datas.getJSONObject("parms").getString("chapterLv");
						String hasTeam = datas.getJSONObject("parms").getString("hasTeam");
						String fight  = datas.getJSONObject("parms").getString("fighting");
						String isVip = datas.getJSONObject("parms").getString("isVip");
						
						custom.put("userLevel",userLv);
						custom.put("commandLevel",buildLv);
						custom.put("achieved_level",chapterLv);
						custom.put("legionState",hasTeam);
						custom.put("power",fight);
						custom.put("ispaid",isVip);
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
					String parmText = custom.toString();
					RSDKParam param = new RSDKParam(parmText); 		    
					RSDKUser.getInstance().callFunction(_currentLoginPluginId,"achievedLevelAnalyty",param);			
				} 				
			}
			else if("copyToClipboard".equals(type))
			{
				// The text is read before posting, so a missing "text" throws to the outer catch
				// and nothing is copied. "1" is returned before the clipboard is written on the UI
				// thread.
				final String textStr = datas.getJSONObject("parms").getString("text");
				parent.runOnUiThread(new Runnable() {			
					@Override
					public void run() {
						System.out.println("---copyToClipboard--->"+ textStr);
						ClipboardManager clipboard = (ClipboardManager) parent.getSystemService(Context.CLIPBOARD_SERVICE); 
						ClipData clip = ClipData.newPlainText("Label", textStr);
						clipboard.setPrimaryClip(clip);
					}
				});
				return "1";
			}
			else if("getBindPhoneStatus".equals(type))
			{
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"getBindPhoneStatus"))
				{
					String status = RSDKUser.getInstance().callStringFunction(_currentLoginPluginId,"getBindPhoneStatus");
					if(status != null)
						return status;
					else
						return "";
				} 
			}
			else if("showBindPhoneView".equals(type))
			{
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"showBindPhoneView"))
				{
					RSDKUser.getInstance().callStringFunction(_currentLoginPluginId,"showBindPhoneView");		

				} 
			}
			else if("getGUID".equals(type))
			{
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"getGUID"))
				{
					String guid = RSDKUser.getInstance().callStringFunction(_currentLoginPluginId,"getGUID");
					if(guid != null)
						return guid;
					else
						return "";
				} 
			}
			else if("garnetixShareUrl".equals(type))//分享帖子至社交平台
			{
				System.out.println("---garnetixShareUrl---");
				// The support check uses "garnetixShare". A missing title, content or imageUrl
				// throws to the outer catch, so nothing is shared. imageUrl is sent under the key
				// "imageurl".
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"garnetixShare"))
            		{
						String title = datas.getJSONObject("parms").getString("title");
						String content = datas.getJSONObject("parms").getString("content");
						String imageUrl = datas.getJSONObject("parms").getString("imageUrl");
						org.json.JSONObject custom = new org.json.JSONObject(); 
						custom.put("title",title);
						custom.put("content",content);
						custom.put("imageurl",imageUrl);					
						String parmText = custom.toString();
						RSDKParam param = new RSDKParam(parmText); 		 
						System.out.println("---garnetixShare--->" + content);
						RSDKUser.getInstance().callFunction(_currentLoginPluginId,"garnetixShare",param);
            		}
			} else if("callbacGarnetixShowDeleteUser".equals(type)) {
				Log.d(TAG,"---- customAction  delete account mark ----");
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"callbacGarnetixShowDeleteUser")) {
					String status = RSDKUser.getInstance().callStringFunction(_currentLoginPluginId,"callbacGarnetixShowDeleteUser");
					if(status != null)
						return status;
					else
						return "";
				}
			} else if("deleteUser".equals(type)) {
				Log.d(TAG,"---- customAction  delete account ----");
				if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"deleteUser")) {
					// deleteUser is called with an empty RSDKParam, and only when the plugin
					// supports it.
					RSDKParam param = new RSDKParam();
					RSDKUser.getInstance().callFunction(_currentLoginPluginId,"deleteUser",param);
				}
			}
		} 
		catch (org.json.JSONException e)
		{
			Log.e(TAG,"CustomActionData error:"+e.getMessage());
		}
		
		return "";
		
	}
	
	/**
	 * roleId and zoneID are checked when the runnable runs. Until gameLoginCallback has set them,
	 * no heartbeat is logged. Otherwise the appid goes in as the channel.
	 */
	private void updateOlineEvent(final String Appid)//在线5分钟上报
	{
		Log.d("RSDK","5 min updateOline appid:"+Appid);
		parent.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				if(TextUtils.isEmpty(roleId) || TextUtils.isEmpty(zoneID)){
					Log.d("RSDK","roleId or zoneId cannot be empty");
			    	return ;
				}
				Map<String, String> eventValue = new HashMap<String, String>();
				eventValue.put("game_user_id", roleId);
				eventValue.put("channel", Appid);
				eventValue.put("server_id", zoneID);
			 
				ArrayList<String> lists = RSDKAnalytics.getInstance().getPluginId();
				for (int i = 0; i < lists.size(); i++) {
					String pluginId = lists.get(i);
					RSDKAnalytics.getInstance().logEvent(pluginId,"heartbeat", eventValue);
				}
			}
		});
		 
	}
	
	/**
	 * Uses the same guard as the heartbeat event, with the step sent as num_items under the event
	 * tutorial_step.
	 */
	private void tutorialStepEvent(final String Appid,final String Step)//游戏新手引导tracking统计 
	{
		Log.d("RSDK","tutorialStep:"+Step+",appid:"+Appid);
		parent.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(zoneID)) {
					Log.d("RSDK", "roleId or zoneId cannot be empty");
					return;
				}
				Map<String, String> eventValue = new HashMap<String, String>();
				eventValue.put("game_user_id", roleId);
				eventValue.put("channel", Appid);
				eventValue.put("server_id", zoneID);
				eventValue.put("num_items", Step);
				ArrayList<String> lists = RSDKAnalytics.getInstance().getPluginId();
				for (int i = 0; i < lists.size(); i++) {
					String pluginId = lists.get(i);
					RSDKAnalytics.getInstance().logEvent(pluginId,"tutorial_step", eventValue);
				}
			}
		});
	}
	
	
	 /**
	  * Logs user_update for each analytics plugin, with vip_level fixed at "0" whatever the
	  * player's level.
	  */
	 private void updateEvent(final GameUserInfo u )
	 {
	 	parent.runOnUiThread(new Runnable() {			
	 		@Override
	 		public void run() {
	 			ArrayList<String> lists = RSDKAnalytics.getInstance().getPluginId();
	 		for(String pluginId : lists){
	 			Map<String, String> map = new HashMap<String, String>();
	 			map.put("game_user_id", u.gameUserID);
	 			map.put("platform_user_id", u.platformUserID);
	 			map.put("game_user_name", u.gameUserName);
	 			map.put("level", u.level);
	 			map.put("server_id", u.zoneID);
	 			map.put("server_name", u.zoneName);
	 			map.put("vip_level","0");

		RSDKAnalytics.getInstance().logEvent(pluginId, "user_update", map);	
	}
}
});
} 
	@Override
	public void customEvent(final String eventName,final String eventParams) {
        // An empty name or a null params value is only logged. The event is still sent as
        // "custom", with the name and params in the map.
        Log.d("RSDK","eventName: "+eventName);
		parent.runOnUiThread(new Runnable() {  
            @Override  
            public void run() {
            	if(TextUtils.isEmpty(eventName) || eventParams == null){
		        	Log.d("RSDK","eventName cannot empty, or eventParams cannot null");
		        }
            	 Map<String, String> map = new HashMap<String, String>();
            	 map.put("custom_event_name", eventName);
            	 map.put("other", eventParams);
		        
		        ArrayList<String> lists = RSDKAnalytics.getInstance().getPluginId();
				for (int i = 0; i < lists.size(); i++) {
					String pluginId = lists.get(i);
					RSDKAnalytics.getInstance().logEvent(pluginId, "custom", map); 
				}
            }
         });
	} 
}
