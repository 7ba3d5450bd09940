// Stand-in for the Umeng share SDK's image (com.umeng.socialize.media.UMImage); the SDK is not served.
// DialogShare hands it the picture address; no platform is reached, so nothing reads it.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}
}
