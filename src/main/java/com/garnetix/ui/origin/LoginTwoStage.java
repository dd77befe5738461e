/*
 * Builds a portrait-only username-and-password login screen that follows LoginStage with simpler
 * back handling. goBack always ends the flow, and the return arrow appears only when the previous
 * stage's toString contains ChooseLoginStage. attemptLogin checks the fields, then sends a
 * LoginRequest whose success path saves the session in the SDK singleton, stores a user record on
 * the UI thread and calls finishLogin(false). Third-party icons are filtered by one Google-support
 * flag read from the GoogleGame platform. Tapping an icon hands the platform name to the host
 * activity's loginWithThirdPlatform.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garnetix.engine.thirdplatform.ThirdPlatform;
import com.garnetix.manager.TrackManager;
import com.garnetix.network.LoginRequest;

import java.util.List;

import ui.login.EditFieldHelper;

import util.UserDao;
import util.ResourceUtil;

/**
 * Login form collecting username and password.
 *
 */
public class LoginTwoStage extends Stage {

	/**
	 * Both helpers are created in onCreateView and stay null until then.
	 */
	public EditFieldHelper usernameField;
	public EditFieldHelper passwordField;
	/**
	 * Assigned at the end of onCreateView. The login success Runnable uses it.
	 */
	public UserDao userDao;

	/**
	 * onCreateView makes only one of these two visible.
	 */
	public ImageView closeButton;
	public ImageView returnButton;
	/**
	 * Returned by getLoginStage. onCreateView calls toString on it, so setPreviousStage has to be
	 * called before the view is created.
	 */
	public Stage previousStage;

	public void setPreviousStage(Stage previousStage) {
		this.previousStage = previousStage;
	}

	/**
	 * Unlike LoginStage, back ignores the previous stage and always cancels with
	 * finishLogin(true).
	 */
	@Override
	public void goBack() {
		finishLogin(true);
	}

	/**
	 * Same local checks as LoginStage: the username must pass validateUsername and the password
	 * validatePassword. The first failing field flashes its hint and no request is sent.
	 */
	public final void attemptLogin() {
		// Values are captured once. The request and its callbacks use these strings.
		String username = usernameField.getText();
		String password = passwordField.getText();

		if (!validateUsername(username)) {
			usernameField.flashHint();

		} else if (!validatePassword(password)) {
			passwordField.flashHint();

		} else {
			// Tracked only after both fields pass their checks.
			MovgaSdk.getInstance()
			.getTrackManager()
			.trackEvent(
					new TrackManager.TrackEventData(
							"st_proc_sdk_login_start"));
			
			// connect() starts the request, and exactly one of the two overrides reports the
			// outcome.
			new LoginRequest(username, password) {

				@Override
				public void onLoginSuccess(String username,
										   String password, String userId,
										   String displayName, String loginToken,
										   String userType, String extraData) {
					
					MovgaSdk.getInstance()
					.getTrackManager()
					.trackEvent(
							new TrackManager.TrackEventData(
									"st_proc_sdk_login_sucess"));
					
					// The session and login type are stored in the SDK before finishLogin is
					// called below.
					MovgaSdk.getInstance().saveLoginInfo(username, password, userId, displayName, loginToken, userType, extraData);
					MovgaSdk.getInstance().setLoginType("GARNETIX_LOGIN");
					MovgaSdk.getInstance().getUserInfoStore().setFirstLogin(Boolean.FALSE);
					// Posted to the UI thread as a Runnable. finishLogin(false) below does not wait
					// for it here.
					MovgaSdk.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							// The timestamp is taken when the Runnable executes on the UI thread.
							long loginTime = System.currentTimeMillis();
							// userDao is set at the end of onCreateView, so a login can only
							// complete after the view exists.
							userDao.saveUser(username,
									password, userId,
									displayName, loginToken, userType, loginTime, 1);
						}
					});

					// false marks a completed login. The close button passes true.
					finishLogin(false);
				}

