/*
 * A logout confirmation dialog. Its default buttons are wired only when an OnLogoutCallnack is
 * given: cancel just closes, and confirm clears the stored user_data, closes and then calls
 * onbacklogout. SetContent, SetLeftBtn and SetRightBtn change the prompt text and the button
 * handlers. They need the views found in onCreate, so they work only once the dialog has been
 * created, for example after show.
 */
package com.lorlania.yigou.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.entity.OnLogoutCallnack;

/**安全退出*/
public class DialogSingOut extends Dialog implements android.view.View.OnClickListener{

	private TextView tv_cancel,tv_confirm,tv_prompt;
	private Context context;
	private OnLogoutCallnack onLogoutCallnack;
	public DialogSingOut(Context context, OnLogoutCallnack onLogoutCallnack) {
		super(context, R.style.my_dialog_style);
		this.context = context;
		this.onLogoutCallnack = onLogoutCallnack;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sing_out);
		initView();
	}
	
	@SuppressLint("InflateParams")
	public void initView() { 

		tv_cancel = (TextView)findViewById(R.id.tv_out_cancel);
		tv_confirm = (TextView)findViewById(R.id.tv_out_confirm);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		// With no callback the two buttons have no handler until SetLeftBtn or SetRightBtn
		// installs one.
		if (onLogoutCallnack != null) {
			tv_cancel.setOnClickListener(this);			
			tv_confirm.setOnClickListener(this);
		}
	}
	public void SetContent(String content){
		tv_prompt.setText(content);
	}
	public void SetLeftBtn(String text, View.OnClickListener onClickListener) {
		tv_cancel.setText(text);
		// The new listener replaces this dialog's own handler, so the default cancel behaviour no
		// longer runs for this button.
		tv_cancel.setOnClickListener(onClickListener);
	}
	public void SetRightBtn(String text, View.OnClickListener onClickListener) {
		tv_confirm.setText(text);
		tv_confirm.setOnClickListener(onClickListener);
	}
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.tv_out_cancel:
			this.dismiss();
			break;
		case R.id.tv_out_confirm:
			Toast.makeText(context, "退出登录", Toast.LENGTH_SHORT).show();
			// Storing an empty string removes the saved session and uid, so later user_data
			// lookups find no login.
			PreferenceUtil.setStringValue(context, "user_data", "");
			this.dismiss();
			// The callback runs after the dialog is dismissed, so anything it shows appears
			// without this dialog on top.
			onLogoutCallnack.onbacklogout();
		default:
			break;
		}
	}
	
}
