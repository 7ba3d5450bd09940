// Stand-in for the chat screen of the Easemob chat demo (com.easemob.easeuisimpledemo.ui.ChatActivity),
// started with extra "userId" (the peer, e.g. the shop's service agent); the chat service is not to be had.
// Plain screen: it shows whom you chat with and a text box; what you send is listed under it for as long as
// the app runs. No answer comes.
package com.easemob.easeuisimpledemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.yigou.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends Activity {
	private static final Map<String, List<String>> sent = new HashMap<String, List<String>>();

	private String userId;
	private LinearLayout llMessages;
	private EditText etMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ease_activity_chat);
		userId = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.chat_tv_user)).setText("与 " + userId + " 聊天");
		llMessages = (LinearLayout) findViewById(R.id.chat_ll_messages);
		etMessage = (EditText) findViewById(R.id.chat_et_message);
		if (!sent.containsKey(userId))
			sent.put(userId, new ArrayList<String>());
		for (String text : sent.get(userId))
			show(text);
		findViewById(R.id.chat_btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etMessage.getText().toString().trim();
				if (text.length() == 0)
					return;
				sent.get(userId).add(text);
				show(text);
				etMessage.setText("");
			}
		});
	}

	private void show(String text) {
		TextView tv = new TextView(this);
		tv.setText("我：" + text);
		tv.setTextColor(0xff333333);
		tv.setPadding(0, 8, 0, 8);
		llMessages.addView(tv);
	}

	public void back(View v) {
		finish();
	}
}
