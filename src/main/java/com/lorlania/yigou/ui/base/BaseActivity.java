/*
 * Shared base for plain screens. Helpers set the title text and show or hide the top bar's left
 * and right buttons through the inherited aq. Every touch dispatch is filtered so that a second
 * press within 500 ms of the last accepted one is dropped before any view sees it.
 */
package com.lorlania.yigou.ui.base;

import android.view.MotionEvent;
import android.view.View;

import com.lorlania.library.activity.GDSBaseActivity;
import com.lorlania.yigou.android.R;

public abstract class BaseActivity extends GDSBaseActivity {
	
	/**
	 * Static, so the 500 ms window is shared by every instance of every BaseActivity subclass, not
	 * kept per screen.
	 */
	private static long lastClickTime = 0;
	
	public void hiddenBack(){
		aq.id(R.id.top_left_button).visibility(View.INVISIBLE);
	}
	
	public void setTitle(String titile) {
		aq.id(R.id.tv_title).text(titile);
	}

	public void showBack() {
		aq.id(R.id.top_left_button).visibility(View.VISIBLE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isFastDoubleClick()) {
				// Returning true consumes the down event, so no child view receives it.
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/* 500毫秒内的再次按下视为重复点击 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Example: the last accepted press is at 1000 ms and a press at 1400 gives 400, so it is
		// rejected and lastClickTime stays put. A press at 1600 gives 600, passes and becomes the
		// new reference, and a negative gap also passes.
		if (0 <= timeD && timeD <= 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	/**
	 * 显示右侧图标按钮
	 * @param resId
	 * @param listener
	 */
	public void showRightImageButton(int resId, View.OnClickListener listener) {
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
	public void showRightTextView(String text, View.OnClickListener listener) {
		aq.id(R.id.top_right_button).
			visibility(View.VISIBLE).text(text).clicked(listener);
	}
	
	public void goneRightTextView(){
		aq.id(R.id.top_right_button).visibility(View.INVISIBLE);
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
	
	public void back(View v){
		finish();
	}
}
