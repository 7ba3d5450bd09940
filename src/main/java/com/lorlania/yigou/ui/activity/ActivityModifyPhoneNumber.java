/*
 * Changes the signed-in user's phone number in two steps. MygetCode validates the new number and
 * asks the server to text a code to it. MyonClick then checks the number and the typed code before
 * sendData submits both, along with login_session and uid read from the "user_data" JSON kept in
 * preferences. On success, the stored user data is replaced by the server's response,
 * Activity_MyInfo is messaged through its static handler, and the screen closes.
 */
package com.lorlania.yigou.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.constant.MyCountTimer;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改手机号码
 */
public class ActivityModifyPhoneNumber extends BaseActivityWithSwipe {
	
	private EditText et_newphone;
	private EditText et_code;
	private TextView tv_get_code;
	
	@Override
	public int getLayout() {
		return R.layout.activity_modify_phone_number;
	}

	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setTitle("修改手机号码");
		findid();
	}
	
	private void findid(){
		et_newphone = viewId(R.id.et_newphone);
		et_code = viewId(R.id.et_code);
		tv_get_code = viewId(R.id.tv_get_code);
	}

	@Override
	public void regUIEvent() {
		
	}
	
	/**
	 * 点击事件
	 */
	public void MyonClick(View v){
		if(!TextUtil.checkIsInput(et_newphone)){
			toastShort("请输入手机号");
			et_newphone.requestFocus();
		}else if(!TextUtil.checkIsInput(et_code)){
			toastShort("请输入验证码");
			et_code.requestFocus();
		}else if(!TextUtil.isMobileNumber(getEditTextString(et_newphone))){
			toastShort("请输入正确的手机号码");
			et_newphone.requestFocus();
		}else{
			// the server checks the typed code against the one it sent to this phone
			sendData();
		}
	}
	
	private void sendData(){
		showProgressDialog("正在修改...", true);
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("phone", getEditTextString(et_newphone));
		params.put("mmscode", getEditTextString(et_code));
		// Both credentials are fields of the JSON string saved under "user_data", which sendData
		// itself overwrites on success.
		params.put("login_session", PreferenceUtil.getString_Json_Value(context, "user_data", "login_session"));
		params.put("uid", PreferenceUtil.getString_Json_Value(context, "user_data", "uid"));
		HttpRequest.get(AppContext.YiGouUserURL + "update_phone", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						AppContext.LogInfo("数据:++", response.optString("status"));
						// Success means status equals "1" as a string; anything else shows the
						// server's message and keeps the screen open for another try.
						if("1".equals(response.optString("status"))){
							// The whole response becomes the new user_data, so later reads of
							// login_session and uid take their values from this response.
							PreferenceUtil.setStringValue(context, "user_data", response.toString());
							// Sends a message with what 5 to Activity_MyInfo's static handler only
							// after the new data is saved, then shows the toast and closes this
							// screen.
							Message msg = new Message();
							msg.what = 5;
							Activity_MyInfo.handler.sendMessage(msg);
							toastShort("修改成功");
							finish();
						}else{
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
	
	/**
	 * Checks only the phone field, since the code has not been sent yet.
	 */
	public void MygetCode(View v){
		if(!TextUtil.checkIsInput(et_newphone)){
			toastShort("请输入手机号");
			et_newphone.requestFocus();
		}else if(!TextUtil.isMobileNumber(getEditTextString(et_newphone))){
			toastShort("请输入正确的手机号码");
			et_newphone.requestFocus();
		}else{
			showProgressDialog("正在发送短信...", true);
			RequestParams params = new RequestParams(new HashMap<String, String>());
			params.put("phone", getEditTextString(et_newphone));
			HttpRequest.get(AppContext.YiGouURL + "regedit_phone_code", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							AppContext.LogInfo("数据:++", response.optString("status"));
							// Here status is read with optInt, which also accepts a "1" string. On
							// success, a MyCountTimer starts on tv_get_code with the two color
							// resources.
							if(response.optInt("status")==1){
								MyCountTimer timeCount =  new MyCountTimer(tv_get_code, R.color.title_clor, com.lorlania.library.R.color.qianhuise);
								timeCount.start();	
								toastShort("发送成功");
							}else{
								toastShort(response.optString("message"));
							}
						}
						@Override
						public void onFinish() {
							dimissProgressDialog();
						}
					});
		}
	}
}
