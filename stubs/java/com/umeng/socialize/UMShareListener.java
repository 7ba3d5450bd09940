// Stand-in for the Umeng share listener (com.umeng.socialize.UMShareListener); the SDK is not served.
// Written from DialogShare, which implements it.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
	void onResult(SHARE_MEDIA platform);

	void onError(SHARE_MEDIA platform, Throwable t);

	void onCancel(SHARE_MEDIA platform);
}
