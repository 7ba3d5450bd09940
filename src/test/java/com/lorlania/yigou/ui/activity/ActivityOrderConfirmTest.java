/*
 * Exercises order confirmation from the cart, using cart and tap from ShopCarActivityTest.
 * checkout ticks the cart's first row, presses the amount button and waits for the shipping fee
 * text. submit picks a pay type row in the dialog and submits, then waits for an order id in the
 * user_data preference and looks that order up in the harness store. The three tests cover a total
 * below the free-shipping line with points deducted and the balance paying, a total above it sent
 * to a different address with payment left unfinished, and an order whose points cover the whole
 * price.
 */
package com.lorlania.yigou.ui.activity;

import static com.lorlania.yigou.ShopHarness.next;
import static com.lorlania.yigou.ShopHarness.store;
import static com.lorlania.yigou.ShopHarness.text;
import static com.lorlania.yigou.ShopHarness.until;
import static com.lorlania.yigou.ui.activity.ShopCarActivityTest.cart;
import static com.lorlania.yigou.ui.activity.ShopCarActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.ListView;

import com.lorlania.yigou.DBUtils;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 9 (and job 10 from checkout): confirming the cart's picked rows as an order. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOrderConfirmTest {

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	/** Checks out the cart's first row, once the default address's shipping fee is in. */
	private static ActivityOrderConfirm checkout(ShopCarActivity cart) {
		// Only row 0 is ticked, so only that row is checked out.
		tap(cart, 0, R.id.ib_check);
		cart.findViewById(R.id.btn_amount).performClick();
		ActivityOrderConfirm confirm = next(cart, ActivityOrderConfirm.class);
		// The fee for the default address arrives asynchronously, and an empty text means it is
		// not known yet.
		until(() -> !text(confirm, R.id.tv_yunfei).isEmpty());
		return confirm;
	}

	/** Picks the pay type at this row of the dialog and submits; the order the stand-in then holds. */
	private static JSONObject submit(ActivityOrderConfirm confirm, int payType) {
		Dialog d = ShopHarness.dialog(confirm.findViewById(R.id.rl_select_paytype));
		ListView lv = d.findViewById(R.id.lv_paytype);
		// The row view is built straight from the adapter, so its pay button can be clicked
		// without the list laying it out.
		lv.getAdapter().getView(payType, null, lv).findViewById(R.id.rl_pay).performClick();
		d.findViewById(R.id.btn_ok).performClick();
		confirm.findViewById(R.id.btn_submit_roder).performClick();
		// An empty order_id means the submit has not been answered yet.
		until(() -> !PreferenceUtil.getString_Json_Value(confirm, "user_data", "order_id").isEmpty());
		return store().find("orders", "id", PreferenceUtil.getString_Json_Value(confirm, "user_data", "order_id"));
	}

	@Test
	public void belowTheThresholdShippingIsChargedPointsTakeOffAndTheBalancePays() throws Exception {
		// The cart has gid 9 twice and gid 6 once; the later asserts show only the gid 9 row goes
		// into the order.
		ShopCarActivity cart = cart("9", "2", "6", "1");
		ActivityOrderConfirm confirm = checkout(cart);
		assertEquals("10.0元", text(confirm, R.id.tv_yunfei));
		// 10.0 shipping is in this 89.8, so the goods come to 79.8, below the free-shipping line.
		assertEquals("89.8", text(confirm, R.id.tv_orders_amount_price));
		JSONObject user = store().find("users", "uid", "1");
		double money = user.optDouble("money");
		int points = user.optInt("yidan");
		ShopHarness.type(confirm, R.id.et_dikou_count, "100");
		confirm.findViewById(R.id.ck_dikou_jifen).performClick();
		// 100 points take 1.0 off. Clearing the field restores 89.8, and retyping applies the
		// deduction again while the box stays ticked.
		assertEquals("88.8", text(confirm, R.id.tv_orders_amount_price));
		ShopHarness.type(confirm, R.id.et_dikou_count, "");
		assertEquals("89.8", text(confirm, R.id.tv_orders_amount_price));
		ShopHarness.type(confirm, R.id.et_dikou_count, "100");
		assertEquals("88.8", text(confirm, R.id.tv_orders_amount_price));

		JSONObject order = submit(confirm, 3);
		// The stored price has two decimals.
		assertEquals("88.80", order.getString("price"));
		assertEquals(1, order.getJSONArray("goods").length());
		assertEquals("9 x2", order.getJSONArray("goods").getJSONObject(0).getString("gid") + " x"
				+ order.getJSONArray("goods").getJSONObject(0).getInt("sum"));
		// Points are checked right after submit, before payment has finished.
		assertEquals(points - 100, user.optInt("yidan"));
		assertEquals("6", DBUtils.dataBaseQuery(cart, "1").get(0).get("gid")); // the other row stays

		// Payment counts as done only once the confirm screen is finishing; then the status is 1
		// and the balance is 88.8 lower.
		until(confirm::isFinishing);
		assertEquals("1", order.getString("status"));
		assertEquals(money - 88.8, user.optDouble("money"), 0.001);
		assertEquals("1", next(confirm, Activity_MyOrder.class).getIntent().getStringExtra("intent"));
	}

	@Test
	public void aboveTheThresholdShippingIsFreeToAPickedAddressAndAlipayLeavesItToPay() throws Exception {
		ActivityOrderConfirm confirm = checkout(cart("6", "1"));
		// gid 6 alone is above the threshold, so no shipping is charged and the order later totals
		// 199.00.
		assertEquals("运费 0元", text(confirm, R.id.tv_yunfei));
		confirm.findViewById(R.id.ll_addr).performClick();
		ActivityAddr addresses = next(confirm, ActivityAddr.class);
		ListView lv = addresses.findViewById(R.id.lv_addr);
		until(() -> lv.getChildCount() > 1);
		// Row 1 is an address other than the default; its name is expected in the order.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		ShopHarness.back(confirm, addresses);

		JSONObject order = submit(confirm, 0);
		// Pay type row 0 leaves the order unpaid, with status 0 and this toast.
		assertEquals("支付未完成，订单待付款", ShadowToast.getTextOfLatestToast());
		assertEquals("0", order.getString("status"));
		assertEquals("199.00", order.getString("price"));
		assertEquals("李华", order.getJSONObject("address").getString("name"));
	}

	@Test
	public void anOrderThatPointsPayInFullIsPaidWithoutAnotherPayment() throws Exception {
		JSONObject user = store().find("users", "uid", "1");
		// yidan is stored as a string; 4990 extra points are granted so the deduction below is
		// covered.
		user.put("yidan", String.valueOf(user.optInt("yidan") + 4990));
		ActivityOrderConfirm confirm = checkout(cart("9", "1"));
		ShopHarness.type(confirm, R.id.et_dikou_count, "4990");
		confirm.findViewById(R.id.ck_dikou_jifen).performClick();
		// gid 9 costs 79.8/2 = 39.9 plus 10 shipping = 49.9, and 4990 points at 100 per 1.0 cover
		// it exactly. With nothing left to pay, the order reaches status 1 and no unpaid toast
		// appears.
		assertEquals("0.0", text(confirm, R.id.tv_orders_amount_price));

		JSONObject order = submit(confirm, 0);
		until(() -> "1".equals(order.optString("status")));
		assertFalse(ShadowToast.showedToast("支付未完成，订单待付款"));
	}
}
