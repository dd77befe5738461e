/*
 * Android Application subclass that, in onCreate, publishes itself through a static field and
 * reads the run configuration from the GarnetixSDK.xml asset. It copies that configuration's debug
 * flag onto MovgaSdk and starts a TrackManagerImpl with it. It also holds the MovgaSdk controller
 * and the GarnetixPlatform that other code sets through the setters. It keeps the Activities that
 * GarnetixPlatform.getApplication reports, so that exit can finish them before ending the process.
 * attachBaseContext installs MultiDex before onCreate runs, and every static accessor returns null
 * until onCreate has run.
 */
package com.garnetix.engine;

import core.MovgaSdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.garnetix.engine.track.TrackManagerImpl;
import com.garnetix.manager.TrackManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class GarnetixApplication extends Application {

	/**
	 * Assigned in onCreate and read by GetApplication, getContent and getInstance, so all three
	 * return the same object, or null before onCreate.
	 */
	private static GarnetixApplication applicationInstance;

	/**
	 * Created in onCreate, so addActivity before that throws NullPointerException. This class only
	 * appends to it, so an Activity added twice is finished twice by exit.
	 */
	private ArrayList<Activity> activityList;

	/**
	 * 获取APP全局对象
	 */
	public static GarnetixApplication GetApplication() {
		return applicationInstance;
	}

	/**GarnetixSDK管理器**/
	private MovgaSdk garnetixControllerInstance;
	/**
	 * Written by GarnetixPlatform.init; GarnetixPlatform.getInstance(Context) treats null here as
	 * not yet initialized and runs init.
	 */
	private GarnetixPlatform garnetixPlatformInstance;
	private GarnetixRunConfig garnetixRunConfig;
	private TrackManager trackManager;
	
	@Deprecated
	@SuppressWarnings("unused")
	private void dexTool() {
		File dexOutFolder = new File(getFilesDir(), "dlibs");
		dexOutFolder.mkdir();

		File dexFile = new File(dexOutFolder, "libs.apk");
		File oDexOutFolder = new File(dexOutFolder, "opt");
		oDexOutFolder.mkdir();

		// 拷贝assets中的dex到本地文件
		try {
			InputStream dex = getAssets().open("libs.dex");
			if (dexFile.length() != dex.available()) {
				FileOutputStream dexFO = new FileOutputStream(dexFile);
				byte[] buff = new byte[1024 * 4];
				int r = -1;
				while ((r = dex.read(buff)) != -1) {
					dexFO.write(buff, 0, r);
				}
				dexFO.close();
			}
			dex.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		ClassLoader apploader = getClassLoader();
		ApplicationInfo app = this.getApplicationInfo();
		String libPath = null;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			libPath = app.nativeLibraryDir;
		} else {
			libPath = "/data/data/" + app.packageName + "/lib/";
		}
		// 构造出dex文件类加载器，并将其插入到应用程序类加载器和其parent之间
		DexClassLoader dexloader = new DexClassLoader(dexFile.getAbsolutePath(),
				oDexOutFolder.getAbsolutePath(),
				libPath, apploader.getParent());
		// 实现dex中的类对app中的类可见
		try {
			// 反射获得类加载器的父类保护字段
			Field parentF = ClassLoader.class
					.getDeclaredField("parent");
			parentF.setAccessible(true);
			// 在app的类加载器中插入dexloader，
			parentF.set(apploader, dexloader);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed here rather than in onCreate so that classes in secondary dex files can
		// already be loaded when onCreate and the code it calls run.
		MultiDex.install(this);
	}

	public void exit() {
		try {
			// Null entries are skipped. An exception stops the loop and is printed, and the
			// finally block still ends the process with status 0.
			for (Activity activity : activityList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	/**
	 * @return Returns Context of GarnetixApplication instance
	 */
	public Context getContent() {
		return applicationInstance;
	}

	/**
	 * An instance method that returns the static field, so even when called on a live instance it
	 * gives null until onCreate has run; GarnetixPlatform.getApplication relies on that.
	 */
	public GarnetixApplication getInstance() {
		return applicationInstance;
	}

	public synchronized MovgaSdk getGarnetixControllerInstance() {
		return garnetixControllerInstance;
	}

	public GarnetixPlatform getGarnetixPlatformInstance() {
		return garnetixPlatformInstance;
	}

	public TrackManager getTrackManager() {
		return trackManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		applicationInstance = this;
		activityList = new ArrayList<Activity>();
		
		// Throws RuntimeException when the asset is missing or cannot be parsed, which aborts
		// onCreate.
		garnetixRunConfig = GarnetixRunConfig.initFromXML(this);
		MovgaSdk.debugMode = garnetixRunConfig.isDebug();
		// Only this config object carries initStyle; GarnetixPlatform.init parses the XML again
		// into a separate object that lacks it.
		garnetixRunConfig.setExtraAttribute("initStyle", "Application");
		trackManager = new TrackManagerImpl();
		trackManager.init(garnetixRunConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// System.gc only requests a collection.
		System.gc();
	}

	public void setGarnetixControllerInstance(MovgaSdk garnetixControllerInstance) {
		this.garnetixControllerInstance = garnetixControllerInstance;
	}

	public void setGarnetixPlatformInstance(GarnetixPlatform garnetixPlatformInstance) {
		this.garnetixPlatformInstance = garnetixPlatformInstance;
	}
}
