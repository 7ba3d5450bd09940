// Stand-in for the shop's HTTP back-end: reply shapes shared by its endpoints (status 1/0 with a
// Chinese message, the user object, the envelope the app stores as user_data).
package shopstub;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class Replies {
	/** The user object fields with their values for a row that lacks them. */
	private static final String[][] USER_FIELDS = { { "uid", "" }, { "login_session", "" }, { "phone", "" },
			{ "name", "" }, { "sex", "" }, { "birthday", "" }, { "address", "" }, { "avatar", "" },
			{ "yidan", "0" }, { "money", "0.00" }, { "tuicode", "" }, { "tui_uid", "0" } };

	private Replies() {
	}

	public static JSONObject ok(String message) {
		return status(1, message);
	}

	public static JSONObject fail(String message) {
		return status(0, message);
	}

	private static JSONObject status(int status, String message) {
		try {
			return new JSONObject().put("status", status).put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The logged-in user's row from the request's uid and login_session, or null. */
	public static JSONObject user(Req r, Store s) {
		String uid = r.get("uid"), session = r.get("login_session");
		if (uid == null || session == null || session.isEmpty()) {
			return null;
		}
		JSONObject row = s.find("users", "uid", uid);
		return row != null && session.equals(row.optString("login_session")) ? row : null;
	}

	public static JSONObject loggedOut() {
		return fail("登录已失效，请重新登录");
	}

	/** The public user object: those fields only (no password). */
	public static JSONObject userObject(JSONObject userRow) {
		JSONObject o = new JSONObject();
		try {
			for (String[] f : USER_FIELDS) {
				o.put(f[0], userRow.optString(f[0], f[1]));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/** Status 1 + message + the whole user object at the top level and under "data". */
	public static JSONObject envelope(JSONObject userRow, String message) {
		JSONObject o = ok(message), u = userObject(userRow);
		try {
			for (String[] f : USER_FIELDS) {
				o.put(f[0], u.get(f[0]));
			}
			o.put("data", u);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	public static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
