/*
 * Shows a web page in a WebView, taking the screen title from the Intent's "title" extra and
 * passing the "url" extra with the view to MethodUtiles.setwebview.
 */
package com.lorlania.yigou.ui.activity;

import android.os.Message;
import android.webkit.WebView;

import com.lorlania.yigou.Utils.MethodUtiles;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;

public class TermsActivity extends BaseActivityWithSwipe {
	
	private WebView webview;

	@Override
	public int getLayout() {
		return R.layout.acitivity_terms;
	}

	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setTitle(getIntent().getStringExtra("title"));
		webview = viewId(R.id.web_tiaokuan);
		MethodUtiles.setwebview(getIntent().getStringExtra("url"), webview);
	}

	@Override
	public void regUIEvent() {
		
	}
}
