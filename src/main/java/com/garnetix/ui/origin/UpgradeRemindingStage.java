/*
 * Shows a reminder to upgrade a guest account. Its sure button reads the platform name from the
 * fragment arguments under "tpName" and asks that third-party platform to bind. Going back asks
 * the activity to show whatever stage was stored with setReturnStage.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import util.Logger;
import util.ResourceUtil;

/**
 * 游客升级帐号提醒页面
 */
public class UpgradeRemindingStage extends Stage {
	public Stage returnStage;

	public void setReturnStage(Stage stage) {
		this.returnStage = stage;
	}

	/**
	 * getLoginStage returns returnStage, which is null until setReturnStage is called, so goBack
	 * passes whatever has been set.
	 */
	@Override
	public Stage getLoginStage() {
		return returnStage;
	}

	/**
	 * showStage gets false as its second argument, and the activity is assumed to be an
	 * OriginalLoginActivity.
	 */
	@Override
	public void goBack() {
		((OriginalLoginActivity) getActivity()).showStage(getLoginStage(), false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = MovgaSdk.getInstance().getContext();
		int layoutId=ResourceUtil.getLayoutId(context,"garnetix_fragment_upgrade_reminding");
		int sureButtonId = util.ResourceUtil.getViewId(context,"upgrade_sure_btn");
		View rootView = inflater.inflate(layoutId, null);
		View btnSure = rootView.findViewById(sureButtonId);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Missing arguments and a missing "tpName" key both leave tpName null, so the tap
				// only logs a message.
				Bundle arguments = getArguments();
				String tpName=null;
				if (arguments != null) {
					tpName = arguments.getString("tpName");
				}else {
					tpName=null;
				}
				// The name is given to getThirdPlatformByName as it is, and requestBind is called
				// on the result with no null check.
				if (tpName != null) {
					MovgaSdk.getInstance().getThirdPlatformManager()
							.getThirdPlatformByName(tpName).requestBind();
				} else {
					Logger.info("UpgradeRemindingStage ======>>>>  tpName = null");
				}
			}
		});
		int upgradeRemindingReturnId = util.ResourceUtil.getViewId(context,"upgrade_reminding_return");
		rootView.findViewById(upgradeRemindingReturnId).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The return button runs the same goBack as the system back action.
						goBack();
					}
				});
		return rootView;
	}

}
