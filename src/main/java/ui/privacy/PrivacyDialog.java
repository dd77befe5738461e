/*
 * Shows a full-screen, untitled privacy consent dialog until the user has agreed once, with
 * UserInfoPreferences remembering the agreement. show() checks that stored flag: if agreement is
 * already recorded, it skips the dialog and calls the agree listener directly, so callers get
 * onAgree either way. The agree button notifies the listener, tracks an event, stores the
 * agreement and dismisses. The read-more text opens the privacy page through an ACTION_VIEW
 * intent. Back presses are swallowed, so agreeing is the only way out.
 */
package ui.privacy;

import core.MovgaSdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garnetix.manager.TrackManager;

import login.UserInfoPreferences;

import util.ResourceUtil;

public class PrivacyDialog extends Dialog {
	/**
	 * Set directly by callers; both show() and the agree button skip the call when it is null.
	 */
	public PolicyAgreeListener agreeListener;
	public UserInfoPreferences policyHelper;

	public interface PolicyAgreeListener {
		public void onAgree();
	}

	public PrivacyDialog(final Context context) {
		super(context, ResourceUtil.getStyleId(context, "privace_dialog"));
		policyHelper = new UserInfoPreferences(this.getContext());
	}

	
	public final void bindButtons() { 
		findViewById(ResourceUtil.getViewId(getContext(), "privace_ok")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (agreeListener != null)
							agreeListener.onAgree();
						MovgaSdk.getInstance()
								.getTrackManager()
								.trackEvent(
										new TrackManager.TrackEventData("st_proc_sdk_policy_agree"));
						policyHelper.setPrivacyAgreed();
						dismiss();
					}
				});

		TextView textView = (TextView) findViewById(ResourceUtil.getViewId(getContext(), 
				"garnetix_privace_readmore_text"));
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				openPrivacyPage();
			}
		}); 
	}
	
	public final void openPrivacyPage(){
		Uri uri = Uri.parse("https://api.exampleco.example/privacy"); 
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		getContext().startActivity(intent); 
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Returning true consumes back presses before the dialog's own handling, so back cannot
		// close it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before content is set, and bindButtons needs the inflated
		// layout, so it follows setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(getContext(), "garnetix_privace"));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		bindButtons();
		MovgaSdk.getInstance().getTrackManager()
				.trackEvent(new TrackManager.TrackEventData("st_proc_sdk_showpolicy"));
	}

	@Override
	public void show() {
		if (!policyHelper.getPrivacyAgreed())
			super.show();
		else {
			if (this.agreeListener != null) {
				this.agreeListener.onAgree();
			}
		}
	}
}
