/*
 * Holds string keys for login and account stages, activity switches and the screen orientation
 * setting, so callers can pass and compare identical values.
 */
package com.garnetix.utils;

public class CommonValues {
	
	/**
	 * Each value equals its constant name, except SCREEN_ORIENTATION, whose value is lowercase.
	 */
	public final static String GUEST_2GARNETIX_STAGE = "GUEST_2GARNETIX_STAGE";
	public final static String GUEST_UPGRADE_STAGE = "GUEST_UPGRADE_STAGE";
	public final static String LOGIN_STAGE = "LOGIN_STAGE";
	public final static String IK_REQUEST_STAGE = "IK_REQUEST_STAGE";
	public final static String GARNETIX_REGISTER_STAGE = "GARNETIX_REGISTER_STAGE";
	public final static String SELECT_LOGIN_TYPE_STAGE = "SELECT_LOGIN_TYPE_STAGE";
	public static final String SWITCH_ACTIVITY = "SWITCH_ACTIVITY";
	public static final String CHOOSW_LOGIN_STATE = "CHOOSW_LOGIN_STATE";
	public static final String BINDEMAIL_ACTIVITY = "BINDEMAIL_ACTIVITY";
	public static final String BINDEMAIL_SINGLE_ACTIVITY = "BINDEMAIL_SINGLE_ACTIVITY";
	/** 屏幕方向 */
	public static final String SCREEN_ORIENTATION = "screen_orientation";
	/** 登录切换 用户类型 */
	public static final String LOGIN_SWITCH_IS_LOGIN_STAGE = "LOGIN_SWITCH_IS_LOGIN_STAGE";
	/** 登录切换显示 */
	public static final String LOGIN_SWITCH_ACTIVITY = "LOGIN_SWITCH_ACTIVITY";
	}
