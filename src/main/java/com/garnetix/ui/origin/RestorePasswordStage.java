/*
 * Collects an email address and asks the server to reset that account's password. The caller
 * injects the stage to return to through setPreviousStage before showing this one, and both the
 * back action and the return button show that stage again with false as the second argument. A
 * valid email starts a PasswordResetRequest. Success hands the email in a bundle to the activity's
 * restore-success screen, and failure goes through showError.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetix.network.PasswordResetRequest;

import ui.login.EditFieldHelper;

import util.ResourceUtil;

public class RestorePasswordStage extends Stage {

    public EditFieldHelper emailField;
    public Stage previousStage;

    public void setPreviousStage(Stage stage) {
        previousStage = stage;
    }

    @Override
    public void goBack() {
        OriginalLoginActivity activity = (OriginalLoginActivity) getActivity();
        activity.showStage(previousStage, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final Context context = MovgaSdk.getInstance().getContext();
        final int layoutId = ResourceUtil.getLayoutId(context, "garnetix_fragment_restore_password");
        final int sureButtonId = ResourceUtil.getViewId(context, "restorepassword_sure_btn");
        final int returnButtonId = ResourceUtil.getViewId(context, "restorepassword_return_btn");

        View rootView = inflater.inflate(layoutId, null);

        View sureButton = rootView.findViewById(sureButtonId);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String email = emailField.getText();
                // validateEmail has already toasted the message and sent the activity back to the
                // login stage via showError before it returns false. flashHint then marks the
                // field.
                if (!validateEmail(email)) {
                    emailField.flashHint();
                    return;
                }
                // The email is final so the anonymous callbacks can capture it. The success bundle
                // carries it under "email", the key RestorePasswordSuccessStage reads in onStart.
                PasswordResetRequest passwordResetRequest = new PasswordResetRequest(email) {

                    @Override
                    public void onResetSuccess() {
                        Bundle bundle = new Bundle();
                        bundle.putString("email", email);
                        OriginalLoginActivity activity = (OriginalLoginActivity) getActivity();
                        // The reply can arrive after the fragment is detached, when getActivity
                        // returns null; in that case the success screen is skipped.
                        if (activity != null) {
                            activity.showRestorePasswordSuccess(bundle);
                        }
                    }

                    @Override
                    public void onResetFailed(int ret, String msg) {
                        showError(msg);
                    }
                };
                passwordResetRequest.connect();
            }
        });

        View returnButton = rootView.findViewById(returnButtonId);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OriginalLoginActivity activity = (OriginalLoginActivity) getActivity();
                activity.showStage(previousStage, false);
            }
        });

        final int emailFieldId = ResourceUtil.getViewId(context, "restorepassword_username_edittext");
        final int emailClearId = ResourceUtil.getViewId(context, "restorepassword_username_clear");
        final int emailAlertId = ResourceUtil.getViewId(context, "restorepassword_username_alert");

        EditText emailEdit = (EditText) rootView.findViewById(emailFieldId);
        ImageView emailAlert = (ImageView) rootView.findViewById(emailAlertId);
        ImageView emailClear = (ImageView) rootView.findViewById(emailClearId);
        // Built last, after the button listeners are set, but the listeners read emailField only
        // when tapped, by which time it exists. The helper groups the edit text with its clear and
        // alert icons.
        emailField = new EditFieldHelper(emailEdit, emailClear, emailAlert);

        return rootView;
    }

}
