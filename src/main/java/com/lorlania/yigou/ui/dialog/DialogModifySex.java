/*
 * A bottom-anchored dialog with male, female and cancel buttons; picking a sex sends it to the
 * edit_sex endpoint with the stored session and uid. The five-argument constructor does all the
 * setup at once: content view, window size, button lookups and listeners. It does not wait for
 * onCreate. The one-argument constructor delegates with MATCH_PARENT width and height and then
 * stores the context. On status "1" the response is saved as user_data and what 2 is posted to
 * Activity_MyInfo's handler; otherwise the server's message is toasted.
 */
package com.lorlania.yigou.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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

/**修改性别*/
public class DialogModifySex extends Dialog{
	private Context context;
	AsyncHttpClient http = new AsyncHttpClient();
	private Button btn_man,btn_woman,btnCancel;
	private String man,woman;
	public DialogModifySex(Context context, int layout, int style, int width,
			int height) {
		super(context, style);
		setContentView(layout);
		// A touch outside the window cancels the dialog without sending anything.
		this.setCanceledOnTouchOutside(true);
		// The given width and height overwrite the window attributes, so the MATCH_PARENT values
		// from the short constructor make the window fill the screen.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        getWindow().setAttributes(lp);
		// These lookups work inside the constructor only because setContentView already ran above.
		btn_man = (Button) findViewById(R.id.btn_man);
		btn_woman = (Button) findViewById(R.id.btn_woman);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		
		btn_man.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				man = "男";
				setSex(man);
				
			}
		});
		
		btn_woman.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				woman = "女";
				setSex(woman);
			}
			
		});
		
		btnCancel.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DialogModifySex.this.dismiss();
			}
				
		});
	}
	
	public DialogModifySex(Context context) {
		this(context, R.layout.dialog_modify_sex, R.style.my_dialog_style, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// context is assigned after the chained constructor returns. The button listeners read it
		// only later, when setSex runs on a click.
		this.context = context;	
	}
	
	private void setSex(String sex) {
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("sex", sex);
		// login_session and uid come from the JSON stored under user_data, which a successful
		// reply replaces.
		params.put("login_session", PreferenceUtil.getString_Json_Value(context, "user_data", "login_session"));
		params.put("uid", PreferenceUtil.getString_Json_Value(context, "user_data", "uid"));
		HttpRequest.get(AppContext.YiGouUserURL+"edit_sex", params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("MSG", response.toString());
				if (response.optString("status").equals("1")) {
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
					PreferenceUtil.setStringValue(context, "user_data", response.toString());
					Message msg = new Message();
					msg.what =2;
					// what 2 marks a sex change for Activity_MyInfo's handler.
					Activity_MyInfo.handler.sendMessage(msg);
				}else {
					Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both outcomes, so the dialog closes whether or not the change
				// was accepted.
				DialogModifySex.this.dismiss();
			}
			
		}
		);
	}

	@Override
	public void show() {  
		super.show();
		// Gravity is applied after super.show(), so each time the dialog is shown its window sits
		// at the bottom of the screen.
		getWindow().setGravity(Gravity.BOTTOM);
	}
	
}
