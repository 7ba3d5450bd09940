// Stand-in for the JPush push service (cn.jpush.android.api.JPushInterface); the service and its Android
// SDK are not to be had. Plain stand-in: nothing reaches a push service and no message ever arrives;
// setting the alias reports success (code 0) to the callback on the main thread; stopPush and resumePush
// do nothing.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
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
	}

	public static void stopPush(Context context) {
	}
}
