/*
 * Collects the old password and the new password typed twice, validates them in onClick, and posts
 * them to edit_password with the stored session and uid. On status "1" it tells the user to log in
 * again, opens LoginActivity and closes; any other status shows the server's message.
 */
package com.lorlania.yigou.ui.activity;

import android.os.Message;
import android.view.View;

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

import org.json.JSONObject;

/**
 * 修改密码
 */
public class PasswordModifyActivity extends BaseActivityWithSwipe {

	private CleanableEditText et_password, // 原密码
	et_pwd, // 新密码
	et_newpwd;// 重新输入新密码

	@Override
	public int getLayout() {
		return R.layout.activity_password_modify;
	}

	@Override
	public void initUI() {
		setTitle("修改密码");
		findid();

	}

	private void findid() {
		et_password = viewId(R.id.et_password);
		et_pwd = viewId(R.id.et_pwd);
		et_newpwd = viewId(R.id.et_newpwd);
	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * Checks run in order and stop at the first failure: every field filled, new password at least
	 * 6 characters, neither new entry equal to the old one, then the two new entries equal. For
	 * example, old "abc123", new "abc123" and confirm "abc124" fail as "same as old" before the
	 * mismatch check.
	 */
	public void onClick(View v) {
		if (!TextUtil.checkIsInput(et_password)) {
			toastShort("请输入原密码");
			et_password.requestFocus();
		} else if (!TextUtil.checkIsInput(et_pwd)) {
			toastShort("请输入新密码");
			et_pwd.requestFocus();
		} else if (!TextUtil.checkIsInput(et_newpwd)) {
			toastShort("请确认新密码");
			et_newpwd.requestFocus();
		} else if (getEditTextString(et_pwd).length() < 6) {
			toastShort("密码必须大于6位");
			et_pwd.requestFocus();
		} else if (getEditTextString(et_pwd).equals(
				getEditTextString(et_password))
				|| getEditTextString(et_newpwd).equals(
						getEditTextString(et_password))) {
			toastShort("新密码与原密码一样");
		} else if (!getEditTextString(et_pwd).equals(
				getEditTextString(et_newpwd))) {
			toastShort("两次密码输入不一致");
		} else {
			sendData();
		}

	}

	private void sendData() {
		// The dialog is shown before the request and dismissed in onFinish, which the handler runs
		// after both success and failure.
		showProgressDialog("正在修改...", true);
		RequestParams params = new RequestParams(new HashMap<String, String>());
		// Only the first new entry is sent, because the confirmation was already checked to match
		// it.
		params.put("password", getEditTextString(et_password));
		params.put("new_password", getEditTextString(et_pwd));
		params.put("login_session", PreferenceUtil.getString_Json_Value(
				context, "user_data", "login_session"));
		params.put("uid", PreferenceUtil.getString_Json_Value(context,
				"user_data", "uid"));
		HttpRequest.post(AppContext.YiGouUserURL + "edit_password", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						AppContext.LogInfo("response", response.toString());
						AppContext.LogInfo("修改密码", response.toString());
						// Status is compared as the string "1", so a numeric 1 in the JSON also
						// matches through optString.
						if ("1".equals(response.optString("status"))) {
							toastShort("密码修改成功，请重新登录");
							goActivityFinish(LoginActivity.class);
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

	@Override
	public void updateUI(Message msg) {

	}

}
