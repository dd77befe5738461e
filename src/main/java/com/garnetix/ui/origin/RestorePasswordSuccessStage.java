/*
 * Confirms that a password reset was requested by showing the email it was sent for, which onStart
 * reads from the fragment arguments under the key "email". The back action and the confirm button
 * both call goBack, which ends the login activity through finishLogin(false), so no cancel events
 * are dispatched.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.ResourceUtil;

public class RestorePasswordSuccessStage extends Stage {

    public TextView messageText;
    public String email;

    @Override
    public void goBack() {
        // false skips the cancel events, but the SDK's loading indicator is still hidden and the
        // activity is still finished.
        finishLogin(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final Context context = MovgaSdk.getInstance().getContext();
        final int layoutId = ResourceUtil.getLayoutId(context, "garnetix_fragment_restore_password_success");
        final int sureButtonId = ResourceUtil.getViewId(context, "restorepasswordsuccess_sure_btn");

        View rootView = inflater.inflate(layoutId, null);

        View sureButton = rootView.findViewById(sureButtonId);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        final int messageTextId = ResourceUtil.getViewId(context, "restorepasswordsuccess_message");
        messageText = (TextView) rootView.findViewById(messageTextId);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Bundle bundle = getArguments();
        // With no arguments the message keeps whatever text the layout gives it.
        if (bundle != null) {
            email = bundle.getString("email");
            messageText.setText(email);
        }
    }

}
