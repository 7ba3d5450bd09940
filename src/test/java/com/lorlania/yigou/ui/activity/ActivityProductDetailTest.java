/*
 * Tests the product page and the mall's offer and recommendation lists. open goes through the main
 * tabs, taps the first item in the offers row and waits until the detail page shows ￥59.00. The
 * first product test checks the page's data, favourite toggling, share, chat, all comments,
 * guess-you-like and home. The second adds two items of a chosen spec to the cart within the stock
 * and then buys now. listsFlaggedGoods builds the expected titles from the goods flagged "1" in
 * the store and waits for the screen to show them in order. It then checks that tapping the second
 * row starts a product with that good's gid.
 */
package com.lorlania.yigou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.easemob.easeuisimpledemo.ui.ChatActivity;
import com.lorlania.yigou.DBUtils;
import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: the product page of the mall's first offer (the T-shirt, gid 1), opened from the launcher; job 6:
 * the offers (特惠) and the recommendations from the mall, each opening a product.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityProductDetailTest {

	@BeforeClass
	public static void startShop() {
		ShopHarness.server();
	}

	private static ActivityProductDetail open() {
		MainActivity main = ShopHarness.tabs();
		// The first child of lv_youhui is itself a group holding the offer items, hence the second
		// cast.
		ViewGroup offers = (ViewGroup) ((ViewGroup) main.getCurrentActivity().findViewById(R.id.lv_youhui)).getChildAt(0);
		ShopHarness.until(() -> offers.getChildCount() > 0);
		offers.getChildAt(0).performClick();
		ActivityProductDetail d = ShopHarness.next(main, ActivityProductDetail.class);
		// The current price is used as the sign that the detail data has loaded.
		ShopHarness.until(() -> ShopHarness.text(d, R.id.tv_product_current_price).equals("￥59.00"));
		return d;
	}

	private static int icon(TextView v) {
		// Index 1 of the relative compound drawables is the top one; its source resource tells
		// which favourite icon is showing.
		return shadowOf(v.getCompoundDrawablesRelative()[1]).getCreatedFromResId();
	}

	private static String started(ActivityProductDetail d) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so each call checks
		// the next launch in turn.
		return shadowOf(d).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void priceCommentsAFavouriteOnAndOffShareChatGuessYouLikeAndHome() throws Exception {
		ShopHarness.login("13800138000", "123456");
		ActivityProductDetail d = open();
		assertEquals("￥99.00", ShopHarness.text(d, R.id.tv_product_original_price));
		// The web view's loaded page must contain the title and a picture path.
		String page = ShopHarness.webPage(d.findViewById(R.id.web_goods));
		assertTrue(page, page.contains("纯棉短袖T恤 男款") && page.contains("/img/g1_2.png"));
		assertEquals("356", ShopHarness.text(d, R.id.tv_xiaoliang_num));
		assertEquals("3", ShopHarness.text(d, R.id.tv_count));
		assertEquals(2, ((AdapterView<?>) d.findViewById(R.id.lv_shop_comment)).getAdapter().getCount());
		AdapterView<?> like = d.findViewById(R.id.lv_like);
		assertEquals(5, like.getAdapter().getCount()); // the other clothes

		TextView star = d.findViewById(R.id.ib_collect);
		star.performClick();
		// The icon is polled because the toggle is asynchronous; the store then holds a collect
		// row for uid 1 with gid 1, and none after the second tap.
		ShopHarness.until(() -> icon(star) == R.drawable.collect_ico_ok);
		assertEquals("1", ShopHarness.store().find("collects", "uid", "1").optString("gid"));
		star.performClick();
		ShopHarness.until(() -> icon(star) == R.drawable.collect_ico);
		assertEquals(null, ShopHarness.store().find("collects", "uid", "1"));

		Dialog share = ShopHarness.dialog(d.findViewById(R.id.ib_share));
		((AdapterView<?>) share.findViewById(R.id.gv_share_type)).performItemClick(null, 2, 2);
		ShopHarness.until(() -> "WEIXIN分享成功！".equals(ShadowToast.getTextOfLatestToast()));
		d.findViewById(R.id.ib_kefu).performClick();
		assertEquals(ChatActivity.class.getName(), started(d));
		d.findViewById(R.id.btn_show_allcomment).performClick();
		assertEquals(ActivityCommentsMore.class.getName(), started(d));
		like.performItemClick(null, 0, 0);
		// A guess-you-like tap finishes this page and opens another detail page with gid 2.
		assertTrue(d.isFinishing());
		assertEquals("2", shadowOf(d).getNextStartedActivity().getStringExtra("gid"));
		d.findViewById(R.id.top_right_button_sec).performClick(); // home
		assertEquals(MainActivity.class.getName(), started(d));
	}

	@Test
	public void twoOfAChosenSpecGoIntoTheCartWithinTheStockAndBuyNowOpensTheOrder() {
		ShopHarness.login("13800138000", "123456");
		ActivityProductDetail d = open();
		View add = ShopHarness.dialog(d.findViewById(R.id.btn_add_shopcar)).getWindow().getDecorView();
		ShopHarness.clickText(add, "黑色");
		ShopHarness.clickText(add, "L");
		// The chosen colour and size fill the description as tab-terminated label:value pairs and
		// show that spec's stock of 120.
		assertEquals("颜色:黑色\t尺码:L\t", ShopHarness.text(add, R.id.tv_shop_des));
		assertEquals("购买数量(库存120件)", ShopHarness.text(add, R.id.goods_tv_num));
		((TextView) add.findViewById(R.id.goods_et_num)).setText("121");
		add.findViewById(R.id.btn_add_shop).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.goods_et_num)).setText("1");
		// From 1 the plus button makes 2, which is the good_num stored in the cart row.
		add.findViewById(R.id.goods_bt_add).performClick();
		add.findViewById(R.id.btn_add_shop).performClick();
		HashMap<String, Object> row = DBUtils.dataBaseQuery(d, "1").get(0);
		assertEquals("1", row.get("gid"));
		assertEquals(2, row.get("good_num"));
		assertEquals("颜色,11,黑色,112;尺码,12,L,122", row.get("yanse"));

		Dialog buy = ShopHarness.dialog(d.findViewById(R.id.btn_liji_goumai));
		// The buy-now dialog also uses btn_add_shop. Its confirm starts ActivityOrderConfirm with
		// the unit price as extra "pic" and finishes this page.
		buy.findViewById(R.id.btn_add_shop).performClick();
		Intent order = shadowOf(d).getNextStartedActivity();
		assertEquals(ActivityOrderConfirm.class.getName(), order.getComponent().getClassName());
		assertEquals("59.0", order.getStringExtra("pic"));
		assertTrue(d.isFinishing());
	}

	/** Opens the mall entry, waits until its list shows the titles of the goods with the flag, taps the second. */
	private static Activity listsFlaggedGoods(int entry, Class<? extends Activity> screen, int list, int title, String flag) {
		MainActivity main = ShopHarness.tabs();
		main.getCurrentActivity().findViewById(entry).performClick();
		Activity a = ShopHarness.next(main, screen);
		StringBuilder want = new StringBuilder();
		// Each title is followed by '|' in store order, and the rows are joined the same way, so
		// both the count and the order must match.
		for (JSONObject g : ShopHarness.store().where("goods", flag, "1")) {
			want.append(g.optString("title")).append('|');
		}
		AdapterView<?> lv = a.findViewById(list);
		ShopHarness.until(() -> {
			StringBuilder shown = new StringBuilder();
			for (int i = 0; i < lv.getChildCount(); i++) {
				shown.append(ShopHarness.text(lv.getChildAt(i), title)).append('|');
			}
			return want.toString().equals(shown.toString());
		});
		// At least two flagged goods are needed, since the second row is tapped and compared with
		// the second flagged good.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals(ShopHarness.store().where("goods", flag, "1").get(1).optString("gid"),
				shadowOf(a).getNextStartedActivity().getStringExtra("gid"));
		return a;
	}

	@Test
	public void offersListTheGoodsOnOfferAndAFailedReloadNone() {
		Activity a = listsFlaggedGoods(R.id.tv_preferential, ActivityPreferential.class, R.id.lv_preferebtial,
				R.id.tv_shop_name, "is_preferential");
		assertEquals("特惠", ShopHarness.text(a, R.id.tv_title));
		ShopHarness.offline(() -> ShopHarness.pull(a.findViewById(R.id.scroll), true));
		// A reload that fails while offline must leave the offers list empty.
		ShopHarness.until(() -> ((AdapterView<?>) a.findViewById(R.id.lv_preferebtial)).getChildCount() == 0);
	}

	@Test
	public void recommendationsListTheRecommendedGoods() {
		assertEquals("推荐", ShopHarness.text(listsFlaggedGoods(R.id.tv_recommend, ActivityRecommend.class, R.id.list_view,
				R.id.tv_tuijian_title, "is_recommend"), R.id.tv_title));
	}
}
