package com.lorlania.yigou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start example, not a test: does the host's part of starting the app under Robolectric. It starts the
 * shop stand-in, launches the manifest's launcher activity as Android would, follows it to the screen
 * it opens, and prints what that screen shows. Run:
 * mvn -q test-compile exec:java -Dexec.mainClass=com.lorlania.yigou.StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartExample.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		// Robolectric leaves a non-daemon thread running
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@BeforeClass
	public static void startShop() {
		ShopHarness.server();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lorlania.yigou.android");
		Activity screen = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
		Intent next;
		while (screen.isFinishing() && (next = shadowOf(screen).getNextStartedActivity()) != null) {
			screen = Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		}
		ShopHarness.settle();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "");
	}

	/** The shown views, one a line: class, id and text. */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
