/*
 * Tests the sign-in calendar. The first test signs in a new user from the mall, expecting 10
 * points and today's cell marked. It then checks that a second sign-in the same day is refused and
 * that ticking the reminder box saves 1. The second test sets the clock to a fixed mid-January
 * instant and seeds a sign-in in the previous December and one in the current January. It then
 * checks that each page of the view pager marks its day. marked finds the cell whose adapter item
 * equals the day text and reports whether that cell is selected.
 */
package com.lorlania.yigou.ui.activity;

import static com.lorlania.yigou.ShopHarness.*;
import static com.lorlania.yigou.ui.activity.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;

import java.time.Instant;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 24: the sign-in calendar from the mall, signing in today for points once a day, the reminder box. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySignInTest {

	@BeforeClass
	public static void shop() {
		server();
	}

	@Test
	public void signingInMarksTodayAndAddsPointsOnceADay() throws Exception {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the host's clock for Android's Time
		String uid = LoginActivityTest.user("1304", "13013000004");
		login("13013000004", "abcdef");
		MallActivity mall = (MallActivity) tabs().getCurrentActivity();
		mall.findViewById(R.id.tv_sign_in).performClick();
		ActivitySignIn sign = next(mall, ActivitySignIn.class);
		// A new user starts with no points.
		assertEquals("我的蚁蛋 :0", text(sign, R.id.sign_tv_yidan));
		sign.findViewById(R.id.sign_iv_qiandao).performClick();
		toast("签到成功，获得10蚁蛋");
		// The stored date's characters from index 8 on are the two-digit day, the form the
		// calendar items use, such as "05".
		String today = store().find("signins", "uid", uid).optString("date").substring(8);
		GridView month = sign.findViewById(R.id.my_richeng_gridview1);
		until(() -> marked(month, today));
		assertEquals("我的蚁蛋 :10", text(sign, R.id.sign_tv_yidan));
		sign.findViewById(R.id.sign_iv_qiandao).performClick();
		toast("今天已经签到过了");
		// The refused second sign-in leaves the stored points at 10.
		assertEquals("10", store().find("users", "uid", uid).optString("yidan"));

		sign.findViewById(R.id.chek).performClick();
		assertEquals(1, PreferenceUtil.getIntValue(sign, "chek"));
	}

	@Test
	public void inJanuaryTheMonthBeforeIsLastDecemberAndBackIsThisJanuary() throws Exception {
		SystemClock.setCurrentTimeMillis(Instant.parse("2037-01-15T04:00:00Z").toEpochMilli());
		String uid = LoginActivityTest.user("1305", "13013000006");
		store().insert("signins", new JSONObject().put("uid", uid).put("date", "2036-12-24"));
		store().insert("signins", new JSONObject().put("uid", uid).put("date", "2037-01-05"));
		login("13013000006", "abcdef");
		ActivitySignIn sign = Robolectric.buildActivity(ActivitySignIn.class).setup().get();
		ViewPager pages = sign.findViewById(R.id.view_page);
		// These asserts show page 1 holds the previous month in my_richeng_gridview and page 0 the
		// current month in my_richeng_gridview1.
		pages.setCurrentItem(1);
		until(() -> marked(sign.findViewById(R.id.my_richeng_gridview), "24"));
		pages.setCurrentItem(0);
		until(() -> marked(sign.findViewById(R.id.my_richeng_gridview1), "05"));
	}

	private static boolean marked(GridView g, String day) {
		// Gives false when the day is absent. getView builds the cell fresh, so its selected state
		// comes from the adapter and not from a laid-out child.
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			if (day.equals(g.getAdapter().getItem(i))) {
				return g.getAdapter().getView(i, null, g).findViewById(R.id.tv_calendar_day).isSelected();
			}
		}
		return false;
	}
}
