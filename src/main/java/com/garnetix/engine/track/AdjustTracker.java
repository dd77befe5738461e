/*
 * Forwards tracking events to the Adjust SDK. The constructor decrypts the app token and five
 * numeric secret values from the config map, then starts Adjust at once through initAdjust.
 * initAdjust also attaches an attribution listener that may store an inviter share token, and
 * registers activity callbacks that pause and resume Adjust. trackEvent takes the Adjust event
 * token either from the event's label or by decrypting the config entry keyed by the event name.
 * It then attaches the non-null params as partner parameters and sets revenue when the value is
 * non-zero.
 */
package com.garnetix.engine.track;

import core.MovgaSdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import login.UserInfoPreferences;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.garnetix.engine.GarnetixApplication;
import com.garnetix.manager.TrackManager;

import java.util.Map;

import util.AesDecryptor;
import util.InputValidator;
import util.Logger;

public class AdjustTracker implements Tracker {
	private String appToken;
	private AdjustEvent mEvent;
	private AesDecryptor decryptor;
	private long secretId;
	private long info1;
	private long info2;
	private long info3;
	private long info4;
	/**
	 * Kept with its values still encrypted; trackEvent looks up event tokens here by event name
	 * and decrypts each one at lookup time.
	 */
	private final Map<String, String> paramMap;
	private String pushNotificationsToken;

	public AdjustTracker(Map<String, String> params) {
		decryptor = new AesDecryptor();
		appToken = decryptor.decrypt(params.get("appToken"));
		// Long.parseLong throws NumberFormatException unless the decrypted text is a plain
		// integer, so a malformed entry makes construction fail.
		secretId = Long.parseLong(decryptor.decrypt(params.get("secretId")));
		info1 = Long.parseLong(decryptor.decrypt(params.get("info1")));
		info2 = Long.parseLong(decryptor.decrypt(params.get("info2")));
		info3 = Long.parseLong(decryptor.decrypt(params.get("info3")));
		info4 = Long.parseLong(decryptor.decrypt(params.get("info4")));
		this.paramMap = params;
		// Adjust is started from the constructor, after every field above is set, because
		// initAdjust reads appToken and the five numeric values.
		initAdjust();
	}

	/**
	 * Called from the attribution listener; it stores the click label as the inviter share token
	 * only when the tracker token equals the literal compared below and the label is non-empty.
	 */
	private void saveShareToken(AdjustAttribution attribution){
		Logger.debug("--------diao  yong  -----");
		if(attribution != null && "YOUR_TRACKER_TOKEN".equals(attribution.trackerToken)){
			UserInfoPreferences userInfoPreferences = new UserInfoPreferences(MovgaSdk.getInstance().getContext());
			String clickLabel = attribution.clickLabel;
			if(clickLabel != null && !"".equals(clickLabel)){
				userInfoPreferences.setInviterShareToken(attribution.clickLabel,MovgaSdk.getInstance().getContext());
				Logger.info("save share token ===>" + attribution.clickLabel);
			}
		}
	}

	/**
	 * Copies each entry whose value is non-null into the Adjust event as a partner parameter; a
	 * null or empty map adds nothing.
	 */
	private void setPartnerParam(AdjustEvent adjustEvent,TrackManager.TrackEventData data){
		Map<String, String> params = data.getParams();
		if(params!= null && params.size() > 0){
			for(String strKey: params.keySet()){
				if(params.get(strKey) != null){
					Log.i("adjust tracking param ", params.get(strKey));
					adjustEvent.addPartnerParameter(strKey,params.get(strKey));
				}
			}
		}
	}

