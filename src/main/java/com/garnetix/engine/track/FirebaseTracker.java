/*
 * Sends tracking events to Firebase Analytics, using one instance fetched from the SDK context in
 * the constructor. Enabled events are logged under their own name, and events that carry a
 * category are dropped. Every other event goes through a switch that maps some known names to
 * Firebase's standard event constants and keeps the rest unchanged. On both sending paths an
 * optional prefix from the config is put in front, the name is cut to under 40 characters, and the
 * non-null params are copied into the bundle as strings.
 */
package com.garnetix.engine.track;

import core.MovgaSdk;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnetix.manager.TrackManager;

import java.util.Map;

import util.InputValidator;
import util.Logger;

public class FirebaseTracker implements Tracker {
	private FirebaseAnalytics mFirebaseAnalytics;
	private String firebaseProEventNameTag;

	public FirebaseTracker(Map<String, String> params) {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(MovgaSdk.getInstance().getContext());
		firebaseProEventNameTag = params.get("firebaseProEventNameTag");
	}

	/**
	 * Blank input gives an empty string; a name of 40 or more characters keeps only its first 39,
	 * so a 45-character name is logged as its first 39 characters.
	 */
	private String dealLongLengthStr(String src){
		if(InputValidator.isNotBlank(src)){
			if (src.length() >= 40) {
				src = src.substring(0, 39);
			}
			return src;
		}else {
			return "";
		}
	}


	/**
	 * Every non-null value is stored with putString, so Firebase receives all parameters as text.
	 */
	private void setBundleParam(Bundle bundle,TrackManager.TrackEventData data){
		Map<String, String> params = data.getParams();
		if(params!= null && params.size() > 0){
			for(String strKey: params.keySet()){
				if(params.get(strKey) != null){
					Logger.debug("--firebase ---setBundleParam : " + strKey +"--value--" + params.get(strKey));
					bundle.putString(strKey, params.get(strKey));
				}
			}
		}


	}

	/**
	 * A blank event name is only logged and nothing is sent.
	 */
	private void trackToken(TrackManager.TrackEventData data) {
		if (InputValidator.isNotBlank(data.getEventName())) {
			Logger.debug("Firebase Track Event by Name .logEvent ");
			String eventName = data.getEventName();
			// The prefix is added before truncation, so a long prefix leaves less room for the
			// event name.
			if (InputValidator.isNotBlank(firebaseProEventNameTag)) {
				eventName = firebaseProEventNameTag + eventName;
			}
			Bundle bundle = new Bundle();
			setBundleParam(bundle,data);
			if (mFirebaseAnalytics != null) {
				mFirebaseAnalytics.logEvent(dealLongLengthStr(eventName), bundle);
			}
		} else {
			Logger.debug("Cannot find Firebase tag by Name : " + data.getEventName());
		}
	}

	@Override
	public void trackEvent(TrackManager.TrackEventData data) {
		if (data.isEnabled()) {
			trackToken(data);
		} else if(InputValidator.isNotBlank(data.getCategory())){
			// Events carrying a category are not sent to Firebase.
		} else {
			String eventName;
			// A switch on a String throws NullPointerException when getEventName() returns null.
			switch (data.getEventName()) {
				case "register_tag":
					eventName = FirebaseAnalytics.Event.SIGN_UP;
					break;
				case "completed_tutorial_tag":
					eventName = FirebaseAnalytics.Event.TUTORIAL_COMPLETE;
					break;
				case "login_tag":
					eventName = FirebaseAnalytics.Event.LOGIN;
					break;
				case "open_tag":
					eventName = FirebaseAnalytics.Event.APP_OPEN;
					break;
				case "create_order_tag":
					eventName = FirebaseAnalytics.Event.ADD_TO_CART;
					break;
				case "finish_order_tag":
					eventName = FirebaseAnalytics.Event.PURCHASE;
					break;
				case "first_purchase_userInfo_tag":
					eventName = "first_purchase_userInfo_tag";
					break;
				case "tp_login_tag":
					eventName = "tp_login_tag";
					break;
				case "user_level_tag":
					eventName = "user_level_tag";
					break;
				case "user_level_seven":
					// 用户达到7级
					eventName = "user_level_seven";
					break;
				case "user_level_eleven":
					// 用户达到11级
					eventName = "user_level_eleven";
					break;
				case "achieved_level_eighty":
					// 用户达到80级
					eventName = "achieved_level_eighty";
					break;
				case "first_purchase_time_tag":
					eventName = "first_purchase_time_tag";
					break;
				case "command_level_eight":
					eventName = "command_level_eight";
					break;
				// Any name not listed above is sent unchanged.
				default:
					eventName = data.getEventName();
					break;
			}
			// Every case yields a non-blank name, so only a blank incoming name reaches the else
			// branch.
			if (InputValidator.isNotBlank(eventName)) {
				if (InputValidator.isNotBlank(firebaseProEventNameTag)) {
					eventName = firebaseProEventNameTag + eventName;
				}
				Logger.debug("Firebase Track Event by Name : " + eventName);
				Bundle bundle = new Bundle();
				setBundleParam(bundle,data);
				if (mFirebaseAnalytics != null) {
					mFirebaseAnalytics.logEvent(dealLongLengthStr(eventName), bundle);
				}
			} else {
				Logger.debug("Cannot find Firebase tag by Name : " + data.getEventName());
			}
		}

	}
}
