/*
 * Static helpers for screens and adapters: a network check, web view setup, a star picture lookup
 * and a seconds-to-text date format. None of them keeps state apart from the constant star table.
 */
package com.lorlania.yigou.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlania.library.toolkit.NetUtil;
import com.lorlania.yigou.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MethodUtiles {

	/**
	 * The index equals the number of stars, so STARS[3] is the three-star picture.
	 */
	private static final int[] STARS = { R.drawable.star_0, R.drawable.star_1, R.drawable.star_2,
			R.drawable.star_3, R.drawable.star_4, R.drawable.star_5 };

	public static boolean isNetworkAvailable(Context c) {
		return NetUtil.CheckNetworkAvailable(c);
	}

	/**
	 * Loads url into the web view; links open in the same view.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void setwebview(String url, WebView wv) {
		wv.getSettings().setJavaScriptEnabled(true);
		// Wide viewport together with overview mode lays the page out at its own viewport width
		// and then zooms out to fit the screen.
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(url);
	}

	/**
	 * Drawable of a 0 to 5 star rating.
	 */
	public static int getStar(int stars) {
		// Out-of-range counts are clamped: -2 gives star_0 and 8 gives star_5.
		return STARS[Math.max(0, Math.min(5, stars))];
	}

	/**
	 * Formats a time given in seconds.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFormatedDateTime(String pattern, long seconds) {
		// Seconds become milliseconds for Date, so 90 gives 90000 ms; the new formatter made on
		// each call uses the device's default time zone.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}
}
