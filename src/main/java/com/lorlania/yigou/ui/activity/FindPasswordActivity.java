/*
 * Resets a password by SMS code. getCode asks the password_mms_code endpoint to text a code to the
 * entered phone and starts a countdown on the get-code view. queren then checks the form, and
 * sendUser posts the phone, new password and code to password_update. regUIEvent ties getCode to
 * tv_get_code and queren to btn_makesure, each request shows a progress dialog from onStart until
 * onFinish, and success sends the user on to LoginActivity.
 */
package com.lorlania.yigou.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.constant.MyCountTimer;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.customview.CleanableEditText;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 找回密码界面
 */
public class FindPasswordActivity extends BaseActivityWithSwipe {

	private CleanableEditText et_phone, et_check_code, et_pwd, et_pwd2;
	private TextView tv_get_code;
	private String code = "";

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setTitle("找回密码");
		setid();
	}

	private void setid() {
		et_phone = viewId(R.id.et_phone);
		et_check_code = viewId(R.id.et_check_code);

		et_pwd = viewId(R.id.et_pwd);
		et_pwd2 = viewId(R.id.et_pwd2);
		tv_get_code = viewId(R.id.tv_get_code);
	}

	/**
	 * Checks run in a fixed order, and only the first failure toasts and takes focus; the
	 * verification code is checked after the password length and before the two passwords are
	 * compared.
	 */
	private void queren() {
		if (!TextUtil.checkIsInput(et_phone)) {
			toastShort("请输入手机号码");
			et_phone.requestFocus();
		} else if (!TextUtil.checkIsInput(et_pwd)) {
			toastShort("请输入密码");
			et_pwd.requestFocus();
		} else if (!TextUtil.checkIsInput(et_pwd2)) {
			toastShort("请确认密码");
			et_pwd2.requestFocus();
		} else if (!TextUtil.isMobileNumber(getEditTextString(et_phone))) {
			toastShort("请输入正确的手机号码");
			et_phone.requestFocus();
		} else if (getEditTextString(et_pwd).length() < 6) {
			toastShort("密码必须大于6位");
			et_pwd.requestFocus();
		} else if (!TextUtil.checkIsInput(et_check_code)) {
			toastShort("请输入验证码");
			et_check_code.requestFocus();
		} else if (!getEditTextString(et_pwd).equals(
				getEditTextString(et_pwd2))) {
			toastShort("密码不一致");
			et_pwd2.requestFocus();
		} else {
			sendUser();
		}
	}

	private void sendUser() {
		RequestParams params = new RequestParams(new HashMap<String, String>());

		params.put("phone", getEditTextString(et_phone));
		params.put("password", getEditTextString(et_pwd));
		params.put("mmscode", getEditTextString(et_check_code));

		HttpRequest.post(AppContext.YiGouURL + "password_update", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						showProgressDialog("正在修改，请稍候……", true);
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// Status is compared as the string "1"; any other value shows the server's
						// message and keeps the user on this screen.
						if ("1".equals(response.optString("status"))) {
							toastShort("修改成功，返回登录页面");
							goActivityFinish(LoginActivity.class);
							finish();
						} else {
							toastShort(response.optString("message"));
						}
					}

					@Override
					public void onFinish() {
						dimissProgressDialog();
					}
				});
	}

	// 获取验证码
	private void getCode() {
		// An empty field and a number that fails isMobileNumber give the same prompt, and in both
		// cases no request is sent.
		if (!TextUtil.checkIsInput(et_phone)
				|| !TextUtil.isMobileNumber(getEditTextString(et_phone))) {
			toastShort("请输入手机号码");
		} else {
			RequestParams params = new RequestParams(
					new HashMap<String, String>());
			params.put("phone", getEditTextString(et_phone));

			HttpRequest.get(AppContext.YiGouURL + "password_mms_code", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							showProgressDialog("正在获取验证码	", true);
						}

						@Override
						public void onSuccess(JSONObject response) {
							AppContext.LogInfo("response", response.toString());
							if (response.optInt("status") == 1) {
								// The timer gets the get-code view and two colours only after the
								// server reports status 1, so a rejected request leaves the view
								// unchanged.
								MyCountTimer timeCount = new MyCountTimer(
										tv_get_code, R.color.title_clor,
										com.lorlania.library.R.color.qianhuise);
								timeCount.start();
								toastShort("发送成功");
							} else {
								toastShort(response.optString("message"));
							}
						}

						@Override
						public void onFinish() {
							dimissProgressDialog();
						}

						// Network and HTTP failures show a generic toast and log the error, and
						// onFinish still closes the dialog.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							toastShort("失败");
							AppContext.LogInfo("response", error.toString());
						}
					});
		}
	}

	@Override
	public void regUIEvent() {
		tv_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode();
			}
		});

		// The confirm button is bound through aq by id, while the get-code view uses its own
		// field.
		aq.id(R.id.btn_makesure).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queren();
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_password_find;
	}

}
