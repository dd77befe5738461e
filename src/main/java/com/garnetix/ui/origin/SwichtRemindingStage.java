/*
 * Asks the user to confirm switching to a third-party platform login. The platform name comes from
 * the fragment arguments under "tpName" and is looked up only when the confirm button is tapped.
 * The SDK's third-platform manager resolves that name, and the platform's requestLogin is called
 * with null. The return button and the back action both show the login stage again.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.Logger;
import util.ResourceUtil;

public class SwichtRemindingStage extends Stage {

    @Override
    public void goBack() {
        OriginalLoginActivity activity = (OriginalLoginActivity) getActivity();
        // getLoginStage fetches the activity's login stage, so this always returns there rather
        // than to whichever stage opened this one.
        activity.showStage(getLoginStage(), false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final Context context = MovgaSdk.getInstance().getContext();
        final int layoutId = ResourceUtil.getLayoutId(context, "garnetix_fragment_swicht_reminding");
        final int surebtnId = ResourceUtil.getViewId(context, "swicht_sure_btn");
        final int returnbtnId = ResourceUtil.getViewId(context, "swicht_reminding_return");

        View rootView = inflater.inflate(layoutId, null);
        View surebtn = rootView.findViewById(surebtnId);
        surebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tpName = null;
                // The arguments are read at tap time rather than in onCreateView.
                Bundle bundle = SwichtRemindingStage.this.getArguments();
                if (bundle != null) {
                    tpName = bundle.getString("tpName");
                }
                if (tpName != null) {
                    MovgaSdk.getInstance().getThirdPlatformManager().getThirdPlatformByName(tpName).requestLogin(null);
                } else {
                    // Without a name nothing is requested; the tap only logs an error.
                    Logger.error("SwichtRemindingStage ======>>>>  tpName = null");
                }
            }
        });

        View returnbtn = rootView.findViewById(returnbtnId);
        returnbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        return rootView;
    }

}
