/*
 * Shows the details of a just-created account and lets the user sign in with them. onStart reads
 * username, password and email from the fragment arguments into fields and renders them, and the
 * login button's listener reads those fields only when it is tapped. A successful LoginRequest
 * stores the session through the SDK and the local user store, then closes the activity without
 * cancel events. A failed one goes through showError, which toasts the message and returns to the
 * login stage.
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

import com.garnetix.network.LoginRequest;
import com.garnetix.utils.GarnetixString;

import util.InputValidator;
import util.ResourceUtil;
import util.UserDao;

public class RegisterSuccessStage extends Stage {

    /**
     * Taken from the SDK in onCreateView. The success callback reads it only after a login
     * completes, so by then it is set.
     */
    public UserDao userDao;
    public TextView messageText;
    public TextView bindText;
    public String username;
    public String password;
    public String email;

    @Override
    public void goBack() {
        // Passing true dispatches the cancel events for login, upgrade and email binding before
        // the activity closes, so leaving this screen counts as an abandoned login.
        finishLogin(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final Context context = MovgaSdk.getInstance().getContext();
        final int layoutId = ResourceUtil.getLayoutId(context, "garnetix_fragment_register_success");
        final int sureButtonId = ResourceUtil.getViewId(context, "registersuccess_loginnow_btn");

        View rootView = inflater.inflate(layoutId, null);

        View loginButton = rootView.findViewById(sureButtonId);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginRequest loginRequest = new LoginRequest(username, password) {

                    @Override
                    public void onLoginSuccess(final String username, final String password, final String userId,
                                               final String displayName, final String loginToken, final String userType, final String extraData) {
                        MovgaSdk.getInstance().saveLoginInfo(username, password, userId, displayName, loginToken, userType, extraData);
                        MovgaSdk.getInstance().hideLoading();

                        MovgaSdk.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long loginTime = System.currentTimeMillis();
                                // The record is written inside the posted Runnable, with the
                                // current time in milliseconds as the login time and the fixed
                                // value 1 as the last argument.
                                userDao.saveUser(username, password, userId, displayName, loginToken, userType, loginTime, 1);
                            }
                        });

                        // false closes the activity without dispatching cancel events, since the
                        // login succeeded.
                        finishLogin(false);
                    }

                    @Override
                    public void onLoginFailed(int ret, String msg) {
                        showError(msg);
                    }
                };
                loginRequest.connect();
            }
        });

        final int messageTextId = ResourceUtil.getViewId(context, "registersuccess_message");
        final int bindTextId = ResourceUtil.getViewId(context, "garnetix_register_bind_text");
        messageText = (TextView) rootView.findViewById(messageTextId);
        bindText = (TextView) rootView.findViewById(bindTextId);
        userDao = MovgaSdk.getInstance().getUserDao();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Bundle bundle = getArguments();
        // Without arguments the fields and the message keep their previous values, and bindText
        // keeps the visibility the layout gives it.
        if (bundle != null) {
            username = bundle.getString("username");
            password = bundle.getString("password");
            email = bundle.getString("email");
            // Builds one line per field, each ending in CRLF. With hint texts H1 and H2, values u1
            // and p1 and a blank email, the text is "H1 : u1\r\nH2 : p1\r\n", and a non-blank
            // email adds a third line.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(GarnetixString.username_hint).append(" : ");
            stringBuilder.append(username).append("\r\n");
            stringBuilder.append(GarnetixString.password_hint).append(" : ");
            stringBuilder.append(password).append("\r\n");
            if (InputValidator.isNotBlank(email)) {
                stringBuilder.append(GarnetixString.email_hint).append(" : ");
                stringBuilder.append(email).append("\r\n");
            }
            messageText.setText(stringBuilder.toString());

            // bindText is shown only when the SDK's debug flag is set; otherwise it is hidden and
            // takes no space.
            if (MovgaSdk.debugMode) {
                bindText.setVisibility(View.VISIBLE);
            } else {
                bindText.setVisibility(View.GONE);
            }
        }
    }

}
