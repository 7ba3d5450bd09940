/*
 * Tests login, registration, password recovery and change, and third-party binding, starting from
 * the my tab of the launcher. Shared helpers type into a screen and click by visible text, then
 * wait on the latest toast or on a screen finishing before asserting. The logged-in state is read
 * back from the user_data preference. Accounts that a test changes are inserted by that test with
 * their own phone and uid. SMS codes are read from the store's sms_codes rows, because the screens
 * never display them.
 */
package com.lorlania.yigou.ui.activity;

import static com.lorlania.yigou.ShopHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.easemob.chat.EMChatManager;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 (log in), 14 (register), 15 (passwords) and 16 (third-party login), from the launcher's my tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void shop() {
		server();
	}

	/** An account of the test's own, so the shared seed accounts stay as they are. */
	static String user(String uid, String phone) throws Exception {
		// The row gets the password abcdef and a balance of 88.00, which the centre later shows as
		// "88.00元". The caller picks a uid and phone that no other test uses.
		store().insert("users", new JSONObject().put("uid", uid).put("phone", phone).put("password", "abcdef")
				.put("money", "88.00"));
		return uid;
	}

	/** The my tab: the login screen while logged out, the my centre after. */
	static Activity myTab(MainActivity main) {
		((RadioButton) main.findViewById(R.id.tab_my)).performClick();
		// Returns the activity hosted by the tab after the click, so the type of the result
		// depends on whether a session exists.
		return main.getCurrentActivity();
	}

	static void login(Activity a, String phone, String password) {
		type(a, R.id.et_login_username, phone);
		type(a, R.id.et_login_password, password);
		// The button is found by its label rather than by an id.
		clickText(a.getWindow().getDecorView(), "登录");
	}

	static void toast(String text) {
		// ShadowToast keeps the last toast, so two cases in a row that expect the same text would
		// pass at once on the earlier toast. Each caller therefore expects a text that differs
		// from the one before it.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String session(Activity a, String field) {
		// Reads one field out of the JSON that the app keeps under the user_data preference key.
		return PreferenceUtil.getString_Json_Value(a, "user_data", field);
	}

	static String code(String phone) {
		return store().find("sms_codes", "phone", phone).optString("code");
	}

	@Test
	public void goodLoginReachesTheMyCentreWithTheStandInsCounts() throws Exception {
		String uid = user("1301", "13013000001");
		store().insert("collects", new JSONObject().put("uid", uid).put("gid", "1"));
		MainActivity main = tabs();
		Activity login = myTab(main);
		login(login, "13013000001", "abcdef");
		// A successful login finishes the hosting MainActivity, and a new MainActivity is then
		// started from the login screen.
		until(main::isFinishing);
		assertEquals(uid, session(login, "uid"));
		MyActivity my = (MyActivity) myTab(next(login, MainActivity.class));
		// One inserted collects row makes the favourites count "1件". The rebate stays "0.00元"
		// because this account has none.
		until(() -> "1件".equals(text(my, R.id.my_text_shoucang)));
		assertEquals("88.00元", text(my, R.id.my_text_zijin));
		assertEquals("0.00元", text(my, R.id.my_text_fanli));
	}

	@Test
	public void eachCheckedMistakeIsRefusedWithItsToast() {
		Activity login = myTab(tabs());
		// Each case is phone, password and the expected toast. In order they are: empty phone,
		// empty password, a ten-digit phone starting with 2, a five-character password, and a
		// well-formed login whose password is wrong.
		String[][] cases = { { "", "123456", "请输入手机号码" }, { "13800138000", "", "请输入密码" },
				{ "2380013800", "123456", "请输入正确的手机号码" }, { "13800138000", "12345", "密码必须大于6位" },
				{ "13800138000", "654321", "密码错误" } };
		for (String[] c : cases) {
			login(login, c[0], c[1]);
			toast(c[2]);
		}
	}

	@Test
	public void registersWithTheSmsCodeAndAScannedReferrerThenLogsIn() throws Exception {
		String phone = "13013000005";
		Activity login = myTab(tabs());
		clickText(login.getWindow().getDecorView(), "快速注册");
		RegisterActivity reg = next(login, RegisterActivity.class);
		reg.findViewById(R.id.reg_tv_tiaokuan).performClick();
		TermsActivity terms = next(reg, TermsActivity.class);
		assertEquals("蚁购服务条款", terms.getIntent().getStringExtra("title"));
		assertTrue(webPage(terms.findViewById(R.id.web_tiaokuan)).contains("注册即表示您同意本条款"));
		type(reg, R.id.et_register_username, "13800138000");
		// The handlers are called directly with a null view, so those methods must not use their
		// argument.
		reg.getCode(null);
		toast("该手机号已注册");
		type(reg, R.id.et_register_username, phone);
		reg.getCode(null);
		toast("验证码发送成功");
		// The code button stays disabled while it counts down after a successful send.
		assertFalse(reg.findViewById(R.id.tv_get_code).isEnabled()); // counting down
		reg.findViewById(R.id.img_scancode).performClick();
		// Answers the scanner activity that the scan icon started with a result extra, so the
		// registration screen gets the referrer as if it had been scanned.
		shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("result", "YG100002"));
		type(reg, R.id.et_register_password, "abcdef");
		// A wrong code is tried first so that the refusal toast comes before the real code is
		// typed.
		type(reg, R.id.et_verification_code, "000000");
		reg.register(null);
		toast("验证码错误");
		type(reg, R.id.et_verification_code, code(phone));
		reg.register(null);
		toast("注册成功");
		// The new user row must carry tui_uid 2, the referrer taken from the scanned result.
		assertEquals("2", store().find("users", "phone", phone).optString("tui_uid"));
		LoginActivity again = next(reg, LoginActivity.class);
		login(again, phone, "abcdef");
		until(again::isFinishing);
		assertEquals(phone, session(again, "phone"));
	}

	@Test
	public void passwordFoundAgainThenChangedAndTheOldOneRefused() throws Exception {
		String phone = "13013000002", uid = user("1302", phone);
		Activity login = myTab(tabs());
		clickText(login.getWindow().getDecorView(), "忘记密码?");
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		type(find, R.id.et_phone, phone);
		find.findViewById(R.id.tv_get_code).performClick();
		toast("发送成功");
		type(find, R.id.et_check_code, code(phone));
		type(find, R.id.et_pwd, "ghijkl");
		// Mismatched confirmation fields must be refused, and focus must move to the second field
		// so it can be retyped.
		type(find, R.id.et_pwd2, "ghijkx");
		find.findViewById(R.id.btn_makesure).performClick();
		toast("密码不一致");
		assertTrue(find.findViewById(R.id.et_pwd2).hasFocus());
		type(find, R.id.et_pwd2, "ghijkl");
		find.findViewById(R.id.btn_makesure).performClick();
		until(find::isFinishing);
		LoginActivity found = next(find, LoginActivity.class);
		login(found, phone, "ghijkl");
		until(found::isFinishing);

		Activity my = myTab(tabs());
		my.findViewById(R.id.rl_setup).performClick();
		SetupActivity setup = next(my, SetupActivity.class);
		setup.findViewById(R.id.xiugaimima).performClick();
		PasswordModifyActivity change = next(setup, PasswordModifyActivity.class);
		type(change, R.id.et_password, "zzzzzz");
		type(change, R.id.et_pwd, "mnopqr");
		type(change, R.id.et_newpwd, "mnopqr");
		// The change handler is also called with a null view.
		change.onClick(null);
		toast("原密码错误");
		type(change, R.id.et_password, "ghijkl");
		change.onClick(null);
		until(change::isFinishing);
		LoginActivity relogin = next(change, LoginActivity.class);
		login(relogin, phone, "ghijkl");
		// After the change, the old password has to fail and the new one has to log in as the same
		// uid.
		toast("密码错误");
		login(relogin, phone, "mnopqr");
		until(relogin::isFinishing);
		assertEquals(uid, session(relogin, "uid"));
	}

	@Test
	public void aBindingWhoseChatLoginFailsClosesTheWaitAndSaysSo() throws Exception {
		user("1317", "13013000017");
		// The chat account of this phone gets a password that differs from the shop password, so
		// the chat login inside binding fails even though the shop credentials are right.
		EMChatManager.getInstance().createAccountOnServer("13013000017", "another"); // its chat password differs
		Activity login = myTab(tabs());
		login.findViewById(R.id.tv_login_qq).performClick();
		// The QQ login starts the next screen asynchronously, so the test waits for a started
		// intent before taking it.
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		ActivityZhanghao choose = next(login, ActivityZhanghao.class);
		choose.findViewById(R.id.btn_kuaisubangding).performClick();
		ActivityBangd bind = next(choose, ActivityBangd.class);
		type(bind, R.id.bang_et_phone, "13013000017");
		type(bind, R.id.bang_et_pwd, "abcdef");
		bind.queren(null);
		toast("登录失败");
		// The progress dialog must be closed on failure, not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void weChatLoginNotYetBoundIsBoundByQuickRegistrationThenGoesStraightIn() {
		Activity login = myTab(tabs());
		login.findViewById(R.id.tv_login_wx).performClick();
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		ActivityZhanghao choose = next(login, ActivityZhanghao.class);
		// An account that is not yet bound lands on the choose screen showing the nickname given
		// for WeChat.
		assertEquals("微信用户", text(choose, R.id.tv_bangding_nick));
		choose.findViewById(R.id.btn_kuaisuzhuce).performClick();
		AcitivityKuaisu quick = next(choose, AcitivityKuaisu.class);
		type(quick, R.id.bangding_et_phone, "13013000016");
		quick.findViewById(R.id.tv_get_code).performClick();
		toast("验证码发送成功");
		type(quick, R.id.et_check_code, code("13013000016"));
		type(quick, R.id.bangding_et_pwd, "abcdef");
		quick.findViewById(R.id.bangding_btn_makesure).performClick();
		until(quick::isFinishing);
		String uid = session(quick, "uid");
		assertEquals(uid, store().find("users", "phone", "13013000016").optString("uid"));

		// Clearing user_data logs the app out locally while the binding made by quick registration
		// stays in the store.
		PreferenceUtil.setStringValue(quick, "user_data", "");
		MainActivity main = tabs();
		Activity again = myTab(main);
		again.findViewById(R.id.tv_login_wx).performClick();
		until(main::isFinishing); // the chat login passed with the password the quick registration gave
		assertEquals(uid, session(again, "uid"));
		// A second WeChat login needs no choose screen. It starts MainActivity directly with the
		// same uid.
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
