// Stand-in for the JPush push service's alias/tag callback (cn.jpush.android.api.TagAliasCallback);
// the service's Android SDK is not served. Written from the project's callers: code 0 is success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
