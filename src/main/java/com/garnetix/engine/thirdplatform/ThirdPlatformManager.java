/*
 * Builds the configured login platforms by reflection, finds them by name, and runs the pre-login
 * flow that turns an authorize page's token into a PreLoginEvent. init must run before any lookup,
 * since platformList starts empty and only initThirdPlatform fills it.
 */
package com.garnetix.engine.thirdplatform;

import api.Lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.event.Handle;
import com.garnetix.event.PreLoginEvent;
import com.garnetix.event.exevent.AuthorizeEvent;
import com.garnetix.event.handler.OnceEventHandler;
import com.garnetix.event.handler.PreLoginHandler;
import com.garnetix.network.PreLoginRequest;
import com.garnetix.ui.authorize.AuthorizeActivity;

import core.MovgaSdk;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import util.Logger;

public class ThirdPlatformManager implements Lifecycle {

	public interface TokenListener {
		void getToken(String userid, String token, String desc);
	}

	/**
	 * Kept in config order; a lookup returns the first platform with a matching name.
	 */
	private List<ThirdPlatform> platformList = new ArrayList<ThirdPlatform>();

	@Override
	public void init(GarnetixRunConfig config) {
		// init platform
		for (ThirdPlatformConfig platform : config.getThirdPlatformList()) {
			Logger.debug("third platform ",platform.getName());
			initThirdPlatform(platform);
		}
	}

	@Override
	public void release() {

	}

	public List<String> getEnabledThirdPlatformNames() {
		List<String> nameList = new ArrayList<String>();
		for (ThirdPlatform platform : platformList) {
			nameList.add(platform.getName());
		}
		return nameList;
	}

	/**
	 * Returns the first match in config order, or null when none matches; platforms with a null
	 * name are skipped, and a null platformName matches nothing.
	 */
	public ThirdPlatform getThirdPlatformByName(String platformName) {
		for (ThirdPlatform platform : platformList) {
			if (platform.getName()!=null && platform.getName().equals(platformName)) {
				return platform;
			}
		}	
		return null;
	}

	public void initThirdPlatform(ThirdPlatformConfig platformConfig) {		
		try {
			// platforms are loaded by class name from this package
			Class<?> clazz = Class.forName("com.garnetix.engine.thirdplatform." + platformConfig.getName());
			Constructor<?> con = clazz.getDeclaredConstructor(Map.class);
			ThirdPlatform platform = (ThirdPlatform) con.newInstance(platformConfig.getParamMap());
			platformList.add(platform);
			Logger.info(clazz.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info(e.getLocalizedMessage());
			// Any reflection or constructor failure becomes a RuntimeException, so init stops at
			// the first platform that cannot be built and later platforms are never added.
			throw new RuntimeException("Cannot init this Platform : " + platformConfig.getName());
			
		}
	}

	public boolean isThirdPlatformEnabled(String platformName) {
		return getThirdPlatformByName(platformName) != null;
	}

	/**
	 * Opens the platform's authorize page; its token goes to pre_login, whose answer reaches handler
	 * as a PreLoginEvent: 0 with the server's data, 1 when the player backs out of the page, 2 when
	 * the page or the request fails.
	 */
	public void requestPreLogin(final Activity activity, final String platformName, String authorizeUrl, PreLoginHandler handler) {
		// Both handlers are registered before the page starts, so its AuthorizeEvent cannot arrive
		// unheard; the given handler is added again on every call.
		MovgaSdk.getInstance().getEventBus().addEventHandler(handler);
		MovgaSdk.getInstance().getEventBus().addEventHandler(new OnceEventHandler() {
			@Handle(AuthorizeEvent.class)
			private void onAuthorize(AuthorizeEvent event) {
				if (event.getResult() != 0) {
					// Page result 2 becomes PreLoginEvent 1 (the player backed out), and any other
					// non-zero result becomes 2; only a zero result sends the page's token on to
					// pre_login.
					MovgaSdk.getInstance().getEventBus().dispatchEvent(new PreLoginEvent(event.getResult() == 2 ? 1 : 2, null));
					return;
				}
				new PreLoginRequest(activity, platformName, event.getToken()) {
					public void onPreLoginSuccess(JSONObject data) {
						// A null data object is passed on as a null string.
						MovgaSdk.getInstance().getEventBus().dispatchEvent(new PreLoginEvent(0, data == null ? null : data.toString()));
					}

					public void onPreLoginFailed(int code, String msg) {
						MovgaSdk.getInstance().getEventBus().dispatchEvent(new PreLoginEvent(2, null));
					}
				}.connect();
			}
		});
		activity.startActivity(new Intent(activity, AuthorizeActivity.class)
				.putExtra("PlatformName", platformName).putExtra("AuthorizeURL", authorizeUrl));
	}
}
