/*
 * Builds a username-and-password login screen, choosing a landscape or portrait layout from the
 * orientation field, and lists enabled third-party platforms as icons. The stage that opened it
 * (previousStage, returned by getLoginStage) decides whether a return arrow or a close button is
 * shown and where goBack leads, by matching substrings of its toString. attemptLogin checks both
 * fields locally, then sends a LoginRequest whose success callback stores the session through the
 * SDK singleton, saves a user record on the UI thread and ends the flow with finishLogin(false).
 * orientation is read only in onCreateView, so setOrientation takes effect only if called before
 * the view is built.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.content.Context;
import android.content.res.Configuration;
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
 * Login form collecting username and password, varies between landscape
 * and portrait layout
 *
 */
public class LoginStage extends Stage {

	/**
	 * Wraps the username EditText with its clear and alert icons. It is created in onCreateView,
	 * so it is null until the view exists.
	 */
	public EditFieldHelper usernameField;
	public EditFieldHelper passwordField;
	/**
	 * Taken from the SDK at the end of onCreateView. The login success callback uses it to persist
	 * the account.
	 */
	public UserDao userDao;

	/**
	 * Exactly one of returnButton and closeButton is made visible in onCreateView, depending on
	 * previousStage.
	 */
	public ImageView returnButton;
	public ImageView closeButton;
	/**
	 * The stage that led here. Null means the screen was opened directly, which selects the close
	 * button and makes goBack end the flow.
	 */
	public Stage previousStage;

	/**
	 * Compared with Configuration.ORIENTATION_LANDSCAPE in onCreateView. Any other value,
	 * including the default 0, picks the portrait layout.
	 */
	public int orientation;

	public void setPreviousStage(Stage previousStage) {
		this.previousStage = previousStage;
	}

	/**
	 * Reports the previous stage, not a login stage, to the Stage base. goBack and onCreateView
	 * both branch on this value.
	 */
	@Override
	public Stage getLoginStage() {
		return previousStage;
	}

	@Override
	public void goBack() {
		// With no previous stage, ending the flow with finishLogin(true) is the only way back.
		if (this.getLoginStage() == null) {
			finishLogin(true);
		} else {

			// Routing relies on the previous stage's toString containing one of these six names,
			// and any match returns through returnFromLogin. A stage whose text contains none of
			// them and not ChooseLoginStage falls through to finishLogin(true).
			if (this.getLoginStage().toString()
					.contains("TouristLoginStage")
					|| this.getLoginStage().toString()
							.contains("LoginTwoStage")
					|| this.getLoginStage().toString()
							.contains("RestorePasswordStage")
					|| this.getLoginStage().toString()
							.contains("BindEmailStage")
					|| this.getLoginStage().toString()
							.contains("BindTwoEmailStage")
					|| this.getLoginStage().toString()
							.contains("RegisterStage")

			) {
				((OriginalLoginActivity) getActivity()).returnFromLogin();
			} else if (this.getLoginStage().toString()
					.contains("ChooseLoginStage")
			) {
				((OriginalLoginActivity) getActivity()).showChooseLoginStage();

			} else {
				// Any other previous stage cancels the flow, the same as having none.
				finishLogin(true);
			}
		}
	}

