package com.garnetix.engine.thirdplatform;

import api.Lifecycle;

import com.garnetix.engine.GarnetixRunConfig;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.Logger;

/**
 * Holds one instance per configured third platform, in configuration order.
 */
public class ThirdPlatformManager implements Lifecycle {

	public interface TokenListener {
		void getToken(String userid, String token, String desc);
	}

	private List<ThirdPlatform> paltformList = new ArrayList<ThirdPlatform>();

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
		for (ThirdPlatform platform : paltformList) {
			nameList.add(platform.getName());
		}
		return nameList;
	}

	/**
	 * Returns the first platform whose getName matches, or null when none does.
	 */
	public ThirdPlatform getThirdPlatformByName(String platformName) {
		for (ThirdPlatform platform : paltformList) {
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
			// The class must declare a constructor taking exactly one Map, which receives the
			// config's parameter map.
			Constructor<?> con = clazz.getDeclaredConstructor(Map.class);
			ThirdPlatform platform = (ThirdPlatform) con.newInstance(platformConfig.getParamMap());
			paltformList.add(platform);
			Logger.info(clazz.getClass().toString());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info(e.getLocalizedMessage());
			// Any failure, including a missing class, aborts init. Platforms listed after the bad
			// entry are never created.
			throw new RuntimeException("Cannot init this Platform : " + platformConfig.getName());
			
		}
	}

	public boolean isThirdPlatformEnabled(String platformName) {
		return getThirdPlatformByName(platformName) != null;
	}
}
