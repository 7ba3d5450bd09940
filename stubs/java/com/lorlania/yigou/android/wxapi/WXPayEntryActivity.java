// Billing stand-in for the WeChat pay result screen, where WeChat delivers a payment's result. The
// result is always "not paid" (see WxPay). "zftype" says what was paid: "2" a recharge, else an order,
// which then waits in the order list under "to pay".
package com.lorlania.yigou.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lorlania.yigou.PreferenceUtil;

public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("2".equals(PreferenceUtil.getStringValue(this, "zftype"))) {
			Toast.makeText(this, "支付未完成，充值未到账", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "支付未完成，订单待付款", Toast.LENGTH_LONG).show();
			startActivity(new Intent().setClassName(this, "com.lorlania.yigou.ui.activity.Activity_MyOrder"));
		}
		finish();
	}
}
