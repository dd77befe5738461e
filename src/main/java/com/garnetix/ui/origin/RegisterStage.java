/*
 * Runs a sign-up form with username, password and email fields plus an agreement checkbox whose
 * state is mirrored into the agreed flag. Until the box is checked, the sign button only shows a
 * toast and calls backToLogin. After that it checks the three fields in order, then either asks
 * the host activity to upgrade a guest account or sends a RegisterRequest. On success the
 * credentials go to the user info store and a Bundle of username, password and email is passed to
 * the host's onRegistered.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetix.manager.TrackManager;
import com.garnetix.network.RegisterRequest;
import com.garnetix.utils.GarnetixString;

import ui.login.CheckBoxToggle;
import ui.login.EditFieldHelper;

import util.ResourceUtil;

/**
 * Represents a registration form to collect basic user inputs
 * 
 * 
 */

public class RegisterStage extends Stage {

	/**
	 * The three helpers are created in onCreateView and read only by the sign button's handler.
	 */
	public EditFieldHelper usernameField;
	public EditFieldHelper passwordField;
	public EditFieldHelper emailField;

	public CheckBoxToggle agreementCheckbox;
	public TextView rulesLink;
	public Stage previousStage;
	/**
	 * Starts false, so a new form requires the checkbox before any registration request.
	 */
	public boolean agreed = false;

	public Boolean defaultPasswordMasked;

	/**
	 * The chained assignment sets both fields to Boolean.TRUE, so the password starts masked.
	 */
	public Boolean passwordMasked = defaultPasswordMasked = Boolean.TRUE;

	@Override
	public Stage getLoginStage() {
		return previousStage;
	}

	/**
	 * Shows the previous stage first. Only when there is none does it also cancel the flow with
	 * finishLogin(true).
	 */
	@Override
	public void goBack() {
		((OriginalLoginActivity) getActivity()).showStage(this.getLoginStage(), false);
		if (this.getLoginStage() == null) { 
			finishLogin(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = MovgaSdk.getInstance().getContext();
		int registerResId = ResourceUtil.getLayoutId(context, "garnetix_fragment_register");
		int signResId = ResourceUtil.getViewId(context, "register_register_btn");

		View root = inflater.inflate(registerResId, null);

		root.findViewById(signResId).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// agreed is kept in step with the checkbox by its listener below.
				if (agreed) {
					String username = usernameField.getText();
					String password = passwordField.getText();
					String email = emailField.getText();

                    // Checks stop at the first failure: username, then password, then email
                    // through validateAccount. Only that field's hint is flashed.
                    if (!validateUsername(username)) {
                        usernameField.flashHint();
                        return;
                    }
					if (!validatePassword(password)) {
						passwordField.flashHint();
						return;
					}

					if (!validateAccount(email)) {
						emailField.flashHint();
						return;
					}

					// In upgrade mode the host activity converts the current guest with these
					// values. No register request or tracking event is sent from here.
					if (((OriginalLoginActivity) getActivity()).upgrading) {
						((OriginalLoginActivity) getActivity()).upgradeGuest(username, password, email);
						return;
					}

					MovgaSdk.getInstance().getTrackManager().trackEvent(
							new TrackManager.TrackEventData(
									"st_proc_sdk_regist_start"));

					// The email captured above is reused in the success callback, which does not
					// receive it.
					new RegisterRequest(username, password, email) {
						@Override
						public void onRegisterSuccess(String username,
								String password, String userId,
								String loginName) {
							MovgaSdk.getInstance().getTrackManager().trackEvent(
									new TrackManager.TrackEventData(
											"st_proc_sdk_regist_sucess"));
							// Shows a loading indicator with the login string before storing the
							// credentials and handing over.
							String hint = GarnetixString.network_loading_login;
							MovgaSdk.getInstance().showLoading(hint);
							// The username and password from the callback are written to the user
							// info store.
							MovgaSdk.getInstance().getUserInfoStore().setUserName(username);
							MovgaSdk.getInstance().getUserInfoStore().setPassword(password);

							Bundle args = new Bundle();
							args.putString("username", username);
							args.putString("password", password);
							args.putString("email", email);							
							MovgaSdk.getInstance().setLoginType("GARNETIX_LOGIN");
							// getActivity returns null once the fragment is detached, so
							// onRegistered is skipped if the stage went away while the request
							// ran.
							if (getActivity() != null) {
								((OriginalLoginActivity) getActivity())
										.onRegistered(args);
							}
						}

						@Override
						public void onRegisterFailed(int errorCode,
								String message) {
							// Only positive error codes are tracked. Every failure still shows its
							// message.
							if (errorCode > 0) {
								MovgaSdk.getInstance()
										.getTrackManager()
										.trackEvent(
												new TrackManager.TrackEventData(
														"st_proc_sdk_regist_failure"));
							}
							showError(message);
						}
					}.connect();
				} else {
					// Without agreement, the user sees a toast and is sent back toward login
					// instead of registering.
					String hint = GarnetixString.please_accept_agreement;
					MovgaSdk.getInstance().showToast(hint);
					backToLogin();
				}
			}
		});

