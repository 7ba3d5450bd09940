// Stand-in for the app's update checker (the real one is not in the project): asks the server's
// "version" endpoint and tells the user whether a newer version exists. Downloading and installing
// a new package is not rebuilt; a newer version is only announced.
package com.gdsww.activity.updata;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.yigou.PreferenceUtil;

import org.json.JSONObject;

public class UpDataVersion {
	private Activity activity;

	public UpDataVersion(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Compares the server's v_sn with the installed one (pref "v_sn", at least 101, as About keeps
	 * it). When up to date, the version name is kept under "title" for About.
	 */
	public void version(AQuery aq, String url) {
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json == null || json.optInt("status") != 1) {
					Toast.makeText(activity, "检查更新失败", Toast.LENGTH_SHORT).show();
					return;
				}
				int installed = Math.max(PreferenceUtil.getIntValue(activity, "v_sn"), 101);
				if (json.optInt("v_sn") > installed) {
					new AlertDialog.Builder(activity).setTitle("发现新版本 " + json.optString("title"))
							.setMessage(json.optString("content")).setPositiveButton("知道了", null).show();
				} else {
					PreferenceUtil.setStringValue(activity, "title", json.optString("title"));
					Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
