/*
 * Shows the screen for a successful guest account upgrade. The sure button calls finishLogin with
 * false and the back action calls finishLogin with true, with no call to the base goBack, just as
 * TouristLoginSuccessStage does.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 游客升级帐号成功页面
 */
public class TouristUpgradeSuccessStage extends Stage {
    @Override
    public void goBack () {
        finishLogin(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = MovgaSdk.getInstance().getContext();
        int layoutId = util.ResourceUtil.getLayoutId(context, "garnetix_fragment_tourist_upgrade_success");
        int sureButtonId = util.ResourceUtil.getViewId(context,"tourist_sure_btn");
        // The layout is inflated with no parent, so the stage's container does not apply its
        // layout parameters to the root view.
        View rootView = inflater.inflate(layoutId, null);
        View sureButton = rootView.findViewById(sureButtonId);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishLogin(false);
            }
        });
        return rootView;
    }
}
