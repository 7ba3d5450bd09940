package com.lorlania.yigou;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.yigou.android.BuildConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * The application: server addresses, the shared image loader and the screens closed together by
 * exit().
 */
public class AppContext extends Application {

	/**
	 * Server root, without a trailing slash, and the two bases derived from it; set when the
	 * application starts. The setting "yigou.server" points it elsewhere, for example at the shop
	 * stand-in.
	 */
	public static String YiGouURL_BASE, YiGouURL, YiGouUserURL;

	/**
	 * Flags that outlive a logout (clearAllPrefer clears only the "YiGou" file), such as
	 * "show_guide".
	 */
	public static PrefHelper ph;

	private static AppContext instance;
	private static ArrayList<Activity> activities = new ArrayList<Activity>();

	private UILLoader imageLoader;
	private DisplayImageOptions imageOption;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		YiGouURL_BASE = System.getProperty("yigou.server", "http://admin.example");
		YiGouURL = YiGouURL_BASE + "/index.php/home/index/";
		YiGouUserURL = YiGouURL_BASE + "/index.php/home/user/";
		ph = new PrefHelper(this);
		imageLoader = new UILLoader(this);
		imageOption = imageLoader.getOption(0, 0, 0, true);
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static void LogInfo(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	/**
	 * Registers a screen once, to be finished by the next exit().
	 */
	public static void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Finishes every registered screen and forgets them; the process goes on, since callers start
	 * another screen right after.
	 */
	public static void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public UILLoader getImageLoader() {
		return imageLoader;
	}

	public DisplayImageOptions getImageOption() {
		return imageOption;
	}

	public int getWindowWith() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getWindowHeigth() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Boolean flags kept in their own preferences file.
	 */
	public static class PrefHelper {
		private SharedPreferences sp;

		public PrefHelper(Context c) {
			sp = c.getSharedPreferences("YiGouApp", Context.MODE_PRIVATE);
		}

		public void setBooleanValue(String key, boolean value) {
			sp.edit().putBoolean(key, value).commit();
		}

		public boolean getBooleanValue(String key) {
			return sp.getBoolean(key, false);
		}
	}
}
