// Billing stand-in for the WeChat payment (amount in fen). The payment service is not reached: as
// WeChat would, it hands the result (here always "not paid") to the app's WXPayEntryActivity, which
// tells the user; nothing is marked paid.
package com.lorlania.wxpay;

import android.app.Activity;
import android.content.Intent;

import com.lorlania.yigou.android.wxapi.WXPayEntryActivity;

public class WxPay {

	private final Activity activity;

	public WxPay(Activity activity) {
		this.activity = activity;
	}

	public void pay(int totalFee, String body, String outTradeNo) {
		activity.startActivity(new Intent(activity, WXPayEntryActivity.class));
	}
}
