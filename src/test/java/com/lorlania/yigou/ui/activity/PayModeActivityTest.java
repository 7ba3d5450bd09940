/*
 * Tests paying an order from the to-pay tab with the account balance, using the order list helpers
 * of Activity_MyOrderTest. An order that costs more than the balance is refused on the pay screen.
 * Order 1 is paid through its details page, which sets its status to 1 and takes its 98.00 from
 * the stored balance. A separate test checks that an expired session leaves the balance blank.
 */
package com.lorlania.yigou.ui.activity;

import static com.lorlania.yigou.ShopHarness.next;
import static com.lorlania.yigou.ShopHarness.store;
import static com.lorlania.yigou.ShopHarness.text;
import static com.lorlania.yigou.ShopHarness.until;
import static com.lorlania.yigou.ui.activity.Activity_MyOrderTest.click;
import static com.lorlania.yigou.ui.activity.Activity_MyOrderTest.order;
import static com.lorlania.yigou.ui.activity.Activity_MyOrderTest.orders;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 10: paying orders of the "to pay" tab from the balance. */
@RunWith(RobolectricTestRunner.class)
public class PayModeActivityTest {

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	/** The pay screen started last, once it shows the balance. */
	private static PayModeActivity payScreen(Activity from) {
		PayModeActivity pay = next(from, PayModeActivity.class);
		// The balance label is empty until the request answers, so the pay screen is only returned
		// once the label has text.
		until(() -> !text(pay, R.id.pay_tv_money).isEmpty());
		return pay;
	}

	@Test
	public void tooLowABalanceIsRefusedAndAnAffordableOrderIsPaidFromItsDetails() {
		Activity_MyOrder orders = orders(0);
		// Order 3 in row 0 is opened through its pay button, and its amount is more than the
		// balance.
		click(orders, 0, "3", R.id.btn_two);
		payScreen(orders).findViewById(R.id.btn_submit_roder).performClick();
		assertEquals("您的余额不足以支付", ShadowToast.getTextOfLatestToast());

		click(orders, 0, "1", R.id.ll_item_index_root);
		OrderdetailsActivity details = next(orders, OrderdetailsActivity.class);
		until(() -> "98.00元".equals(text(details, R.id.tv_orders_amount_price)));
		details.findViewById(R.id.btn_submit_roder).performClick();
		PayModeActivity pay = payScreen(details);
		JSONObject user = store().find("users", "uid", "1");
		// money is read from the same object before and after paying. The check therefore relies
		// on find returning the stored row itself, which the expired-session test also relies on
		// when it uses put.
		double before = user.optDouble("money");
		pay.findViewById(R.id.btn_submit_roder).performClick();
		until(pay::isFinishing);
		assertEquals("1", order("1").optString("status"));
		assertEquals("0", order("3").optString("status"));
		// A delta is needed because money is a double, as in 88.5 - 98 compared with the new
		// value.
		assertEquals(before - 98, user.optDouble("money"), 0.001);
	}

	@Test
	public void anExpiredSessionShowsNoBalance() throws Exception {
		ShopHarness.login("13800138000", "123456");
		// Changing the stored session makes the next balance request come back without data.
		store().find("users", "uid", "1").put("login_session", "expired");
		PayModeActivity pay = Robolectric.buildActivity(PayModeActivity.class,
				new Intent().putExtra("price", "98.00")).setup().get();
		ShopHarness.settle();
		// After settle, the label keeps its empty starting text instead of showing a balance.
		assertEquals("", text(pay, R.id.pay_tv_money));
	}
}
