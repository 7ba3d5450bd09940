// Stand-in for the Umeng SDK's WeChat return screen (com.umeng.socialize.weixin.view.WXCallbackActivity),
// which WeChat opens when it hands back to the app; the SDK is not served and WeChat is not there, so the
// screen just closes and the app is where it was.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
