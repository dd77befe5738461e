/*
 * A form that binds an email address to the account that is already logged in. onCreateView
 * inflates the layout by resource name, wraps the email field in an EditFieldHelper, and wires the
 * confirm button to submitEmail and the return button to goBack. submitEmail validates the address
 * and sends a BindEmailRequest with the current user id, the login token and bindType. On success
 * the email is stored in the user info store and OriginalLoginActivity shows the success stage
 * with the email in a Bundle. On failure the server's message is shown through showError.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garnetix.entity.User;
import com.garnetix.network.BindEmailRequest;

import ui.login.EditFieldHelper;

import util.ResourceUtil;

public class BindEmailStage extends Stage {
    public EditFieldHelper emailInput;
    /**
     * Passed as the request's bind type argument; it stays "1" unless set before the confirm
     * button is pressed.
     */
    public String bindType = "1";

    @Override
    public void goBack() {
        // Back closes the whole activity rather than returning to another stage; the game's
        // handler hears the cancel.
        finishLogin(true);
    }

    public final void submitEmail() {
        String email = this.emailInput.getText();
        // The email is checked with validateEmail. If it fails, the field hint flashes and no
        // request is sent.
        if (!this.validateEmail(email)) {
            this.emailInput.flashHint();
        } else {
            // Both values come from the account manager at submit time, and either may be null (no
            // current user, no token); the request is still sent with them.
            String userId = this.getUserId();
            String token = this.getSessionToken();
            // Username and password are passed as null here: this form identifies the account by
            // id and token, whereas BindTwoEmailStage sends credentials instead.
            BindEmailRequest task = new BindEmailRequest(null, null, email, bindType, userId, token) {
                @Override
                public void onEmailBound(String email) {
                    MovgaSdk.getInstance().getUserInfoStore().setEmail(email);
                    Bundle data = new Bundle();
                    data.putString("email", email);
                    // The callback can arrive after the stage has lost its activity; the null
                    // check then skips the success screen, although the email has already been
                    // stored above.
                    OriginalLoginActivity activity = (OriginalLoginActivity) BindEmailStage.this.getActivity();
                    if (activity != null) {
                        activity.showBindEmailSuccess(data);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    BindEmailStage.this.showError(errorMsg);
                }
            };
            task.connect();
        }
    }

    public final String getUserId() {
        User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
        return user != null ? user.getUserId() : null;
    }

    public final String getSessionToken() {
        return MovgaSdk.getInstance().getAccountManager().getLoginToken();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by name against the SDK context, so every named
        // resource must exist in the host app.
        Context context = MovgaSdk.getInstance().getContext();
        int layoutId = ResourceUtil.getLayoutId(context, "garnetix_fragment_bind_email_single");
        // Inflated without a parent; whatever shows the stage attaches the returned view.
        View view = inflater.inflate(layoutId, null);
        this.emailInput = new EditFieldHelper(
                (EditText) view.findViewById(ResourceUtil.getViewId(context, "bindemail_edittext")),
                (ImageView) view.findViewById(ResourceUtil.getViewId(context, "bindemail_email_clear")),
                (ImageView) view.findViewById(ResourceUtil.getViewId(context, "bindemail_email_alert")));
        Button sureButton = (Button) view.findViewById(ResourceUtil.getViewId(context, "bindemail_sure_btn"));
        sureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BindEmailStage.this.submitEmail();
            }
        });
        View returnButton = view.findViewById(ResourceUtil.getViewId(context, "bindemail_return_btn"));
        returnButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BindEmailStage.this.goBack();
            }
        });
        return view;
    }
}
