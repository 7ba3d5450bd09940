package com.lorlania.yigou.ui.activity;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lorlania.yigou.Utils.MethodUtiles;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;

/**
 * 查看物流: the courier's name and tracking number given as the "name", "code" and "express_sn"
 * extras, and the tracking page of that courier code and number.
 */
public class LogisticsActivity extends BaseActivityWithSwipe {

	/** Public parcel tracking page by courier code (type) and tracking number (postid). */
	private static final String TRACK_URL = "https://m.kuaidi100.com/index_all.html?type=%s&postid=%s";

	private WebView webview;

	@Override
	public int getLayout() {
		return R.layout.activity_logistics;
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("查看物流");
		String sn = getIntent().getStringExtra("express_sn");
		String code = getIntent().getStringExtra("code");
		String name = getIntent().getStringExtra("name");
		setText(R.id.tv_express_name, TextUtils.isEmpty(name) ? "暂无" : name);
		setText(R.id.tv_express_sn, TextUtils.isEmpty(sn) ? "暂无" : sn);
		webview = viewId(R.id.web_logistics);
		if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(code)) {
			hideView(webview);
			showView(R.id.tv_logistics_none);
		} else {
			hideView(R.id.tv_logistics_none);
			MethodUtiles.setwebview(String.format(TRACK_URL, Uri.encode(code), Uri.encode(sn)), webview);
		}
	}

	@Override
	public void regUIEvent() {

	}
}
