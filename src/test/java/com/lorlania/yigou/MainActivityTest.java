/*
 * Launches the app's screens in Robolectric against the in-process test shop server and checks
 * start-up routing, tab switching, the mall home's loading and paging, and the category screen.
 * Every wait for HTTP replies goes through ShopHarness.until, which idles the main looper, and
 * offline makes requests fail. The helpers at the end search view trees depth-first and compute
 * WCAG contrast for a colour check.
 */
package com.lorlania.yigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import javax.imageio.ImageIO;

import com.daimajia.slider.library.tricks.ViewPagerEx;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.activity.CategroyActivity;
import com.lorlania.yigou.ui.activity.LoginActivity;
import com.lorlania.yigou.ui.activity.MainActivity;
import com.lorlania.yigou.ui.activity.MallActivity;
import com.lorlania.yigou.ui.activity.ShopCarActivity;
import com.lorlania.yigou.ui.activity.WelcomeActivity;
import com.lorlania.yigou.ui.customview.HorizontalListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1 (start: the guide, then the tabs), job 2 (the mall home) and job 3 (categories), from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void startShop() {
		// Runs before any activity is built, so the app starts against the test server's address.
		ShopHarness.server();
	}

	@Test
	public void firstStartShowsTheGuideWhoseLastPageOpensTheTabs() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// On a first start MainActivity finishes at once, having asked for the guide.
		assertTrue(first.isFinishing());
		WelcomeActivity guide = ShopHarness.next(first, WelcomeActivity.class);
		ViewPagerEx pager = find(guide.findViewById(R.id.slider_welcome), ViewPagerEx.class);
		assertEquals(4, pager.getAdapter().getCount());
		View start = null;
		// Each page is built through the adapter; only index 3, the fourth page, may show its
		// start button, and start ends up holding that last page's button.
		for (int i = 0; i < 4; i++) {
			View page = (View) pager.getAdapter().instantiateItem(pager, i);
			View button = page.findViewById(R.id.ib_go);
			assertEquals("start button on page " + (i + 1), i == 3, button.getVisibility() == View.VISIBLE);
			start = button;
		}
		start.performClick();
		assertTrue(guide.isFinishing());
		MainActivity main = ShopHarness.next(guide, MainActivity.class);
		assertFalse(main.isFinishing());
		assertTrue(main.getCurrentActivity() instanceof MallActivity);

		// a later start goes straight to the tabs
		MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(later.isFinishing());
		assertTrue(later.getCurrentActivity() instanceof MallActivity);
	}

	@Test
	public void bottomButtonsSwitchTabsAndTheMyTabLogsInWhenLoggedOut() {
		MainActivity main = ShopHarness.tabs();
		((RadioButton) main.findViewById(R.id.tab_categroy)).performClick();
		assertTrue(main.getCurrentActivity() instanceof CategroyActivity);
		((RadioButton) main.findViewById(R.id.tab_shopcar)).performClick();
		ShopCarActivity cart = (ShopCarActivity) main.getCurrentActivity();
		assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_shopcar_empty_layout).getVisibility());
		((RadioButton) main.findViewById(R.id.tab_my)).performClick();
		// With nobody logged in, the my tab hosts LoginActivity.
		assertTrue(main.getCurrentActivity() instanceof LoginActivity);
		// the empty cart's button goes shopping: the mall tab and its button
		((RadioButton) main.findViewById(R.id.tab_shopcar)).performClick();
		cart.findViewById(R.id.btn_login).performClick();
		assertTrue(main.getCurrentActivity() instanceof MallActivity);
		assertTrue(((RadioButton) main.findViewById(R.id.tab_mall)).isChecked());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void mallShowsBannersOffersAndPagesOfHotGoods() {
		MallActivity mall = (MallActivity) ShopHarness.tabs().getCurrentActivity();
		ViewPagerEx banners = find(mall.findViewById(R.id.slider), ViewPagerEx.class);
		GridView hot = (GridView) mall.findViewById(R.id.gv_shops);
		// The banner count and the hot grid fill from HTTP replies, so the test waits until both
		// are in.
		ShopHarness.until(() -> banners.getAdapter().getCount() == 3 && hot.getAdapter().getCount() > 0);
		HorizontalListView offers = (HorizontalListView) mall.findViewById(R.id.lv_youhui);
		// The offers list's first LinearLayout, found depth-first, holds one child per offer.
		assertEquals(4, find(offers, LinearLayout.class).getChildCount());
		int firstPage = hot.getAdapter().getCount();
		assertTrue(firstPage > 1);
		assertEquals("坚果礼盒 1kg", ((java.util.Map<String, String>) hot.getAdapter().getItem(0)).get("name"));

		// pull up: what the pull gesture calls
		ShopHarness.pull(mall.findViewById(R.id.scroll), false);
		// Waits for the next page to be appended, after which the grid holds 12 goods.
		ShopHarness.until(() -> hot.getAdapter().getCount() > firstPage);
		assertEquals(12, hot.getAdapter().getCount());

		// a pull down that brings fewer banners shows just those
		JSONObject banner = ShopHarness.store().table("banners").optJSONObject(0);
		// One of the three banners is taken out for this reload and put back in finally, so later
		// tests still get three.
		ShopHarness.store().remove("banners", banner);
		try {
			ShopHarness.pull(mall.findViewById(R.id.scroll), true);
			// A pull down reloads: two banners now, and the hot grid back to the first page's
			// size.
			ShopHarness.until(() -> banners.getAdapter().getCount() == 2 && hot.getAdapter().getCount() == firstPage);
		} finally {
			ShopHarness.store().insert("banners", banner);
		}
		// one whose reload fails leaves no goods or offers to tap
		ShopHarness.offline(() -> ShopHarness.pull(mall.findViewById(R.id.scroll), true));
		ShopHarness.until(() -> hot.getChildCount() == 0 && find(offers, LinearLayout.class).getChildCount() == 0);
	}

	@Test
	public void categoriesListTheTopLevelAndTheSelectedOnesChildren() throws Exception {
		MainActivity main = ShopHarness.tabs();
		ShopHarness.offline(() -> ((RadioButton) main.findViewById(R.id.tab_categroy)).performClick()); // a retry is offered
		CategroyActivity categories = (CategroyActivity) main.getCurrentActivity();
		// The first load failed, so the empty view shows, and its btn_login button is the retry.
		ShopHarness.until(() -> categories.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		categories.findViewById(R.id.btn_login).performClick();
		// The first LinearLayout under vst_content, found depth-first, is the column of top-level
		// categories.
		LinearLayout tabsColumn = find(categories.findViewById(R.id.vst_content), LinearLayout.class);
		ShopHarness.until(() -> tabsColumn.getChildCount() == 4);
		assertEquals("服装", ShopHarness.text(tabsColumn.getChildAt(0), R.id.tv_categroy_name));
		// The child grid appears only after the categories load, so it is polled until it exists
		// and has three items.
		ShopHarness.until(() -> grid(categories) != null && grid(categories).getCount() == 3);
		assertEquals("男装", ShopHarness.text(grid(categories).getView(0, null, null), R.id.tv_categroy_name));
		// the picked name, in red, reads on the cursor drawn under it, which stands apart from the column's grey
		ImageView cursor = find(categories.findViewById(R.id.vst_content), ImageView.class);
		ShopHarness.until(() -> cursor.getBackground() != null);
		assertEquals(R.drawable.bg_item_categroy, shadowOf(cursor.getBackground()).getCreatedFromResId());
		// Reads the drawable's top-left pixel through ImageIO as the colour under the picked name.
		int under = ImageIO.read(categories.getResources().openRawResource(R.drawable.bg_item_categroy)).getRGB(0, 0);
		int picked = ((TextView) tabsColumn.getChildAt(0).findViewById(R.id.tv_categroy_name)).getCurrentTextColor();
		// 3:1 is the WCAG minimum for large text; the second check keeps the cursor from being the
		// column's grey 0xFFEEEEEE.
		assertTrue(contrast(picked, under) >= 3 && under != 0xFFEEEEEE);

		// Picking the second category reloads the grid with that category's children.
		tabsColumn.getChildAt(1).performClick();
		ShopHarness.until(() -> grid(categories) != null && "手机".equals(ShopHarness.text(grid(categories).getView(0, null, null), R.id.tv_categroy_name)));
		assertEquals(3, grid(categories).getCount());
	}

	/** The contrast ratio of two colours by their relative luminance (WCAG), from 1 to 21. */
	private static double contrast(int a, int b) {
		// Adds 0.05 to each luminance before dividing the larger by the smaller: white against
		// black gives 1.05 / 0.05 = 21, and equal colours give 1.
		double la = luminance(a) + 0.05, lb = luminance(b) + 0.05;
		return Math.max(la, lb) / Math.min(la, lb);
	}

	private static double luminance(int rgb) {
		double l = 0, weight[] = { 0.2126, 0.7152, 0.0722 };
		for (int i = 0; i < 3; i++) {
			// Shifts of 16, 8 and 0 pick red, green and blue; the alpha byte is ignored.
			double v = (rgb >> (16 - 8 * i) & 0xFF) / 255.0;
			// Turns each sRGB channel into linear light before weighting: 0.02 falls under 0.03928
			// and becomes 0.02 / 12.92, about 0.0015.
			l += weight[i] * (v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	private static Adapter grid(CategroyActivity a) {
		GridView g = (GridView) a.findViewById(R.id.gv_categroys);
		// Null until the screen's layout holds the grid, so callers inside until can poll before
		// it exists.
		return g == null ? null : g.getAdapter();
	}

	/**
	 * Depth-first pre-order search with the root included: returns the first view of the given
	 * type, or null if there is none.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				T t = find(((android.view.ViewGroup) root).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
