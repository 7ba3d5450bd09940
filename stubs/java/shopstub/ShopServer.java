// Stand-in for the shop's HTTP back-end (the app's YiGouURL / YiGouUserURL server): a small JDK
// HTTP server that dispatches on the last path segment under any prefix, merges GET query, POST
// form and multipart bodies into the request's params (a password only from a body), and answers JSON
// computed from its Store (HTML to a GET of a registered web page).
// Run it alone with: java -Dyigou.port=8765 shopstub.ShopServer (class path: this + android-all for org.json).
package shopstub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ShopServer {
	public final Store store;
	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, Page> pages = new HashMap<String, Page>();

	private ShopServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		store = new Store(root());
		AccountApi.register(this);
		MiscApi.register(this);
		AddressApi.register(this);
		CommentApi.register(this);
		ProfileApi.register(this);
		WalletApi.register(this);
		RebateApi.register(this);
		CatalogueApi.register(this);
		OrderApi.register(this);
		FavouriteApi.register(this);
		SignInApi.register(this);
	}

	/** Starts the stand-in with its seeds loaded; port 0 takes a free port. */
	public static ShopServer start(int port) throws IOException {
		ShopServer s = new ShopServer(port);
		s.http.start();
		return s;
	}

	/** "http://127.0.0.1:<port>", no trailing slash. */
	public String root() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Registers an endpoint under the last path segment of its URL. */
	public void on(String endpoint, Endpoint e) {
		endpoints.put(endpoint, e);
	}

	/** Registers a web page, answered to a GET under the last path segment of its URL. */
	public void page(String name, Page p) {
		pages.put(name, p);
	}

	// Handlers run one at a time on the server's own thread, so endpoints need no locking.
	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			if (path.contains("/img/")) {
				JSONObject up = store.find("uploads", "name", path.substring(path.lastIndexOf('/') + 1));
				try (InputStream in = ShopServer.class.getResourceAsStream("/shopstub/placeholder.png")) {
					send(ex, 200, "image/png", up != null ? Base64.getDecoder().decode(up.optString("data")) : in.readAllBytes());
				}
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> params = new LinkedHashMap<String, String>();
			Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			boolean passwordInUrl = params.containsKey("password") || params.containsKey("new_password");
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				parseMultipart(body, type, params, files);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			Req req = new Req(name, params, files);
			System.out.println("shopstub: " + ex.getRequestMethod() + " " + path + " " + params.keySet()
					+ (files.isEmpty() ? "" : " files " + files.keySet()));
			if (pages.containsKey(name) && "GET".equals(ex.getRequestMethod())) {
				String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + pages.get(name).html(req, store) + "</body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Endpoint e = endpoints.get(name);
			JSONObject reply;
			if (e == null) {
				reply = Replies.fail("接口不存在: " + name);
			} else if (passwordInUrl) {
				reply = Replies.fail("密码须以表单提交"); // a password in a URL ends up in logs
			} else if (path.contains("/home/user/") && Replies.user(req, store) == null) {
				reply = Replies.loggedOut(); // every YiGouUserURL call needs uid + login_session
			} else {
				try {
					reply = e.call(req, store);
				} catch (Exception fault) {
					fault.printStackTrace();
					reply = Replies.fail("服务器错误: " + fault);
				}
			}
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) {
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}

	// Parts are "--boundary CRLF headers CRLF CRLF data CRLF"; a part with a filename is a file.
	private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int dataEnd = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
				String name = attr(head, "name"), filename = attr(head, "filename");
				if (name != null && filename != null) {
					files.put(name, data);
				} else if (name != null) {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	public static void main(String[] args) throws IOException {
		ShopServer s = start(Integer.getInteger("yigou.port", 8765));
		System.out.println("shop stand-in at " + s.root() + " (YiGouURL " + s.root() + "/index.php/home/index/)");
	}
}
