// Stand-in for the Umeng third-party sign-in entry (com.umeng.socialize.UMShareAPI); the SDK and the QQ,
// WeChat and Weibo accounts behind it are not to be had. Plain stand-in: doOauthVerify authorises and
// getPlatformInfo returns the profile for the platform asked, each on the main thread, with that
// platform's openid and a name made from the platform, under the keys the callers read.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_GET_PROFILE = 2;
	private static UMShareAPI instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String device;

	private UMShareAPI(Context context) {
		device = Integer.toHexString(context.getPackageName().hashCode());
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null)
			instance = new UMShareAPI(context.getApplicationContext());
		return instance;
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("openid", openid(platform));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, ACTION_AUTHORIZE, data);
			}
		});
	}

	public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("openid", openid(platform));
		// QQ and Weibo callers read "screen_name", WeChat callers "nickname".
		data.put("screen_name", name(platform));
		data.put("nickname", name(platform));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, ACTION_GET_PROFILE, data);
			}
		});
	}

	/** The platform's own sign-in screen is never opened, so there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private String openid(SHARE_MEDIA platform) {
		return platform.name().toLowerCase() + "-openid-" + device;
	}

	private static String name(SHARE_MEDIA platform) {
		switch (platform) {
		case WEIXIN:
		case WEIXIN_CIRCLE:
			return "微信用户";
		case SINA:
			return "微博用户";
		default:
			return "QQ用户";
		}
	}
}
