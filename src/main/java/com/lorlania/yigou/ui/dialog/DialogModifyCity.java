/*
 * Bottom-anchored dialog with a CityPicker for changing the user's address. Confirming sends the
 * picked province and city to the server's edit_city call, together with the stored session and
 * uid. On status "1", the response replaces the saved user data and a what=3 message goes to
 * Activity_MyInfo's static handler; on any other status, the server's message is shown.
 */
package com.lorlania.yigou.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.etsy.android.grid.CityPicker;
import com.lorlania.library.http.HttpRequest;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.activity.Activity_MyInfo;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改地址
 */
public class DialogModifyCity extends Dialog implements View.OnClickListener {
	private CityPicker cityPicker;
	private TextView tv_cancel ,tv_determine;
	private String city;
	private Context context;
	
	public DialogModifyCity(Context context) {
		super(context, R.style.my_dialog_style);
		this.context=context;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_modify_city);
		findid();
	}
private void findid() {
	cityPicker=(CityPicker)findViewById(R.id.citypicker);
	tv_cancel=(TextView)findViewById(R.id.tv_cancel);
	tv_determine=(TextView)findViewById(R.id.tv_determine);
	// Both buttons share this dialog as their click listener, and onClick tells them apart by view
	// id.
	tv_cancel.setOnClickListener(this);
	tv_determine.setOnClickListener(this);
}
@Override
public void show() {
	super.show();
	// Gravity is set on the window every time the dialog is shown, placing it at the bottom of the
	// screen.
	getWindow().setGravity(Gravity.BOTTOM);
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_cancel:
		DialogModifyCity.this.dismiss();
		break;
	case R.id.tv_determine:
		// Reads static fields of CityPicker, so the value is the last selection made in any
		// picker. The address is the province followed by the city name.
		city = CityPicker.cityname;
		sendData(CityPicker.provincename+city);
		break;
	}
}
private void sendData(String edit_city) {
	RequestParams params=new RequestParams(new HashMap<String, String>());
		params.put("address",edit_city);
		params.put("login_session", PreferenceUtil.getString_Json_Value(context, "user_data","login_session")); 
		// 用户ID  
		params.put("uid", PreferenceUtil.getString_Json_Value(context, "user_data","uid")); 
		HttpRequest.get(AppContext.YiGouUserURL+"edit_city",params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("City",response.toString());
				if ("1".equals(response.optString("status"))) {
					// The whole response is stored as user_data, so later reads of uid and
					// login_session come from what this call returned.
					PreferenceUtil.setStringValue(context, "user_data", response.toString());
					Message msg = new Message();
					msg.what = 3;
					Activity_MyInfo.handler.sendMessage(msg); //将msg对象传递给handler进行更新
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
				}
		};
		
		@Override
		public void onFinish() {
			super.onFinish();
			DialogModifyCity.this.dismiss();
		};
		});
	}
}
