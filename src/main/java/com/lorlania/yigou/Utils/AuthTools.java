/*
 * Runs a two-step third-party login through the Umeng social SDK. A caller passes an AuthInfo to
 * the QQ, WeChat or Sina login method, which stores it and starts OAuth verification. When
 * authorization completes, the authorization listener asks the SDK for the same platform's user
 * profile, and when that request completes, the profile map goes to the stored AuthInfo. Toasts
 * report failures and cancellations. The AuthInfo field is shared by every login call, so a new
 * login call replaces the callback that an earlier one is still waiting on.
 */
package com.lorlania.yigou.Utils;

import android.app.Activity;
import android.widget.Toast;

import com.lorlania.yigou.AppContext;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class AuthTools {
	private Activity context;
	private UMShareAPI mShareAPI = null;
	private AuthInfo authInfo;
	/**
	 * Second stage of the login: it receives the profile map, and a cancel at this stage is
	 * silently ignored.
	 */
	private UMAuthListener umAuthinfo_Listener = new UMAuthListener() {

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			AppContext.LogInfo("Authorize+++++", data.toString());
			// authInfo is set at this point, because this listener is only reached through
			// umAuthListener, which only runs after a login method has stored the callback.
			authInfo.callBackUserInfo(platform, data);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

		}
	};
	/**
	 * First stage of the login: a successful OAuth chains into the profile request for the same
	 * platform, and the same activity hosts it.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Toast.makeText(context, "授权成功", Toast.LENGTH_SHORT).show();
			mShareAPI.getPlatformInfo(context, platform, umAuthinfo_Listener);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Reports the outcome of removing an authorization, using English toast text.
	 */
	private UMAuthListener umdelAuthListener = new UMAuthListener() {

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(context, "delete Authorize fail", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Toast.makeText(context, "delete Authorize succeed", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(context, "delete Authorize cancel", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * The activity serves as both the toast context and the SDK host, and every login goes through
	 * mShareAPI, so it must not be null.
	 */
	public AuthTools(Activity context, UMShareAPI mShareAPI) {
		this.context = context;
		this.mShareAPI = mShareAPI;
	}

	private void SetLogin(SHARE_MEDIA platform) {
		// 跳转授权
		mShareAPI.doOauthVerify(context, platform, umAuthListener);
	}

	/**
	 * Each login method stores the callback before it starts OAuth, so that the profile listener
	 * can deliver the result.
	 */
	public void QQlogin(AuthInfo authInfo) {
		this.authInfo = authInfo;
		SetLogin(SHARE_MEDIA.QQ);
	}

	public void WXlogin(AuthInfo authInfo) {
		this.authInfo = authInfo;
		SetLogin(SHARE_MEDIA.WEIXIN);
	}

	public void SINAlogin(AuthInfo authInfo) {
		this.authInfo = authInfo;
		SetLogin(SHARE_MEDIA.SINA);
	}

	/**
	 * Implemented by callers to receive the platform and the raw key/value profile returned by the
	 * SDK.
	 */
	public interface AuthInfo {
		void callBackUserInfo(SHARE_MEDIA platform, Map<String, String> data);
	}
}
