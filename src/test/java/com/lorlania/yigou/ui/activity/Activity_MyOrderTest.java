/*
 * Checks Activity_MyOrder's five status tabs for the demo account and supplies helpers that
 * CommentsActivityTest reuses. orders signs in, opens the my tab and taps a shortcut, and list
 * finds a tab's fragment by the ViewPager's tag. row asks the adapter for a fresh view of one
 * order, and click waits for that row before tapping a view in it. The tests compare tab contents
 * with stored orders by status and deleted flag, move orders on with row buttons, read detail
 * amounts, and check that refused or repeated loads leave the rows unchanged.
 */
package com.lorlania.yigou.ui.activity;

import static com.lorlania.yigou.ShopHarness.next;
import static com.lorlania.yigou.ShopHarness.pull;
import static com.lorlania.yigou.ShopHarness.settle;
import static com.lorlania.yigou.ShopHarness.store;
import static com.lorlania.yigou.ShopHarness.text;
import static com.lorlania.yigou.ShopHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.widget.abmulticolum.ImageInfo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the five order tabs and their actions, from the my tab's order shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class Activity_MyOrderTest {
	/**
	 * The index of each shortcut is the tab it opens, and LABELS at the same index is the status
	 * text shown on that tab's rows.
	 */
	private static final int[] SHORTCUTS = { R.id.tv_payment, R.id.tv_delivergoods, R.id.tv_receiving, R.id.tv_evaluate,
			R.id.tv_myorder };
	private static final String[] LABELS = { "待付款", "待发货", "待收货", "待评价", "已完成" };

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	/** The demo user's orders, opened from the my tab on this tab. */
	static Activity_MyOrder orders(int tab) {
		ShopHarness.login("13800138000", "123456");
		MainActivity main = ShopHarness.tabs();
		((RadioButton) main.findViewById(R.id.tab_my)).performClick();
		main.getCurrentActivity().findViewById(SHORTCUTS[tab]).performClick();
		Activity_MyOrder orders = next(main, Activity_MyOrder.class);
		// Waits only for the requested tab's fragment view; the other tabs may not exist yet.
		until(() -> list(orders, tab) != null);
		return orders;
	}

	static ListView list(Activity_MyOrder orders, int tab) {
		android.support.v4.app.Fragment f = orders.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.grid_view);
	}

	/** The tab's row of the order, drawn by its adapter; null while not listed. */
	static View row(Activity_MyOrder orders, int tab, String orderId) {
		ListView lv = list(orders, tab);
		// A null list skips the loop, so the method returns null.
		for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
			if (orderId.equals(((ImageInfo) lv.getAdapter().getItem(i)).getOrder_id())) {
				// getView with a null convert view builds a new row, so orders scrolled off screen
				// can be checked too.
				return lv.getAdapter().getView(i, null, lv);
			}
		}
		return null;
	}

	static JSONObject order(String id) {
		return store().find("orders", "id", id);
	}

	/** Waits until the tab lists the order, then clicks this view of its row. */
	static void click(Activity_MyOrder orders, int tab, String id, int view) {
		// row is called twice, once to wait and once to get a fresh view to click.
		until(() -> row(orders, tab, id) != null);
		row(orders, tab, id).findViewById(view).performClick();
	}

	@Test
	public void eachTabListsTheOrdersInItsState() {
		Activity_MyOrder orders = orders(4);
		for (int tab = 0; tab < 5; tab++) {
			// t, and later n, are copies because the lambdas need effectively final values.
			int t = tab, held = 0;
			for (JSONObject o : store().where("orders", "uid", "1")) {
				// A tab's index equals the status string of its orders (tab 0 holds status "0"),
				// and deleted orders are not counted.
				held += o.optString("status").equals("" + tab) && !o.optBoolean("deleted") ? 1 : 0;
			}
			int n = held;
			until(() -> list(orders, t).getAdapter().getCount() == n);
			// Reads the label of the first row, so each tab must hold at least one order of the
			// demo account.
			assertEquals(LABELS[tab], text(list(orders, t).getAdapter().getView(0, null, list(orders, t)), R.id.tv_payment));
		}
		assertEquals("纯棉短袖T恤 男款", text(row(orders, 2, "5"), R.id.list_item_tv_shop_name));
	}

	@Test
	public void rowButtonsMoveOrdersOn() {
		Activity_MyOrder orders = orders(0);
		// The first button on a pending-payment row sets the order to "-1" and removes its row.
		click(orders, 0, "2", R.id.btn_one);
		until(() -> "-1".equals(order("2").optString("status")) && row(orders, 0, "2") == null);
		click(orders, 2, "6", R.id.btn_two);
		// The second button on a tab 2 row opens logistics with the order's express number.
		assertEquals("YT9876543210", next(orders, LogisticsActivity.class).getIntent().getStringExtra("express_sn"));
		click(orders, 2, "6", R.id.btn_one);
		// Confirming receipt sets status "3", moves the row from tab 2 to tab 3 and turns the
		// pager to tab 3.
		until(() -> "3".equals(order("6").optString("status")) && row(orders, 3, "6") != null && row(orders, 2, "6") == null);
		assertEquals(3, ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem());
		click(orders, 4, "10", R.id.btn_one);
		// On the done tab the first button marks the order as deleted and drops its row.
		until(() -> order("10").optBoolean("deleted") && row(orders, 4, "10") == null);
	}

	@Test
	public void detailsShowTheAmounts() {
		Activity_MyOrder orders = orders(1);
		click(orders, 3, "8", R.id.ll_item_index_root);
		OrderdetailsActivity received = next(orders, OrderdetailsActivity.class);
		// The order total of 198.00 less the 1.00 deduction gives 197.00.
		until(() -> "197.00元".equals(text(received, R.id.tv_orders_amount_price)));
		assertEquals("198.00元", text(received, R.id.tv_total_price));
		assertEquals("1.00元", text(received, R.id.tv_oder_dikou));
	}

	@Test
	public void refusedCancelAndDeleteKeepTheRows() throws Exception {
		Activity_MyOrder orders = orders(0);
		// Tab 4 must be loaded before the session is spoiled, or its row could never appear.
		until(() -> row(orders, 4, "9") != null);
		// The stored session no longer equals the one the app holds, so both actions below are
		// refused.
		store().find("users", "uid", "1").put("login_session", "expired");
		click(orders, 0, "3", R.id.btn_one);
		click(orders, 4, "9", R.id.btn_one);
		until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// Lets outstanding work finish before checking that both rows are still there.
		settle();
		assertNotNull(row(orders, 0, "3"));
		assertNotNull(row(orders, 4, "9"));
	}

	@Test
	public void aReloadOrAPullUpListsEachOrderOnce() {
		Activity_MyOrder orders = orders(1);
		int[] n = new int[5];
		for (int tab : new int[] { 1, 3, 4 }) {
			until(() -> list(orders, tab).getAdapter().getCount() > 0);
			n[tab] = list(orders, tab).getAdapter().getCount();
		}
		orders.SetPoi(1);
		for (int tab : new int[] { 3, 4 }) {
			pull(orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView()
					.findViewById(R.id.scroll), false);
		}
		settle();
		for (int tab : new int[] { 1, 3, 4 }) {
			// Each tab keeps the count it had before the pulls, so no order is listed twice.
			assertEquals(n[tab], list(orders, tab).getAdapter().getCount());
		}
	}

	@Test
	public void showAllBeforeTheDetailsHaveComeDoesNothing() {
		// An empty user_data makes the details request be refused.
		PreferenceUtil.setStringValue(RuntimeEnvironment.getApplication(), "user_data", "");
		OrderdetailsActivity details = Robolectric.buildActivity(OrderdetailsActivity.class,
				new Intent().putExtra("order_id", "8").putExtra("flag", 3)).setup().get();
		until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		details.findViewById(R.id.btn_shengyu).performClick();
		// The show-all button stays visible because no details ever arrived.
		assertEquals(View.VISIBLE, details.findViewById(R.id.btn_shengyu).getVisibility());
	}
}
