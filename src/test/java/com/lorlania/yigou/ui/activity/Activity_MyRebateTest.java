/*
 * Checks the rebate screen for the demo account. It covers team rows with their rebate totals and
 * member counts, expanding a member's lower list, that member's rebate records, and the rules
 * page. A second test checks that members expand independently and that a reload refused for a
 * replaced session empties the team.
 */
package com.lorlania.yigou.ui.activity;

import static com.lorlania.yigou.ShopHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.widget.pullrefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Activity_MyRebateTest {

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	/** The team row of the member with this name, or null. */
	private static View member(ListView team, String name) {
		// Looks only at attached child views, so the member's row must be laid out to be found.
		for (int i = 0; i < team.getChildCount(); i++) {
			if (name.equals(text(team.getChildAt(i), R.id.myrebate_tv_username))) {
				return team.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void teamAndAMembersRebatesAreListed() throws Exception {
		ShopHarness.login("13800138000", "123456");
		Activity_MyRebate rebate = Robolectric.buildActivity(Activity_MyRebate.class).setup().get();
		ListView team = rebate.findViewById(R.id.list_view);
		// Both members must be listed before either row is used.
		ShopHarness.until(() -> member(team, "阿明") != null && member(team, "小李") != null);
		View aming = member(team, "阿明");
		// 阿明's own purchases and those of 小红, whom 阿明 brought in
		assertEquals("20.30元", text(aming, R.id.myrebate_tv_money));
		// The number of people this member brought in.
		assertEquals("1人", text(aming, R.id.myrebate_tv_num));
		ListView lower = aming.findViewById(R.id.myrebate_list);
		aming.findViewById(R.id.myre_rl_chek).performClick();
		// The lower list starts hidden, and the toggle both shows it and fills it.
		ShopHarness.until(() -> lower.getVisibility() == View.VISIBLE && lower.getChildCount() > 0);
		assertEquals("小红", text(lower.getChildAt(0), R.id.myrebatelv_tv_name));

		aming.findViewById(R.id.ll_onitemcallback).performClick();
		MyRebateDetailsActivity details = ShopHarness.next(rebate, MyRebateDetailsActivity.class);
		// The details screen is asked for the member's uid, "2".
		assertEquals("2", details.getIntent().getStringExtra("uid"));
		// The pull-to-refresh widget wraps the real list, and rows are counted on that inner list.
		ListView rows = ((PullToRefreshListView) details.findViewById(R.id.grid_view)).getRefreshableView();
		ShopHarness.until(() -> rows.getChildCount() == 3);
		// newest first: order amount, rebate, date
		assertEquals("120.00 2.40", text(rows.getChildAt(0), R.id.reba_tv_one) + " " + text(rows.getChildAt(0), R.id.reba_tv_two));
		assertEquals("259.00 12.95", text(rows.getChildAt(1), R.id.reba_tv_one) + " " + text(rows.getChildAt(1), R.id.reba_tv_two));

		rebate.findViewById(R.id.myreba_rl_fanli).performClick();
		TermsActivity rules = ShopHarness.next(rebate, TermsActivity.class);
		assertEquals("怎样获得返利", rules.getIntent().getStringExtra("title"));
		// The rules page content must contain the 5% rebate sentence.
		assertTrue(ShopHarness.webPage(rules.findViewById(R.id.web_tiaokuan)).contains("订单金额5%的返利"));
	}

	@Test
	public void membersExpandEachOnTheirOwnAndAPullRefusedEmptiesTheTeam() {
		JSONObject stale = ShopHarness.login("13800138000", "123456");
		Activity_MyRebate rebate = Robolectric.buildActivity(Activity_MyRebate.class).setup().get();
		ListView team = rebate.findViewById(R.id.list_view);
		ShopHarness.until(() -> member(team, "阿明") != null && member(team, "小李") != null);
		member(team, "阿明").findViewById(R.id.myre_rl_chek).performClick();
		// Expanding a second member must not collapse the first.
		member(team, "小李").findViewById(R.id.myre_rl_chek).performClick();
		ShopHarness.settle();
		assertEquals(View.VISIBLE, member(team, "阿明").findViewById(R.id.myrebate_list).getVisibility());
		assertEquals(View.VISIBLE, member(team, "小李").findViewById(R.id.myrebate_list).getVisibility());

		// signed in on another phone meanwhile: the reload is refused
		ShopHarness.login("13800138000", "123456");
		// Writes the session from before the second sign-in back into preferences, so the reload
		// sends a session the server has replaced.
		PreferenceUtil.setStringValue(RuntimeEnvironment.getApplication(), "user_data", stale.toString());
		ShopHarness.pull(rebate.findViewById(R.id.scroll), true);
		ShopHarness.settle();
		// After the refused reload the team list has no rows.
		assertEquals(0, team.getChildCount());
	}
}
