/*
 * Base for screens on GDSSwipeBackActivity, with the same title and top-bar helpers as
 * BaseActivity and the same 500 ms filter on touch downs. Its lastClickTime is a separate static
 * field, so presses timed here do not move the window kept in BaseActivity, and the other way
 * round.
 */
package com.lorlania.yigou.ui.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.lorlania.library.activity.GDSSwipeBackActivity;
import com.lorlania.yigou.android.R;

public abstract class BaseActivityWithSwipe extends GDSSwipeBackActivity {
	
	/**
	 * Shared by all instances of BaseActivityWithSwipe subclasses; it is updated only when a press
	 * is accepted.
	 */
	private static long lastClickTime = 0;
	
	public void setTitle(String titile) {
		aq.id(R.id.tv_title).text(titile);
	}
	
	public void hiddenBack(){
		aq.id(R.id.top_left_button).visibility(View.INVISIBLE);
	}
	
	/**
	 * 显示右侧图标按钮
	 * @param resId
	 * @param listener
	 */
	public void showRightImageButton(int resId, View.OnClickListener listener){
		aq.id(R.id.top_right_button).
			visibility(View.VISIBLE).image(resId).clicked(listener);
	}
	
	/**
	 * 显示右侧第二个图标按钮
	 * @param resId
	 * @param listener
	 */
	public void showRightImageButtonSec(int resId, View.OnClickListener listener){
		aq.id(R.id.top_right_button_sec).
			visibility(View.VISIBLE).image(resId).clicked(listener);
	}
	
	
	/**
	 * 显示右侧文本按钮
	 * @param text
	 * @param listener
	 */
	public void showRightTextView(String text, View.OnClickListener listener){
		aq.id(R.id.top_right_button).
			visibility(View.VISIBLE).text(text).clicked(listener);
	}
	
	/**
	 * 显示右侧文本按钮
	 * @param resStr
	 * @param listener
	 */
	public void showRightTextView(int resStr, View.OnClickListener listener){
		aq.id(R.id.top_right_button).
		visibility(View.VISIBLE).text(string(resStr)).clicked(listener);
	}

	public void back(View v) {
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isFastDoubleClick()) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/* 500毫秒内的再次按下视为重复点击 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A gap from 0 to 500 ms inclusive counts as a repeat; for example, exactly 500 is dropped
		// and 501 is accepted.
		if (0 <= timeD && timeD <= 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	/**
	 * Only delegates to the parent hook, so behaviour matches GDSSwipeBackActivity.
	 */
	@Override
	public void onCreateBefore(Bundle savedInstanceState) {
		super.onCreateBefore(savedInstanceState);
	}
}
