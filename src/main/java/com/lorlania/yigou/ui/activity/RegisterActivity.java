/*
 * Registers a new account from a phone number, password, SMS verification code and an optional
 * referral code, and also offers sign-in through third-party social accounts. getCode asks the
 * server to text a code and, on success, starts a countdown on the get-code view; register checks
 * the fields in a fixed order and hands off to sendUser, which posts them and opens the login
 * screen on status 1. A scan started from the scan icon returns to onActivityResult and fills the
 * referral field. For social sign-in, onClick runs an AuthTools flow whose callback passes the
 * nickname and openid to setdata, which calls a platform-specific endpoint and saves the returned
 * user data before opening MainActivity.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.Utils.AuthTools;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.constant.MyCountTimer;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.customview.CleanableEditText;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivityWithSwipe implements
		View.OnClickListener {

	/**
	 * Request code passed to startActivityForResult for the scanner and matched again in
	 * onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private CleanableEditText et_register_username, et_register_password,
			et_verification_code, et_tuijianma;
	private TextView tv_get_code, reg_tv_tiaokuan;
	// 第三方登录
	private UMShareAPI mShareAPI = null;

	@Override
	public int getLayout() {
		return R.layout.activity_register;
	}

	@Override
	public void initUI() {
		setTitle("注册");
		// onClick hands this to every AuthTools it builds, and onActivityResult forwards every
		// result to it.
		mShareAPI = UMShareAPI.get(this);
		// regUIEvent sets a listener on reg_tv_tiaokuan, so it relies on this lookup having run
		// first.
		findid();
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void regUIEvent() {
		// 第三方登录
		aq.id(R.id.tv_login_qq).clicked(this);
		// All three sign-in icons route to this activity's own onClick, which picks the platform
		// by view id.
		aq.id(R.id.tv_login_wx).clicked(this);
		aq.id(R.id.tv_login_wb).clicked(this);
		
		reg_tv_tiaokuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The terms page gets its address from the base URL plus "yi_info", and its
				// heading from the "title" extra.
				goActivity(new Intent(context, TermsActivity.class).putExtra("url", AppContext.YiGouURL + "yi_info")
						.putExtra("title", "蚁购服务条款"));
			}
		});

//		注册页面扫二维码。
		aq.id(R.id.img_scancode).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setClass(RegisterActivity.this,  ActivityScanCode.class);        
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing scanner
                // instance instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);        
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);   
			}
		});
	}

	/**
	 * The checks run in order, and the first failure shows a toast, focuses that field and sends
	 * nothing. The password rule rejects lengths below 6, so "12345" fails and "123456" passes.
	 * The referral field is never checked and may be empty.
	 */
	public void register(View view) {
		if (TextUtil.checkIsInput(et_register_username) == false) {
			toastShort("请输入手机号码");
			et_register_username.requestFocus();
		} else if (TextUtil.checkIsInput(et_register_password) == false) {
			toastShort("请输入密码");
			et_register_password.requestFocus();
		} else if (!TextUtil.isMobileNumber(getEditTextString(et_register_username))) {
			toastShort("请输入正确的手机号码");
			et_register_username.requestFocus();
		} else if (getEditTextString(et_register_password).length() < 6) {
			toastShort("密码必须大于6位");
			et_register_password.requestFocus();
		} else if (TextUtil.checkIsInput(et_verification_code) == false) {
			toastShort("请输入验证码");
			et_verification_code.requestFocus();
		} else {
			// the server checks the typed code (mmscode) against the one it sent to the phone
			sendUser();
		}
	}

	private void findid() {
		et_tuijianma = viewId(R.id.et_tuijianma);
		et_register_username = viewId(R.id.et_register_username);
		et_register_password = viewId(R.id.et_register_password);
		et_verification_code = viewId(R.id.et_verification_code);
		tv_get_code = viewId(R.id.tv_get_code);
		reg_tv_tiaokuan = viewId(R.id.reg_tv_tiaokuan);
	}

	public void sendUser() {
		RequestParams params = new RequestParams(new java.util.HashMap<String, String>());
		params.put("phone", getEditTextString(et_register_username));
		params.put("password", getEditTextString(et_register_password));
		 // The referral code is sent even when empty.
		 params.put("tuicode", getEditTextString(et_tuijianma));
		params.put("mmscode", getEditTextString(et_verification_code));
		HttpRequest.post(AppContext.YiGouURL + "regedit", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						AppContext.LogInfo("response", response.toString());
						// Only status 1 counts as success. Any other status shows the server's own
						// message.
						if (response.optInt("status") == 1) {
							toastShort("注册成功");
							goActivity(LoginActivity.class);
						} else {
							toastShort(response.optString("message"));
						}
					}

					@Override
					public void onStart() {
						// The dialog opened here is closed in onFinish, which runs after both
						// success and failure.
						showProgressDialog("正在注册，请稍候……", true);
					}

					@Override
					public void onFinish() {
						dimissProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed request is only logged, so the user sees the dialog close with
						// no message.
						AppContext.LogInfo("arg3", error.toString());
					}
				});
	}

	// 获取验证码
	public void getCode(View v) {
		// An empty field and a badly formed number both lead to the same prompt in the else
		// branch.
		if (TextUtil.checkIsInput(et_register_username) && TextUtil.isMobileNumber(getEditTextString(et_register_username))) {
			RequestParams params = new RequestParams(
					new java.util.HashMap<String, String>());
			params.put("phone", getEditTextString(et_register_username));
			HttpRequest.get(AppContext.YiGouURL + "regedit_phone_code", params,
					new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject response) {
							AppContext.LogInfo("response", response.toString());
							if (response.optInt("status") == 1) {
								// The countdown starts only after the server confirms sending, so
								// a failed request leaves the get-code view usable at once.
								MyCountTimer timeCount = new MyCountTimer(tv_get_code,R.color.title_clor,com.lorlania.library.R.color.qianhuise);
								timeCount.start();
								toastShort("验证码发送成功");
							}
							else {
								toastShort(response.optString("message"));
							}
						};
						
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							// Every failure is reported as a timeout, whatever statusCode holds.
							toastShort("请求超时");
							AppContext.LogInfo("response", error.toString());
						};
					});
		}else {
			toastShort("请输入手机号码");
		}
	}


	//扫一扫
	@Override      
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
	    super.onActivityResult(requestCode, resultCode, data);    
	    // Every result goes to mShareAPI first so a third-party sign-in can complete, and then the
	    // scan case is handled.
	    mShareAPI.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {    
	        case SCANNIN_GREQUEST_CODE:    
	            if(resultCode == RESULT_OK){       
	                // On RESULT_OK the extras are read directly, and the scanner's "result" string
	                // becomes the referral code.
	                et_tuijianma.setText(data.getExtras().getString("result"));
	            }       
	            break;    
	    }    
	}     


	@Override
	public void onClick(View v) {
		// A fresh AuthTools is built on each click, sharing the one mShareAPI.
		AuthTools authTools = new AuthTools(this, mShareAPI);
		switch (v.getId()) {
		case R.id.tv_login_qq:// qq 登录
			SHARE_MEDIA qq = SHARE_MEDIA.QQ;
			authTools.QQlogin(new AuthTools.AuthInfo() {
				@Override
				public void callBackUserInfo(SHARE_MEDIA platform,Map<String, String> data) { 
					if(data!=null){
						String url = "qq_login";
						String key = "qq_token";
						// Each platform differs in three things: the key its nickname comes under
						// ("screen_name" or "nickname"), the endpoint, and the parameter name the
						// openid is sent as.
						setdata(data.get("screen_name").toString(), data.get("openid").toString(),url,key);
					}
				}
			});
			break;
		case R.id.tv_login_wx:// 微信 登录
			SHARE_MEDIA wx = SHARE_MEDIA.WEIXIN;
			authTools.WXlogin(new AuthTools.AuthInfo() {
				@Override
				public void callBackUserInfo(SHARE_MEDIA platform,Map<String, String> data) {
					if(data!=null){
						AppContext.LogInfo("data", data.toString());
						String url = "weixin_login";
						String key = "weixin_token";
						setdata(data.get("nickname").toString(), data.get("openid").toString(),url,key);
					}
				}
			});
			break;
		case R.id.tv_login_wb:// 微博 登录
			SHARE_MEDIA wb = SHARE_MEDIA.SINA;
			authTools.SINAlogin(new AuthTools.AuthInfo() {
				@Override
				public void callBackUserInfo(SHARE_MEDIA platform,Map<String, String> data) {
					if(data!=null){
						AppContext.LogInfo("data", data.toString());
						String url = "weibo_login";
						String key = "weibo_token";
						setdata(data.get("screen_name").toString(), data.get("openid").toString(),url,key);
					}
				}
			});
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends the nickname as "nick" and the openid under the given key. For example, url "qq_login"
	 * and key "qq_token" give a GET to the base URL plus "qq_login" with nick=<name> and
	 * qq_token=<openid>.
	 */
	protected void setdata(String name,String openid,String url,String key) {
		RequestParams params = new RequestParams(new java.util.HashMap<String, String>());
		params.put("nick", name);
		params.put(key, openid);
		AppContext.LogInfo("params", params.toString());
		HttpRequest.get(AppContext.YiGouURL + url,params, new JsonHttpResponseHandler() { 
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				AppContext.LogInfo("data", response.toString());
				if(response.optInt("status")== 1){
					toastShort("登录成功");
					JSONObject userData = response.optJSONObject("data");
					// The "data" object from the response is stored as a JSON string under
					// "user_data" in preferences.
					PreferenceUtil.setStringValue(getApplicationContext(), "user_data", userData.toString());
					goActivity(MainActivity.class);
				}else {
					// Unlike sendUser, a non-1 status shows a fixed message instead of the
					// server's.
					toastShort("登录失败");
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

}
