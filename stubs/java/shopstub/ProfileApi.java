// Stand-in for the shop's HTTP back-end: the personal-info edits (name, sex, city, birthday, avatar,
// phone) and setting a referrer. Each answers with the envelope the app stores as user_data.
package shopstub;

import org.json.JSONObject;

final class ProfileApi {

	private ProfileApi() {
	}

	static void register(ShopServer s) {
		s.on("edit_name", (r, st) -> set(r, st, "name", r.get("name"), r.get("name") != null && !r.get("name").isEmpty(), "名字不能为空"));
		s.on("edit_sex", (r, st) -> set(r, st, "sex", r.get("sex"), "男".equals(r.get("sex")) || "女".equals(r.get("sex")), "请选择性别"));
		s.on("edit_city", (r, st) -> set(r, st, "address", r.get("address"), r.get("address") != null && !r.get("address").trim().isEmpty(), "请选择城市"));
		s.on("birthday", (r, st) -> set(r, st, "birthday", r.get("birthday"), r.get("birthday") != null && r.get("birthday").matches("\\d{4}\\.\\d{1,2}\\.\\d{1,2}"), "生日格式错误"));
		s.on("edit_avatar", (r, st) -> editAvatar(r, st, s.root()));
		s.on("update_phone", ProfileApi::updatePhone);
		s.on("setting_qrcode", ProfileApi::settingQrcode);
	}

	private static JSONObject set(Req r, Store st, String field, String value, boolean valid, String refusal) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		if (!valid) {
			return Replies.fail(refusal);
		}
		u.put(field, value);
		return Replies.envelope(u, "修改成功");
	}

	// The picture is kept in table "uploads"; the avatar URL points at the stand-in's image path.
	private static JSONObject editAvatar(Req r, Store st, String root) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		byte[] file = r.files.get("file");
		if (file == null || file.length == 0) {
			return Replies.fail("请选择头像图片");
		}
		JSONObject up = st.insert("uploads", new JSONObject().put("uid", u.optString("uid")).put("size", file.length)
				.put("time", Replies.now()));
		u.put("avatar", root + "/img/avatar_" + u.optString("uid") + "_" + up.optString("id") + ".jpg");
		return Replies.envelope(u, "头像修改成功");
	}

	// The new phone must be free and mmscode the SMS code that regedit_phone_code sent to it (AccountApi's
	// table "sms_codes"); the code is used up.
	private static JSONObject updatePhone(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		String phone = r.get("phone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return Replies.fail("请输入正确的手机号码");
		}
		JSONObject owner = st.find("users", "phone", phone);
		if (owner != null) {
			return Replies.fail(owner == u ? "新手机号与原手机号相同" : "该手机号已被使用");
		}
		if (!AccountApi.takeCode(st, phone, "regedit", r.get("mmscode"))) {
			return Replies.fail("验证码错误");
		}
		u.put("phone", phone);
		return Replies.envelope(u, "修改成功");
	}

	// qrcode is the referrer's own tuicode; the referrer may not be the user or anyone in the user's team.
	private static JSONObject settingQrcode(Req r, Store st) throws Exception {
		JSONObject u = Replies.user(r, st);
		if (u == null) {
			return Replies.loggedOut();
		}
		String code = r.get("qrcode");
		JSONObject referrer = code == null || code.isEmpty() ? null : st.find("users", "tuicode", code);
		if (referrer == null) {
			return Replies.fail("推荐码不存在");
		}
		if (!"0".equals(u.optString("tui_uid", "0")) && !u.optString("tui_uid").isEmpty()) {
			return Replies.fail("您已设置过推荐人");
		}
		for (JSONObject up = referrer; up != null; up = st.find("users", "uid", up.optString("tui_uid"))) {
			if (up == u) {
				return Replies.fail(referrer == u ? "不能输入自己的推荐码" : "不能设置您推荐的会员为推荐人");
			}
		}
		u.put("tui_uid", referrer.optString("uid"));
		return Replies.envelope(u, "设置成功");
	}
}
