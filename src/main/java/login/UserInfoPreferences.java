/*
 * Keeps the user's profile and credentials in a private SharedPreferences file named
 * GARNETIX_USERINFO, with one key per value. Each setter opens an editor, writes its keys and
 * commits synchronously. Each getter returns an empty string or false when its key is absent. The
 * constructor opens the file and init opens it again, while release nulls it, so interface calls
 * after release fail until init runs. Share tokens are read and written through a Context the
 * caller passes, not the held preferences.
 */
package login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import api.UserInfoStore;
import com.garnetix.engine.GarnetixRunConfig;
import util.Logger;

public final class UserInfoPreferences implements UserInfoStore {
	/**
	 * Null after release; every interface method dereferences it.
	 */
	public SharedPreferences userInfoPreference;
	private static final String USER_INFO_PREFERENCE_NAME = "GARNETIX_USERINFO";
	private static final String USERID_PREFERENCE_NAME = "GARNETIX_USER_ID";
	/**
	 * Each value is the stored key name, so changing one leaves data saved under the old key
	 * unread.
	 */
	private static final String PASSWORD_PREFERENCE_NAME = "GARNETIX_PASSWORD_";
	private static final String PRIVACEAGREE = "PRIVACEAGREE";
	private static final String DISPLAYNAME_PREFERENCE_NAME = "GARNETIX_DISPLAY_NAME";
	private static final String USERTYPE_PREFERENCE_NAME = "GARNETIX_USERTYPE";
	private static final String LOGINTOKEN_PREFERENCE_NAME = "GARNETIX_LOGIN_TOKEN";
	private static final String EMAIL_PREFERENCE_NAME = "GARNETIX_EMAIL";
	private static final String LAST_TIME_LOGIN_PREFERENCE_NAME = "LAST_TIME_LOGIN_KEY";
	private static final String LAST_STAGE = "LAST_STAGE";
	private static final String TOURIST_USERID_PREFERENCE_NAME = "GARNETIX_TOURIST_USERID_KEY";
	private static final String TOURIST_LOGINTOKEN_PREFERENCE_NAME = "GARNETIX_TOURIST_LOGIN_TOKEN_KEY";
	private static final String CLICK_NONE_LOGIN = "CLICKNONELOGIN";
	private static final String FIRST_LOGIN = "FIRST_LOGIN";

	private static final String USER_NAME_PREFERENCES_NAME = "GARNETIX_USERNAME_";



	/**
	 * Kept in the same file, but read and written only through a Context passed by the caller.
	 */
	private static final String ShearToken_self = "SHEARETOKEN_SELF";

	private static final String ShearToken_inviter = "SHEARETOKEN_INVITER";

