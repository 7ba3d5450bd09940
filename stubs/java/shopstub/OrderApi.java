// Stand-in for the shop's HTTP back-end: checkout and orders, with the shop's settings from seed
// orders.json (table "settings": free_ship_threshold, ship_fee, yidan_per_yuan).
package shopstub;

import org.json.JSONObject;

final class OrderApi {

	private OrderApi() {
	}

	static void register(ShopServer s) {
		s.store.load("/shopstub/orders.json");
		s.on("baoyou", OrderApi::baoyou);
	}

	// Shipping is free from the threshold up (status 1); below it status 0 carries the fee in "for".
	// "yidan.value" is the points that make one yuan.
	private static JSONObject baoyou(Req r, Store st) throws Exception {
		JSONObject settings = st.table("settings").getJSONObject(0);
		double price = 0;
		try {
			price = Double.parseDouble(String.valueOf(r.get("price")).trim());
		} catch (NumberFormatException absent) {
		}
		JSONObject reply = price >= settings.getDouble("free_ship_threshold") ? Replies.ok("包邮")
				: Replies.fail("不包邮").put("for", settings.getString("ship_fee"));
		return reply.put("yidan", new JSONObject().put("value", settings.getInt("yidan_per_yuan")));
	}
}
