package com.lorlania.yigou;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 搜索历史：把对象（关键字列表）序列化后存入自己的SharedPreferences文件，退出登录不清除。
 */
public class SaveUserSearchHis {

	public static final String USER_POIINFO_NAME = "user_search_history";
	private static final String FILE_NAME = "search_history";

	public static void saveObject(Context c, String key, Object value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
					.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			Log.e("SaveUserSearchHis", "saveObject", e);
		}
	}

	/** 没有保存过时返回null */
	@SuppressWarnings("unchecked")
	public static <T> T getObject(Context c, String key) {
		SharedPreferences sp = c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String text = sp.getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
			try {
				return (T) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("SaveUserSearchHis", "getObject", e);
			return null;
		}
	}
}
