/*
 * A dialog that takes a new nickname from its text view and sends it to the user service's
 * edit_name endpoint, together with the stored session and uid. Pressing confirm with an empty
 * name only shows a toast; any other name goes to setname. When the reply has status "1", the
 * whole response replaces the stored user_data JSON and a message with what 1 is posted to
 * Activity_MyInfo's handler. Any other status toasts the server's message.
 */
package com.lorlania.yigou.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.activity.Activity_MyInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

/**修改昵称*/
public class DialogModifyName extends Dialog implements View.OnClickListener{
	private Context context;
	private TextView tv_cancel,tv_confirm,et_name;
	private String name_content,name;
	AsyncHttpClient http = new AsyncHttpClient();
	public DialogModifyName(Context context) {
		super(context, R.style.my_dialog_style);	
		this.context = context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_modify_name);
		// findid has to run after setContentView, because findViewById searches only the layout
		// that is already inflated.
		findid();
	}
	private void findid() {
		tv_cancel = (TextView)findViewById(R.id.tv_cancel);
		tv_confirm = (TextView)findViewById(R.id.tv_confirm);
		et_name = (TextView)findViewById(R.id.tv_name);
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			this.dismiss();
			break;
		case R.id.tv_confirm:
			name_content = et_name.getText().toString();
			// Only the exact empty string is refused, so a name made of spaces is still sent.
			if (name_content.equals("")) {
				Toast.makeText(context, "名字不能为空！", Toast.LENGTH_SHORT).show();
			}else {
				setname();
			}
		default:
			break;
		}
		
	}
	private void setname() {
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("name", et_name.getText().toString());
		// login_session and uid are fields read out of the JSON stored under user_data, the same
		// entry the success branch overwrites.
		params.put("login_session", PreferenceUtil.getString_Json_Value(context, "user_data", "login_session"));
		params.put("uid", PreferenceUtil.getString_Json_Value(context, "user_data", "uid"));
		HttpRequest.get(AppContext.YiGouUserURL+"edit_name", params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("MSG", response.toString());
				if (response.optString("status").equals("1")) {
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
					// The entire response is stored as user_data, so later login_session and uid
					// lookups read from this reply.
					PreferenceUtil.setStringValue(context, "user_data", response.toString());
					Message msg = new Message();
					msg.what =1;
					// what 1 marks a name change; the sex and birthday dialogs post 2 and 4 to the
					// same handler.
					Activity_MyInfo.handler.sendMessage(msg);
				}else {
					Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the dialog closes even when the
				// server refused the change.
				DialogModifyName.this.dismiss();
			}
			
		}
		);
	}
	
}
