/*
 * Edits the signed-in user's profile through Activity_MyInfo's dialogs and sub-screens, checking
 * both the shown text and the stored user record. The name, sex, city and birthday edits run one
 * after another in a single test. A final check confirms that the saved session still equals the
 * stored one after all these replies. Pickers are moved by synthetic touch drags in drag. The
 * avatar upload is fed a camera-style result while offline, and the phone change runs through
 * right and wrong SMS codes.
 */
package com.lorlania.yigou.ui.activity;

import static com.lorlania.yigou.ShopHarness.clickText;
import static com.lorlania.yigou.ShopHarness.dialog;
import static com.lorlania.yigou.ShopHarness.text;
import static com.lorlania.yigou.ShopHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_MyInfoTest {

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	/**
	 * Stored user record for the given uid.
	 */
	private static JSONObject user(String uid) {
		return ShopHarness.store().find("users", "uid", uid);
	}

	/** Drags a picker by whole items, as a finger does: positive moves on to later items. */
	private static void drag(View picker, int items) {
		// Fails early on an unlaid picker, because a zero height would give a zero step and the
		// drag would do nothing.
		assertTrue("picker laid out", picker.getHeight() > 0);
		// Takes a fifth of the height as one item; for a 250-pixel picker the step is 50, so items
		// 3 moves the finger 150 pixels up from the centre.
		float step = picker.getHeight() / 5f, x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
		// Down, move and up all carry this same time.
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A positive items moves up, towards later items, and a negative items moves down, towards
		// earlier ones.
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - items * step, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - items * step, 0));
	}

	@Test
	public void editsOfNameSexCityAndBirthdayShowAndAreStored() {
		ShopHarness.login("13500135000", "333333");
		Activity_MyInfo info = Robolectric.buildActivity(Activity_MyInfo.class).setup().get();

		// Opens the name dialog from its row.
		Dialog name = dialog(info.findViewById(R.id.myinfo_name_layout));
		((TextView) name.findViewById(R.id.tv_name)).setText("");
		// An empty name is refused with a toast before anything is sent.
		name.findViewById(R.id.tv_confirm).performClick();
		assertEquals("名字不能为空！", ShadowToast.getTextOfLatestToast());
		((TextView) name.findViewById(R.id.tv_name)).setText("新名字");
		name.findViewById(R.id.tv_confirm).performClick();
		// The new name must show on the screen and then be found in the store.
		ShopHarness.until(() -> "新名字".equals(text(info, R.id.tv_name)));
		assertEquals("新名字", user("5").optString("name"));

		dialog(info.findViewById(R.id.layout_myinfo_sex)).findViewById(R.id.btn_woman).performClick();
		ShopHarness.until(() -> "女".equals(text(info, R.id.tv_sex)));
		assertEquals("女", user("5").optString("sex"));

		Dialog city = dialog(info.findViewById(R.id.layout_myinfo_city));
		ViewGroup picker = city.findViewById(R.id.citypicker);
		drag(picker.getChildAt(0), 3); // 浙江省
		drag(picker.getChildAt(1), 1); // its second city
		city.findViewById(R.id.tv_determine).performClick();
		// The shown city joins province and city with no separator between them.
		ShopHarness.until(() -> "浙江省宁波市".equals(text(info, R.id.tv_city)));
		assertEquals("浙江省宁波市", user("5").optString("address"));

		// 2000 is a leap year (divisible by 400): February gets its 29th day
		Dialog ymd = dialog(info.findViewById(R.id.layout_myinfo_ymd));
		// Moves the year picker by the gap from the current year; in 2025 that is -25 items, back
		// to 2000.
		drag(ymd.findViewById(R.id.year_ny), 2000 - Calendar.getInstance().get(Calendar.YEAR));
		drag(ymd.findViewById(R.id.day_pv), 40); // January's 31st, then February
		// The month is moved after the day, so "2000.2.29" can only result if February 2000 offers
		// a 29th day.
		drag(ymd.findViewById(R.id.month_pv), 1);
		ymd.findViewById(R.id.tv_ymd_determine).performClick();
		ShopHarness.until(() -> "2000.2.29".equals(text(info, R.id.tv_birthday)));
		// The stored birthday uses the same dotted form as the screen.
		assertEquals("2000.2.29", user("5").optString("birthday"));
		// every reply kept the session
		assertEquals(user("5").optString("login_session"),
				PreferenceUtil.getString_Json_Value(RuntimeEnvironment.getApplication(), "user_data", "login_session"));
	}

	@Test
	public void anAvatarUploadWithNoReplySaysSo() {
		ShopHarness.login("13500135000", "333333");
		Activity_MyInfo info = Robolectric.buildActivity(Activity_MyInfo.class).setup().get();
		// Starts the avatar source activity, whose result is delivered next with request code 1.
		info.findViewById(R.id.myinfo_headlayout).performClick();
		// The result carries an 8 by 8 bitmap in its "data" extra, and it is delivered while the
		// server is unreachable.
		ShopHarness.offline(() -> shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), 1,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))));
		ShopHarness.until(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void phoneChangeNeedsTheSmsCode() throws Exception {
		// This account is uid 4, whose stored phone is checked below.
		ShopHarness.login("13600136000", "222222");
		Activity_MyInfo info = Robolectric.buildActivity(Activity_MyInfo.class).setup().get();
		info.findViewById(R.id.layout_myinfo_phonenumber).performClick();
		ActivityModifyPhoneNumber phone = ShopHarness.next(info, ActivityModifyPhoneNumber.class);
		type(phone, R.id.et_newphone, "13512345678");
		phone.findViewById(R.id.tv_get_code).performClick();
		ShopHarness.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The real code sent to the new number is read from the store.
		String code = ShopHarness.store().find("sms_codes", "phone", "13512345678").optString("code");

		// Picks a code that surely differs from the real one: 111111 if the real code is 000000,
		// otherwise 000000.
		type(phone, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		clickText(phone.findViewById(android.R.id.content), "确认修改");
		ShopHarness.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		ShopHarness.store().insert("sms_codes", new JSONObject().put("phone", "13512345679").put("purpose", "regedit")
				.put("code", "123123")); // another number, with a code sent to someone else
		type(phone, R.id.et_newphone, "13512345679");
		type(phone, R.id.et_code, code);
		// The latest toast already reads as a code error, so the wait below counts toasts to see
		// that a new one arrived.
		int shown = ShadowToast.shownToastCount();
		clickText(phone.findViewById(android.R.id.content), "确认修改");
		ShopHarness.until(() -> ShadowToast.shownToastCount() > shown);
		// The code sent to the first number is refused for the second number, even though that
		// number has a code of its own.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// Neither refusal changed the stored phone.
		assertEquals("13600136000", user("4").optString("phone"));

		type(phone, R.id.et_newphone, "13512345678");

		type(phone, R.id.et_code, code);
		clickText(phone.findViewById(android.R.id.content), "确认修改");
		// With the right number and code, the screen finishes and the new phone is stored and
		// shown on the profile.
		ShopHarness.until(phone::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13512345678", user("4").optString("phone"));
		ShopHarness.until(() -> "13512345678".equals(text(info, R.id.tv_phone)));
	}
}
