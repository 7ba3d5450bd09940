// Stand-in for the shop's HTTP back-end: the catalogue from seed catalogue.json (tables
// "categories", "brands", "goods", "banners", "hot_words") and the mall home over it ("home",
// "home_hot_goods", "category"), goods lists, search, offers, product detail and the shared orders
// ("shaidan": the comments that carry photos).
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
		s.on("goods_preferential", (r, st) -> Replies.ok("获取成功").put("list", cards(page(flagged(st, "is_preferential"), r))));
		s.on("brand_list", CatalogueApi::brandList);
		s.on("goods_list", CatalogueApi::goodsList);
		s.on("goods_search", CatalogueApi::goodsSearch);
		s.on("goods_info", CatalogueApi::goodsInfo);
		s.page("goods_info", CatalogueApi::goodsPage);
		s.on("shaidan", CatalogueApi::shaidan);
	}

	// The brands listed under "cid"; all brands without a cid.
	private static JSONObject brandList(Req r, Store st) throws Exception {
		String cid = r.get("cid");
		JSONArray list = new JSONArray();
		for (JSONObject b : rows(st, "brands")) {
			if (cid == null || b.optJSONArray("cids").toString().contains("\"" + cid + "\"")) {
				list.put(new JSONObject().put("brand_id", b.optString("brand_id")).put("name", b.optString("name")));
			}
		}
		return Replies.ok("获取成功").put("list", list);
	}

	// The goods of "cid" and of its sub-categories.
	private static JSONObject goodsList(Req r, Store st) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : rows(st, "goods")) {
			JSONObject c = st.find("categories", "cid", g.optString("cid"));
			if (g.optString("cid").equals(r.get("cid")) || c != null && c.optString("parent_id").equals(r.get("cid"))) {
				rows.add(g);
			}
		}
		return filtered(rows, r);
	}

	// The goods whose title holds "name".
	private static JSONObject goodsSearch(Req r, Store st) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : rows(st, "goods")) {
			if (g.optString("title").toLowerCase().contains(String.valueOf(r.get("name")).toLowerCase())) {
				rows.add(g);
			}
		}
		return filtered(rows, r);
	}

	// One page of the rows narrowed by "brand_id" and the price range ("start_price", "end_price"; empty
	// or not a number is open), in the order of "sort": 1 best sellers first, 2 cheapest first, else as
	// listed.
	private static JSONObject filtered(List<JSONObject> rows, Req r) throws Exception {
		double from = number(r.get("start_price"), 0), to = number(r.get("end_price"), Double.MAX_VALUE);
		rows.removeIf(g -> r.get("brand_id") != null && !g.optString("brand_id").equals(r.get("brand_id"))
				|| g.optDouble("shop_price") < from || g.optDouble("shop_price") > to);
		if ("1".equals(r.get("sort"))) {
			rows.sort((a, b) -> b.optInt("sales_num") - a.optInt("sales_num"));
		} else if ("2".equals(r.get("sort"))) {
			rows.sort((a, b) -> Double.compare(a.optDouble("shop_price"), b.optDouble("shop_price")));
		}
		return Replies.ok("获取成功").put("list", cards(page(rows, r)));
	}

	private static double number(String s, double otherwise) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException | NullPointerException open) {
			return otherwise;
		}
	}

	// The goods' details page: its title and pictures.
	private static String goodsPage(Req r, Store st) {
		JSONObject g = st.find("goods", "gid", String.valueOf(r.get("gid")));
		if (g == null) {
			return "<p>商品不存在</p>";
		}
		StringBuilder html = new StringBuilder("<h3>" + g.optString("title") + "</h3>");
		for (int i = 0; i < g.optJSONArray("imgs").length(); i++) {
			html.append("<img src=\"" + g.optJSONArray("imgs").optString(i) + "\" width=\"100%\">");
		}
		return html.toString();
	}

	// The product page: the goods, its images, specs, the newest comments with their count, the other
	// goods of its top category ("xihuan_list") and "sc" 1 when "uid" has it among the favourites.
	private static JSONObject goodsInfo(Req r, Store st) throws Exception {
		JSONObject g = st.find("goods", "gid", String.valueOf(r.get("gid")));
		if (g == null) {
			return Replies.fail("商品不存在");
		}
		JSONObject info = cards(List.of(g)).getJSONObject(0).put("num", g.optString("num")).put("sales_num", g.optString("sales_num"));
		JSONArray imgs = new JSONArray(), attrs = new JSONArray();
		for (int i = 0; i < g.optJSONArray("imgs").length(); i++) {
			imgs.put(new JSONObject().put("img", g.optJSONArray("imgs").getString(i)));
		}
		for (int i = 0; i < g.optJSONArray("attrlist").length(); i++) {
			JSONObject a = g.optJSONArray("attrlist").getJSONObject(i);
			attrs.put(new JSONObject(a.toString()).put("id", a.optString("one_id")));
		}
		JSONObject cat = st.find("categories", "cid", g.optString("cid"));
		String top = cat == null || "0".equals(cat.optString("parent_id")) ? g.optString("cid") : cat.optString("parent_id");
		JSONArray like = new JSONArray();
		for (JSONObject o : rows(st, "goods")) {
			JSONObject c = st.find("categories", "cid", o.optString("cid"));
			if (o != g && c != null && (top.equals(c.optString("cid")) || top.equals(c.optString("parent_id")))) {
				like.put(new JSONObject().put("gid", o.optString("gid")).put("title", o.optString("title"))
						.put("img", o.optString("img")).put("shop_price", o.optString("shop_price")));
			}
		}
		JSONObject comment = new JSONObject().put("count", String.valueOf(st.where("comments", "gid", g.optString("gid")).size()))
				.put("list", CommentApi.reviews(st, g.optString("gid"), 2));
		return Replies.ok("获取成功").put("info", info).put("info_img_list", imgs).put("attrlist", attrs)
				.put("comment", comment).put("xihuan_list", like)
				.put("sc", FavouriteApi.find(st, String.valueOf(r.get("uid")), g.optString("gid")) == null ? 0 : 1);
	}

	// The comments with photos, newest first, one page: the review, its goods (with the review's "time",
	// which the details screen shows), the reviewer and the photos.
	private static JSONObject shaidan(Req r, Store st) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : rows(st, "comments")) {
			if (c.optJSONArray("imgs") != null && c.optJSONArray("imgs").length() > 0) {
				rows.add(c);
			}
		}
		rows.sort((a, b) -> Long.compare(b.optLong("created_at"), a.optLong("created_at")));
		JSONArray list = new JSONArray();
		for (JSONObject c : page(rows, r)) {
			JSONObject o = CommentApi.review(st, c), g = st.find("goods", "gid", c.optString("gid"));
			JSONArray imgs = new JSONArray();
			for (int i = 0; i < c.optJSONArray("imgs").length(); i++) {
				imgs.put(new JSONObject().put("img", c.optJSONArray("imgs").getString(i)));
			}
			list.put(o.put("attr", c.optString("attr")).put("img_list", imgs)
					.put("user_info", new JSONObject().put("name", o.optString("name")).put("avatar", o.optString("avatar")))
					.put("goods_info", cards(List.of(g)).getJSONObject(0).put("time", c.optString("created_at"))));
		}
		return Replies.ok("获取成功").put("list", list);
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
