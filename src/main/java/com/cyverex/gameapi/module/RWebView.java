/*
 * Full-window web view that adds itself to the activity's decor view in its constructor and
 * removes itself in destroy. Navigation is intercepted: rcallback URLs become numbered callbacks
 * to the ActionListener or open or close views, http and https links load in place, and other
 * schemes go to the system. A horizontal progress bar tracks loading, and JavaScript alerts appear
 * as native dialogs. The radapter script object, a close button hidden by default and the back key
 * let the page or the user close the view and report a result code.
 */
package com.cyverex.gameapi.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyverex.gameapi.util.ActionListener;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RWebView extends WebView {
	private Activity parent;
	/**
	 * May be null; the close button, the back key and dealWithLocation check it before calling it.
	 */
	private ActionListener actionHandler;
	private ProgressBar mProgressBar;
	
	public RWebView(final Activity activity, ActionListener handler) {
		super(activity);
		
		parent = activity;
		actionHandler = handler;
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		
		// Every URL returns true, so the WebView never navigates on its own; pages load only
		// through the explicit loadUrl below.
		this.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.w("RWebView", "URL:"+url);
				
				// Splitting on colons turns "rcallback:getinvitereward:2" into [rcallback,
				// getinvitereward, 2], which dealWithLocation reads by position.
				String[] urlParts = url.split(":");
				
				if (urlParts.length > 0 && urlParts[0].equals("rcallback")) { // 表示是自定义回调
					RWebView.this.dealWithLocation(urlParts);
				} else {
					if (url.startsWith("http:") || url.startsWith("https:") ) {
						view.loadUrl(url);
					} else if (url.startsWith("http") || url.startsWith("https:")) {
						RWebView.this.parent.runOnUiThread(new Runnable(){
							@Override 
							public void run() {
								destroy();
							} 
						}); 
					} else {
						try {
							// Other schemes go to whatever app handles them, and any exception,
							// such as no handling app, is silently ignored.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
				    		RWebView.this.parent.startActivity(intent);
						} catch (Exception e) {}
					}
				}
				
				return true;
			}
		});
		
		// The bar is a child of the web view itself, eight pixels tall, and is added before the
		// page loads so it can show progress from the start.
		mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
		mProgressBar.setProgressDrawable(activity.getResources().getDrawable(android.R.drawable.progress_horizontal));
		addView(mProgressBar);
		setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Replaces the page alert with a dialog that cannot be cancelled; the page script
				// waits until OK confirms the result.
				new AlertDialog.Builder(parent).setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						})
						.setCancelable(false).create().show();

				return true;

			}

		});
		
		
		
		((ViewGroup) this.parent.getWindow().getDecorView()).addView(this, lp);
		
		this.getSettings().setJavaScriptEnabled(true); // 启用JS脚本
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 脚本可以打开新窗口
		requestFocus();
		
		WebJSLib jslib = new WebJSLib();
		
		// Pages reach the WebJSLib methods through the name radapter.
		addJavascriptInterface(jslib, "radapter");
		
		// Must run before the layout below, which places closeBtn into it.
		this.createCloseBtn();
		
		// 增加关闭按钮
		RelativeLayout closeBtnLayout = new RelativeLayout(parent);
		RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeBtnLayout.addView(closeBtn, closeBtnParams);
		
		this.addView(closeBtnLayout);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Repositions the progress bar by the scroll offsets l and t so it follows the visible
		// area.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		mProgressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Hides the bar at 100 and shows it again for any lower value, so the next page load brings it
	 * back.
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(newProgress ==100){
				mProgressBar.setVisibility(GONE);
			}else {
				if(mProgressBar.getVisibility() == GONE){
					mProgressBar.setVisibility(VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	
	private ImageView closeBtn;
	/**
	 * Each method queues destroy on the UI thread and reports a fixed code without waiting for it:
	 * onPurchaseSuccess gives 0, onPurchaseCancel gives 1 and onGotoGooglePlay gives 103.
	 */
	private class WebJSLib {
		public void onPurchaseSuccess() {
			parent.runOnUiThread(new Runnable(){
				@Override 
				public void run() {
					destroy();
				} 
			}); 

			actionHandler.callback(0, null);
		}
		
		public void onPurchaseCancel() {
			parent.runOnUiThread(new Runnable(){
				@Override 
				public void run() {
					destroy();
				} 
			}); 
			
			actionHandler.callback(1, null);
		}
		
		public void onGotoGooglePlay() {
			parent.runOnUiThread(new Runnable(){
				@Override 
				public void run() {
					destroy();
				} 
			}); 
			
			actionHandler.callback(103, null);
		}
	}
	
	
	/**
	 * Detaches from the decor view before releasing the WebView, undoing the addView done in the
	 * constructor.
	 */
	@Override
	public void destroy() {
		((ViewGroup) parent.getWindow().getDecorView()).removeView(this);
		
		super.destroy();
	}
	
	private void createCloseBtn()
	{
		closeBtn = new ImageView(this.getContext());
		
		// A click reports code 1, the same code as cancel and the back key.
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				parent.runOnUiThread(new Runnable(){
					@Override 
					public void run() {
						destroy();
					} 
				}); 
				
				if (RWebView.this.actionHandler != null) {
					RWebView.this.actionHandler.callback(1, null);
				}
			}
		});

		// The close image is found at runtime by the drawable name com_ray_close in the app's own
		// package.
		Drawable draw = this.getContext().getResources().getDrawable(parent.getResources().getIdentifier("com_ray_close", "drawable",parent.getPackageName()));
		closeBtn.setImageDrawable(draw);
		closeBtn.setVisibility(View.INVISIBLE); // 默认不显示
	}
	
	/**
	 * Switches between VISIBLE and INVISIBLE, so the button keeps its layout space while hidden.
	 */
	public void setCloseBtnVisible(Boolean flag) {
		if (this.closeBtn != null) {
			if (flag == true)
				this.closeBtn.setVisibility(View.VISIBLE);
			else
				this.closeBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Reads params[1] as the action. The share action reports 9015. The app request action reports
	 * 9017 with uids and a decoded message from params[2] and params[3], the reward action reports
	 * 9016 with params[2] as rewardIndex, the homepage action opens the decoded URL from
	 * params[2], and closewebview destroys this view. Unknown actions do nothing.
	 */
	private void dealWithLocation(String[] params) {
		String action = params[1];
		
		if (action.equals("facebookshare")) {
			if (this.actionHandler != null) {
				this.actionHandler.callback(9015, null);
			}
		} else if (action.equals("facebookapprequest")) {
			
		    JSONObject jsonData = new JSONObject();
		    
			try {
				String uids = params[2]; // 好友ID
				
				String requestMsg = params[3]; // 邀请信息
				
				// The message arrives URL-encoded, which keeps its own colons from splitting into
				// extra parts.
				requestMsg = URLDecoder.decode(requestMsg); // 邀请的信息内容
				
				jsonData.putOpt("uids", uids);
				jsonData.putOpt("message", requestMsg);
				
				
				
			} catch (JSONException e) {
			}
			
			if (this.actionHandler != null) {
				this.actionHandler.callback(9017, jsonData);
			}
		} else if (action.equals("getinvitereward")) {
			if (this.actionHandler != null) {
				JSONObject jsonData = new JSONObject();
				
				try {
					jsonData.putOpt("rewardIndex", params[2]);
					
				} catch(JSONException ex) {
				}
				
				this.actionHandler.callback(9016, jsonData);
			}
		} else if (action.equals("facebookhomepage")) { // 跳转到一个新的界面
			String targetUrl = params[2];
			
			targetUrl = URLDecoder.decode(targetUrl); // 要跳转的URl
			
			// The new view gets no listener and stacks above this one on the decor view, with its
			// close button shown.
			RWebView webView = new RWebView(this.parent, null);
			webView.setCloseBtnVisible(true);
			webView.loadUrl(targetUrl);
			
			
		} else if (action.equals("closewebview")) {
			this.destroy();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes the view and reports code 1. destroy is called directly because key events
		// already arrive on the UI thread.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.destroy();
			
			if (this.actionHandler != null) {
				this.actionHandler.callback(1, null);
			}
			
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	

}
