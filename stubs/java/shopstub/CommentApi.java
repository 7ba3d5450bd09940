// Stand-in for the shop's HTTP back-end: all reviews of a product ("goods_comment") over table
// "comments" (rows id, uid, gid, order_id, content, describes, price, quality (ints 1-5), attr, imgs,
// created_at); the reviewer's name and avatar come from table "users".
package shopstub;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class CommentApi {
	private static final String[] RATINGS = { "describes", "price", "quality" };

	private CommentApi() {
	}

	static void register(ShopServer s) {
		s.store.load("/shopstub/comments.json");
		s.on("goods_comment", CommentApi::goodsComment);
	}

	// Newest first, with the mean of each rating and "zonghe" the mean of all three (one decimal, "0.0"
	// without reviews).
	private static JSONObject goodsComment(Req r, Store st) throws Exception {
		JSONArray list = reviews(st, String.valueOf(r.get("gid")), Integer.MAX_VALUE);
		double[] sums = new double[RATINGS.length];
		for (int j = 0; j < list.length(); j++) {
			for (int i = 0; i < RATINGS.length; i++) {
				sums[i] += list.getJSONObject(j).optInt(RATINGS[i]);
			}
		}
		JSONObject reply = Replies.ok("获取成功");
		double all = 0;
		for (int i = 0; i < RATINGS.length; i++) {
			reply.put(RATINGS[i], mean(sums[i], list.length()));
			all += sums[i];
		}
		return reply.put("zonghe", mean(all, list.length() * RATINGS.length)).put("list", list);
	}

	/** The newest max reviews of the goods, each as review() gives it. */
	static JSONArray reviews(Store st, String gid, int max) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>(st.where("comments", "gid", gid));
		rows.sort((a, b) -> Long.compare(b.optLong("created_at"), a.optLong("created_at")));
		JSONArray list = new JSONArray();
		for (JSONObject c : rows.subList(0, Math.min(max, rows.size()))) {
			list.put(review(st, c));
		}
		return list;
	}

	/** A comment row as the readers show it: {name, avatar, time, content, describes, price, quality}. */
	static JSONObject review(Store st, JSONObject c) throws Exception {
		JSONObject user = st.find("users", "uid", c.optString("uid"));
		JSONObject o = new JSONObject().put("name", user == null ? "匿名用户" : user.optString("name"))
				.put("avatar", user == null ? "" : user.optString("avatar"))
				.put("time", c.optString("created_at")).put("content", c.optString("content"));
		for (String rating : RATINGS) {
			o.put(rating, c.optInt(rating));
		}
		return o;
	}

	private static String mean(double sum, int n) {
		return String.format(Locale.US, "%.1f", n == 0 ? 0 : sum / n);
	}
}
