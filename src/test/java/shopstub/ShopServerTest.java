package shopstub;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The transport rules every job rests on: POST bodies reach the params, user calls need the session. */
public class ShopServerTest {
	private static ShopServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = ShopServer.start(0);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static JSONObject call(String path, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.root() + path).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void formAndMultipartPostsReachTheParams() throws Exception {
		JSONObject login = call("/index.php/home/index/login", "application/x-www-form-urlencoded;charset=UTF-8",
				"phone=13800138000&password=123456".getBytes(StandardCharsets.UTF_8));
		assertEquals(login.toString(), "13800138000", login.getJSONObject("data").getString("phone"));

		// as AQuery sends it: boundary *****, a file part named by its field
		server.on("probe", (r, st) -> Replies.ok(r.get("body") + "/" + r.get("uid") + "/" + new String(r.files.get("file"))));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(("--*****\r\nContent-Disposition: form-data; name=\"body\"\r\n\r\n很好用\r\n"
				+ "--*****\r\nContent-Disposition: form-data; name=\"file\"; filename=\"file\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		b.write(new byte[] { 'J', 'P', 'G' });
		b.write("\r\n--*****--\r\n".getBytes(StandardCharsets.UTF_8));
		JSONObject multi = call("/index.php/home/index/probe?uid=7", "multipart/form-data;boundary=*****", b.toByteArray());
		assertEquals("很好用/7/JPG", multi.getString("message"));
	}

	@Test
	public void userCallsNeedTheCurrentSession() throws Exception {
		String session = call("/index.php/home/index/login?phone=13800138000&password=123456", null, null)
				.getJSONObject("data").getString("login_session");
		JSONObject refused = call("/index.php/home/user/mms?uid=1&login_session=stale", null, null);
		assertEquals("登录已失效，请重新登录", refused.getString("message"));
		assertEquals(1, call("/index.php/home/user/mms?uid=1&login_session=" + session, null, null).getInt("status"));
	}
}
