package com.lorlania.yigou;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Values kept in the "YiGou" preferences file. "user_data" holds the logged-in user as JSON.
 */
public class PreferenceUtil {

	private static final String NAME = "YiGou";

	private static SharedPreferences sp(Context c) {
		return c.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setStringValue(Context c, String key, String value) {
		sp(c).edit().putString(key, value).commit();
	}

	/**
	 * "" when nothing is stored.
	 */
	public static String getStringValue(Context c, String key) {
		return sp(c).getString(key, "");
	}

	public static void setIntValue(Context c, String key, int value) {
		sp(c).edit().putInt(key, value).commit();
	}

	public static int getIntValue(Context c, String key) {
		return sp(c).getInt(key, 0);
	}

	/**
	 * A field of the JSON object stored under key, never null. Login stores the user object
	 * itself, other screens the whole reply, which carries the user fields at its top level or
	 * inside "data"; both are read.
	 */
	public static String getString_Json_Value(Context c, String key, String field) {
		try {
			JSONObject json = new JSONObject(getStringValue(c, key));
			if (!json.has(field) && json.optJSONObject("data") != null) {
				json = json.optJSONObject("data");
			}
			return json.isNull(field) ? "" : json.optString(field);
		} catch (Exception e) {
			return "";
		}
	}

	public static void clearAllPrefer() {
		sp(AppContext.getInstance()).edit().clear().commit();
	}
}
