/*
 * Checks both paths of LogisticsActivity's start. With a courier code and tracking number, it
 * shows the name and number and loads the tracking page. With either missing, it shows "暂无" and
 * the none message, hides the web view and loads nothing.
 */
package com.lorlania.yigou.ui.activity;

import static com.lorlania.yigou.ShopHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lorlania.yigou.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogisticsActivityTest {

	@Test
	public void showsTheCourierAndNumberAndTheirTrackingPage() {
		LogisticsActivity a = Robolectric.buildActivity(LogisticsActivity.class, new Intent()
				.putExtra("express_sn", "SF1234567890").putExtra("name", "顺丰速运").putExtra("code", "shunfeng"))
				.setup().get();
		assertEquals("顺丰速运", text(a, R.id.tv_express_name));
		assertEquals("SF1234567890", text(a, R.id.tv_express_sn));
		WebView web = a.findViewById(R.id.web_logistics);
		String url = shadowOf(web).getLastLoadedUrl();
		// Only the query parameters are checked. Uri.encode leaves these letters and digits
		// unchanged, so they appear in the URL as given.
		assertTrue(url, url.contains("type=shunfeng") && url.contains("postid=SF1234567890"));
		assertEquals(View.GONE, a.findViewById(R.id.tv_logistics_none).getVisibility());
	}

	@Test
	public void missingCourierOrNumberShowsAMessage() {
		// Only an empty number is given. Name and code are absent, so they read as null, and
		// TextUtils.isEmpty treats null and empty alike.
		LogisticsActivity a = Robolectric.buildActivity(LogisticsActivity.class,
				new Intent().putExtra("express_sn", "")).setup().get();
		assertEquals("暂无", text(a, R.id.tv_express_name));
		assertEquals("暂无", text(a, R.id.tv_express_sn));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_logistics_none).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.web_logistics).getVisibility());
		// No URL was ever loaded, because initUI skips MethodUtiles.setwebview on this path.
		assertNull(shadowOf((WebView) a.findViewById(R.id.web_logistics)).getLastLoadedUrl());
	}
}
