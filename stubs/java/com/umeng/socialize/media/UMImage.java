// Stand-in for the Umeng share SDK's image (com.umeng.socialize.media.UMImage); the SDK is not served.
// Holds the picture address that DialogShare shares.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
