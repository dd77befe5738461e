/*
 * Fills a vertical layout with login choices in a fixed order: a guest button, one button per
 * enabled third-party platform, then an account-login button. Each button is given an icon and
 * label before creatView builds its view, which is then added to the container. Guest clicks call
 * the close callback. Platform clicks start that platform's login and track start, success or
 * failure. The account button asks the hosting activity to open account login.
 */
package ui.login;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.view.ItemView;

import com.garnetix.engine.thirdplatform.ThirdPlatform;
import com.garnetix.manager.TrackManager;
import com.garnetix.ui.origin.ChooseLoginStage;
import com.garnetix.ui.origin.OriginalLoginActivity;
import com.garnetix.ui.views.ChooseLoginButtonView;

import java.util.List;

import core.MovgaSdk;

import util.ResourceUtil;

public class LoginButtonsBuilder {
	public LinearLayout container;
	public Context context;

	public ChooseLoginStage.CloseListener callback;

	/**
	 * Only the first container passed is kept, so calling bind again adds a second set of buttons
	 * to that same layout.
	 */
	public void bind(View container, Context context) {
		if (this.container == null)
			this.container = (LinearLayout) container;
		this.context = context;
		addGuestButton();

		addThirdPlatformButtons();
		addAccountLoginButton();
	}

	public final void addAccountLoginButton() {
		ItemView item = new ChooseLoginButtonView(context);
		int iconId = ResourceUtil.getDrawableId(
				this.context, "garnetix_icon_red");
		item.setImageIcon(context.getResources().getDrawable(
				iconId));
		int buttonText = ResourceUtil.getStringId(this.context,
				"garnetix_movgalogin_text");
		item.setText(context.getResources().getText(buttonText));
		item.creatView();
		this.container.addView(item.getView());
		// Doubling runs after addView so the margin read is the one the view carries inside the
		// layout; a top margin of 8 px, for example, becomes 16 px.
		this.doubleTopMargin(item);
		

		// The click casts the bound context to OriginalLoginActivity, so bind must be given that
		// activity.
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OriginalLoginActivity) context).openAccountLogin();
			}
		});
	}

	public final void addThirdPlatformButtons() {
		List<String> platforms = MovgaSdk.getInstance().getThirdPlatformManager()
				.getEnabledThirdPlatformNames();
		// An empty list adds no platform buttons; the platform object is final so the click
		// listener can capture it.
		if (platforms.size() != 0) {
			for (int pi = 0; pi < platforms.size(); pi++) {
				String platformName = platforms.get(pi);
				final ThirdPlatform platform = MovgaSdk.getInstance().getThirdPlatformManager()
						.getThirdPlatformByName(platformName);
				ItemView item = new ChooseLoginButtonView(context);
				item.setImageIcon(context.getResources().getDrawable(
						platform.getIconResource()));
				item.setText(context.getResources().getText(
						platform.getResourceLoginText()));
				item.creatView();
				this.container.addView(item.getView());
				 

				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MovgaSdk.getInstance()
								.getTrackManager()
								.trackEvent(
										new TrackManager.TrackEventData(
												"st_proc_sdk_tp_login_start"));
						platform.requestLogin(new ThirdPlatform.LoginCallback() {
							@Override
							public void onLoginSuccess() {
								MovgaSdk.getInstance()
										.getTrackManager()
										.trackEvent(
												new TrackManager.TrackEventData(
														"st_proc_sdk_tp_login_sucess"));
							}

							@Override
							public void onLoginFailed() {
								MovgaSdk.getInstance()
										.getTrackManager()
										.trackEvent(
												new TrackManager.TrackEventData(
														"st_proc_sdk_tp_login_failure"));
							}
						});

					}
				});

				
			}
		}

	}

	public final void addGuestButton() {
		ItemView item = new ChooseLoginButtonView(this.context);
		// Unlike the other buttons, this one loads its icon and label through the shared
		// singleton's context rather than the bound context.
		Context appContext = MovgaSdk.getInstance().getContext();
		int iconId = ResourceUtil.getDrawableId(appContext, "guest_icon");
		item.setImageIcon(appContext.getResources().getDrawable(
				iconId));

		int title = ResourceUtil.getStringId(appContext,
				"garnetix_guestlogin_text");
		item.setText(appContext.getResources().getText(title));
		item.creatView();
		this.container.addView(item.getView());

		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setCallback must have run before a guest click, since the callback is called
				// directly.
				callback.onClose();
			}
		});
		// Doubling the bottom margin after adding widens the gap below the guest button, e.g. 8 px
		// becomes 16 px.
		this.doubleBottomMargin(item);
	}

	public final void doubleTopMargin(ItemView item) {

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getView()
				.getLayoutParams();
		lp.topMargin *= 2;
		item.getView().setLayoutParams(lp);

	}

	public final void doubleBottomMargin(ItemView item) {

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getView()
				.getLayoutParams();
		lp.bottomMargin *= 2;
		item.getView().setLayoutParams(lp);

	}

	public void setCallback(ChooseLoginStage.CloseListener callback) {
		this.callback = callback;
	}
}
