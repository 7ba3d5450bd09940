/*
 * Makes every RadioButton anywhere under this layout, however deeply nested, act as one
 * single-choice set. After inflation, bindButtons walks the tree once. It keeps only the last
 * button the layout marks as checked and puts the shared mChildListener on each button. When a
 * button turns checked, setCheckedId unchecks every other button by id and then tells the group
 * listener. Buttons added after inflation are not bound, and a button's own click listener is left
 * alone.
 */
package com.lorlania.yigou.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：组内任意层级的RadioButton互斥。只监听按钮的选中变化，按钮自己的点击监听不受影响。
 */
public class FreeRadioGroup extends LinearLayout {

	/**
	 * True while this class unchecks buttons itself, so those changes never reach the group
	 * listener.
	 */
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only a button turning on counts; the unchecks that follow arrive here with isChecked
			// false.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			setCheckedId(buttonView.getId());
		}
	};

	public FreeRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindButtons(this);
	}

	private void bindButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				if (button.isChecked()) {
					// The button checked in the layout is the initial choice, with no callback.
					mProtectFromCheckedChange = true;
					uncheckOthers(this, button.getId());
					mProtectFromCheckedChange = false;
				}
				button.setOnCheckedChangeListener(mChildListener);
			} else if (child instanceof ViewGroup) {
				bindButtons((ViewGroup) child);
			}
		}
	}

	private void setCheckedId(int id) {
		mProtectFromCheckedChange = true;
		uncheckOthers(this, id);
		mProtectFromCheckedChange = false;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, id);
		}
	}

	private void uncheckOthers(ViewGroup group, int id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				// Buttons that share the chosen id, such as several with no id, stay checked.
				if (child.getId() != id) {
					((RadioButton) child).setChecked(false);
				}
			} else if (child instanceof ViewGroup) {
				uncheckOthers((ViewGroup) child, id);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(FreeRadioGroup group, int checkedId);
	}
}
