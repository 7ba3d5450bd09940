/*
 * Covers the fund management screen and the screens it opens. It checks the account record types,
 * a withdrawal to a newly added and then approved bank card, the card list shown to a replaced
 * session, and an Alipay recharge that ends unpaid. Each test signs in through the harness, then
 * drives views and compares toasts and on-screen text with rows in the harness store. Balances are
 * read straight from the stored user record, not from the screen.
 */
package com.lorlania.yigou.ui.activity;

import static com.lorlania.yigou.ShopHarness.clickText;
import static com.lorlania.yigou.ShopHarness.next;
import static com.lorlania.yigou.ShopHarness.store;
import static com.lorlania.yigou.ShopHarness.text;
import static com.lorlania.yigou.ShopHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_FundManagementTest {

	/**
	 * Set by open, and read by the tests that call it.
	 */
	private Activity_FundManagement fund;

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	/**
	 * Live stored balance of uid 5, the account signed in with 13500135000 in these tests.
	 */
	private static double balance() {
		return store().find("users", "uid", "5").optDouble("money");
	}

	/** Opens the fund screen of the demo account (account records) or of 老张 (uid 5, who has a balance). */
	private void open(String phone, String password) {
		ShopHarness.login(phone, password);
		// setup() takes the activity through create, start and resume, so its data request is sent
		// here.
		fund = Robolectric.buildActivity(Activity_FundManagement.class).setup().get();
		// The balance text is empty until the reply lands, so later reads would otherwise see the
		// blank first state.
		ShopHarness.until(() -> text(fund, R.id.tv_money).length() > 0);
	}

	@Test
	public void accountRecordsShowTheirTypes() {
		open("13800138000", "123456");
		// Parses the shown balance and compares it with the stored money of uid 1 within 0.001, so
		// a two-decimal display of the same value passes.
		assertEquals(store().find("users", "uid", "1").optDouble("money"), Double.valueOf(text(fund, R.id.tv_money)), 0.001);
		ListView rows = fund.findViewById(R.id.list_view);
		// More than one row is required before the record types are collected.
		ShopHarness.until(() -> rows.getChildCount() > 1);
		List<String> types = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			types.add(text(rows.getChildAt(i), R.id.tv_fund_type));
		}
		// Each of the four record types must appear at least once; their order is not checked.
		for (String t : new String[] { "充值", "返利", "提现", "消费记录" }) {
			assertTrue(types + " lacks " + t, types.contains(t));
		}
	}

	@Test
	public void withdrawalToAnAddedCardLowersTheBalance() throws Exception {
		open("13500135000", "333333");
		double before = balance();
		fund.findViewById(R.id.ll_tixian).performClick();
		TiXianAcitivity tixian = next(fund, TiXianAcitivity.class);
		// The top right button of the withdraw screen leads to the add-card screen.
		tixian.findViewById(R.id.top_right_button).performClick();
		BankCardActivity card = next(tixian, BankCardActivity.class);
		type(card, R.id.et_addbank_card, "6222021234567890123");
		// The bank name is filled from the card number alone, before any name is typed.
		assertEquals("中国工商银行", text(card, R.id.et_addbank_bank));
		type(card, R.id.et_addbank_name, "王小蚁");
		clickText(card.findViewById(android.R.id.content), "添加");
		// The add-card screen finishes when the server accepts the card.
		ShopHarness.until(card::isFinishing);
		assertEquals("申请成功，等待审核", ShadowToast.getTextOfLatestToast());
		JSONObject added = store().find("bank_cards", "card_number", "6222021234567890123");
		// A newly added card is stored with status "0", and the next line approves it in the
		// store.
		assertEquals("0", added.optString("status"));
		added.put("status", "1"); // the back office approves the card

		// The withdraw screen is reopened so that it reloads the cards, including the approved
		// one.
		fund.findViewById(R.id.ll_tixian).performClick();
		TiXianAcitivity again = next(fund, TiXianAcitivity.class);
		ListView cards = again.findViewById(R.id.list_view);
		// Waits until the list shows as many rows as uid 5 has cards in the store.
		ShopHarness.until(() -> cards.getChildCount() == store().where("bank_cards", "uid", "5").size());
		// Adapter items are HashMaps, and the card is found by its card_number; if several match,
		// the last one wins.
		int pos = -1;
		for (int i = 0; i < cards.getCount(); i++) {
			if ("6222021234567890123".equals(((HashMap<?, ?>) cards.getItemAtPosition(i)).get("card_number"))) {
				pos = i;
			}
		}
		cards.performItemClick(cards.getChildAt(pos), pos, pos);

		// A lone "." is refused with the enter-an-amount toast rather than being read as a number.
		type(again, R.id.et_money, ".");
		clickText(again.findViewById(android.R.id.content), "提现");
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		// One more than the whole balance is refused as insufficient; for a balance of 500 that
		// would be 501.
		type(again, R.id.et_money, String.valueOf(before + 1));
		clickText(again.findViewById(android.R.id.content), "提现");
		assertEquals("可提现余额不足", ShadowToast.getTextOfLatestToast());
		// 100 is within the balance, so the withdrawal goes through and the screen finishes.
		type(again, R.id.et_money, "100");
		clickText(again.findViewById(android.R.id.content), "提现");
		ShopHarness.until(again::isFinishing);
		assertEquals("提现申请已经提交，请耐心等候", ShadowToast.getTextOfLatestToast());
		// The balance falls by exactly the amount withdrawn.
		assertEquals(before - 100, balance(), 0.001);
		List<JSONObject> records = store().where("account", "uid", "5");
		// Relies on the new record being the last one where() returns for uid 5; it must have type
		// "3" and money "100.00".
		JSONObject last = records.get(records.size() - 1);
		assertEquals("3", last.optString("type"));
		assertEquals("100.00", last.optString("money"));
	}

	@Test
	public void cardsRefusedToAStaleSessionListNone() {
		// The session from the first sign-in is kept; the second sign-in replaces it on the
		// server, and the old one is then written back into preferences.
		JSONObject stale = ShopHarness.login("13500135000", "333333");
		ShopHarness.login("13500135000", "333333"); // signed in on another phone meanwhile
		PreferenceUtil.setStringValue(RuntimeEnvironment.getApplication(), "user_data", stale.toString());
		// The screen is started directly, so the money extra it would otherwise get from the fund
		// screen is supplied here.
		TiXianAcitivity tixian = Robolectric.buildActivity(TiXianAcitivity.class, new Intent().putExtra("money", "10")).setup().get();
		ShopHarness.settle();
		// The refused card request leaves the list with zero items.
		assertEquals(0, ((ListView) tixian.findViewById(R.id.list_view)).getCount());
	}

	@Test
	public void alipayRechargeEndsUnpaid() {
		open("13500135000", "333333");
		double before = balance();
		// The table length before the recharge is the index the new recharge row will take.
		int recharges = store().table("recharges").length();
		fund.findViewById(R.id.rl_chongzhi).performClick();
		RechargeActivity recharge = next(fund, RechargeActivity.class);
		recharge.findViewById(R.id.layout_zfbpay_cz).performClick();
		// The second amount option, which the store later records as "100.00".
		recharge.findViewById(R.id.chongzhi_rd_two).performClick();
		recharge.findViewById(R.id.btn_submit_roder).performClick();
		// The toast says the payment was not completed.
		ShopHarness.until(() -> "支付未完成，充值未到账".equals(ShadowToast.getTextOfLatestToast()));
		// The balance is unchanged even though a recharge row was added with status "0".
		assertEquals(before, balance(), 0.001);
		assertEquals(recharges + 1, store().table("recharges").length());
		JSONObject made = store().table("recharges").optJSONObject(recharges);
		assertEquals("100.00 1 0", made.optString("money") + " " + made.optString("recharge_id") + " " + made.optString("status"));
		// The stored user_data still belongs to uid 5 after the failed payment.
		assertEquals("5", PreferenceUtil.getString_Json_Value(RuntimeEnvironment.getApplication(), "user_data", "uid"));
	}
}
