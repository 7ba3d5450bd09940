// Stand-in for the shop's HTTP back-end: the catalogue from seed catalogue.json (tables
// "categories", "brands", "goods", "banners", "hot_words") and the mall home over it ("home",
// "home_hot_goods", "category").
package shopstub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class CatalogueApi {
	static final int PAGE_SIZE = 6;

	private CatalogueApi() {
	}

	static void register(ShopServer s) {
		s.store.load("/shopstub/catalogue.json");
		s.on("home", CatalogueApi::home);
		s.on("home_hot_goods", CatalogueApi::homeHotGoods);
		s.on("category", CatalogueApi::category);
		s.on("search_hot", CatalogueApi::searchHot);
		s.on("goods_recommend", CatalogueApi::goodsRecommend);
	}

	// The banners in their order ("jiaodian") and the goods flagged is_youhui ("youhui").
	private static JSONObject home(Req r, Store st) throws Exception {
		List<JSONObject> banners = rows(st, "banners");
		banners.sort((a, b) -> a.optInt("sort") - b.optInt("sort"));
		JSONArray jiaodian = new JSONArray();
		for (JSONObject b : banners) {
			jiaodian.put(new JSONObject().put("img", b.optString("img")).put("gid", b.optString("gid")));
		}
		return Replies.ok("获取成功").put("jiaodian", jiaodian).put("youhui", cards(flagged(st, "is_youhui")));
	}

	// The goods flagged is_hot, best sellers first, one page.
	private static JSONObject homeHotGoods(Req r, Store st) throws Exception {
		List<JSONObject> hot = flagged(st, "is_hot");
		hot.sort((a, b) -> b.optInt("sales_num") - a.optInt("sales_num"));
		return Replies.ok("获取成功").put("list", cards(page(hot, r)));
	}

	// The children of "cid", or the top level when no cid is sent.
	private static JSONObject category(Req r, Store st) throws Exception {
		String parent = r.get("cid") == null || r.get("cid").isEmpty() ? "0" : r.get("cid");
		List<JSONObject> rows = st.where("categories", "parent_id", parent);
		rows.sort((a, b) -> a.optInt("sort") - b.optInt("sort"));
		JSONArray list = new JSONArray();
		for (JSONObject c : rows) {
			list.put(new JSONObject().put("cid", c.optString("cid")).put("parent_id", c.optString("parent_id"))
					.put("name", c.optString("name")).put("image", c.optString("image")));
		}
		return Replies.ok("获取成功").put("list", list);
	}

	private static JSONObject searchHot(Req r, Store st) throws Exception {
		List<JSONObject> words = rows(st, "hot_words");
		words.sort((a, b) -> a.optInt("sort") - b.optInt("sort"));
		JSONArray list = new JSONArray();
		for (JSONObject w : words) {
			list.put(new JSONObject().put("name", w.optString("name")));
		}
		return Replies.ok("获取成功").put("list", list);
	}

	// The goods flagged is_recommend with their recommendation banner, one page.
	private static JSONObject goodsRecommend(Req r, Store st) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject g : page(flagged(st, "is_recommend"), r)) {
			list.put(new JSONObject().put("gid", g.optString("gid")).put("title", g.optString("title"))
					.put("is_recommend_img", g.optString("is_recommend_img")));
		}
		return Replies.ok("获取成功").put("list", list);
	}

	static List<JSONObject> rows(Store st, String table) {
		JSONArray t = st.table(table);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < t.length(); i++) {
			rows.add(t.optJSONObject(i));
		}
		return rows;
	}

	/** The goods whose flag is 1, in seed order. */
	static List<JSONObject> flagged(Store st, String flag) {
		return st.where("goods", flag, "1");
	}

	/** The "page" (from 1; absent or bad is 1) of PAGE_SIZE rows. */
	static List<JSONObject> page(List<JSONObject> rows, Req r) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(String.valueOf(r.get("page")).trim()));
		} catch (NumberFormatException absent) {
		}
		return rows.subList(Math.min(rows.size(), (page - 1) * PAGE_SIZE), Math.min(rows.size(), page * PAGE_SIZE));
	}

	/** The goods-card shape {gid, title, img, shop_price, market_price} of each row. */
	static JSONArray cards(List<JSONObject> goods) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject g : goods) {
			list.put(new JSONObject().put("gid", g.optString("gid")).put("title", g.optString("title"))
					.put("img", g.optString("img")).put("shop_price", g.optString("shop_price"))
					.put("market_price", g.optString("market_price")));
		}
		return list;
	}
}