	/**
	 * Fields are checked locally before any request is sent. The username must pass validateUsername
	 * and the password validatePassword. Only the first failing field flashes its hint, and
	 * nothing is sent.
	 */
	public final void attemptLogin() {
		// Both values are read once here. The request below and its callbacks work with these
		// captured strings.
		String username = usernameField.getText();
		String password = passwordField.getText();

		if (!validateUsername(username)) {
			usernameField.flashHint();

		} else if (!validatePassword(password)) {
			passwordField.flashHint();

		} else {
			// The start event is tracked only after both local checks have passed.
			MovgaSdk.getInstance()
					.getTrackManager()
					.trackEvent(
							new TrackManager.TrackEventData(
									"st_proc_sdk_login_start"));

			// The anonymous LoginRequest overrides both result callbacks. connect() starts it, and
			// the outcome arrives through one of them.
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
					// The session is handed to the SDK and the login type is set before
					// finishLogin is called below.
					MovgaSdk.getInstance().saveLoginInfo(username, password, userId, displayName, loginToken, userType, extraData);
					MovgaSdk.getInstance().setLoginType("GARNETIX_LOGIN");
					// Clears the first-login flag in the user info store.
					MovgaSdk.getInstance().getUserInfoStore().setFirstLogin(Boolean.FALSE);
					// The user record is posted to the UI thread as a Runnable. finishLogin(false) is
					// called right after, without waiting on it here.
					MovgaSdk.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							// The timestamp is taken when the Runnable runs on the UI thread, not
							// when the success callback fired.
							long loginTime = System.currentTimeMillis();
							// userDao is assigned at the end of onCreateView, so a login can
							// only complete after the view has been created.
							userDao.saveUser(username,
									password, userId,
									displayName, loginToken, userType, loginTime, 1);
						}
					});

					// Passes false here. Every cancel path in this class passes true.
					finishLogin(false);
				}

				@Override
				public void onLoginFailed(int errorCode, String message) {
					// Only positive error codes are tracked. Zero or negative codes still show the
					// message but record no event.
					if (errorCode > 0) {
						MovgaSdk.getInstance()
								.getTrackManager()
								.trackEvent(
										new TrackManager.TrackEventData(
												"st_proc_sdk_login_failure"));
					}

					showError(message);
				}
			}.connect();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resource ids are looked up by name through ResourceUtil against the SDK context, not the
		// inflater's context.
		Context context = MovgaSdk.getInstance().getContext();

		// Rearrange layout according to orientation.
		int landscape = ResourceUtil.getLayoutId(context,
				"garnetix_fragment_login_landscape");
		int portrait = ResourceUtil.getLayoutId(context, "garnetix_fragment_login");
		View root;
		// Example: ORIENTATION_LANDSCAPE (2) inflates the landscape layout, while
		// ORIENTATION_PORTRAIT (1) or an unset 0 inflates the portrait one.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			root = inflater.inflate(landscape, null);
		else
			root = inflater.inflate(portrait, null);
		// set view 
				int comeback = ResourceUtil.getViewId(context, "login_stage_return_btn");
		// Both buttons are looked up the same way whichever layout was inflated, so both layouts
		// must define these ids.
		int close = ResourceUtil.getViewId(context, "login_stage_close_btn");
				returnButton = (ImageView) root.findViewById(comeback);
				closeButton = (ImageView) root.findViewById(close);
				

		// Same decision as goBack: with no previous stage, only the close button is shown.
		if (this.getLoginStage() == null) {
			returnButton.setVisibility(View.GONE);
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finishLogin(true);
				}
			});
		} else {

			// Mirrors goBack's substring list. The return arrow here tracks a back event before
			// calling returnFromLogin, which goBack does not do.
			if (this.getLoginStage().toString()
					.contains("TouristLoginStage")
					|| this.getLoginStage().toString()
							.contains("LoginTwoStage")
					|| this.getLoginStage().toString()
							.contains("RestorePasswordStage")
					|| this.getLoginStage().toString()
							.contains("BindEmailStage")
					|| this.getLoginStage().toString()
							.contains("BindTwoEmailStage")
					|| this.getLoginStage().toString()
							.contains("RegisterStage")
			) {
				returnButton.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.GONE);
				returnButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MovgaSdk.getInstance()
					.getTrackManager()
					.trackEvent(
							new TrackManager.TrackEventData(
									"st_proc_sdk_login_back"));
					((OriginalLoginActivity) getActivity()).returnFromLogin();
				}
			});
		} else if (this.getLoginStage().toString()
			.contains("ChooseLoginStage")) {
                        // A previous ChooseLoginStage gets the return arrow, which leads back to
                        // the choice screen instead of returnFromLogin.
                        returnButton.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.GONE);
                        returnButton.setOnClickListener(new OnClickListener() {
                         @Override
                        public void onClick(View v) {
                    	MovgaSdk.getInstance()
        				.getTrackManager()
        				.trackEvent(
        						new TrackManager.TrackEventData(
        								"st_proc_sdk_login_back"));
			((OriginalLoginActivity) getActivity()).showChooseLoginStage();
                       }
                        });
		}  else {
			// Fallback matching goBack's last branch: only close is shown, and it cancels the
			// flow.
			returnButton.setVisibility(View.GONE);
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finishLogin(true);
				}
			});
		}
			
			
		}

		// The login button is the only entry to attemptLogin.
		int loginButton = ResourceUtil.getViewId(context, "login_login_btn");
		root.findViewById(loginButton
).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});

		// This button and the next two only ask the host activity to switch stage. They neither
		// read nor clear the typed fields.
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

		// Pairs the EditText with the clear and alert icons from the layout. attemptLogin reads
		// text and flashes hints through this helper.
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

		// For the password, the second icon is the visibility control rather than a clear icon.
		passwordField = new EditFieldHelper(
				(EditText) root.findViewById(password_edittext),
				(ImageView) root.findViewById(password_visible),
				(ImageView) root.findViewById(password_alert));
		// Starts the password masked by combining the text class with the password variation flag.
		passwordField.setInputMode(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Needs the inflated root, because the icons are added into its login_tplogin_layout
		// container.
		setupThirdPartyLogins(root);
		
				// Records this screen in the user info store under the name LoginStage.
				MovgaSdk.getInstance().getUserInfoStore().setLastStage("LoginStage");
		// Assigned last, so the success callback's saveUser depends on onCreateView having
		// completed.
		userDao = MovgaSdk.getInstance().getUserDao();
				
		return root;
	}

	/**
	 * Setup third party login buttons' layout if there's any enabled.
	 * 
	 * @param root
	 */
	public final void setupThirdPartyLogins(View root) {
		MovgaSdk.getInstance()
				.getThirdPlatformManager().getThirdPlatformByName("GoogleGame");

		// Only names the manager reports as enabled are considered. Their list order sets the icon
		// order.
		List<String> platformList = MovgaSdk.getInstance()
				.getThirdPlatformManager()
				.getEnabledThirdPlatformNames();
		Context context = MovgaSdk.getInstance().getContext();

		int layoutId = ResourceUtil.getViewId(context,
				"login_tplogin_layout");
		LinearLayout thirdPlatformLayout = (LinearLayout) root
				.findViewById(layoutId);

		// No platform is enabled
		if (platformList.size() == 0) {
			thirdPlatformLayout.setVisibility(View.GONE);
			int dividerId = ResourceUtil.getViewId(context,
					"login_tplogin_divider");
			root.findViewById(dividerId).setVisibility(View.GONE);
		} else {
			for (int i = 0; i < platformList.size(); i++) {
				final String platformName = platformList.get(i);
				final ThirdPlatform platform = MovgaSdk.getInstance()
						.getThirdPlatformManager().getThirdPlatformByName(platformName);

				// Each icon is a new square ImageView whose side comes from a dimension resource.
				ImageView platformIcon = new ImageView(root.getContext());
				platformIcon.setImageResource(platform.getIconResource());
				int dimenId = ResourceUtil.getDimenId(context, "garnetix_layout_value_40");
				
				int squareSize = (int) root.getContext().getResources()
						.getDimension(dimenId);
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
						squareSize, squareSize);

				// Every icon after the first gets a left margin from a second dimension. With
				// three platforms, the second and third icons carry it, so spacing sits only
				// between icons.
				if (i > 0) {
					int spacingId = ResourceUtil.getDimenId(context, "garnetix_layout_value_12");
					iconParams.leftMargin = (int) root.getContext()
							.getResources().getDimension(spacingId);
				}

				platformIcon.setLayoutParams(iconParams);
				// A tap tracks a start event and calls requestLogin on the platform, looked up
				// again by name. Its callbacks only track success or failure and do not finish the
				// login here.
				platformIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("tpName", platformName);
                        ThirdPlatform platform = MovgaSdk.getInstance()
                                .getThirdPlatformManager()
                                .getThirdPlatformByName(platformName);
                        MovgaSdk.getInstance()
                                .getTrackManager()
                                .trackEvent(
                                        new TrackManager.TrackEventData(
                                                "st_proc_sdk_tp_login_start"));
                        platform.requestLogin(new ThirdPlatform.LoginCallback() {
                            @Override
                            public void onLoginSuccess(){
                                MovgaSdk.getInstance()
                                        .getTrackManager()
                                        .trackEvent(
                                                new TrackManager.TrackEventData(
                                                        "st_proc_sdk_tp_login_sucess"));
                            }
                            @Override
                            public void onLoginFailed(){
                                MovgaSdk.getInstance()
                                        .getTrackManager()
                                        .trackEvent(
                                                new TrackManager.TrackEventData(
                                                        "st_proc_sdk_tp_login_failure"));

                            }
                        });
                    }
				});

				// A platform that reports isSupportGoogle always gets its icon. Otherwise names
				// equal to GoogleGame or GooglePlus, ignoring case, are dropped. For example, an
				// enabled "googleplus" without support is skipped, while any other name is added.
				if (platform.isSupportGoogle()) {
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

	/**
	 * Must run before onCreateView to affect the chosen layout.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

}