		// The return button uses the same goBack routing as system back.
		int returnViewID = ResourceUtil.getViewId(context, "register_return_btn");

		root.findViewById(returnViewID).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});

		// Username EditFieldHelper
		int username_edittext = ResourceUtil.getViewId(context, "register_username_edittext");
		int username_clear = ResourceUtil.getViewId(context, "register_username_clear");
		int username_alert = ResourceUtil.getViewId(context, "register_username_alert");

		// Pairs the username EditText with its clear and alert icons.
		usernameField = new EditFieldHelper(
				(EditText) root.findViewById(username_edittext),
				(ImageView) root.findViewById(username_clear),
				(ImageView) root.findViewById(username_alert));

		// Password EditFieldHelper
		int password_edittext = ResourceUtil.getViewId(context, "register_password_edittext");
		int password_visible = ResourceUtil.getViewId(context, "login_password_visible");
		int password_alert = ResourceUtil.getViewId(context, "register_password_alert");

		passwordField = new EditFieldHelper(
				(EditText) root.findViewById(password_edittext),
				(ImageView) root.findViewById(password_visible),
				(ImageView) root.findViewById(password_alert));

		// Email EditFieldHelper
		int email_edittext = ResourceUtil.getViewId(context, "register_email_edittext");
		int email_clear = ResourceUtil.getViewId(context, "register_email_clear");
		int email_alert = ResourceUtil.getViewId(context, "register_email_alert");

		// Pairs the email EditText with its clear and alert icons. validateAccount checks its
		// text.
		emailField = new EditFieldHelper(
				(EditText) root.findViewById(email_edittext),
				(ImageView) root.findViewById(email_clear),
				(ImageView) root.findViewById(email_alert));

		// Masks the password only while passwordMasked is true, which is its initial value.
		if (passwordMasked) {
			passwordField.setInputMode(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		// Check and uncheck the register agreement checkbox
		rulesLink = (TextView) root.findViewById(ResourceUtil.getViewId(context,
				"guest_register_rules_tv"));
		// Paint.setFlags replaces all of the paint's flags with the underline flag, rather than
		// adding it.
		rulesLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Tapping the rules text opens the agreement stage through the host activity.
		rulesLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((OriginalLoginActivity) getActivity()).showAgreementStage();
		
			}
		});

		int rulesLayoutId = ResourceUtil.getViewId(context, "guest_register_rules_layout");
		int checkBoxImageId = ResourceUtil.getViewId(context, "guest_register_rules_checkbox");

		// The checkbox starts from agreed, false on a new instance. Its listener is the only place
		// agreed changes.
		agreementCheckbox = new CheckBoxToggle(root.findViewById(rulesLayoutId),
				(ImageView) root.findViewById(checkBoxImageId), agreed);
		agreementCheckbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Copies isChecked into agreed, so unchecking blocks registration again.
						if (isChecked) {
							agreed = true;
						} else {
							agreed = false;
						}

					}
				});

		return root;
	}
	
		/**
		 * Sets the stage that getLoginStage returns and that goBack shows.
		 */
		public void setPreviousStage(Stage previousStage) {
		this.previousStage = previousStage;
	}
}
