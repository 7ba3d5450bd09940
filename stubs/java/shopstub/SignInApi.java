// Stand-in for the shop's HTTP back-end: the daily sign-in calendar and its points. Table "signins"
// (uid, date "yyyy-MM-dd" on the shop's clock, yidan); one sign-in a day, each adding REWARD 蚁蛋.
package shopstub;

import java.time.LocalDate;
import java.time.ZoneId;

import org.json.JSONObject;

final class SignInApi {
	private static final int REWARD = 10;
	private static final ZoneId SHOP_ZONE = ZoneId.of("Asia/Shanghai");

	private SignInApi() {
	}

	static void register(ShopServer s) {
		s.on("qiandao_list_lishi", SignInApi::list);
		s.on("add_qiandao", SignInApi::add);
	}

	// year (this year when absent) and month ("07"): list {"dd": "1"} of the days signed that month.
	private static JSONObject list(Req r, Store st) throws Exception {
		String year = r.get("year") == null ? String.valueOf(LocalDate.now(SHOP_ZONE).getYear()) : r.get("year").trim();
		String month = String.format("%s-%02d-", year, Integer.parseInt(String.valueOf(r.get("month"))));
		JSONObject list = new JSONObject();
		for (JSONObject row : st.where("signins", "uid", r.get("uid"))) {
			if (row.optString("date").startsWith(month)) {
				list.put(row.optString("date").substring(8), "1");
			}
		}
		return Replies.ok("获取成功").put("list", list);
	}

	private static JSONObject add(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		String today = LocalDate.now(SHOP_ZONE).toString();
		for (JSONObject row : st.where("signins", "uid", u.optString("uid"))) {
			if (today.equals(row.optString("date"))) {
				return Replies.fail("今天已经签到过了");
			}
		}
		st.insert("signins", new JSONObject().put("uid", u.optString("uid")).put("date", today).put("yidan", REWARD)
				.put("time", Replies.now()));
		u.put("yidan", String.valueOf(u.optInt("yidan") + REWARD));
		return Replies.envelope(u, "签到成功，获得" + REWARD + "蚁蛋");
	}
}
