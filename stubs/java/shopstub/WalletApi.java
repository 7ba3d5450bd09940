// Stand-in for the shop's HTTP back-end: the wallet. Balance in the user row ("money"); account
// records in table "account" (type 1 recharge, 2 rebate, 3 withdrawal, 4 consumption; status 0
// processing, 1 failed, 2 success); "recharges" (same status codes; pending until paid: the billing
// stand-ins never pay); "bank_cards" (status "0" in review, "1" approved, "2" refused, set by the back
// office); "withdrawals". Favourites are counted from table "collects", rebates from "rebates".
package shopstub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class WalletApi {
	private static final int PAGE_SIZE = 10;

	private WalletApi() {
	}

	static void register(ShopServer s) {
		s.store.load("/shopstub/wallet.json");
		s.on("user_count", WalletApi::userCount);
		s.on("account_list", WalletApi::accountList);
		s.on("recharge", WalletApi::recharge);
		s.on("brank_list", WalletApi::brankList);
		s.on("add_brank", WalletApi::addBrank);
		s.on("withdrawals", WalletApi::withdrawals);
	}

	private static JSONObject userCount(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		String uid = u.optString("uid");
		return Replies.ok("获取成功").put("money", Replies.money(u.optDouble("money", 0)))
				.put("collect", String.valueOf(st.where("collects", "uid", uid).size()))
				.put("fanli", Replies.money(RebateApi.sum(st.where("rebates", "uid", uid))));
	}

	// Newest first, PAGE_SIZE a page from page 1.
	private static JSONObject accountList(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		List<JSONObject> rows = new ArrayList<JSONObject>(st.where("account", "uid", u.optString("uid")));
		rows.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
		int page = Math.max(1, parseInt(r.get("page"), 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			JSONObject a = rows.get(i);
			list.put(new JSONObject().put("id", a.optString("id")).put("type", a.optString("type"))
					.put("money", Replies.money(a.optDouble("money", 0))).put("status", a.optString("status"))
					.put("time", a.optString("time")));
		}
		return Replies.ok("获取成功").put("list", list);
	}

	// recharge_id: 1 Alipay, 2 WeChat, 3 UnionPay. The record stays pending: no payment service pays it.
	private static JSONObject recharge(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		int money = parseInt(r.get("money"), 0);
		if (money <= 0 || money > 10000) {
			return Replies.fail("请输入正确的充值金额");
		}
		String channel = r.get("recharge_id");
		if (!"1".equals(channel) && !"2".equals(channel) && !"3".equals(channel)) {
			return Replies.fail("请选择支付方式");
		}
		JSONObject rc = st.insert("recharges", new JSONObject().put("uid", u.optString("uid"))
				.put("money", Replies.money(money)).put("recharge_id", channel).put("status", "0").put("time", Replies.now()));
		account(st, u, "1", money, "0", rc.optString("id"));
		return Replies.envelope(u, "充值订单已提交").put("id", rc.optString("id"));
	}

	private static JSONObject brankList(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		JSONArray list = new JSONArray();
		for (JSONObject c : st.where("bank_cards", "uid", u.optString("uid"))) {
			list.put(new JSONObject().put("brank_id", c.optString("id")).put("card_name", c.optString("card_name"))
					.put("card_number", c.optString("card_number")).put("name", c.optString("name"))
					.put("status", c.optString("status", "0")));
		}
		return Replies.ok("获取成功").put("list", list);
	}

	private static JSONObject addBrank(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		String bank = trim(r.get("card_name")), number = trim(r.get("card_number")).replace(" ", ""), name = trim(r.get("name"));
		if (bank.isEmpty()) {
			return Replies.fail("请输入银行名");
		}
		if (!number.matches("\\d{12,19}")) {
			return Replies.fail("请输入正确的银行卡号");
		}
		if (name.isEmpty()) {
			return Replies.fail("请输入姓名");
		}
		for (JSONObject c : st.where("bank_cards", "card_number", number)) {
			if (!"2".equals(c.optString("status"))) {
				return Replies.fail("该银行卡已添加");
			}
		}
		st.insert("bank_cards", new JSONObject().put("uid", u.optString("uid")).put("card_name", bank)
				.put("card_number", number).put("name", name).put("status", "0").put("time", Replies.now()));
		return Replies.ok("申请成功，等待审核");
	}

	// To an approved card of the user's, at most the balance, which goes down at once.
	private static JSONObject withdrawals(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		double money;
		try {
			money = Double.parseDouble(trim(r.get("money")));
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (!(money > 0)) {
			return Replies.fail("请输入提现金额");
		}
		JSONObject card = st.find("bank_cards", "id", String.valueOf(r.get("brank_id")));
		if (card == null || !card.optString("uid").equals(u.optString("uid"))) {
			return Replies.fail("请选择银行卡");
		}
		if (!"1".equals(card.optString("status"))) {
			return Replies.fail("该银行卡未通过审核，不能提现");
		}
		double balance = u.optDouble("money", 0);
		if (Math.round(money * 100) > Math.round(balance * 100)) {
			return Replies.fail("可提现余额不足");
		}
		u.put("money", Replies.money(balance - money));
		JSONObject w = st.insert("withdrawals", new JSONObject().put("uid", u.optString("uid"))
				.put("brank_id", card.optString("id")).put("money", Replies.money(money)).put("status", "0")
				.put("time", Replies.now()));
		account(st, u, "3", money, "0", w.optString("id"));
		return Replies.ok("提现申请已经提交");
	}

	private static void account(Store st, JSONObject u, String type, double money, String status, String ref) throws Exception {
		st.insert("account", new JSONObject().put("uid", u.optString("uid")).put("type", type)
				.put("money", Replies.money(money)).put("status", status).put("ref_id", ref).put("time", Replies.now()));
	}

	private static int parseInt(String v, int def) {
		try {
			return Integer.parseInt(trim(v));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String trim(String v) {
		return v == null ? "" : v.trim();
	}
}
