/*
 * Shows a web page inside a stage. The layout holds a WebView that loads a fixed address, and a
 * close button whose click calls goBack. goBack returns to the stage from getLoginStage through
 * the host activity.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import util.ResourceUtil;

public class PopupwindowStage extends Stage {
	public String url;
	public String locale;

	/**
	 * Hands the stage from getLoginStage back to the host's showStage, with false as the second
	 * argument.
	 */
	@Override
	public void goBack() {
		((OriginalLoginActivity) getActivity()).showStage(this.getLoginStage(), false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = MovgaSdk.getInstance().getContext();
		int layoutId = ResourceUtil.getLayoutId(context,
				"garnetix_fragment_popupwindow");
		int webViewId = ResourceUtil.getViewId(context,
				"popupwindow_webView");
		int closeButtonId = ResourceUtil.getViewId(context,
				"popwindow_close_btn");

		// Inflates with the activity as context, unlike the other stages, which use the supplied
		// inflater.
		View root = View.inflate(getActivity(), layoutId, null);
		WebView webView = (WebView) root.findViewById(webViewId);

		root.findViewById(closeButtonId).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});

		locale = MovgaSdk.getInstance().getLanguage();

		url = "https://api.vendor.example/privacy";
 


		webView.loadUrl(url);

		// Installs the client below so that later link navigation stays inside this WebView.
		webView.setWebViewClient(new UrlLoadingClient());

		return root;
	}

	public class UrlLoadingClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