				@Override
				public void onLoginFailed(int errorCode, String message) {
					// The message is shown before the failure event, the reverse order of
					// LoginStage. Only error codes above zero are tracked.
					showError(message);
					if (errorCode > 0) {
						MovgaSdk.getInstance()
						.getTrackManager()
						.trackEvent(
								new TrackManager.TrackEventData(
										"st_proc_sdk_login_failure"));
					}
				}
			}.connect();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = MovgaSdk.getInstance().getContext();

		// Always inflates the portrait layout. This class has no orientation setting.
		int portrait = ResourceUtil.getLayoutId(context, "garnetix_fragment_login");
		View root = inflater.inflate(portrait, null);
				// set view 
				int comeback = ResourceUtil.getViewId(context, "login_stage_return_btn");
		int close = ResourceUtil.getViewId(context, "login_stage_close_btn");
				returnButton = (ImageView) root.findViewById(comeback);
				closeButton = (ImageView) root.findViewById(close);
	
				// Only a previous ChooseLoginStage gets the return arrow. Its click goes straight
				// back without tracking a back event.
				if (this.getLoginStage().toString()
				.contains("ChooseLoginStage")) {
			returnButton.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.GONE);
			returnButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                          
					((OriginalLoginActivity) getActivity()).showChooseLoginStage();
                           
				}
			});
		} else {
			// Every other previous stage shows only the close button, which cancels the flow.
			returnButton.setVisibility(View.GONE);
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finishLogin(true);
				}
			});
		}
		

		// The login button is the only caller of attemptLogin.
		int loginButton = ResourceUtil.getViewId(context, "login_login_btn");
		root.findViewById(loginButton
).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});

		// This and the following two buttons just switch the host activity to another stage.
		int registerButton = ResourceUtil.getViewId(context,
				"login_to_register_btn");
		root.findViewById(
				registerButton
).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((OriginalLoginActivity) getActivity()).showRegisterStage();
			}
		});
		
		int bindEmailButton = ResourceUtil.getViewId(context,
				"login_to_bindemail_btn");
		root.findViewById(
				bindEmailButton
).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((OriginalLoginActivity) getActivity()).showBindEmailStage();
			}
		});
		
		int restorePasswordButton = ResourceUtil.getViewId(context,
				"login_to_restorepassword_btn");
		root.findViewById(
				restorePasswordButton
).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((OriginalLoginActivity) getActivity()).showRestorePasswordStage();
			}
		});

		// Username EditFieldHelper
		int username_edittext = ResourceUtil.getViewId(context,
				"login_username_edittext");
		int username_clear = ResourceUtil.getViewId(context,
				"login_username_clear");
		int username_alert = ResourceUtil.getViewId(context,
				"login_username_alert");

		// Pairs the username EditText with its clear and alert icons. attemptLogin reads and flags
		// the field through it.
		usernameField = new EditFieldHelper(
				(EditText) root.findViewById(username_edittext),
				(ImageView) root.findViewById(username_clear),
				(ImageView) root.findViewById(username_alert));

		// Password EditFieldHelper
		int password_edittext = ResourceUtil.getViewId(context,
				"login_password_edittext");
		int password_visible = ResourceUtil.getViewId(context,
				"login_password_visible");
		int password_alert = ResourceUtil.getViewId(context,
				"login_password_alert");

		// The password helper takes the visibility icon where the username takes a clear icon.
		passwordField = new EditFieldHelper(
				(EditText) root.findViewById(password_edittext),
				(ImageView) root.findViewById(password_visible),
				(ImageView) root.findViewById(password_alert));
		// The password starts masked by using the text class with the password variation.
		passwordField.setInputMode(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		setupThirdPartyLogins(root);

				// Records the same last-stage name, LoginStage, that the other login screen
				// writes.
				MovgaSdk.getInstance().getUserInfoStore().setLastStage("LoginStage");
		// Set last, so a login can only reach saveUser after the view exists.
		userDao = MovgaSdk.getInstance().getUserDao();
				
		return root;
	}

	/**
	 * Gives onCreateView the stage that led here.
	 */
	@Override
	public Stage getLoginStage() {
		return previousStage;
	}

	/**
	 * Setup third party login buttons' layout if there's any enabled.
	 * 
	 * @param root
	 */
	public final void setupThirdPartyLogins(View root) {
		// Google support is decided once, from the GoogleGame platform. If that platform is not
		// found, the flag stays false and both Google-named entries are hidden.
		ThirdPlatform googlePlatform = MovgaSdk.getInstance().getThirdPlatformManager()
				.getThirdPlatformByName("GoogleGame");
		boolean supportGoogle = false;
		if (googlePlatform != null) {
			supportGoogle = googlePlatform.isSupportGoogle();
		}

		// Icons follow the order of this enabled list.
		List<String> platformList = MovgaSdk.getInstance().getThirdPlatformManager()
				.getEnabledThirdPlatformNames();
		Context context = MovgaSdk.getInstance().getContext();

		LinearLayout thirdPlatformLayout = (LinearLayout) root
				.findViewById(ResourceUtil.getViewId(context,
						"login_tplogin_layout"));

		// No platform is enabled
		if (platformList.size() == 0) {
			// With no enabled platform, the row and its divider are both hidden.
			thirdPlatformLayout.setVisibility(View.GONE);
			int dividerId = ResourceUtil.getViewId(context,
					"login_tplogin_divider");
			root.findViewById(dividerId).setVisibility(View.GONE);
		} else {
			for (int i = 0; i < platformList.size(); i++) {
				final String platformName = platformList.get(i);
				final ThirdPlatform platform = MovgaSdk.getInstance().getThirdPlatformManager()
						.getThirdPlatformByName(platformName);

				// Each icon is a square ImageView sized from a dimension resource.
				ImageView platformIcon = new ImageView(root.getContext());
				platformIcon.setImageResource(platform.getIconResource());
				int dimenId = ResourceUtil.getDimenId(context, "garnetix_layout_value_40");
				
				int squareSize = (int) root.getContext().getResources()
						.getDimension(dimenId);
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
						squareSize, squareSize);

				// Only icons after the first get the left margin. With three platforms, the second
				// and third are shifted.
				if (i > 0) {
					int spacingId = ResourceUtil.getDimenId(context, "garnetix_layout_value_12");
					iconParams.leftMargin = (int) root.getContext()
							.getResources().getDimension(spacingId);
				}

				platformIcon.setLayoutParams(iconParams);

				// The click puts the platform name under key tpName and leaves the actual login to
				// the host activity. Nothing is tracked here.
				platformIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("tpName", platformName);
                        ((OriginalLoginActivity) getActivity()).loginWithThirdPlatform(b);
                    }
				});

				// With support, every icon is added. Without it, names equal to GoogleGame or
				// GooglePlus, ignoring case, are skipped.
				if (supportGoogle) {
					thirdPlatformLayout.addView(platformIcon);
				} else {
					if (!platformName.equalsIgnoreCase("GoogleGame")
							&& !platformName.equalsIgnoreCase("GooglePlus")) {
						thirdPlatformLayout.addView(platformIcon);
					}
				}
			}
		}
	}

}
