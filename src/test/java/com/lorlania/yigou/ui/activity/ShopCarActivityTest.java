/*
 * Tests the cart tab: each product is first added from its detail screen, then the tab of a newly
 * launched app is opened. Row buttons are clicked on views built through the adapter, so the
 * listeners set in getView do the work. Quantity limits, the total, deleting a row, checkout and
 * clearing everything are all checked against toasts, labels and the local cart database.
 */
package com.lorlania.yigou.ui.activity;

import static com.lorlania.yigou.ShopHarness.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorlania.yigou.DBUtils;
import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the cart tab. */
@RunWith(RobolectricTestRunner.class)
public class ShopCarActivityTest {

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	/** The cart tab of the launched app, after each product (gid, quantity, ...) was added from its screen. */
	static ShopCarActivity cart(String... goods) {
		ShopHarness.login("13800138000", "123456");
		// The local cart is emptied first, so the counts and totals asserted later come only from
		// this call's products.
		DBUtils.DeleteAll(RuntimeEnvironment.getApplication());
		// goods is read in pairs of gid and quantity. An odd length throws
		// ArrayIndexOutOfBoundsException when goods[i + 1] is read.
		for (int i = 0; i < goods.length; i += 2) {
			ActivityProductDetail d = Robolectric.buildActivity(ActivityProductDetail.class,
					new Intent().putExtra("gid", goods[i])).setup().get();
			// The add dialog is opened only after the price label has loaded.
			ShopHarness.until(() -> !text(d, R.id.tv_product_current_price).isEmpty());
			View add = ShopHarness.dialog(d.findViewById(R.id.btn_add_shopcar)).getWindow().getDecorView();
			((TextView) add.findViewById(R.id.goods_et_num)).setText(goods[i + 1]);
			add.findViewById(R.id.btn_add_shop).performClick();
		}
		MainActivity main = ShopHarness.tabs();
		((RadioButton) main.findViewById(R.id.tab_shopcar)).performClick();
		return (ShopCarActivity) main.getCurrentActivity();
	}

	static void tap(ShopCarActivity cart, int row, int id) {
		ListView lv = cart.findViewById(R.id.lv_shopcar);
		// Builds a new row view through getView and clicks inside it, which reaches the same
		// listeners as a real row would.
		lv.getAdapter().getView(row, null, lv).findViewById(id).performClick();
	}

	@Test
	public void quantitiesSelectionTotalDeleteAndCheckout() {
		ShopCarActivity cart = cart("7", "1", "14", "4");
		ListView lv = cart.findViewById(R.id.lv_shopcar);
		assertEquals(2, lv.getAdapter().getCount());

		tap(cart, 1, R.id.ib_shop_car_add);
		tap(cart, 1, R.id.ib_shop_car_add);
		// The first add raises row 1 from 4 to 5, and the second is refused by stock.
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		cart.findViewById(R.id.ck_amount).performClick();
		// The totals fit a row-0 line of 88 and a row-1 unit price of 1899: 88 + 5 × 1899 = 9583.
		assertEquals("合计 :￥9583.0", text(cart, R.id.tv_shop_price));
		for (int i = 0; i < 5; i++) {
			tap(cart, 1, R.id.ib_shop_car_cut);
		}
		assertEquals("商品不能少于1件", ShadowToast.getTextOfLatestToast());
		// Four cuts bring row 1 from 5 down to 1, and the fifth is refused, so 88 + 1899 = 1987.
		assertEquals("合计 :￥1987.0", text(cart, R.id.tv_shop_price));

		tap(cart, 0, R.id.shop_iv_delete);
		assertEquals(1, lv.getAdapter().getCount());
		// Unchecking the only row leaves nothing selected, so checkout is refused.
		tap(cart, 0, R.id.ib_check);
		cart.findViewById(R.id.btn_amount).performClick();
		assertEquals("请选择商品进行结算", ShadowToast.getTextOfLatestToast());

		tap(cart, 0, R.id.ib_check);
		cart.findViewById(R.id.btn_amount).performClick();
		ActivityOrderConfirm confirm = ShopHarness.next(cart, ActivityOrderConfirm.class);
		// Only the remaining row is in the order, at 1 × 1899.
		assertEquals("¥1899.0", text(confirm, R.id.tv_total_price));
		assertEquals(1, ((ListView) confirm.findViewById(R.id.list_shops)).getAdapter().getCount());

		// every row picked ticks select-all; delete in the edit mode then empties the cart
		cart.findViewById(R.id.top_right_button).performClick();
		cart.findViewById(R.id.btn_delete).performClick();
		assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_shopcar_empty_layout).getVisibility());
		assertEquals(0, DBUtils.dataBaseQuery(cart, "1").size());
	}
}
