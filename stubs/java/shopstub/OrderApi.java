// Stand-in for the shop's HTTP back-end: checkout, balance payment, orders and reviews, with the shop's
// settings from seed orders.json (table "settings": free_ship_threshold, ship_fee, yidan_per_yuan,
// rebate_l1, rebate_l2). Table "orders": id, order_sn, uid, status ("0" to pay, "1" paid, "2" shipped,
// "3" received, "4" done, "-1" cancelled), deleted, address {name, phone, address, jiedao, dist},
// goods_price, express_price, yidan (points used), youhui_price, price (payable), zhifu_type, express
// {code, name}, express_sn, time, goods [{gid, sum, shop_price, attr, commented}] (title, image and market
// price from the catalogue's "goods"). Reviews go to "comments" (CommentApi), their photos to "uploads".
package shopstub;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OrderApi {
	private static final int PAGE_SIZE = 10;
	private static final String[] RATINGS = { "describes", "price", "quality" };

	private OrderApi() {
	}

	/** An endpoint of the logged-in user u. */
	private interface UserCall {
		JSONObject call(Req r, Store st, JSONObject u) throws Exception;
	}

	static void register(ShopServer s) {
		s.store.load("/shopstub/orders.json");
		s.on("baoyou", OrderApi::baoyou);
		s.on("add_order", user(OrderApi::addOrder));
		s.on("money_pay", user(OrderApi::moneyPay));
		s.on("my_order", user(OrderApi::myOrder));
		s.on("order_info", user(OrderApi::orderInfo));
		s.on("cancel_order", user((r, st, u) -> step(st, order(r, st, u), u, "0", "-1", "cancelled_at", "只有待付款的订单可以取消")));
		s.on("delete_order", user(OrderApi::deleteOrder));
		s.on("confirm_receipt", user((r, st, u) -> step(st, order(r, st, u), u, "2", "3", "received_at", "该订单不能确认收货")));
		s.on("tixing", user((r, st, u) -> step(st, order(r, st, u), u, "1", "1", "reminded_at", "该订单无需提醒发货")));
		s.on("add_comment", user((r, st, u) -> addComment(r, st, u, s.root())));
	}

	private static Endpoint user(UserCall c) {
		return (r, st) -> {
			JSONObject u = Replies.user(r, st);
			return u == null ? Replies.loggedOut() : c.call(r, st, u);
		};
	}

	// Shipping is free from the threshold up (status 1); below it status 0 carries the fee in "for".
	// "yidan.value" is the points that make one yuan.
	private static JSONObject baoyou(Req r, Store st) throws Exception {
		JSONObject settings = st.table("settings").getJSONObject(0);
		double price = number(r.get("price"), 0);
		JSONObject reply = price >= settings.getDouble("free_ship_threshold") ? Replies.ok("包邮")
				: Replies.fail("不包邮").put("for", settings.getString("ship_fee"));
		return reply.put("yidan", new JSONObject().put("value", settings.getInt("yidan_per_yuan")));
	}

	// goodslist [{gid, sum, attr: "[{attribute_one_id, attribute_two_id}]"}]: prices from the catalogue,
	// shipping as baoyou, points off at yidan_per_yuan; the sent price must match. Points and stock are held.
	private static JSONObject addOrder(Req r, Store st, JSONObject u) throws Exception {
		JSONObject settings = st.table("settings").getJSONObject(0);
		JSONArray lines;
		try {
			lines = new JSONArray(String.valueOf(r.get("goodslist")));
		} catch (JSONException bad) {
			lines = new JSONArray();
		}
		JSONObject addr = st.find("addresses", "id", String.valueOf(r.get("address_id")));
		if (lines.length() == 0) {
			return Replies.fail("请选择商品");
		} else if (addr == null || !addr.optString("uid").equals(u.optString("uid"))) {
			return Replies.fail("请选择收货地址");
		} else if (r.get("zhifu_type") == null || !r.get("zhifu_type").matches("[0-3]")) {
			return Replies.fail("请选择支付方式");
		}
		JSONArray items = new JSONArray();
		double goodsPrice = 0;
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i), g = st.find("goods", "gid", line.optString("gid"));
			int sum = line.optInt("sum");
			String attr = g == null ? null : attrText(g, line.optString("attr", "[]"));
			if (attr == null || sum < 1) {
				return Replies.fail("商品或规格不存在");
			} else if (sum > g.optInt("num")) {
				return Replies.fail(g.optString("title") + " 库存不足");
			}
			goodsPrice += g.optDouble("shop_price") * sum;
			items.put(new JSONObject().put("gid", g.optString("gid")).put("sum", sum)
					.put("shop_price", g.optString("shop_price")).put("attr", attr));
		}
		int points = (int) number(r.get("yidan"), 0);
		if (points < 0 || points > u.optInt("yidan")) {
			return Replies.fail("蚁蛋不足");
		}
		double express = goodsPrice >= settings.getDouble("free_ship_threshold") ? 0 : settings.getDouble("ship_fee");
		double youhui = points / settings.getDouble("yidan_per_yuan"), price = goodsPrice + express - youhui;
		if (!(Math.abs(number(r.get("price"), -1) - price) < 0.01)) {
			return Replies.fail("价格有误");
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject g = st.find("goods", "gid", items.getJSONObject(i).getString("gid"));
			g.put("num", g.optInt("num") - items.getJSONObject(i).getInt("sum"));
		}
		u.put("yidan", String.valueOf(u.optInt("yidan") - points));
		JSONObject address = new JSONObject();
		for (String f : new String[] { "name", "phone", "address", "jiedao", "dist" }) {
			address.put(f, addr.optString(f));
		}
		long now = Replies.now();
		JSONObject o = st.insert("orders", new JSONObject().put("uid", u.optString("uid")).put("status", "0")
				.put("address", address).put("goods_price", Replies.money(goodsPrice))
				.put("express_price", Replies.money(express)).put("yidan", String.valueOf(points))
				.put("youhui_price", Replies.money(youhui)).put("price", Replies.money(price))
				.put("zhifu_type", r.get("zhifu_type")).put("express", new JSONObject().put("code", "").put("name", ""))
				.put("express_sn", "").put("time", now).put("goods", items));
		o.put("order_sn", "YG" + now + o.getString("id"));
		return Replies.envelope(u, "下单成功").put("order_id", o.getString("id")).put("order_sn", o.getString("order_sn"));
	}

	// "颜色:白色 尺码:L" from the chosen ids, "" without specs; null for an id the goods lack.
	private static String attrText(JSONObject g, String attr) throws JSONException {
		JSONArray chosen = new JSONArray(attr), groups = g.optJSONArray("attrlist");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < chosen.length(); i++) {
			String name = null;
			for (int j = 0; groups != null && j < groups.length(); j++) {
				JSONObject group = groups.getJSONObject(j);
				JSONArray options = group.getJSONArray("list");
				for (int k = 0; k < options.length(); k++) {
					if (group.optString("one_id").equals(chosen.getJSONObject(i).optString("attribute_one_id"))
							&& options.getJSONObject(k).optString("two_id").equals(chosen.getJSONObject(i).optString("attribute_two_id"))) {
						name = group.optString("name") + ":" + options.getJSONObject(k).optString("name");
					}
				}
			}
			if (name == null) {
				return null;
			}
			text.append(i > 0 ? " " : "").append(name);
		}
		return text.toString();
	}

	// Debits the balance (account type 4), marks the order paid, counts the sales and pays the rebates:
	// rebate_l1 of the price to the buyer's referrer, rebate_l2 to the referrer's.
	private static JSONObject moneyPay(Req r, Store st, JSONObject u) throws Exception {
		JSONObject o = order(r, st, u), settings = st.table("settings").getJSONObject(0);
		if (o == null || !"0".equals(o.optString("status"))) {
			return Replies.fail(o == null ? "订单不存在" : "该订单不是待付款订单");
		}
		double price = o.optDouble("price"), balance = u.optDouble("money", 0);
		if (Math.round(price * 100) > Math.round(balance * 100)) {
			return Replies.fail("余额不足");
		}
		u.put("money", Replies.money(balance - price));
		account(st, u, "4", price, o.getString("id"));
		o.put("status", "1").put("paid_at", Replies.now());
		JSONArray items = o.getJSONArray("goods");
		for (int i = 0; i < items.length(); i++) {
			JSONObject g = st.find("goods", "gid", items.getJSONObject(i).optString("gid"));
			g.put("sales_num", g.optInt("sales_num") + items.getJSONObject(i).optInt("sum"));
		}
		JSONObject buyer = u;
		for (int level = 1; level <= 2; level++) {
			JSONObject to = st.find("users", "uid", buyer.optString("tui_uid"));
			if (to == null) {
				break;
			}
			double money = Math.round(price * settings.getDouble("rebate_l" + level) * 100) / 100.0;
			JSONObject rebate = st.insert("rebates", new JSONObject().put("uid", to.optString("uid"))
					.put("from_uid", u.optString("uid")).put("level", String.valueOf(level)).put("order_id", o.getString("id"))
					.put("order_price", Replies.money(price)).put("money", Replies.money(money)).put("time", Replies.now()));
			to.put("money", Replies.money(to.optDouble("money", 0) + money));
			account(st, to, "2", money, rebate.getString("id"));
			buyer = to;
		}
		return Replies.envelope(u, "支付成功");
	}

	private static void account(Store st, JSONObject u, String type, double money, String ref) throws Exception {
		st.insert("account", new JSONObject().put("uid", u.optString("uid")).put("type", type)
				.put("money", Replies.money(money)).put("status", "2").put("ref_id", ref).put("time", Replies.now()));
	}

	/** The user's order named by order_id, unless deleted; null otherwise. */
	private static JSONObject order(Req r, Store st, JSONObject u) {
		JSONObject o = st.find("orders", "id", String.valueOf(r.get("order_id")));
		return o == null || !o.optString("uid").equals(u.optString("uid")) || o.optBoolean("deleted") ? null : o;
	}

	// Moves the order from one status to the next (tixing keeps "1" and records the reminder); a cancel
	// gives the points and stock back.
	private static JSONObject step(Store st, JSONObject o, JSONObject u, String from, String to, String stamp,
			String refusal) throws Exception {
		if (o == null || !from.equals(o.optString("status"))) {
			return Replies.fail(o == null ? "订单不存在" : refusal);
		}
		o.put("status", to).put(stamp, Replies.now());
		if ("1".equals(to)) {
			return Replies.ok("已提醒卖家尽快发货");
		} else if ("3".equals(to)) {
			return Replies.ok("确认收货成功");
		}
		u.put("yidan", String.valueOf(u.optInt("yidan") + o.optInt("yidan")));
		JSONArray items = o.getJSONArray("goods");
		for (int i = 0; i < items.length(); i++) {
			JSONObject g = st.find("goods", "gid", items.getJSONObject(i).optString("gid"));
			g.put("num", g.optInt("num") + items.getJSONObject(i).optInt("sum"));
		}
		return Replies.envelope(u, "订单已取消");
	}

	// Done ("4") and cancelled ("-1") orders only; hidden from then on.
	private static JSONObject deleteOrder(Req r, Store st, JSONObject u) throws Exception {
		JSONObject o = order(r, st, u);
		if (o == null || !o.optString("status").matches("4|-1")) {
			return Replies.fail(o == null ? "订单不存在" : "该订单不能删除");
		}
		o.put("deleted", true);
		return Replies.envelope(u, "订单已删除");
	}

	// type = status; newest first, PAGE_SIZE a page; each row shows the first goods and the total quantity.
	private static JSONObject myOrder(Req r, Store st, JSONObject u) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : st.where("orders", "uid", u.optString("uid"))) {
			if (o.optString("status").equals(String.valueOf(r.get("type")).trim()) && !o.optBoolean("deleted")) {
				rows.add(o);
			}
		}
		rows.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
		int page = Math.max(1, (int) number(r.get("page"), 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			JSONObject o = rows.get(i), first = o.getJSONArray("goods").getJSONObject(0);
			JSONObject g = st.find("goods", "gid", first.optString("gid"));
			int sum = 0;
			for (int k = 0; k < o.getJSONArray("goods").length(); k++) {
				sum += o.getJSONArray("goods").getJSONObject(k).optInt("sum");
			}
			list.put(new JSONObject().put("order_id", o.getString("id")).put("order_sn", o.optString("order_sn"))
					.put("goods_title", g.optString("title")).put("goods_img", g.optString("img"))
					.put("price", o.optString("price")).put("attr", first.optString("attr")).put("sum", String.valueOf(sum))
					.put("gid", first.optString("gid")).put("express", o.getJSONObject("express"))
					.put("express_sn", o.optString("express_sn")));
		}
		return Replies.ok("获取成功").put("list", list);
	}

	// attribute_one_id "" (the screen parses it as the cart's spec string): the spec text is in attr.
	private static JSONObject orderInfo(Req r, Store st, JSONObject u) throws Exception {
		JSONObject o = order(r, st, u);
		if (o == null) {
			return Replies.fail("订单不存在");
		}
		JSONArray list = new JSONArray(), items = o.getJSONArray("goods");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i), g = st.find("goods", "gid", item.optString("gid"));
			list.put(new JSONObject().put("goods_img", g.optString("img")).put("attribute_one_id", "")
					.put("attribute_two_id", "").put("sum", item.optString("sum")).put("market_price", g.optString("market_price"))
					.put("shop_price", item.optString("shop_price")).put("order_id", o.getString("id"))
					.put("gid", item.optString("gid")).put("title", g.optString("title")).put("attr", item.optString("attr")));
		}
		JSONObject info = new JSONObject().put("order_sn", o.optString("order_sn")).put("price", o.optString("price"))
				.put("order_id", o.getString("id")).put("express_name", o.getJSONObject("express").optString("name"))
				.put("yidan", o.optString("yidan")).put("express_price", o.optString("express_price"))
				.put("goods_prcie", o.optString("goods_price")).put("youhui_price", o.optString("youhui_price"));
		return Replies.ok("获取成功").put("goods_list", list).put("address_info", o.getJSONObject("address")).put("info", info);
	}

	// A received or done order's goods: ratings rounded to 1-5 (5 when not given), every uploaded file kept
	// in "uploads" and served under /img/; the first review moves the order to done.
	private static JSONObject addComment(Req r, Store st, JSONObject u, String root) throws Exception {
		JSONObject o = order(r, st, u), item = null;
		for (int i = 0; o != null && i < o.getJSONArray("goods").length(); i++) {
			if (o.getJSONArray("goods").getJSONObject(i).optString("gid").equals(r.get("gid"))) {
				item = o.getJSONArray("goods").getJSONObject(i);
			}
		}
		if (item == null || !o.optString("status").matches("3|4")) {
			return Replies.fail(item == null ? "订单中没有该商品" : "确认收货后才能评价");
		} else if (r.get("content") == null || r.get("content").trim().isEmpty()) {
			return Replies.fail("请填写评价内容");
		}
		JSONObject c = st.insert("comments", new JSONObject().put("uid", u.optString("uid")).put("gid", item.optString("gid"))
				.put("order_id", o.getString("id")).put("content", r.get("content").trim()).put("attr", item.optString("attr"))
				.put("created_at", String.valueOf(Replies.now())));
		for (String k : RATINGS) {
			c.put(k, (int) Math.max(1, Math.min(5, Math.round(number(r.get(k), 5)))));
		}
		JSONArray imgs = new JSONArray();
		for (byte[] file : r.files.values()) {
			String name = "comment_" + c.getString("id") + "_" + imgs.length() + ".jpg";
			st.insert("uploads", new JSONObject().put("uid", u.optString("uid")).put("name", name)
					.put("data", Base64.getEncoder().encodeToString(file)).put("size", file.length).put("time", Replies.now()));
			imgs.put(root + "/img/" + name);
		}
		c.put("imgs", imgs);
		item.put("commented", true);
		if ("3".equals(o.optString("status"))) {
			o.put("status", "4");
		}
		return Replies.ok("评价成功");
	}

	private static double number(String v, double absent) {
		try {
			return Double.parseDouble(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return absent;
		}
	}
}
