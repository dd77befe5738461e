/*
 * Holds an app's ID, key and channel, its flags, screen orientation and free-form extra
 * attributes, and lists of enabled third-party platforms and trackers. initFromXML builds it from
 * an XML asset with a pull parser. Setters and the public constructor let callers build or adjust
 * it in code. Getters hand out the live collections rather than copies.
 */
package com.garnetix.engine;

import android.content.Context;

import com.garnetix.engine.thirdplatform.ThirdPlatformConfig;
import com.garnetix.utils.NotProguard;

import app.request.NamedParams;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import util.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class GarnetixRunConfig implements NotProguard, Serializable {
	/**
	 * Chosen from the screenOrientation attribute; 0 is also the field's default.
	 */
	public static final int SCREEN_ORIENTATION_AUTO = 0;
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 2;

	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
	private static final long serialVersionUID = 1L;

	public static GarnetixRunConfig initFromXML(Context context) {
		return initFromXML(context, "GarnetixSDK.xml");
	}

	/**
	 * A RunConfig element's attributes become fields, and unknown names are kept as extra
	 * attributes, such as the extraSDK name that GarnetixPlatform reads. Each child of a
	 * ThirdPlatform or Tracker element with enabled="true" is added under its tag name with its
	 * other attributes; for example, <Tracker><Foo enabled="true" key="v"/></Tracker> adds
	 * NamedParams("Foo", {key=v}). Any failure is logged and rethrown as a RuntimeException
	 * without the cause, and the stream is closed either way.
	 */
	public static GarnetixRunConfig initFromXML(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			// Built through the private constructor, so every boolean, including switchuser, stays
			// false unless its attribute is present.
			GarnetixRunConfig mConfig = new GarnetixRunConfig(context);
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			xmlPullParser.setInput(in, "UTF-8");
			boolean isThird = false;
			boolean isTracker = false;
			int event = xmlPullParser.getEventType();
			// Each pass re-reads the current event, and the next() at the bottom advances, so the
			// loop stops once END_DOCUMENT is current.
			while (XmlPullParser.END_DOCUMENT != event) {
				event = xmlPullParser.getEventType();
				if (XmlPullParser.START_TAG == event) {
					if (xmlPullParser.getName().equals("RunConfig")) {
						for (int i = 0, count = xmlPullParser
								.getAttributeCount(); i < count; i++) {
							String name = xmlPullParser.getAttributeName(i);
							String value = xmlPullParser.getAttributeValue(i);
							if ("appId".equals(name)) {
								mConfig.appId = value;
							} else if ("appKey".equals(name)) {
								mConfig.appKey = value;
							} else if ("channelId".equals(name)) {
								mConfig.channelId = value;
							} else if ("sdkversion".equals(name)) {
								mConfig.sdk_version = value;
							} else if ("checkVersion".equals(name)) {
								// parseBoolean gives true only for "true" in any letter case; any
								// other value, such as "yes", gives false.
								mConfig.checkVersion = Boolean
										.parseBoolean(value);
							} else if ("debug".equals(name)) {
								mConfig.debug = Boolean.parseBoolean(value);
							} else if ("switchuser".equals(name)) {
								mConfig.switchuser = Boolean.parseBoolean(value);
							} else if ("screenOrientation".equals(name)) {
								// Matched ignoring case; any other value, such as "sensor",
								// selects AUTO.
								if ("LANDSCAPE".equalsIgnoreCase(value))
									mConfig.screenOrientation = SCREEN_ORIENTATION_LANDSCAPE;
								else if ("PORTRAIT".equalsIgnoreCase(value))
									mConfig.screenOrientation = SCREEN_ORIENTATION_PORTRAIT;
								else
									mConfig.screenOrientation = SCREEN_ORIENTATION_AUTO;
							} else {
								// A repeated attribute name overwrites the earlier value.
								mConfig.extraAttrMap.put(name, value);
							}
						}
					} else if ("ThirdPlatform".equals(xmlPullParser.getName())) {
						// The ThirdPlatform and Tracker elements' own attributes are not read;
						// these elements only switch on collection for the elements inside them.
						isThird = true;
					} else if ("Tracker".equals(xmlPullParser.getName())) {
						isTracker = true;
					} else {
						// Depth is not tracked: every start tag met before the closing tag counts,
						// and its tag name becomes the entry's name.
						if (isThird) {
							Map<String, String> config = new HashMap<String, String>();
							boolean enabled = false;
							for (int i = 0, count = xmlPullParser
									.getAttributeCount(); i < count; i++) {
								String name = xmlPullParser.getAttributeName(i);
								String value = xmlPullParser
										.getAttributeValue(i);
								if ("enabled".equals(name)) {
									enabled = Boolean.parseBoolean(value);
								} else {
									config.put(name, value);
								}
							}
							// A child without enabled, or with any value other than true, is
							// dropped; the enabled attribute itself never enters the map.
							if (enabled)
								mConfig.addThirdPlatformSupport(
										xmlPullParser.getName(), config);
						}
						
						if (isTracker) {
							Map<String, String> config = new HashMap<String, String>();
							boolean enabled = false;
							for (int i = 0, count = xmlPullParser
									.getAttributeCount(); i < count; i++) {
								String name = xmlPullParser.getAttributeName(i);
								String value = xmlPullParser
										.getAttributeValue(i);
								if ("enabled".equals(name)) {
									enabled = Boolean.parseBoolean(value);
								} else {
									config.put(name, value);
								}
							}
							if (enabled)
								mConfig.getTrackerList().add(
										new NamedParams(
												xmlPullParser.getName(),config));
						}
					}
				} else if (XmlPullParser.END_TAG == event) {
					// Closing tags reset the flags, so elements after a section are treated as top
					// level again.
					if ("ThirdPlatform".equals(xmlPullParser.getName())) {
						isThird = false;
					}
					
					if ("Tracker".equals(xmlPullParser.getName())) {
						isTracker = false;
					}
				}
				xmlPullParser.next();
			}
			return mConfig;
		} catch (Exception e) {
			Logger.logException(e);
			throw new RuntimeException("Cannot init RunConfig from XML.");
		}
	}

	private String appId;
	private String appKey;
	private String channelId;

	private boolean checkVersion;
	private boolean debug;
	private boolean switchuser;
	/**
	 * Set only by setRegister; initFromXML never reads it.
	 */
	private boolean register;
	
	/**
	 * Holds every RunConfig attribute not mapped to a field, plus the values added through
	 * setExtraAttribute.
	 */
	private Map<String, String> extraAttrMap;
	private Locale locale;
	/** Not serialized: a copy read back has no context. */
	private transient Context context;
	private List<ThirdPlatformConfig> thirdPlatformList;
	private List<NamedParams> trackerList;
	private String sdk_version;

	private int screenOrientation = SCREEN_ORIENTATION_AUTO;

	/**
	 * Unlike the XML path, this constructor turns switchuser on; debug and checkVersion start
	 * false.
	 */
	public GarnetixRunConfig(Context context, String appId, String appKey,
			String channelId) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
		this.channelId = channelId;
		thirdPlatformList = new ArrayList<ThirdPlatformConfig>();
		trackerList = new ArrayList<NamedParams>();
		extraAttrMap = new HashMap<String, String>();
		debug=false;
		switchuser = true;
	}

	public void addThirdPlatformSupport(String name) {
		addThirdPlatformSupport(name, null);
	}

	public void addThirdPlatformSupport(String name,
			Map<String, String> config) {
		thirdPlatformList.add(new ThirdPlatformConfig(name, config));
	}

	public boolean enableCheckVersion() {
		return this.checkVersion;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getChannelId() {
		return channelId;
	}

	public Context getContext() {
		return context;
	}

	public String getExtraAttribute(String key) {
		// Null when the key was never set.
		return extraAttrMap.get(key);
	}

	/**
	 * Returns the live map, so changes to it alter this config.
	 */
	public Map<String, String> getExtraAttributeMap() {
		return extraAttrMap;
	}

	public Locale getLocale() {
		return locale;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public String getSdk_version() {
		return sdk_version;
	}

	
	public List<ThirdPlatformConfig> getThirdPlatformList() {
		return thirdPlatformList;
	}

	/**
	 * Live list; initFromXML adds trackers to it through this getter.
	 */
	public List<NamedParams> getTrackerList() {
		return trackerList;
	}

	public boolean isDebug() {
		return debug;
	}
	
	public boolean isRegister() {
		return register;
	}
	
	public boolean isSwitchuser() {
		return switchuser;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public void setCheckVersion(boolean checkVersion) {
		this.checkVersion = checkVersion;
	}
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	public void setExtraAttribute(String key, String value) {
		this.extraAttrMap.put(key, value);
	}

	public void setRegister(boolean register) {
		this.register = register;
	}
	
	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}
	public void setSdk_version(String sdk_version) {
		this.sdk_version = sdk_version;
	}

	public void setSwitchuser(boolean isSwitchUser) {
		switchuser = isSwitchUser;
	}

	private GarnetixRunConfig(Context context) {
		this.context = context;
		thirdPlatformList = new ArrayList<ThirdPlatformConfig>();
		trackerList = new ArrayList<NamedParams>();
		extraAttrMap = new HashMap<String, String>();
	}
}
