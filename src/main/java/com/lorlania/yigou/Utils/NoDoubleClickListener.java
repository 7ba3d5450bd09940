/*
 * Subclasses put their click work in onNoDoubleClick; each listener instance keeps its own
 * last-accepted time, so filtering is per listener.
 */
package com.lorlania.yigou.Utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连续点击：距上次有效点击不足1秒的点击被忽略（如重复提交订单）。
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

	private static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		// Ignored clicks leave lastClickTime unchanged, so taps at 5000, 5600 and 6000 ms pass,
		// drop and pass.
		if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = now;
			onNoDoubleClick(v);
		}
	}

	public abstract void onNoDoubleClick(View v);
}
