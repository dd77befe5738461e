package com.garnetix.ui.authorize;

import core.MovgaSdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.event.exevent.AuthorizeEvent;

import util.Logger;
import util.ResourceUtil;

public class AuthorizeActivity extends Activity
{
	public WebView webView;
	public Dialog loadingDialog;
	/**
	 * Always this activity, set first in onCreate; showLoading uses it to look up the dialog style
	 * by name.
	 */
	public Context context;
	public String platformName;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		this.context = this;

		Intent intent = this.getIntent();
		// Copied into every AuthorizeEvent this screen dispatches, so listeners can tell which
		// platform the result belongs to.
		this.platformName = intent.getStringExtra("PlatformName");

		String authorizeUrl = intent.getStringExtra("AuthorizeURL");
        LinearLayout rootView = new LinearLayout(this);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.webView = new WebView(this);
        this.webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				dismissLoading();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				// showLoading drops any dialog still open, so a chain of redirects that starts
				// several pages leaves one dialog on screen.
				showLoading();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				Logger.debug("onReceivedError : " + errorCode + " , " + description);
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error reported here ends the screen with code 1 and no token.
				sendResult(1, null);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// the success redirect carries the access token, so it is not logged in full
				Logger.debug("shouldOverrideUrlLoading : " + (url.startsWith("fbconnect://success") ? "fbconnect://success" : url));
				if (url.startsWith("fbconnect://success"))
				{
					try
					{
						int indexStart = url.lastIndexOf("access_token=");
						int indexEnd = url.indexOf("&", indexStart);
						// The token runs to the next '&' or to the end. A redirect without one, as
						// when the player declines, is an error.
						if (indexStart < 0)
						{
							throw new IllegalArgumentException("no access_token");
						}
						sendResult(0, url.substring(indexStart + "access_token=".length(), indexEnd < 0 ? url.length() : indexEnd));
					}
					catch (Exception e)
					{
						sendResult(1, null);                
					}
				}
				else
				{
					// Returning true below means the WebView does not load the URL itself; this
					// explicit load keeps every non-success page inside this view.
					view.loadUrl(url);
				}
				return true;
			}
		});

		this.webView.setVisibility(View.VISIBLE);
        rootView.addView(this.webView);
        this.setContentView(rootView);
		
		this.webView.loadUrl(authorizeUrl);
    }
	
	public void onStart()
	{
		GarnetixPlatform.getInstance().onActivityStart();
		super.onStart();
	}
	
	public void onStop()
	{
		GarnetixPlatform.getInstance().onActivityStop();
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		// A loading dialog still shown, as when the screen is recreated mid-load, goes with it.
		this.dismissLoading();
		super.onDestroy();
	}

	public void onBackPressed()
	{
		// Back first steps through the WebView's history, and cancels with code 2 only when no
		// earlier page remains.
		if (this.webView.canGoBack())
		{
			this.webView.goBack();
		}
		else
		{
			this.sendResult(2, null);
		}
	}

	/**
	 * Every exit path ends here. The dialog is dismissed before finish so it does not outlive the
	 * activity. Only the first call reports; later ones find the screen finishing.
	 */
	public final synchronized void sendResult(int resultCode, String token)
	{
		// synchronized together with this check means a second caller, such as an error after the
		// success redirect, sees the activity already finishing and dispatches nothing.
		if (this.isFinishing())
		{
			return;
		}
		MovgaSdk.getInstance().getEventBus().dispatchEvent(new AuthorizeEvent(resultCode, this.platformName, token, null));
		this.dismissLoading();
		this.finish();
	}
	
	public final void showLoading()
	{
		this.dismissLoading();
		// The style is resolved by name at runtime, so the resource must exist in the host app
		// under this name.
		int styleId = ResourceUtil.getStyleId(this.context, "garnetix_transparent_dialog");
		this.loadingDialog = new Dialog(this, styleId);
		this.loadingDialog.setContentView(new ProgressBar(this));
		this.loadingDialog.setCancelable(true);
		// Back while the dialog shows cancels it, which stops the current load and steps the
		// WebView back one page instead of ending the screen.
		this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				webView.stopLoading();
				webView.goBack();
			}
		});
		this.loadingDialog.show();
	}
	
	public final void dismissLoading()
	{
		// Clearing the field after dismissing lets showLoading, sendResult and onDestroy call this
		// without checking whether a dialog exists.
		if(this.loadingDialog != null)
		{
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
	}
}
