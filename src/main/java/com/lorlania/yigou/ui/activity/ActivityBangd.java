/*
 * Binds an outside login to an existing account: the phone and password typed here are checked,
 * then posted to the login endpoint, and the uid it returns is sent together with the launching
 * Intent's "openid" and "nick" to an endpoint whose path ("url") and openid parameter name ("key")
 * also come from that Intent. When that second call succeeds, the JPush alias is set to the uid
 * through a Handler, the returned user data is saved under "user_data", and a background thread
 * creates a chat account named by the phone number. It then logs into that account, and
 * MainActivity opens only once the chat login succeeds.
 */
package com.lorlania.yigou.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.customview.CleanableEditText;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ActivityBangd extends BaseActivityWithSwipe {

	private CleanableEditText bang_et_phone;
	private CleanableEditText bang_et_pwd;
	
	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("账号绑定");
		setid();
	}

	private void setid() {

		bang_et_pwd = viewId(R.id.bang_et_pwd);
		bang_et_phone = viewId(R.id.bang_et_phone);

	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows a toast and focuses
	 * the offending field. Only when every check passes does bangding run.
	 */
	public void queren(View v) {

		if (!TextUtil.checkIsInput(bang_et_phone)) {
			toastShort("请输入手机号码");
			bang_et_phone.requestFocus();
		} else if (!TextUtil.checkIsInput(bang_et_pwd)) {
			toastShort("请输入密码");
			bang_et_pwd.requestFocus();
		} else if (!TextUtil.isMobileNumber(getEditTextString(bang_et_phone))) {
			toastShort("请输入正确的手机号码");
			bang_et_phone.requestFocus();
		} else if (getEditTextString(bang_et_pwd).length() < 5) {
			toastShort("密码必须大于5位");
			bang_et_pwd.requestFocus();
		} else {
			bangding();
		}
	}
	
	/**
	 * Its only job is to turn the typed credentials into a uid. Binding happens afterwards in
	 * denglu, which runs only when the login response has status "1".
	 */
	private void bangding() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", getEditTextString(bang_et_phone));
		params.put("password", getEditTextString(bang_et_pwd));

		RequestParams param = new RequestParams(params);
		HttpRequest.post(AppContext.YiGouURL + "login", param,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						showProgressDialog("正在登录，请稍候……", true);
					}

					@Override
					public void onFinish() {
						dimissProgressDialog();
						super.onFinish();
					}

					@Override
					public void onSuccess(JSONObject response) {
						AppContext.LogInfo("JG", response.optString("uid"));
						if ("1".equals(response.optString("status"))) {
							JSONObject userData = response.optJSONObject("data");
							denglu(userData.optString("uid"));
						} else {
							toastShort(response.optString("message"));
						}
					}
				});
	}
	
	/**
	 * 用户登录
	 * 
	 * @param uid
	 */
	protected void denglu(String uid) {

		// The endpoint path and the name of the openid parameter are both taken from the Intent,
		// so the caller decides which binding endpoint is hit. The uid is passed in from the login
		// response.
		String key = getIntent().getStringExtra("key");
		String url = getIntent().getStringExtra("url");
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put(key, getIntent().getStringExtra("openid"));
		params.put("nick", getIntent().getStringExtra("nick"));
		params.put("uid", uid);
		AppContext.LogInfo("params", params.toString() + "nick"
				+ getIntent().getStringExtra("nick"));

		HttpRequest.get(AppContext.YiGouURL + url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("正在登录...", true);
					}

					@Override
					public void onFinish() {
						dimissProgressDialog();
						super.onFinish();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						AppContext.LogInfo("用户登录数据:++", response.toString());
						// On success the steps run in order: push alias, stored user data, then
						// chat registration. The chat steps rely on the phone field still holding
						// the number that was just validated.
						if ("1".equals((response.optString("status")))) {
							JSONObject userData = response.optJSONObject("data");
							init(userData.optString("uid"));
							PreferenceUtil.setStringValue(ActivityBangd.this,
									"user_data", userData.toString());
							register();
						} else {
							toastShort(response.optString("message"));
						}
					}
				});
	}
	
	/**
	 * This message code is shared by init and by the timeout retry in mAliasCallback.
	 */
	private final int SET_ALIAS = 100;
	@SuppressLint("HandlerLeak")
	private Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_ALIAS:
				JPushInterface.setAliasAndTags(ActivityBangd.this, (String) msg.obj, null, mAliasCallback);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 极光
	private void init(String uid) {
		// The push client is initialised before the alias message is queued, so the handler's
		// setAliasAndTags call finds it ready.
		JPushInterface.init(getApplicationContext());
		handlers.sendMessage(handlers.obtainMessage(SET_ALIAS, uid));
	}

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			Log.e("Tag", code + alias);
			// A 6002 result re-queues the same alias after 1000 * 60 = 60000 ms, and it does so
			// again for each later 6002. Any other non-zero code is only logged.
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.e("Tag", logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.e("Tag", logs);
				handlers.sendMessageDelayed(handlers.obtainMessage(SET_ALIAS, alias), 1000 * 60);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e("Tag", logs);
				break;
			}
		}
	};

	@Override
	public int getLayout() {
		return R.layout.activity_bangd;
	}

	// 环信
	private void register() {
		// The blank dialog stays up until one of goChat's callbacks dismisses it.
		showProgressDialog("",true);

		new Thread(new Runnable() {
			public void run() {
				try {
					// Account creation blocks, which is why it runs on its own thread. On success
					// "zhuce" is stored as "1", and goChat is called directly from this thread.
					EMChatManager.getInstance().createAccountOnServer(
							getEditTextString(bang_et_phone), "IM_PASSWORD_PLACEHOLDER");
					runOnUiThread(new Runnable() {
						public void run() {
							PreferenceUtil.setStringValue(context, "zhuce",
									"1");
							AppContext.LogInfo("环信注册","+++++");
						}
					});
					goChat();
					AppContext.LogInfo("环信登录","+++++");
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							// An error message containing "conflict" or "(405)" still leads to
							// goChat, so the user proceeds to login. A network-unconnected message
							// shows a network toast, and anything else shows the error text.
							if (e != null && e.getMessage() != null) {
								String errorMsg = e.getMessage();
								//网络异常
								if (errorMsg.indexOf("EMNetworkUnconnectedException") != -1) {
									toastShort("网络异常，请检查网络！");
								} else if (errorMsg.indexOf("conflict") != -1) {
									goChat();
								} else if(errorMsg.indexOf("(405)") != -1){
									goChat();
								} else {
									toastShort("IM注册失败: "
											+ e.getMessage());
								}
							} else {
								toastShort("IM注册失败,未知异常 "
										+ e.getMessage());
							}
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Logs into the chat service with the phone number as the username. On success it opens
	 * MainActivity and closes this screen; on error it dismisses the dialog and shows a toast on
	 * the UI thread.
	 */
	protected void goChat() {
		EMChatManager.getInstance().login(
				getEditTextString(bang_et_phone), "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {

					@Override
					public void onSuccess() {
						dimissProgressDialog();
						goActivityFinish(MainActivity.class);
						finish();
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String error) {
						runOnUiThread(new Runnable() {
							public void run() {
								dimissProgressDialog();
								toastShort("登录失败");
							}
						});
					}
				});
	}

}
