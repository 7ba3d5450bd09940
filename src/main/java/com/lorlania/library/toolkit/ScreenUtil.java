package com.lorlania.library.toolkit;

import android.content.Context;

public class ScreenUtil {

	/**
	 * Screen width in pixels.
	 */
	public static int getScreenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}
}
