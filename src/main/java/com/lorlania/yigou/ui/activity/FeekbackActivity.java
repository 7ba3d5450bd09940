/*
 * Collects a feedback form of phone, name, message and email, checks it in tijiao, and sends it
 * with a GET request to the add_book endpoint. tijiao stops at the first failing check with a
 * toast and focus on that field, so sendData runs only once every check passes. A progress dialog
 * covers the request from onStart to onFinish, and a status of 1 closes the screen.
 */
package com.lorlania.yigou.ui.activity;

import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

/*
 * 意见反馈页面
 */
public class FeekbackActivity extends BaseActivityWithSwipe {

	/**
	 * et_detail_addr holds the feedback text itself and is sent as body.
	 */
	private EditText et_tel, et_username, et_email, et_detail_addr;

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void regUIEvent() {

	}

	@Override
	public int getLayout() {
		return R.layout.activity_feekback_layout;
	}

	@Override
	public void initUI() {
		setTitle("意见反馈");
		setid();
	}

	private void setid() {
		et_username = viewId(R.id.et_username);
		et_tel = viewId(R.id.et_tel);
		et_email = viewId(R.id.et_email);
		et_email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		et_detail_addr = viewId(R.id.et_detail_addr);
	}

	/**
	 * Public and taking a View, the shape Android needs for a click handler named in a layout;
	 * regUIEvent registers no listener for it.
	 */
	public void tijiao(View v) {
		if (!TextUtil.checkIsInput(et_tel)) {
			toastShort("请输入手机号码");
			et_tel.requestFocus();

		} else if (!TextUtil.checkIsInput(et_username)) {
			toastShort("请输入姓名");
			et_username.requestFocus();

		} else if (!TextUtil.checkIsInput(et_detail_addr)) {
			toastShort("请写下您的宝贵意见");
			et_detail_addr.requestFocus();

		} else if (!TextUtil.checkIsInput(et_email)) {
			toastShort("请输入邮箱");
			et_email.requestFocus();

		} else if (!TextUtil.checkIsEmpty(getEditTextString(et_email))
				&& !TextUtil.isMobileNumber(getEditTextString(et_tel))) {
			toastShort("请输入正确的手机号码");
			et_tel.requestFocus();

		} else if (!TextUtil.checkIsEmpty(getEditTextString(et_email))
				&& !TextUtil.isEmail(getEditTextString(et_email))) {
			toastShort("您输入的邮箱格式不正确！");

		} else {
			sendData();
		}
	}

	private void sendData() {
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("mobile", getEditTextString(et_tel));
		params.put("email", getEditTextString(et_email));
		params.put("name", getEditTextString(et_username));
		params.put("body", getEditTextString(et_detail_addr));

		HttpRequest.get(AppContext.YiGouURL + "add_book", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在发送",true);
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				AppContext.LogInfo("response", response.toString());
				// optInt also turns a string "1" into 1, so either JSON form counts as success;
				// any other status shows the server's message.
				if (response.optInt("status") == 1) {
					toastShort("发送成功");
					finish();
				} else {
					toastShort(response.optString("message"));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dimissProgressDialog();
			}
		});
	}
}
