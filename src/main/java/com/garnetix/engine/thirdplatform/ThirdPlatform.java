/*
 * Contract for each login platform, which ThirdPlatformManager lists by name and which provides
 * text and icon resources and runs login, logout, bind and account deletion; LoginCallback carries
 * a login's outcome.
 */
package com.garnetix.engine.thirdplatform;

import android.app.Activity;
import android.content.Context;

import com.garnetix.utils.NotProguard;

public interface ThirdPlatform extends NotProguard{

	interface LoginCallback{
		public void onLoginSuccess();
		public void onLoginFailed();
	}
	int getResourceLoginText();
	int getIconResource();

	public void requestLogin(LoginCallback callback);

	public void requestLogout();

	/**
	 * 获取第三方平台参数
	 */
	public String getParam(String key);
	
	public String getName();

	void requestBind();


	public boolean isSupportGoogle();

	void deleteAccount(Activity activity);

	void trackLevelFinished(Context context, String level);

	void trackCompletedTutorial(Context context);
}
