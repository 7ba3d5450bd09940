/*
 * Drives the feedback screen under Robolectric by typing its four text fields and clicking submit,
 * then checks the latest toast and the feedback rows in the ShopHarness store. Both tests go
 * through fill. A complete form has to end with the screen finishing and a row that holds every
 * typed value. Each bad form has to show its own toast, keep its screen open and leave no row
 * behind.
 */
package com.lorlania.yigou.ui.activity;

import static com.lorlania.yigou.ShopHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeekbackActivityTest {

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	/**
	 * Builds a new activity on each call, so every case keeps a screen of its own to check later.
	 * The submit click comes only after all four fields are typed.
	 */
	private static FeekbackActivity fill(String tel, String name, String body, String email) {
		FeekbackActivity screen = Robolectric.buildActivity(FeekbackActivity.class).setup().get();
		type(screen, R.id.et_tel, tel);
		type(screen, R.id.et_username, name);
		type(screen, R.id.et_detail_addr, body);
		type(screen, R.id.et_email, email);
		screen.findViewById(R.id.btn_tijiao).performClick();
		return screen;
	}

	@Test
	public void feedbackWithAllFieldsIsSentAndStored() {
		FeekbackActivity screen = fill("13800138000", "小王", "希望增加夜间配送", "wang@example.com");
		// The stored row and the toast are read only once the screen is finishing, so the send has
		// had its chance to reach the store.
		ShopHarness.until(screen::isFinishing);

		// The row is found by its body text, which is unique to this test, so rows from other
		// tests cannot match.
		JSONObject row = ShopHarness.store().find("feedback", "body", "希望增加夜间配送");
		assertEquals("13800138000", row.optString("mobile"));
		assertEquals("小王", row.optString("name"));
		assertEquals("wang@example.com", row.optString("email"));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void incompleteOrWrongFeedbackStaysOnTheScreen() {
		// Each case breaks one field: an empty name, a seven-digit phone, or an email with nothing
		// after the at sign. Each toast is read right after its own click, before the next fill
		// can replace it.
		FeekbackActivity noName = fill("13800138000", "", "没有名字的意见", "wang@example.com");
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		FeekbackActivity badPhone = fill("1380013", "小王", "号码不对的意见", "wang@example.com");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		FeekbackActivity badEmail = fill("13800138000", "小王", "邮箱不对的意见", "wang@");
		assertEquals("您输入的邮箱格式不正确！", ShadowToast.getTextOfLatestToast());

		ShopHarness.settle(); // nothing awaited: a wrongly sent form would reach the stand-in meanwhile
		for (FeekbackActivity screen : new FeekbackActivity[] { noName, badPhone, badEmail }) {
			assertFalse(screen.isFinishing());
		}
		for (String body : new String[] { "没有名字的意见", "号码不对的意见", "邮箱不对的意见" }) {
			assertNull(ShopHarness.store().find("feedback", "body", body));
		}
	}
}
