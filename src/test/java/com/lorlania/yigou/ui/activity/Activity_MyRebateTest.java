package com.lorlania.yigou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_MyRebateTest {

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The team row of the member with this name, or null. */
	private static View member(ListView team, String name) {
		for (int i = 0; i < team.getChildCount(); i++) {
			if (name.equals(text(team.getChildAt(i), R.id.myrebate_tv_username))) {
				return team.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void teamAndAMembersRebatesAreListed() {
		ShopHarness.login("13800138000", "123456");
		Activity_MyRebate rebate = Robolectric.buildActivity(Activity_MyRebate.class).setup().get();
		ListView team = rebate.findViewById(R.id.list_view);
		ShopHarness.until(() -> member(team, "阿明") != null && member(team, "小李") != null);
		View aming = member(team, "阿明");
		// 阿明's own purchases and those of 小红, whom 阿明 brought in
		assertEquals("20.30元", text(aming, R.id.myrebate_tv_money));
		assertEquals("1人", text(aming, R.id.myrebate_tv_num));
		ListView lower = aming.findViewById(R.id.myrebate_list);
		aming.findViewById(R.id.myre_rl_chek).performClick();
		ShopHarness.settle();
		assertEquals(View.VISIBLE, lower.getVisibility());
		assertEquals("小红", text(lower.getChildAt(0), R.id.myrebatelv_tv_name));

		aming.findViewById(R.id.ll_onitemcallback).performClick();
		Intent started = shadowOf(rebate).getNextStartedActivity();
		assertEquals("2", started.getStringExtra("uid"));
		MyRebateDetailsActivity details = Robolectric.buildActivity(MyRebateDetailsActivity.class, started).setup().get();
		ListView rows = ((com.lorlania.yigou.ui.widget.pullrefresh.PullToRefreshListView) details
				.findViewById(R.id.grid_view)).getRefreshableView();
		ShopHarness.until(() -> rows.getChildCount() == 3);
		// newest first: order amount, rebate, date
		assertEquals("120.00 2.40", text(rows.getChildAt(0), R.id.reba_tv_one) + " " + text(rows.getChildAt(0), R.id.reba_tv_two));
		assertEquals("259.00 12.95", text(rows.getChildAt(1), R.id.reba_tv_one) + " " + text(rows.getChildAt(1), R.id.reba_tv_two));
	}
}
