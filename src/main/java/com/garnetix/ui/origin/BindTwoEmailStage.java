/*
 * A form that binds an email to an account given by username and password, and so needs no current
 * session. The confirm button validates the three fields in turn and sends a BindEmailRequest with
 * the credentials and email, with null bind type, user id and token. On success the email is
 * stored and OriginalLoginActivity shows the success stage with username, password and email in a
 * Bundle. On failure the message is shown through showError. nextStage, set through setNextStage
 * before the view is created, decides the return button: with none, its icon becomes a close
 * button and back finishes the activity. Otherwise back shows that stage.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.garnetix.network.BindEmailRequest;

import ui.login.EditFieldHelper;

import util.ResourceUtil;

public class BindTwoEmailStage extends Stage {
    public EditFieldHelper usernameInput;
    public EditFieldHelper passwordInput;
    public EditFieldHelper emailInput;
    /**
     * Read in onCreateView to pick the return icon and, through getLoginStage, on each goBack;
     * setting it after the view exists changes navigation but not the icon.
     */
    public Stage nextStage;
    public String touristStageName = "TouristLoginStage";
    public String loginStageName = "LoginStage";
    public String loginTwoStageName = "LoginTwoStage";
    public Boolean secureFlag = true;

    public void setNextStage(Stage nextStage) {
        this.nextStage = nextStage;
    }

    @Override
    public void goBack() {
        // With no next stage the activity finishes directly, without finishLogin, so no
        // login-closed handling runs here; otherwise the stage returned by getLoginStage is shown.
        if (this.getLoginStage() == null) {
            ((OriginalLoginActivity) this.getActivity()).finish();
        } else {
            ((OriginalLoginActivity) this.getActivity()).showStage(this.getLoginStage(), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = MovgaSdk.getInstance().getContext();
        int layoutId = ResourceUtil.getLayoutId(context, "garnetix_fragment_bind_email");
        View view = inflater.inflate(layoutId, null);
        this.usernameInput = new EditFieldHelper(
                (EditText) view.findViewById(ResourceUtil.getViewId(context, "bindemail_username_edittext")),
                (ImageView) view.findViewById(ResourceUtil.getViewId(context, "bindemail_username_clear")),
                (ImageView) view.findViewById(ResourceUtil.getViewId(context, "bindemail_username_alert")));
        this.passwordInput = new EditFieldHelper(
                (EditText) view.findViewById(ResourceUtil.getViewId(context, "bindemail_password_edittext")),
                (ImageView) view.findViewById(ResourceUtil.getViewId(context, "bindemail_password_clear")),
                (ImageView) view.findViewById(ResourceUtil.getViewId(context, "bindemail_password_alert")));
        this.emailInput = new EditFieldHelper(
                (EditText) view.findViewById(ResourceUtil.getViewId(context, "bindemail_email_edittext")),
                (ImageView) view.findViewById(ResourceUtil.getViewId(context, "bindemail_email_clear")),
                (ImageView) view.findViewById(ResourceUtil.getViewId(context, "bindemail_email_alert")));
        view.findViewById(ResourceUtil.getViewId(context, "bindemail_sure_btn")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Declared final so the request callback below can copy them into the success
                // Bundle.
                final String username = BindTwoEmailStage.this.usernameInput.getText();
                final String password = BindTwoEmailStage.this.passwordInput.getText();
                final String email = BindTwoEmailStage.this.emailInput.getText();
                // Checks run in order: username with validateUsername, then password, then email with
                // validateEmail. Only the first failing field flashes, and no request is sent.
                if (!BindTwoEmailStage.this.validateUsername(username)) {
                    BindTwoEmailStage.this.usernameInput.flashHint();
                } else if (!BindTwoEmailStage.this.validatePassword(password)) {
                    BindTwoEmailStage.this.passwordInput.flashHint();
                } else if (!BindTwoEmailStage.this.validateEmail(email)) {
                    BindTwoEmailStage.this.emailInput.flashHint();
                } else {
                    // Credentials and email only; the last three arguments, which BindEmailStage
                    // fills with bind type, user id and token, stay null.
                    BindEmailRequest task = new BindEmailRequest(username, password, email, null, null, null) {
                        @Override
                        public void onEmailBound(String email) {
                            MovgaSdk.getInstance().getUserInfoStore().setEmail(email);
                            Bundle data = new Bundle();
                            // The success Bundle also carries username and password;
                            // BindEmailSuccessStage reads only "email" from it.
                            data.putString("username", username);
                            data.putString("password", password);
                            data.putString("email", email);
                            // The callback may arrive after the stage has lost its activity; then
                            // only the stored email remains and no success screen appears.
                            OriginalLoginActivity activity = (OriginalLoginActivity) BindTwoEmailStage.this.getActivity();
                            if (activity != null) {
                                activity.showBindEmailSuccess(data);
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            BindTwoEmailStage.this.showError(errorMsg);
                        }
                    };
                    task.connect();
                }
            }
        });
        ImageView returnButton = (ImageView) view.findViewById(ResourceUtil.getViewId(context, "bindemail_return_btn"));
        // No next stage means back closes the activity, so the icon is swapped to the close
        // drawable to match.
        if (this.nextStage == null) {
            returnButton.setImageResource(ResourceUtil.getDrawableId(context, "garnetix_close_btn"));
        }
        returnButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BindTwoEmailStage.this.goBack();
            }
        });
        // secureFlag defaults to true, so the password is masked unless it is cleared before
        // creation.
        if (this.secureFlag) {
            // TYPE_CLASS_TEXT combined with the password variation masks the typed characters.
            this.passwordInput.setInputMode(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        return view;
    }

    @Override
    public Stage getLoginStage() {
        return this.nextStage;
    }
}