	/**
	 * Used for enabled events, where the label itself is the Adjust token; e.g. value 4.99 sends
	 * revenue 4.99 USD, while value 0 sends the event without revenue.
	 */
	private void trackToken(TrackManager.TrackEventData data){
		Logger.debug("Adjust Track token " + data.getEventName()+"-->"+data.getLabel() );
		if (InputValidator.isNotBlank(data.getLabel()) ) {
			if(data.getValue() != 0){
				AdjustEvent event = new AdjustEvent(data.getLabel());
				event.setRevenue(data.getValue(), "USD");
				setPartnerParam(event,data);
				Adjust.trackEvent(event);
			}else {

				AdjustEvent event = new AdjustEvent(data.getLabel());
				setPartnerParam(event,data);
				Adjust.trackEvent(event);
			}
		} else {
			Logger.debug("Cannot find Adjust token : " + data.getEventName());
		}
	}

	public void initAdjust() {
		// MovgaSdk.testing selects the Adjust environment for this whole process.
		String appType = MovgaSdk.testing?"sandbox":"production";
		AdjustConfig config = new AdjustConfig(GarnetixApplication.GetApplication().getContent(), appToken, appType);
		// The four info values and secretId are the decrypted numbers read in the constructor.
		config.setAppSecret(secretId, info1, info2, info3, info4);
		config.setLogLevel(LogLevel.VERBOSE);
		config.setSendInBackground(true);
		config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
			@Override
			public void onAttributionChanged(AdjustAttribution attribution) {
				saveShareToken(attribution);
			}
		});
		// Runs after every setter, so the listener and all other settings are in place before
		// Adjust starts.
		Adjust.onCreate(config);
		Application application = GarnetixApplication.GetApplication().getInstance();
		if (application != null) {
			// These callbacks are the only place in this class that calls Adjust.onResume and
			// onPause; with a null application they are not registered.
			application.registerActivityLifecycleCallbacks(new AdjustActivityLifecycleCallbacks());
		}
	}

	@Override
	public void trackEvent(TrackManager.TrackEventData data) {
		if (data.isEnabled()) {
			trackToken(data);
		} else if(InputValidator.isNotBlank(data.getCategory())){
			Logger.debug("Adjust Track Event by Tag : " + data.getCategory());
			String eventTag = decryptor.decrypt(paramMap.get(data.getEventName()));
			// As in the other branches, a name with no token is not sent.
			if (InputValidator.isBlank(eventTag)) {
				return;
			}
			// Unlike the local events in the other branches, mEvent is a field that is overwritten
			// on every call through this branch.
			mEvent = new AdjustEvent(eventTag);
			if (data.getValue() != 0) {
				mEvent.setRevenue(data.getValue(), data.getCategory());

				setPartnerParam(mEvent,data);
				Adjust.trackEvent(mEvent);
			}else {
				setPartnerParam(mEvent,data);
				Adjust.trackEvent(mEvent);
			}
		} else {
			Logger.debug("Adjust Track Event by Name : " + data.getEventName());
			String eventTag = decryptor.decrypt(paramMap.get(data.getEventName()));
			Logger.debug("Adjust Track Event by eventTag : " + eventTag);
			// A name with no entry in paramMap, or one that decrypts to blank, is only logged.
			if (InputValidator.isNotBlank(eventTag)) {
				if(data.getValue() != 0){
					AdjustEvent event = new AdjustEvent(eventTag);
					event.setRevenue(data.getValue(), "USD");
					setPartnerParam(event,data);
					Adjust.trackEvent(event);
				}else {
					AdjustEvent event = new AdjustEvent(eventTag);
					setPartnerParam(event,data);
					Adjust.trackEvent(event);
				}
			} else {
				Logger.debug("Cannot find Adjust tag by Name : " + data.getEventName());
			}
		}
	}

	/**
	 * Only pause and resume reach Adjust; the other lifecycle hooks are empty.
	 */
	public final static class AdjustActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

		@Override
		public void onActivityStarted(Activity activity) {}

		@Override
		public void onActivityStopped(Activity activity) {}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

		@Override
		public void onActivityDestroyed(Activity activity) {}

		@Override
		public void onActivityPaused(Activity activity) {
			Adjust.onPause();
		}

		@Override
		public void onActivityResumed(Activity activity) {
			Adjust.onResume();
		}
	}
}
