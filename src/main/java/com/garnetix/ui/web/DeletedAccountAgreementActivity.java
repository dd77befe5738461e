/*
 * Shows a local, language-specific account deletion agreement in a WebView and lets the page drive
 * the flow through a JavaScript bridge named JsObject. The page can load another URL, close the
 * screen, or open DeletedAccountActivity and close this one. The button simply closes the screen.
 */
package com.garnetix.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.garnetix.R;
import com.garnetix.ui.origin.DeletedAccountActivity;

import java.util.Locale;

import util.Logger;
import util.ResourceUtil;

public class DeletedAccountAgreementActivity extends Activity {

	public WebView webView = null;
	public Button deletedAccountButton;

	/**
	 * Posts the load to the view's thread, so bridge methods, which JavaScript calls off the main
	 * thread, can load pages through this method.
	 */
	public final void loadPage(final String uri) {
		
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(uri);
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getLayoutId(this,
				"garnetix_deleted_account_agreement"));

		deletedAccountButton = (Button) findViewById(R.id.deleted_account_btn);
		deletedAccountButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Defaults to English. A default language matching French, German or Chinese picks that
		// page instead; for example, fr gives delete_account_fr_1.html.
		String lan = "en";
		String localLan = Locale.getDefault().getLanguage();
		if(Locale.FRENCH.toString().equals(localLan) || Locale.FRANCE.toString().equals(localLan)){
			lan = "fr";
		}else if(Locale.GERMAN.toString().equals(localLan) || Locale.GERMANY.toString().equals(localLan)){
			lan = "de";
		}else if(Locale.CHINA.toString().equals(localLan) || Locale.CHINESE.toString().equals(localLan)){
			lan = "zh";
		}
		
		Logger.info("mawt"+localLan);
		
		webView = (WebView) findViewById(R.id.deleted_account_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		loadPage("file:///android_asset/delete_account_" + lan + "_1.html");
		// The load was posted and runs later, so this bridge is registered before the first page
		// starts loading.
		webView.addJavascriptInterface(new JsBridge(), "JsObject");

	}

	public class JsBridge {
		@JavascriptInterface
		public void ToNext(String uri) {
			loadPage(uri);
		}

		@JavascriptInterface
		public void Cancel() {
			finish();
		}

		@JavascriptInterface
		public void Finish() {
			Intent intent = new Intent(DeletedAccountAgreementActivity.this,
					DeletedAccountActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
