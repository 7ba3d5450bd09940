// Stand-in for the JPush push service (cn.jpush.android.api.JPushInterface); the service and its Android
// SDK are not to be had. Plain stand-in: nothing reaches a push service and no message ever arrives;
// setting the alias reports success (code 0) to the callback on the main thread; stopPush and resumePush
// switch the push off and on, as isPushStopped tells.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
	private static boolean stopped;

	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}
}
