/*
 * Checks the comment list screen for product gid 1, built directly with that gid as an intent
 * extra. One test inserts a comment dated a day ahead so that it comes first, then changes its
 * author to a user without an avatar and pulls to reload, expecting the default picture. Pulling
 * again while offline must leave no rows. The inserted comment is removed in finally, so the
 * shared store holds its original comments for the other tests. The second test computes each
 * row's content, author name and star picture, plus the overall score and star, from the store's
 * comments and compares them with the screen.
 */
package com.lorlania.yigou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.Utils.MethodUtiles;
import com.lorlania.yigou.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityCommentsMoreTest {

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	private static int star(View v) {
		// The star is drawn as the view's background, so the test compares the resource id that
		// drawable was created from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static int avatar(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.iv_user_head)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aReloadShowsTheDefaultPictureForACommenterWithoutAvatarAndAFailedOneNoRows() throws Exception {
		JSONObject c = ShopHarness.store().insert("comments", new JSONObject().put("uid", "1").put("gid", "1")
				.put("content", "再来").put("created_at", String.valueOf(System.currentTimeMillis() / 1000 + 86400)));
		try {
			ActivityCommentsMore screen = Robolectric.buildActivity(ActivityCommentsMore.class,
					new Intent().putExtra("gid", "1")).setup().get();
			ListView lv = screen.findViewById(R.id.lv_shop_comment);
			int none = R.drawable.icon_default_image_half;
			// Waiting for a non-default avatar first shows that the later match with the default
			// picture comes from the reload.
			ShopHarness.until(() -> lv.getChildCount() > 0 && avatar(lv.getChildAt(0)) != none);
			c.put("uid", "3").put("content", "又来"); // the newest comment is now by a user without avatar
			View scroll = screen.findViewById(R.id.sc_category);
			ShopHarness.pull(scroll, true);
			ShopHarness.until(() -> lv.getChildCount() > 0 && "又来".equals(ShopHarness.text(lv.getChildAt(0), R.id.tv_content)));
			assertEquals(none, avatar(lv.getChildAt(0)));

			ShopHarness.offline(() -> ShopHarness.pull(scroll, true));
			ShopHarness.until(() -> lv.getChildCount() == 0);
		} finally {
			// Runs even when an assertion fails, so later tests do not see the extra comment.
			ShopHarness.store().remove("comments", c);
		}
	}

	@Test
	public void allCommentsOfAProductShowWithTheirRatings() {
		List<JSONObject> held = new ArrayList<JSONObject>(ShopHarness.store().where("comments", "gid", "1"));
		// Sorted newest first, the row order the screen is expected to show.
		held.sort((a, b) -> Long.compare(b.optLong("created_at"), a.optLong("created_at")));
		assertTrue(held.size() > 1);
		ActivityCommentsMore screen = Robolectric.buildActivity(ActivityCommentsMore.class,
				new Intent().putExtra("gid", "1")).setup().get();
		ListView lv = screen.findViewById(R.id.lv_shop_comment);
		// Every row must be laid out, because getChildAt(i) below reads one child per held
		// comment.
		ShopHarness.until(() -> lv.getChildCount() == held.size());

		double all = 0;
		for (int i = 0; i < held.size(); i++) {
			JSONObject c = held.get(i);
			// The three scores are summed as ints and sum / 3 is integer division; 5+4+4=13 picks
			// the star for 4.
			int sum = c.optInt("quality") + c.optInt("describes") + c.optInt("price");
			all += sum;
			View row = lv.getChildAt(i);
			assertEquals(c.optString("content"), ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
			assertEquals(ShopHarness.store().find("users", "uid", c.optString("uid")).optString("name"),
					((TextView) row.findViewById(R.id.tv_name)).getText().toString());
			assertEquals(MethodUtiles.getStar(sum / 3), star(row.findViewById(R.id.iv_evaluate)));
		}
		// All scores are averaged: sums of 13 and 15 give 28/6 ≈ 4.67. That is shown as "4.7",
		// with Locale.US giving a dot, and it rounds to 5 for the star.
		double zonghe = all / (3 * held.size());
		assertEquals(String.format(Locale.US, "%.1f", zonghe), ((TextView) screen.findViewById(R.id.tv_zonghe)).getText().toString());
		assertEquals(MethodUtiles.getStar((int) Math.round(zonghe)), star(screen.findViewById(R.id.iv_zonghe)));
	}
}