	/**
	 * Opening the file here makes the object usable even before init is called.
	 */
	public UserInfoPreferences(Context context) {
		userInfoPreference = context.getSharedPreferences(
				USER_INFO_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void saveUserInfo(String userId, String displayName,
			String loginToken) {
		// All three keys go into one editor and one commit, so they are written together.
		Editor userInfoEditor = userInfoPreference.edit();
		userInfoEditor.putString(USERID_PREFERENCE_NAME, userId);
		userInfoEditor.putString(DISPLAYNAME_PREFERENCE_NAME, displayName);
		userInfoEditor.putString(LOGINTOKEN_PREFERENCE_NAME, loginToken);
		// commit writes synchronously and returns false if the write failed; the result is only
		// logged and never reported to the caller.
		if (userInfoEditor.commit()) {
			Logger.info("from sp  logintoken save sucess");
		} else {
			Logger.info("from sp  logintoken save Error");
		}
	}
	@Override
	public void setUserName(String userName) {
		Editor userNameEditor = userInfoPreference.edit();
		userNameEditor.putString(USER_NAME_PREFERENCES_NAME,userName);
		userNameEditor.commit();
	}


	@Override
	public void setPassword(String password) {
		Editor passwordEditor = userInfoPreference.edit();
		passwordEditor.putString(PASSWORD_PREFERENCE_NAME,password);
		passwordEditor.commit();
	}

	@Override
	public String getUserType() {
		return userInfoPreference.getString(USERTYPE_PREFERENCE_NAME, "");
	}

	@Override
	public String getTouristToken() {
		return userInfoPreference.getString(TOURIST_LOGINTOKEN_PREFERENCE_NAME,"");
	}

	@Override
	public void setUserType(String userType) {
		Editor userTypeEditor = userInfoPreference.edit();
		userTypeEditor.putString(USERTYPE_PREFERENCE_NAME,userType);
		userTypeEditor.commit();
	}

	@Override
	public String getLoginToken() {

		return userInfoPreference.getString(LOGINTOKEN_PREFERENCE_NAME, "");

	}

	@Override
	public String getUserName() {

		return userInfoPreference.getString(USER_NAME_PREFERENCES_NAME,"");
	}

	@Override
	public String getPassword() {
		return userInfoPreference.getString(PASSWORD_PREFERENCE_NAME,"");
	}

	@Override
	public String getDisplayName() {

		return userInfoPreference.getString(DISPLAYNAME_PREFERENCE_NAME, "");

	}

	@Override
	public String getUserId() {

		return userInfoPreference.getString(USERID_PREFERENCE_NAME, "");

	}

	/**
	 * Not part of UserInfoStore; setPrivacyAgreed can only write true, so false means the key was
	 * never written.
	 */
	public Boolean getPrivacyAgreed() {
		return userInfoPreference.getBoolean(PRIVACEAGREE,false);
	}

	public void setPrivacyAgreed() {
		Editor userInfoEditor = userInfoPreference.edit();
		userInfoEditor.putBoolean(PRIVACEAGREE, true);
		userInfoEditor.commit();
	}

	@Override
	public void init(GarnetixRunConfig properties) {
		// Reopens the same file, which is needed again after release has nulled the field.
		userInfoPreference = properties.getContext()
				.getSharedPreferences(USER_INFO_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void release() {
		userInfoPreference = null;
	}


	@Override
	public void setEmail(String email) {
		Editor emailEditor = userInfoPreference.edit();
		emailEditor.putString(EMAIL_PREFERENCE_NAME,email);
		emailEditor.commit();
	}

	/**
	 * Stored as the given string, with no format check.
	 */
	@Override
	public void setLastLoginTime(String lastTimeLogin) {
		Editor lastTimeLoginEdit = userInfoPreference.edit();
		lastTimeLoginEdit.putString(LAST_TIME_LOGIN_PREFERENCE_NAME,lastTimeLogin);
		lastTimeLoginEdit.commit();
	}

	@Override
	public void setLastStage(String lastStage) {
		Editor lastStageEditor = userInfoPreference.edit();
		lastStageEditor.putString(LAST_STAGE,lastStage);
		lastStageEditor.commit();
	}


	@Override
	public String getTouristUserId(){
		return userInfoPreference.getString(TOURIST_USERID_PREFERENCE_NAME,"");
	}

	@Override
	public Boolean getClickNoneLogin() {
		return userInfoPreference.getBoolean(CLICK_NONE_LOGIN,false);
	}



	/**
	 * No getter for this flag exists here; the login code writes false after each successful
	 * login.
	 */
	@Override
	public void setFirstLogin(Boolean firstLogin) {
		Editor firstLoginEdit = userInfoPreference.edit();
		firstLoginEdit.putBoolean(FIRST_LOGIN,firstLogin);
		firstLoginEdit.commit();

	}




	/**
	 * Opens the file through the given context rather than the held field, so it does not depend
	 * on init or release.
	 */
	public String getShareToken(Context context){
		return  context.getSharedPreferences(USER_INFO_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(ShearToken_self,"");
	}

	@Override
	public void setTouristUser(String userId, String loginToken) {
		// Uses keys separate from saveUserInfo's id and token, so neither pair overwrites the
		// other.
		Editor userInfoEditor = userInfoPreference.edit();
		userInfoEditor.putString(TOURIST_USERID_PREFERENCE_NAME, userId);
		userInfoEditor.putString(TOURIST_LOGINTOKEN_PREFERENCE_NAME,loginToken);
		userInfoEditor.commit();
	}

	public void setShareToken(String shearToken,Context context){
		// A null token is ignored and leaves any stored token in place; an empty string is stored.
		if(shearToken != null){
			Editor editor = context.getSharedPreferences(USER_INFO_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(ShearToken_self,shearToken);
			editor.commit();
		}
	}


	@Override
	public void setClickNoneLogin(Boolean value) {
		Editor clickNoneLogin = userInfoPreference.edit();
		clickNoneLogin.putBoolean(CLICK_NONE_LOGIN,value);
		clickNoneLogin.commit();

	}



	/**
	 * Returns "" when no inviter token has been stored.
	 */
	public String getInviterShareToken(Context context){
		return context.getSharedPreferences(USER_INFO_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(ShearToken_inviter,"");
	}

	public void setInviterShareToken(String inviterShearToken ,Context context){
		// Same null rule as setShareToken, applied to the inviter key.
		if(inviterShearToken != null){
			Editor editor = context.getSharedPreferences(USER_INFO_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(ShearToken_inviter,inviterShearToken);
			editor.commit();
		}
	}

}
