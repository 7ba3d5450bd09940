/*
 * Handles sign-in for the app, either by phone and password or through QQ, WeChat or Weibo
 * authorization. A password login posts to the server's "login" endpoint. On status "1" it stores
 * the returned user object under "user_data", sets the uid as the JPush alias, then creates and
 * logs into an Easemob IM account keyed by the phone before opening MainActivity. A social login
 * first asks "di_isbang" whether the platform openid is bound. A bound account follows the same
 * store, alias and IM path; an unbound one goes to ActivityZhanghao. Alias requests go through a
 * Handler so a timed-out request can be reposted later.
 */
package com.lorlania.yigou.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.Utils.AuthTools;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivity;
import com.lorlania.yigou.ui.customview.CleanableEditText;
import com.lorlania.yigou.ui.dialog.DialogSingOut;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in initUI and used by onActivityResult and the AuthTools built in onClick.
	 */
	private UMShareAPI mShareAPI = null;
	private CleanableEditText etUsername;
	private CleanableEditText etPassword;
	/**
	 * Message code shared by the first alias request in init(uid) and the delayed retry from
	 * mAliasCallback.
	 */
	private int SET_ALIAS = 100;

	@SuppressLint("HandlerLeak")
	private Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SET_ALIAS) {
				JPushInterface.setAliasAndTags(LoginActivity.this,
						(String) msg.obj, null, mAliasCallback);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * JPush注册别名
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			Log.e("Tag", code + alias);
			// Code 0 only logs success. Code 6002 reposts the same alias after 1000*60 ms, so the
			// handler calls setAliasAndTags again. Any other code is only logged.
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.e("Tag", logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.e("Tag", logs);
				handlers.sendMessageDelayed(
						handlers.obtainMessage(SET_ALIAS, alias), 1000 * 60);
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e("Tag", logs);
			}
		}
	};
	/**
	 * The alias is set when the queued message is handled, after init returns, not inside this
	 * call.
	 */
	private void init(String uid) {
		JPushInterface.init(getApplicationContext());
		handlers.sendMessage(handlers.obtainMessage(SET_ALIAS, uid));
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		hiddenBack();
		setTitle("登录");
		// When hosted by MainActivity, switches that parent to the "my" tab.
		if (getParent() instanceof MainActivity) {
			((MainActivity) getParent()).goTab(R.id.tab_my);
		}
		findid();
		// Prefills the phone stored in the "user_data" JSON, and skips it when the value is null
		// or empty.
		if (PreferenceUtil.getString_Json_Value(context, "user_data", "phone") != null && !"".equals(PreferenceUtil.getString_Json_Value(context, "user_data", "phone"))) {
			etUsername.setText(PreferenceUtil.getString_Json_Value(context, "user_data", "phone"));
		}


		// Any non-null "type" extra shows the sign-out dialog, whose text depends on network
		// availability at that moment.
		if (getIntent().getStringExtra("type")!=null) {
			final DialogSingOut dialogSingOut = new DialogSingOut(this, null);
			dialogSingOut.show();
				if(!NetUtils.hasNetwork(context)){
					dialogSingOut.SetContent("网络异常,请重新登录！");
				}else {
					dialogSingOut.SetContent("您的账号在其他设备登录！");
				}
			dialogSingOut.SetLeftBtn("退出", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogSingOut.dismiss();
					// Exit sends the task to the background instead of finishing it, while the
					// right button only dismisses and leaves the login form open.
					moveTaskToBack(true);
				}
			});
			dialogSingOut.SetRightBtn("登录", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogSingOut.dismiss();
				}
			});
		}

		mShareAPI = UMShareAPI.get(this);
		super.showRightTextView("注册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(RegisterActivity.class);
			}
		});
	}

	private void findid() {
		etUsername = (CleanableEditText) this.viewId(R.id.et_login_username);
		etPassword = (CleanableEditText) this.viewId(R.id.et_login_password);
	}

	protected void onActivityResult(int requestCode,int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so the share SDK can complete authorization flows started from onClick.
		mShareAPI.onActivityResult(requestCode,resultCode, data);
	}

	// 登录
	public void login(View v) {
		// Checks run in order and the first failure toasts and focuses its field. For example, a
		// valid phone with a 5-character password stops at the length check, while 6 characters
		// reaches senddata.
		if (!TextUtil.checkIsInput(etUsername)) {
			toastShort("请输入手机号码");
			etUsername.requestFocus();
		} else if (!TextUtil.checkIsInput(etPassword)) {
			toastShort("请输入密码");
			etPassword.requestFocus();
		} else if (!TextUtil.isMobileNumber(getEditTextString(etUsername))) {
			toastShort("请输入正确的手机号码");
			etUsername.requestFocus();
		} else if (getEditTextString(etPassword).length() < 6) {
			toastShort("密码必须大于6位");
			etPassword.requestFocus();
		} else {
			senddata();
		}
	}

	private void senddata() {
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("phone", getEditTextString(etUsername));
		params.put("password", getEditTextString(etPassword));

		HttpRequest.post(AppContext.YiGouURL + "login", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				showProgressDialog("正在登录，请稍候……", true);
			}

			@Override
			public void onSuccess(JSONObject response) {
				AppContext.LogInfo("用户登录数据:++", response.toString());
				// Status "1" means success, and the "data" object (including "uid") is stored
				// whole under "user_data".
				if ("1".equals(response.optString("status"))) {
					JSONObject userData = response.optJSONObject("data");
					init(userData.optString("uid"));
					AppContext.LogInfo("JG", userData.optString("uid"));
					PreferenceUtil.setStringValue(LoginActivity.this,"user_data",userData.toString());
					// The IM account is keyed by the phone typed in the form.
					register(getEditTextString(etUsername));
				} else {
					toastShort(response.optString("message"));
				}
			}

			@Override
			public void onFinish() {
				dimissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network failure is only logged, with no toast.
				AppContext.LogInfo("arg3", error.toString());
			}
		});
	}

	private void register(final String phone) {
		showProgressDialog("", true);
		// The account creation runs on a new thread, and its UI updates are posted back with
		// runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(phone, "IM_PASSWORD_PLACEHOLDER");
					runOnUiThread(new Runnable() {
						public void run() {
							PreferenceUtil.setStringValue(context,"zhuce","1");
							AppContext.LogInfo("环信注册", "+++++");
						}
					});
					// Called from the background thread after creation succeeds.
					goChat(phone);
					AppContext.LogInfo("环信登录", "+++++");
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							// The exception text decides the outcome. A network error toasts,
							// while "conflict" or "(405)" proceed straight to goChat as if
							// creation had worked. Anything else toasts the message.
							if (e != null && e.getMessage() != null) {
								String errorMsg = e.getMessage();
								if (errorMsg.indexOf("EMNetworkUnconnectedException") != -1) {
									toastShort("网络异常，请检查网络！");
								} else if (errorMsg.indexOf("conflict") != -1) {
									goChat(phone);
								}  else if (errorMsg.indexOf("(405)") != -1) {
									goChat(phone);
								} else {
									toastShort("IM注册失败: "
											+ e.getMessage());
								}
							} else {
								// Reached when the message is null.
								toastShort("IM注册失败,未知异常 " + e.getMessage());
							}
						}
					});
				}
			}
		}).start();
	}

	protected void goChat(
			String phone) {
		// On success opens MainActivity and finishes. On error dismisses progress and toasts on
		// the UI thread.
		EMChatManager.getInstance().login(
				phone, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {// 回调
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
					public void onError(int code, String message) {
						dimissProgressDialog();
						runOnUiThread(new Runnable() {
							public void run() {
								toastShort("登录失败");
							}
						});
					}
				});
	}

	@Override
	public void regUIEvent() {
		// Only the three social buttons route to onClick.
		aq.id(R.id.tv_login_qq).clicked(this);
		aq.id(R.id.tv_login_wx).clicked(this);
		aq.id(R.id.tv_login_wb).clicked(this);
	}

	public void findpwd(View v) {
		goActivity(FindPasswordActivity.class);
	}

	public void reg(View v) {
		goActivity(RegisterActivity.class);
	}

	@Override
	public void onClick(View v) {
		// Initializes JPush without an alias, which is set later once a uid comes back.
		init();
		AuthTools authTools = new AuthTools(this, mShareAPI);
		SHARE_MEDIA media;
		switch (v.getId()) {
		case R.id.tv_login_qq:
			media = SHARE_MEDIA.QQ;
			authTools.QQlogin( new AuthTools.AuthInfo() {
						@Override
						public void callBackUserInfo(SHARE_MEDIA platform,Map<String, String> data) {
						 // Null data means no user info, so nothing happens. The display name is
						 // read from "screen_name" for QQ and Weibo but "nickname" for WeChat.
						 if (data != null) {
						 String  url="qq_login";
						 String  key="qq_token";
								 IsAuth(url, key,data.get("screen_name").toString(), data);
							 
						 }
						}


					});
			break;
		case R.id.tv_login_wx:
			media = SHARE_MEDIA.WEIXIN;
			authTools.WXlogin( new AuthTools.AuthInfo() {
						@Override
						public void callBackUserInfo(SHARE_MEDIA platform,Map<String, String> data) {
							 if (data != null) {
								 eLogs("微信:" + data.toString());
						 String  url="weixin_login";
						 String  key="weixin_token";
								 IsAuth(url, key,data.get("nickname").toString(), data);
						 }
						}
					});
			break;
		case R.id.tv_login_wb:
			media = SHARE_MEDIA.SINA;
			authTools.SINAlogin( new AuthTools.AuthInfo() {
						@Override
						public void callBackUserInfo(SHARE_MEDIA platform,Map<String, String> data) {
							 if (data != null) {
								AppContext.LogInfo("response", data.toString());
						 String  url="weibo_login";
						 String  key="weibo_token";
								 IsAuth(url, key, data.get("screen_name").toString(), data);
						 }
						}
					});
			break;
		}
	}

	/**
	 * Overload without uid: initializes JPush only.
	 */
	private void init() {
		JPushInterface.init(getApplicationContext());
	}

	/**
	 * Sends the nick plus the openid under the platform key as a GET to the given endpoint. On
	 * status "1" it stores user data, sets the alias and opens MainActivity without an IM login.
	 */
	protected void setdata(String name, String openid, String url,String key) {
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("nick", name);
		params.put(key, openid);
		AppContext.LogInfo("params", params.toString());
		HttpRequest.get(AppContext.YiGouURL + url, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				AppContext.LogInfo("response", response.toString());
				if ("1".equals(response.optString("status"))) {
					toastShort("登录成功");
					JSONObject userData = response.optJSONObject("data");
					init(userData.optString("uid"));
					PreferenceUtil.setStringValue(LoginActivity.this,"user_data",userData.toString());
					goActivityFinish(MainActivity.class);
					finish();
				} else {
					toastShort("登录失败");
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_login;
	}


	public void IsAuth(final String urls, final String key,final String name,final Map<String, String> map) {
		Map<String, String> params = new HashMap<String, String>();
		// The params hold a single entry, e.g. {"qq_token": openid} for QQ, so the server checks
		// that openid for the matching platform.
		params.put(key, map.get("openid"));
		AppContext.LogInfo("url", AppContext.YiGouURL+"di_isbang"+params.toString());
		aq.ajax(AppContext.YiGouURL + "di_isbang", params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, final JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							AppContext.LogInfo("YiGouURL", json.toString());
							if ("1".equals(json.optString("status"))) {
								// Type "1" means bound, taking the same path as a password login
								// with the phone from the returned data. Any other type passes
								// url, key, nick and openid to ActivityZhanghao.
								if ("1".equals(json.optString("type"))) {
									JSONObject userData = json.optJSONObject("data");
									init(userData.optString("uid"));
									AppContext.LogInfo("JG", userData.optString("uid"));
									PreferenceUtil.setStringValue(LoginActivity.this,"user_data",userData.toString());
									register(userData.optString("phone"));
								} else {
									goActivity(new Intent(LoginActivity.this,ActivityZhanghao.class).putExtra("url", urls).putExtra("key", key)
													.putExtra("nick", name).putExtra("openid", map.get("openid")));
								}
							} else {
								toastShort(json.optString("message"));
							}
						} else {
							// A null json means the request failed or returned no parsable JSON
							// object.
							toastShort("验证失败！");
						}
					}
				});
	}
}
