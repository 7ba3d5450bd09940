// Stand-in for the shop's HTTP back-end: the user's shipping addresses (table "addresses"; rows
// id, uid, name, phone, sheng, shi, zhen, address (region label), jiedao, dist, default "1"/"").
// Each user with addresses has exactly one default address.
package shopstub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class AddressApi {
	private static final int PAGE_SIZE = 10;
	private static final String[] FIELDS = { "name", "phone", "sheng", "shi", "zhen", "address", "jiedao", "dist" };

	private AddressApi() {
	}

	static void register(ShopServer s) {
		s.store.load("/shopstub/address.json");
		s.on("address_list", AddressApi::list);
		s.on("add_address", AddressApi::add);
		s.on("updata_address", AddressApi::update);
		s.on("delete_address", AddressApi::delete);
	}

	// The default address first, then by id; all of them without "page" (checkout asks with type=1).
	private static JSONObject list(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		List<JSONObject> rows = new ArrayList<JSONObject>(st.where("addresses", "uid", u.optString("uid")));
		rows.sort((a, b) -> a.optString("default").equals(b.optString("default"))
				? Long.compare(a.optLong("id"), b.optLong("id")) : "1".equals(a.optString("default")) ? -1 : 1);
		int from = 0, to = rows.size();
		if (r.get("page") != null) {
			int page = 1;
			try {
				page = Math.max(1, Integer.parseInt(r.get("page").trim()));
			} catch (NumberFormatException bad) {
			}
			from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
			to = Math.min(rows.size(), page * PAGE_SIZE);
		}
		JSONArray list = new JSONArray();
		for (JSONObject a : rows.subList(from, to)) {
			JSONObject o = new JSONObject().put("id", a.optString("id")).put("default", a.optString("default"));
			for (String f : FIELDS) {
				o.put(f, a.optString(f));
			}
			list.put(o);
		}
		return Replies.ok("获取成功").put("list", list);
	}

	private static JSONObject add(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		JSONObject row = new JSONObject().put("uid", u.optString("uid")).put("default", "");
		for (String f : FIELDS) {
			row.put(f, r.params.containsKey(f) ? r.get(f).trim() : "");
		}
		String wrong = check(row);
		if (wrong != null) {
			return Replies.fail(wrong);
		}
		st.insert("addresses", row);
		settle(st, u.optString("uid"), "1".equals(r.get("default")) ? row : null);
		return Replies.ok("添加成功").put("id", row.optString("id"));
	}

	// Fields not sent keep their values; default "1" makes it the default, "0" gives the flag to
	// another address when there is one.
	private static JSONObject update(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		JSONObject row = own(r, st, u);
		if (row == null) {
			return Replies.fail("地址不存在");
		}
		JSONObject changed = new JSONObject(row.toString());
		for (String f : FIELDS) {
			if (r.params.containsKey(f)) {
				changed.put(f, r.get(f).trim());
			}
		}
		String wrong = check(changed);
		if (wrong != null) {
			return Replies.fail(wrong);
		}
		for (String f : FIELDS) {
			row.put(f, changed.optString(f));
		}
		if ("0".equals(r.get("default")) && "1".equals(row.optString("default"))) {
			row.put("default", "");
			for (JSONObject other : st.where("addresses", "uid", u.optString("uid"))) {
				if (other != row) {
					other.put("default", "1");
					break;
				}
			}
		}
		settle(st, u.optString("uid"), "1".equals(r.get("default")) ? row : null);
		return Replies.ok("修改成功");
	}

	private static JSONObject delete(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		JSONObject row = own(r, st, u);
		if (row == null) {
			return Replies.fail("地址不存在");
		}
		st.remove("addresses", row);
		settle(st, u.optString("uid"), null);
		return Replies.ok("删除成功");
	}

	private static JSONObject own(Req r, Store st, JSONObject u) {
		JSONObject row = r.get("id") == null ? null : st.find("addresses", "id", r.get("id"));
		return row != null && row.optString("uid").equals(u.optString("uid")) ? row : null;
	}

	private static String check(JSONObject a) {
		if (a.optString("name").isEmpty()) {
			return "请填写收货人姓名";
		}
		if (!a.optString("phone").matches("1\\d{10}")) {
			return "请输入正确的手机号码";
		}
		if (a.optString("address").isEmpty()) {
			return "请选择省市区信息";
		}
		return null;
	}

	// Leaves exactly one default among the user's addresses: chosen when given, else the current
	// one, else the first.
	private static void settle(Store st, String uid, JSONObject chosen) throws Exception {
		List<JSONObject> rows = st.where("addresses", "uid", uid);
		if (chosen == null) {
			for (JSONObject a : rows) {
				if ("1".equals(a.optString("default"))) {
					chosen = a;
					break;
				}
			}
		}
		if (chosen == null && !rows.isEmpty()) {
			chosen = rows.get(0);
		}
		for (JSONObject a : rows) {
			a.put("default", a == chosen ? "1" : "");
		}
	}
}
