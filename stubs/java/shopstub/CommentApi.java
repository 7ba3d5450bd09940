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
		List<JSONObject> rows = new ArrayList<JSONObject>(st.where("comments", "gid", String.valueOf(r.get("gid"))));
		rows.sort((a, b) -> Long.compare(b.optLong("created_at"), a.optLong("created_at")));
		JSONArray list = new JSONArray();
		double[] sums = new double[RATINGS.length];
		for (JSONObject c : rows) {
			JSONObject user = st.find("users", "uid", c.optString("uid"));
			JSONObject o = new JSONObject().put("name", user == null ? "匿名用户" : user.optString("name"))
					.put("avatar", user == null ? "" : user.optString("avatar"))
					.put("time", c.optString("created_at")).put("content", c.optString("content"));
			for (int i = 0; i < RATINGS.length; i++) {
				o.put(RATINGS[i], c.optInt(RATINGS[i]));
				sums[i] += c.optInt(RATINGS[i]);
			}
			list.put(o);
		}
		JSONObject reply = Replies.ok("获取成功");
		double all = 0;
		for (int i = 0; i < RATINGS.length; i++) {
			reply.put(RATINGS[i], mean(sums[i], rows.size()));
			all += sums[i];
		}
		return reply.put("zonghe", mean(all, rows.size() * RATINGS.length)).put("list", list);
	}

	private static String mean(double sum, int n) {
		return String.format(Locale.US, "%.1f", n == 0 ? 0 : sum / n);
	}
}
