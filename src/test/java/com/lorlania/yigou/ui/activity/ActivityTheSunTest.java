/*
 * Opens the shared-reviews screen from the main tabs and checks the rows against the seeded store.
 * The first row must show comment 4 and a single photo, and its details must show the author, the
 * time and the text. The details' bottom bar must open the goods with gid "2", and a pull-down
 * while offline must empty the list.
 */
package com.lorlania.yigou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;

import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 25: the shared orders (reviews with photos) from the mall, and one review's details. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTheSunTest {

	/**
	 * Runs once, before any test in the class; the test below relies on the seed data this server
	 * serves.
	 */
	@BeforeClass
	public static void startShop() {
		ShopHarness.server();
	}

	@Test
	public void reviewsWithPhotosNewestFirstAndOnesDetails() {
		MainActivity main = ShopHarness.tabs();
		main.getCurrentActivity().findViewById(R.id.tv_the_sun).performClick();
		ActivityTheSun sun = ShopHarness.next(main, ActivityTheSun.class);
		AdapterView<?> list = sun.findViewById(R.id.lv_thesun);
		ShopHarness.until(() -> list.getChildCount() == 2); // the seed's two reviews with photos
		// The expected row texts are read from the store's comment with id 4, the one the first
		// row must show.
		JSONObject review = ShopHarness.store().find("comments", "id", "4");
		View row = list.getChildAt(0);
		assertEquals(review.optString("content"), ShopHarness.text(row, R.id.thesun_tv_content));
		assertEquals("碎花连衣裙 夏季新款  ￥129.00", ShopHarness.text(row, R.id.goods_name));
		// The photo grid inside the row must hold exactly one item for this review.
		assertEquals(1, ((AdapterView<?>) row.findViewById(R.id.myGrid)).getAdapter().getCount());

		row.findViewById(R.id.ll_item_index_root).performClick();
		ActivityTheSunDetails details = ShopHarness.next(sun, ActivityTheSunDetails.class);
		// Formats the stored timestamp through the screen's own formatter and pattern, so both
		// sides are produced in the same way.
		assertEquals(ActivityTheSunDetails.getFormatedDateTime("yyyy-MM-dd HH:mm:ss", review.optLong("created_at")),
				ShopHarness.text(details, R.id.tv_user_time));
		// The author name is found by following the review's uid into the users table.
		assertEquals(ShopHarness.store().find("users", "uid", review.optString("uid")).optString("name"),
				ShopHarness.text(details, R.id.tv_user_name));
		assertEquals(review.optString("content"), ShopHarness.text(details, R.id.tv_user_content));
		details.findViewById(R.id.layout_bottom).performClick();
		// The bottom bar starts another activity, and its gid extra must be "2", the goods this
		// review belongs to.
		assertEquals("2", shadowOf(details).getNextStartedActivity().getStringExtra("gid"));

		// a pull down whose reload fails leaves no reviews
		ShopHarness.offline(() -> ShopHarness.pull(sun.findViewById(R.id.scroll), true));
		ShopHarness.until(() -> list.getChildCount() == 0);
	}
}
