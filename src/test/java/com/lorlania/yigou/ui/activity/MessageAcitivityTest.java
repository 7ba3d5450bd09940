/*
 * Opens the message list for the logged-in seed account and compares its rows with the store's
 * messages rows for that uid. A second test takes the screen offline during a pull and checks that
 * both the progress dialog and the pull indicator end closed.
 */
package com.lorlania.yigou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageAcitivityTest {

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	@Test
	public void listsTheMessagesOfTheLoggedInAccount() {
		JSONObject user = ShopHarness.login("13800138000", "123456");
		List<JSONObject> held = ShopHarness.store().where("messages", "uid", user.optString("uid"));
		MessageAcitivity screen = Robolectric.buildActivity(MessageAcitivity.class).setup().get();
		ListView lv = screen.findViewById(R.id.msg_listview);
		// At least two rows are required before anything is read, so this account's stored
		// messages must number more than one.
		ShopHarness.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);

		ListAdapter a = lv.getAdapter();
		assertEquals(held.size(), a.getCount());
		String shown = "";
		for (int i = 0; i < a.getCount(); i++) {
			// Each row view is built through getView, and its content text is appended with a
			// newline. The joined text also serves as the failure message of every containment
			// check below.
			shown += ((TextView) a.getView(i, null, lv).findViewById(R.id.msg_tv_content)).getText() + "\n";
		}
		for (JSONObject m : held) {
			assertTrue(shown, shown.contains(m.optString("msg")));
		}
	}

	@Test
	public void aFailedPullClosesTheWaitAndThePull() {
		ShopHarness.login("13800138000", "123456");
		MessageAcitivity screen = Robolectric.buildActivity(MessageAcitivity.class).setup().get();
		// Lets the first load finish, so the later wait can only be satisfied by the offline pull.
		ShopHarness.settle();
		PullToRefreshBase<ScrollView> pull = screen.findViewById(R.id.msg_sc_category);
		// The pull is put into its refreshing state first, so the final wait shows that the
		// failure path itself cleared it.
		pull.setRefreshing(false); // as a pull up leaves it
		ShopHarness.offline(() -> ShopHarness.pull(pull, false));
		ShopHarness.until(() -> !ShadowDialog.getLatestDialog().isShowing() && !pull.isRefreshing());
	}
}
