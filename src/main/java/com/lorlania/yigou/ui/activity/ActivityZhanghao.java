/*
 * Lets the user pick how to bind a third-party login: quick registration or binding an existing
 * account. The nickname from the incoming intent is shown, and either button forwards the same
 * four extras (url, nick, key, openid) unchanged to the chosen screen.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;

/****
 * 绑定账号类型选择页面
 */
public class ActivityZhanghao extends BaseActivityWithSwipe {

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		this.setTitle("账号绑定");
		aq.id(R.id.tv_bangding_nick).text(getIntent().getStringExtra("nick"));

	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.btn_kuaisuzhuce).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the extras one by one from this screen's intent, so the next screen sees
				// the same login data this one got.
				goActivity(new Intent(ActivityZhanghao.this, AcitivityKuaisu.class)
						.putExtra("url", getIntent().getStringExtra("url"))
						.putExtra("nick", getIntent().getStringExtra("nick"))
						.putExtra("key", getIntent().getStringExtra("key"))
						.putExtra("openid", getIntent().getStringExtra("openid")));
			}
		});
		aq.id(R.id.btn_kuaisubangding).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(new Intent(ActivityZhanghao.this, ActivityBangd.class)
						.putExtra("url", getIntent().getStringExtra("url"))
						.putExtra("nick", getIntent().getStringExtra("nick"))
						.putExtra("key", getIntent().getStringExtra("key"))
						.putExtra("openid", getIntent().getStringExtra("openid")));

			}
		});

	}

	@Override
	public int getLayout() {
		return R.layout.activity_zhanghao;
	}
}
