package com.lorlania.yigou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorlania.yigou.ui.activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import shopstub.ShopServer;
import shopstub.Store;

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

	/** The stand-in's tables. */
	public static Store store() {
		return server().store;
	}

	/** Logs in through the stand-in's login and stores its data as user_data, as LoginActivity does. */
	public static JSONObject login(String phone, String password) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(AppContext.YiGouURL + "login").openConnection();
			c.setDoOutput(true); // a form body, as the app posts it
			c.getOutputStream().write(("phone=" + URLEncoder.encode(phone, "UTF-8") + "&password="
					+ URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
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

	/** The page that web loaded last, as the stand-in serves it to a GET; fails if it is not the stand-in's. */
	public static String webPage(WebView web) throws IOException {
		String url = shadowOf(web).getLastLoadedUrl();
		if (url == null || !url.startsWith(server().root() + "/")) {
			throw new AssertionError("not a page of the stand-in: " + url);
		}
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** What a pull gesture on a pull-to-refresh view calls: down reloads, up asks for the next page. */
	@SuppressWarnings("unchecked")
	public static void pull(View scroll, boolean down) {
		PullToRefreshBase<View> p = (PullToRefreshBase<View>) scroll;
		PullToRefreshBase.OnRefreshListener2<View> l = ReflectionHelpers.getField(p, "mOnRefreshListener2");
		if (down) {
			l.onPullDownToRefresh(p);
		} else {
			l.onPullUpToRefresh(p);
		}
	}

	/** Runs r with the app pointed at a closed port, so each request r starts fails. */
	public static void offline(Runnable r) {
		String index = AppContext.YiGouURL, user = AppContext.YiGouUserURL;
		AppContext.YiGouURL = AppContext.YiGouUserURL = "http://127.0.0.1:1/";
		try {
			r.run();
		} finally {
			AppContext.YiGouURL = index;
			AppContext.YiGouUserURL = user;
		}
	}

	/** Starts the app from its launcher as a user who has seen the guide: the tabs, on the mall. */
	public static MainActivity tabs() {
		AppContext.ph.setBooleanValue("show_guide", true);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Idles the main looper, where loopj and AQuery deliver their callbacks, until cond holds; fails after 20 s. */
	public static void until(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("ShopHarness.until: condition still false after 20 s of HTTP callbacks");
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

	/** Starts the screen that from asked for last, as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** Waits until from, started by caller for a result, has finished, and hands its result to caller. */
	public static void back(Activity caller, Activity from) {
		until(from::isFinishing);
		shadowOf(caller).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Clicks v and waits until the dialog it opens shows, laid out. */
	public static Dialog dialog(View v) {
		Dialog before = ShadowDialog.getLatestDialog();
		v.performClick();
		until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().getWindow().getDecorView().getHeight() > 0);
		return ShadowDialog.getLatestDialog();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the view under root showing this text (buttons the code finds by no id). */
	public static boolean clickText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (clickText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
