/*
 * Drives the category goods grid through Robolectric against the harness's shop server, which is
 * started once for the class before any test. One test enters from the categories tab and checks
 * the grid's gid order under the price and sales sorts. It then narrows the goods by brand and
 * then by price in the filter popup, searches in the list's own box and opens the single result.
 * The other test builds the list directly while offline and covers a filter confirmed before its
 * brands loaded and a sort that fails. Both tests read the grid through shows, which compares the
 * joined gids with an expected string.
 */
package com.lorlania.yigou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.widget.abmulticolum.ImageInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 4 and 5: a category's goods from the categories tab, sorted, narrowed by brand and price, and searched in its own box. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCategoryListTest {

	@BeforeClass
	public static void startShop() {
		ShopHarness.server();
	}

	/** The gids the list shows, in order, once they are want. */
	static void shows(GridView grid, String want) {
		// Polled because the adapter fills after asynchronous loads; comparing the joined string
		// checks both which goods are shown and their order, so "2,15,16" and "15,2,16" count as
		// different.
		ShopHarness.until(() -> want.equals(gids(grid.getAdapter())));
	}

	private static String gids(ListAdapter a) {
		StringBuilder s = new StringBuilder();
		// A null adapter gives an empty string instead of throwing, so shows can be polled before
		// the grid has an adapter.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each item is cast to ImageInfo, and a comma goes before every gid but the first;
			// three items give "2,15,16".
			s.append(i == 0 ? "" : ",").append(((ImageInfo) a.getItem(i)).getGid());
		}
		return s.toString();
	}

	@Test
	public void aCategorysGoodsSortedAndNarrowedByBrandAndPrice() {
		MainActivity main = ShopHarness.tabs();
		((RadioButton) main.findViewById(R.id.tab_categroy)).performClick();
		CategroyActivity categories = (CategroyActivity) main.getCurrentActivity();
		// The grid must both exist and hold three categories before position 1 is clicked.
		ShopHarness.until(() -> categories.findViewById(R.id.gv_categroys) != null
				&& ((GridView) categories.findViewById(R.id.gv_categroys)).getCount() == 3);
		((GridView) categories.findViewById(R.id.gv_categroys)).performItemClick(null, 1, 1); // 女装
		ActivityCategoryList list = ShopHarness.next(main, ActivityCategoryList.class);
		GridView grid = list.findViewById(R.id.grid_view);
		shows(grid, "2,15,16");
		list.findViewById(R.id.rb_jiage).performClick();
		shows(grid, "15,2,16");
		list.findViewById(R.id.rb_xiaoliang).performClick();
		shows(grid, "16,15,2");

		// the filter popup: brand 悦家, then also 100-199 yuan
		list.findViewById(R.id.rb_shaixuan).performClick();
		// The popup's content view is fetched once and reused for the second filter round below.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ShopHarness.until(() -> ShopHarness.clickText(popup, "悦家"));
		popup.findViewById(R.id.pupo_bt_queren).performClick();
		shows(grid, "16,2");
		list.findViewById(R.id.rb_shaixuan).performClick();
		// The brand picked in the first round is still in effect, so adding this price option
		// narrows "16,2" to "2".
		popup.findViewById(R.id.pupo_btn_view3).performClick();
		popup.findViewById(R.id.pupo_bt_queren).performClick();
		shows(grid, "2");

		// after a pull up, an edit in the list's own search box takes the cards off at once; its icon
		// searches from the first page all goods in the price range still picked
		ShopHarness.pull(list.findViewById(R.id.sc_category), false);
		ShopHarness.settle();
		ShopHarness.type(list, R.id.list_et_serch, "男款");
		// Typing alone removes the cards before any search is run.
		ShopHarness.until(() -> grid.getChildCount() == 0);
		// Clicking list_img_delect runs the search, and only gid 13 matches within the price range
		// still picked.
		list.findViewById(R.id.list_img_delect).performClick();
		shows(grid, "13");
		ShopHarness.until(() -> grid.getChildCount() == 1);
		grid.getChildAt(0).findViewById(R.id.ll_item_index_root).performClick();
		// The detail screen receives the tapped card's gid as the string extra "gid".
		assertEquals("13", ShopHarness.next(list, ActivityProductDetail.class).getIntent().getStringExtra("gid"));
	}

	@Test
	public void theFilterConfirmedBeforeItsBrandsCameListsAndAFailedSortLeavesNoCards() {
		ActivityCategoryList[] list = new ActivityCategoryList[1];
		// The one-element array lets the lambda hand the built activity out, because a local
		// captured by a lambda cannot be reassigned.
		ShopHarness.offline(() -> list[0] = Robolectric.buildActivity(ActivityCategoryList.class, new Intent().putExtra("cid", "12")).setup().get());
		GridView grid = list[0].findViewById(R.id.grid_view);
		list[0].findViewById(R.id.rb_shaixuan).performClick();
		// Confirming before any brand loaded still lists the category's three goods in their
		// default order.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pupo_bt_queren).performClick();
		shows(grid, "2,15,16");
		ShopHarness.offline(() -> list[0].findViewById(R.id.rb_jiage).performClick());
		// A sort that fails leaves the grid with no children instead of keeping the old cards.
		ShopHarness.until(() -> grid.getChildCount() == 0);
	}
}
