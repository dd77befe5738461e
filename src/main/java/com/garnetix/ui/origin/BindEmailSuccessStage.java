/*
 * Confirmation screen shown after an email bind. onStart copies the "email" argument into the
 * message text view. The confirm button dispatches a UserLoginEvent, a PreLoginEvent and a
 * BindEmailEvent carrying that email on the SDK event bus, then closes through goBack, which calls
 * finishLogin(true) as the back path does.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnetix.event.BindEmailEvent;
import com.garnetix.event.PreLoginEvent;
import com.garnetix.event.UserLoginEvent;

import util.ResourceUtil;

public class BindEmailSuccessStage extends Stage {
    public TextView emailText;
    public String email;
    public BindEmailStage emailStage = new BindEmailStage();
    public String touristStageName = "TouristLoginStage";
    public String loginStageName = "LoginStage";
    public String loginTwoStageName = "LoginTwoStage";
    public Bundle args = new Bundle();

    @Override
    public void goBack() {
        this.finishLogin(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = MovgaSdk.getInstance().getContext();
        int layoutId = ResourceUtil.getLayoutId(context, "garnetix_fragment_bind_email_success");
        int buttonId = ResourceUtil.getViewId(context, "bindemailsuccess_sure_btn");
        int textId = ResourceUtil.getViewId(context, "bindemailsuccess_message");
        View view = inflater.inflate(layoutId, null);
        View button = view.findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //修改login状态,通知login监听器
                MovgaSdk.getInstance().getEventBus().dispatchEvent(new UserLoginEvent(1, null));
                // Events go out in this order: login state, pre-login, then the bind result. A
                // listener for the bind therefore sees the login change first. If no "email"
                // argument was supplied, BindEmailEvent carries null.
                MovgaSdk.getInstance().getEventBus().dispatchEvent(new PreLoginEvent(0, null));
                MovgaSdk.getInstance().getEventBus().dispatchEvent(new BindEmailEvent(0, BindEmailSuccessStage.this.email));
                BindEmailSuccessStage.this.goBack();
            }
        });
        // onStart writes into this view, so it has to be assigned here when the view is created.
        this.emailText = (TextView) view.findViewById(textId);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle data = this.getArguments();
        // Without arguments the message keeps its layout text and email stays null, which the
        // confirm button then sends on.
        if (data != null) {
            this.email = data.getString("email");
            this.emailText.setText(this.email);
        }
    }
}
