/*
 * Adds a button for each enabled third platform; a tap shows a loading indicator and calls that
 * platform's deleteAccount with this activity. The screen's activity results are forwarded to the
 * bus as ActivityResultEvent. The close handler is registered at the end of onCreate and removed
 * in onDestroy, so it lives exactly as long as the activity.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garnetix.R;
import com.garnetix.engine.thirdplatform.ThirdPlatform;
import com.garnetix.event.DeletedAccountEvent;
import com.garnetix.event.Handle;
import com.garnetix.event.exevent.ActivityResultEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.utils.GarnetixString;

import util.ResourceUtil;

/**
 * The step after the agreement pages: the player signs in once more with a third platform, whose
 * deleteAccount posts the DeletedAccountEvent that the game's DeletedAccountHandler hears. The
 * screen closes on that event.
 */
public class DeletedAccountActivity extends Activity {

	/**
	 * This is a plain EventHandler rather than a OnceEventHandler, so it stays registered until
	 * onDestroy removes it.
	 */
	private final EventHandler resultHandler = new EventHandler() {
		@Handle(DeletedAccountEvent.class)
		private void onDeleted(DeletedAccountEvent event) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "garnetix_deleted_account"));
		LinearLayout platforms = (LinearLayout) findViewById(R.id.deleted_account_platforms);
		for (String name : MovgaSdk.getInstance().getThirdPlatformManager().getEnabledThirdPlatformNames()) {
			final ThirdPlatform platform = MovgaSdk.getInstance().getThirdPlatformManager().getThirdPlatformByName(name);
			Button button = new Button(this);
			button.setText(platform.getResourceLoginText());
			button.setCompoundDrawablesWithIntrinsicBounds(platform.getIconResource(), 0, 0, 0);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MovgaSdk.getInstance().showLoading(GarnetixString.network_loading_loading);
					// This activity is passed in so that a platform starting an activity for a
					// result from it gets that result relayed by onActivityResult below.
					platform.deleteAccount(DeletedAccountActivity.this);
				}
			});
			// The index keeps the container's last child at the end; with an empty container the
			// index is -1, which addView treats as appending.
			platforms.addView(button, platforms.getChildCount() - 1);
		}
		findViewById(R.id.deleted_account_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		MovgaSdk.getInstance().getEventBus().addEventHandler(resultHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is relayed whatever its request code.
		MovgaSdk.getInstance().getEventBus().dispatchEvent(new ActivityResultEvent(requestCode, resultCode, data));
	}

	@Override
	protected void onDestroy() {
		// Removing the handler here stops a later DeletedAccountEvent from calling finish on this
		// destroyed activity.
		MovgaSdk.getInstance().getEventBus().removeEventHandler(resultHandler);
		super.onDestroy();
	}
}
