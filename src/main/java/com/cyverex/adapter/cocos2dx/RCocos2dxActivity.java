/*
 * Connects a Cocos2d-x game activity to GameAPI and acts as a client for the expansion-file (OBB)
 * downloader. Lifecycle events, activity results and saved state are passed on to GameAPI, mostly
 * after the superclass call, though onDestroy notifies GameAPI first. The downloader stub connects
 * two seconds after resume and disconnects on stop. When the service reports the download is
 * complete, FATE_OBB_PATH is handed to native code. The back key is consumed and turned into
 * GameAPI calls, and helpers build the expected OBB file name and path from the package version
 * code.
 */
package com.cyverex.adapter.cocos2dx;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.KeyEvent;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.RActivityDelegate;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class RCocos2dxActivity extends Cocos2dxActivity implements IDownloaderClient {

	public Handler handler;
	public RActivityDelegate rActivityDelegate;

	private IDownloaderService mRemoteService;
	private IStub downloaderClientStub;

	/**
	 * Set while a delayed 9003 notice is queued, so resumes that come inside the 3-second window
	 * do not queue another one.
	 */
	private boolean resumeNoticePending = false;

	public static String FATE_OBB_PATH = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
	@Override
    protected void onPause() {
		super.onPause();
		GameAPI.onGamePause();
		
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GameAPI.onGameRestart();
		
	}

	@Override
	public void onStart() {
		super.onStart();
		GameAPI.onGameStart();
		
	}

	@Override
	public void onStop() {
		
		// The stub is only disconnected when present, which matches the null-checked delayed
		// connect in onResume.
		if (downloaderClientStub != null) {
			downloaderClientStub.disconnect(this);
		}
		super.onStop();
		GameAPI.onGameStop();
		
	}

	@Override
	public void onDestroy() {
		System.out.print("destroy base start");
		GameAPI.onGameDestroy();
		super.onDestroy();
		System.out.print("destroy base start");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GameAPI.onGameNewIntent(intent);
		
	}

	@Override
	protected void onResume() {
		Handler handler = new Handler();
		// The connect is deferred 2000 ms, and the stub is null-checked inside the task because it
		// is read when the task runs, not when it is posted.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (downloaderClientStub != null) {
					downloaderClientStub.connect(getContext());
				}
			}
		}, 2000);

		super.onResume();

		GameAPI.onGameResume();
		
		// 恢复后延时3秒通知游戏(9003)，期间不重复通知
                Handler h = new Handler();
		// For example, a resume at 0 s queues the notice. A second resume at 1 s sees the flag set
		// and skips. At 3 s the task sends 9003 and clears the flag, so a later resume queues the
		// notice again.
		if (!this.resumeNoticePending) {
			this.resumeNoticePending = true;
			h.postDelayed(new Runnable() {
				public void run() {
					GameAPI.outputResponse(9003, null ,null );
					RCocos2dxActivity.this.resumeNoticePending = false;
				}
			}, 3000);
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The delegate, when set, gets the result before GameAPI does.
		if (rActivityDelegate != null) {
			rActivityDelegate.onActivityResult(requestCode, resultCode, data);
		}
		GameAPI.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (rActivityDelegate != null) {
			rActivityDelegate.onSaveInstanceState(outState);
		}
		GameAPI.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed on both key down (code 1401) and key up (code 14), so the superclass
		// never handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameAPI.apiCall(14, "", null);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameAPI.apiCall(1401, "", null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each market hook below has an empty body here.
	 */
	public void onMarketSDKInit(JSONObject data) {
	}

	public void onMarketForLogin(JSONObject data) {
	}

	public void onMarketSetAccount(JSONObject data) {
	}

	public void onMarketForPayment(JSONObject data) {
	}

	public void onMarketForBind(JSONObject data) {
	}

	public void onMarketForRegist(JSONObject data) {
	}

	public void onMarketForLaunch(JSONObject data) {
	}

	public void onMarketForPaymentSuccess(JSONObject data) {
	}

	public void onMarketForCreateRole(JSONObject data) {
	}

	 public String getObbFileName() {
	        String eName = "";
	        try {
	            // Builds main.<versionCode>.<packageName>.obb, so version 12 of package a.b gives
	            // main.12.a.b.obb. If the package lookup fails, the name stays empty.
	            eName = "main." + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "." + getPackageName()+".obb";

	            System.out.println("=========== eName:"+eName);

	        } catch (PackageManager.NameNotFoundException e) {

	            e.printStackTrace();

	        }
	        return eName;
	    }

	    /**
	     * 返回OBB文件的完整路径
	     */
	    public String getVirtualObbFileFullpath() {

	        File obbDir = getObbDir();
	        //如果目录不存在则创建目录
	        if (!obbDir.exists()) {
	            obbDir.mkdirs();
	        }

	        // Joins the OBB directory and the file name, so a failed name lookup gives a path that
	        // ends in a slash.
	        String path = obbDir.getPath() + "/" + getObbFileName();

	        System.out.println("===========obb path:"+path);

	        return path;

	    }


	    /**
	     * Returns true only when the file exists, and any exception during the check counts as
	     * absent.
	     */
	    public static boolean fileIsExists(String strFile) {

	        try {

	            File f = new File(strFile);

	            if (!f.exists()) {

	                return false;

	            }

	        } catch (Exception e) {

	            return false;

	        }

	        return true;

	    }

	    @Override
	    public void onServiceConnected(Messenger m) {

	        // Wraps the service messenger in a proxy, then registers this client's messenger so
	        // the service can send updates back.
	        mRemoteService = DownloaderServiceMarshaller.CreateProxy(

	                m);

	        mRemoteService.onClientUpdated(downloaderClientStub.getMessenger());

	    }

	    @Override
	    public void onDownloadStateChanged(int newState)

	    {

	    	System.out.println("obb onDownloadStateChanged newState ="+newState);

	        // Only the completed state acts; every other state is just logged.
	        if(newState == IDownloaderClient.STATE_COMPLETED)

	        {


	        	System.out.println("obb onDownloadStateChanged completed");

	        	Cocos2dxHelper.nativeSetObbPath(FATE_OBB_PATH);
	        }

	    }

	    @Override
	    public void onDownloadProgress(DownloadProgressInfo progress)

	    {


	    }

}
