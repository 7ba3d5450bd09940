// Stand-in for the shop's HTTP back-end: favourites (table "collects", rows uid, gid, created_at).
package shopstub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles add_collect, delete_collect and collect_list over the "collects" table: adding refuses
 * unknown or already saved goods, deleting removes the matched row, and listing reverses the
 * user's rows and pages them into goods cards.
 */
final class FavouriteApi {

	private FavouriteApi() {
	}

	static void register(ShopServer s) {
		s.on("add_collect", FavouriteApi::add);
		s.on("delete_collect", FavouriteApi::delete);
		s.on("collect_list", FavouriteApi::list);
	}

	/** The user's favourite row for the goods, or null. */
	static JSONObject find(Store st, String uid, String gid) {
		for (JSONObject c : st.where("collects", "uid", uid)) {
			if (c.optString("gid").equals(gid)) {
				return c;
			}
		}
		return null;
	}

	private static JSONObject add(Req r, Store st) throws Exception {
		String uid = Replies.user(r, st).optString("uid"), gid = String.valueOf(r.get("gid"));
		if (st.find("goods", "gid", gid) == null) {
			return Replies.fail("商品不存在");
		}
		if (find(st, uid, gid) != null) {
			return Replies.fail("已收藏");
		}
		st.insert("collects", new JSONObject().put("uid", uid).put("gid", gid).put("created_at", Replies.now()));
		return Replies.ok("收藏成功");
	}

	private static JSONObject delete(Req r, Store st) throws Exception {
		JSONObject c = find(st, Replies.user(r, st).optString("uid"), String.valueOf(r.get("gid")));
		if (c == null) {
			return Replies.fail("未收藏");
		}
		st.remove("collects", c);
		return Replies.ok("取消收藏成功");
	}

	// Newest (last added) first, one page of goods cards.
	private static JSONObject list(Req r, Store st) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>(st.where("collects", "uid", Replies.user(r, st).optString("uid")));
		Collections.reverse(rows);
		List<JSONObject> goods = new ArrayList<JSONObject>();
		for (JSONObject c : CatalogueApi.page(rows, r)) {
			JSONObject g = st.find("goods", "gid", c.optString("gid"));
			if (g != null) {
				goods.add(g);
			}
		}
		return Replies.ok("获取成功").put("list", CatalogueApi.cards(goods));
	}
}
