// Billing stand-in for the Alipay payment of a recharge ("1") or an order ("2" from the pay screen,
// "3" from order confirmation). The payment service is not reached: every payment ends unpaid, the
// user is told so and nothing is marked paid. An unpaid order waits in the order list under "to pay".
package com.lorlania.alipay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

public class AliPay {

	private final Activity activity;
	private final String source;

	public AliPay(Activity activity, String source) {
		this.activity = activity;
		this.source = source;
	}

	public void pay(String subject, String body, double price, String outTradeNo) {
		if ("1".equals(source)) {
			Toast.makeText(activity, "支付未完成，充值未到账", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, "支付未完成，订单待付款", Toast.LENGTH_LONG).show();
			activity.startActivity(new Intent().setClassName(activity, "com.lorlania.yigou.ui.activity.Activity_MyOrder"));
		}
	}
}
