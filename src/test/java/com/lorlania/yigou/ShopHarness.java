package com.lorlania.yigou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import shopstub.ShopServer;

/**
 * Test side of the shop stand-in: starts it in-process and points the app at it, logs a user in the
 * way LoginActivity does, and waits for HTTP callbacks on the main looper.
 */
public final class ShopHarness {
	private static ShopServer server;

	private ShopHarness() {
	}

	/**
	 * The stand-in, started once (per class loader, so once per Robolectric sandbox) on a free port
	 * (or -Dyigou.port). Sets "yigou.server", which AppContext reads when the app starts: call it from
	 * {@code @BeforeClass}.
	 */
	public static synchronized ShopServer server() {
		if (server == null) {
			try {
				server = ShopServer.start(Integer.getInteger("yigou.port", 0));
			} catch (IOException e) {
				throw new IllegalStateException("shop stand-in did not start", e);
			}
			System.setProperty("yigou.server", server.root());
		}
		return server;
	}

	/** Logs in through the stand-in's login and stores its data as user_data, as LoginActivity does. */
	public static JSONObject login(String phone, String password) {
		try {
			URL url = new URL(AppContext.YiGouURL + "login?phone=" + URLEncoder.encode(phone, "UTF-8") + "&password="
					+ URLEncoder.encode(password, "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			JSONObject reply;
			try (InputStream in = c.getInputStream()) {
				reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			if (!"1".equals(reply.optString("status"))) {
				throw new AssertionError("login " + phone + " refused: " + reply);
			}
			JSONObject data = reply.getJSONObject("data");
			PreferenceUtil.setStringValue(RuntimeEnvironment.getApplication(), "user_data", data.toString());
			return data;
		} catch (Exception e) {
			throw new AssertionError("login " + phone + " failed (is AppContext pointed at server()?): " + e, e);
		}
	}

	/** Idles the main looper, where loopj and AQuery deliver their callbacks, until cond holds; fails after 10 s. */
	public static void until(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("ShopHarness.until: condition still false after 10 s of HTTP callbacks");
			}
			sleep();
		}
	}

	/** Idles the main looper for about half a second, so pending HTTP replies arrive. */
	public static void settle() {
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
