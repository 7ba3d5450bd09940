/*
 * Checks the search screen opened from the mall's search box. A word searched while the field is
 * still empty is refused with a toast and starts nothing. A typed word opens the category list
 * with its matching goods, and so does a tapped hot word. The typed word heads the history on the
 * next opening, and the clear button empties the history both on screen and in the saved list.
 * Results are read through ActivityCategoryListTest.shows, which compares the grid's gids in
 * order.
 */
package com.lorlania.yigou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.lorlania.yigou.SaveUserSearchHis;
import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 5: search from the mall by a typed word or a hot word; the history. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

	@BeforeClass
	public static void startShop() {
		ShopHarness.server();
	}

	private static ActivitySearch open(MainActivity main) {
		main.getCurrentActivity().findViewById(R.id.ll_search).performClick();
		return ShopHarness.next(main, ActivitySearch.class);
	}

	@Test
	public void aWordFindsItsGoodsAndHeadsTheHistoryAnEmptyWordIsRefused() {
		MainActivity main = ShopHarness.tabs();
		ActivitySearch search = open(main);
		View root = search.findViewById(android.R.id.content);
		// Searched before anything is typed.
		ShopHarness.clickText(root, "搜索");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		ShopHarness.type(search, R.id.et_search, "手机");
		ShopHarness.clickText(root, "搜索");
		ActivityCategoryList results = ShopHarness.next(search, ActivityCategoryList.class);
		// Only gids 4 and 14 match, in that order.
		ActivityCategoryListTest.shows(results.findViewById(R.id.grid_view), "4,14");

		// a hot word searches too
		ViewGroup hot = open(main).findViewById(R.id.fl_hot_search);
		// The five hot words load asynchronously.
		ShopHarness.until(() -> hot.getChildCount() == 5);
		ShopHarness.clickText(hot, "坚果");
		// The hot word view's context is the search screen that starts the results.
		ActivityCategoryListTest.shows(ShopHarness.next((ActivitySearch) hot.getContext(), ActivityCategoryList.class)
				.findViewById(R.id.grid_view), "7");

		// A fresh search screen shows the history saved by the first search.
		search = open(main);
		ViewGroup history = search.findViewById(R.id.fl_hot_search_history);
		assertEquals("手机", ShopHarness.text(history.getChildAt(0), R.id.tv_text));
		search.findViewById(R.id.search_btn_qingkong).performClick();
		assertEquals(0, history.getChildCount());
		// The saved list must be empty as well as the views.
		assertEquals(0, SaveUserSearchHis.<List<String>>getObject(search, SaveUserSearchHis.USER_POIINFO_NAME).size());
	}
}
