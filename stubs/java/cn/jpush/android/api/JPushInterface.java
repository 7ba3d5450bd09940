// Stand-in for the JPush push service (cn.jpush.android.api.JPushInterface); the service and its Android
// SDK are not to be had, so this plain stand-in only keeps what the app tells it: whether it was started,
// the alias and tags set for this device, and whether push is on. No message ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

	private static boolean inited;
	private static boolean stopped;
	private static String alias;
	private static Set<String> tags = new HashSet<String>();

	public static void init(Context context) {
		inited = true;
	}

	/** Sets this device's alias and tags (null leaves that one as it was); the callback gets 0 on the main thread. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
		if (alias != null)
			JPushInterface.alias = alias;
		if (tags != null)
			JPushInterface.tags = new HashSet<String>(tags);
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
}
