package com.lorlania.yigou.ui.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;

/**
 * The launcher: the guide until it has been seen once, then the four tabs (mall, categories, cart,
 * my) as embedded activities over a bottom bar. The "my" tab holds the login screen while nobody is
 * logged in. Not a BaseActivity: its static double-tap filter would swallow the children's taps.
 */
public class MainActivity extends TabActivity {
	private static final int[] TABS = { R.id.tab_mall, R.id.tab_categroy, R.id.tab_shopcar, R.id.tab_my };
	private TabHost tabHost;
	private RadioGroup mainRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppContext.ph.getBooleanValue("show_guide")) {
			startActivity(new Intent(this, WelcomeActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		tabHost = getTabHost();
		boolean logged = !TextUtils.isEmpty(PreferenceUtil.getString_Json_Value(this, "user_data", "uid"));
		Class<?>[] screens = { MallActivity.class, CategroyActivity.class, ShopCarActivity.class,
				logged ? MyActivity.class : LoginActivity.class };
		for (int i = 0; i < TABS.length; i++) {
			tabHost.addTab(tabHost.newTabSpec(String.valueOf(TABS[i])).setIndicator(String.valueOf(TABS[i]))
					.setContent(new Intent(this, screens[i])));
		}
		mainRadio = (RadioGroup) findViewById(R.id.main_radio);
		mainRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				goTab(checkedId);
			}
		});
		// "flag" = "1" (the product's home button, back after paying) opens the mall, the first tab.
		goTab(R.id.tab_mall);
	}

	/**
	 * Shows the tab of a bottom button id and checks that button; the tab already shown stays.
	 */
	public void goTab(int tabId) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == tabId) {
				mainRadio.check(tabId);
				tabHost.setCurrentTab(i);
			}
		}
	}
}
