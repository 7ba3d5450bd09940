// Stand-in for the shop's HTTP back-end: version check, feedback ("add_book", table "feedback")
// the message centre ("mms", table "messages") and the terms and rebate rules pages (table "pages").
package shopstub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class MiscApi {
	private static final int PAGE_SIZE = 10;

	private MiscApi() {
	}

	static void register(ShopServer s) {
		s.store.load("/shopstub/misc.json");
		s.on("version", MiscApi::version);
		s.on("add_book", MiscApi::addBook);
		s.on("mms", MiscApi::mms);
		for (String name : new String[] { "yi_info", "re_info" }) {
			s.page(name, (r, st) -> "<h3>" + st.find("pages", "name", name).optString("title") + "</h3><p>"
					+ st.find("pages", "name", name).optString("body") + "</p>");
		}
	}

	// The newest row of table "versions": v_sn (int version code), title (version name), url, content.
	private static JSONObject version(Req r, Store st) throws Exception {
		JSONArray versions = st.table("versions");
		JSONObject latest = null;
		for (int i = 0; i < versions.length(); i++) {
			JSONObject v = versions.getJSONObject(i);
			if (latest == null || v.optInt("v_sn") > latest.optInt("v_sn")) {
				latest = v;
			}
		}
		JSONObject reply = Replies.ok("获取成功");
		for (Iterator<String> it = latest.keys(); it.hasNext();) {
			String k = it.next();
			reply.put(k, latest.get(k));
		}
		return reply;
	}

	private static JSONObject addBook(Req r, Store st) throws Exception {
		String body = r.get("body");
		if (body == null || body.trim().isEmpty()) {
			return Replies.fail("请写下您的宝贵意见");
		}
		JSONObject row = new JSONObject().put("body", body).put("time", Replies.now());
		for (String k : new String[] { "mobile", "email", "name" }) {
			row.put(k, r.params.containsKey(k) ? r.get(k) : "");
		}
		st.insert("feedback", row);
		return Replies.ok("提交成功");
	}

	// Messages of the logged-in user, newest first, PAGE_SIZE a page (page counts from 1).
	private static JSONObject mms(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(String.valueOf(r.get("page")).trim()));
		} catch (NumberFormatException absent) {
		}
		List<JSONObject> rows = new ArrayList<JSONObject>(st.where("messages", "uid", u.optString("uid")));
		rows.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			JSONObject m = rows.get(i);
			list.put(new JSONObject().put("id", m.optString("id")).put("time", m.optString("time"))
					.put("msg", m.optString("msg")).put("type", m.optString("type")));
		}
		return Replies.ok("获取成功").put("list", list).put("page", page);
	}
}
