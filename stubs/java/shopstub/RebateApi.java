// Stand-in for the shop's HTTP back-end: the referral team and its rebates. A user's referrer is
// users.tui_uid; table "rebates" holds rows {uid (who earns), from_uid (the buyer), level, order_id,
// order_price, money, time}.
package shopstub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class RebateApi {

	private RebateApi() {
	}

	static void register(ShopServer s) {
		s.store.load("/shopstub/rebate.json");
		s.on("recommend", RebateApi::recommend);
		s.on("recommend_list", RebateApi::recommendList);
	}

	static double sum(List<JSONObject> rebates) {
		double total = 0;
		for (JSONObject r : rebates) {
			total += r.optDouble("money", 0);
		}
		return total;
	}

	/** The user's rebates that came from the member or the member's own referrals. */
	private static List<JSONObject> through(Store st, String uid, String member) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : st.where("rebates", "uid", uid)) {
			JSONObject buyer = st.find("users", "uid", r.optString("from_uid"));
			if (member.equals(r.optString("from_uid")) || (buyer != null && member.equals(buyer.optString("tui_uid")))) {
				rows.add(r);
			}
		}
		return rows;
	}

	// The direct referrals with their own referrals ("xiaji"); sum counts both levels.
	private static JSONObject recommend(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		String uid = u.optString("uid");
		JSONArray list = new JSONArray();
		int team = 0;
		for (JSONObject m : st.where("users", "tui_uid", uid)) {
			JSONArray xiaji = new JSONArray();
			for (JSONObject x : st.where("users", "tui_uid", m.optString("uid"))) {
				List<JSONObject> earned = new ArrayList<JSONObject>();
				for (JSONObject e : st.where("rebates", "uid", uid)) {
					if (x.optString("uid").equals(e.optString("from_uid"))) {
						earned.add(e);
					}
				}
				xiaji.put(member(st, x, earned));
			}
			team += 1 + xiaji.length();
			list.put(member(st, m, through(st, uid, m.optString("uid"))).put("xiaji", xiaji));
		}
		return Replies.ok("获取成功").put("sum", String.valueOf(team))
				.put("price", Replies.money(sum(st.where("rebates", "uid", uid)))).put("list", list);
	}

	// price: what the user earned through the member; sum: the member's own referrals.
	private static JSONObject member(Store st, JSONObject m, List<JSONObject> earned) throws Exception {
		String id = m.optString("uid");
		return new JSONObject().put("uid", id).put("name", m.optString("name")).put("avatar", m.optString("avatar"))
				.put("price", Replies.money(sum(earned)))
				.put("sum", String.valueOf(st.where("users", "tui_uid", id).size()));
	}

	// from_uid = the user's own uid lists all the user's rebates; a member's uid those through that member.
	private static JSONObject recommendList(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		String uid = u.optString("uid"), from = r.get("from_uid");
		List<JSONObject> rows = from == null || from.equals(uid) ? st.where("rebates", "uid", uid) : through(st, uid, from);
		rows = new ArrayList<JSONObject>(rows);
		rows.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
		JSONArray list = new JSONArray();
		for (JSONObject x : rows) {
			list.put(new JSONObject().put("money", Replies.money(x.optDouble("money", 0)))
					.put("order_price", Replies.money(x.optDouble("order_price", 0))).put("time", x.optString("time"))
					.put("from_uid", x.optString("from_uid")));
		}
		return Replies.ok("获取成功").put("list", list);
	}
}
