/*
 * Title and top-bar button helpers for screens built on GDSSlidingActivity, writing to the same
 * view ids as the other base classes. Unlike BaseActivity, it does not filter repeated presses.
 */
package com.lorlania.yigou.ui.base;

import android.view.View;

import com.lorlania.library.activity.GDSSlidingActivity;
import com.lorlania.yigou.android.R;

public abstract class BaseActivityWithSlidingMenu extends GDSSlidingActivity {

	public void setTitle(String titile) {
		aq.id(R.id.tv_title).text(titile);
	}

	/**
	 * 显示左侧图片按钮
	 * @param resId
	 * @param listener
	 */
	public void showLeftImageButton(int resId, View.OnClickListener listener){
		// Here the left button gets an image and a click listener, where BaseActivity can only
		// hide or show it.
		aq.id(R.id.top_left_button).
			visibility(View.VISIBLE).image(resId).clicked(listener);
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
		// Both showRightTextView overloads and showRightImageButton write to top_right_button, so
		// the last call's listener replaces any earlier one.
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

	public void back(View v){
		finish();
	}
}
