/*
 * Checks ActivityAbout's update check against the test server's versions table. With nothing newer
 * a toast says so, and once a newer version row is added a dialog shows that row's title and
 * content.
 */
package com.lorlania.yigou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.Store;

@RunWith(RobolectricTestRunner.class)
public class ActivityAboutTest {

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	@Test
	public void checkingForUpdatesShowsTheServersAnswer() throws Exception {
		ActivityAbout screen = Robolectric.buildActivity(ActivityAbout.class).setup().get();
		screen.findViewById(R.id.about_rl_updata).performClick();
		// The answer arrives in an HTTP callback, so the test waits on the looper for the toast.
		ShopHarness.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		Store store = ShopHarness.store();
		// The added row counts as newer than the installed app, so the same click now opens a
		// dialog.
		JSONObject newer = store.insert("versions",
				new JSONObject().put("v_sn", 102).put("title", "1.0.2").put("url", "").put("content", "修复问题"));
		try {
			screen.findViewById(R.id.about_rl_updata).performClick();
			ShopHarness.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 1.0.2", shadowOf(d).getTitle().toString());
			assertEquals("修复问题", shadowOf(d).getMessage().toString());
		} finally {
			// Removed in finally so other tests see the table as before.
			store.remove("versions", newer);
		}
	}
}
