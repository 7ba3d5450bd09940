/*
 * The clear mark lives in the right compound drawable slot. showClear puts it there or removes it,
 * the TextWatcher and onFocusChanged decide when, and onTouchEvent turns taps on that slot into
 * clearing the text.
 */
package com.lorlania.yigou.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear mark at its end while it has focus and holds text; tapping the
 * mark empties the field. The input type and the callers' own TextWatchers are left alone.
 */
public class CleanableEditText extends EditText {

	private Drawable clear;

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		Drawable[] d = getCompoundDrawables();
		// Index 2 is the right drawable, so a drawableRight given in XML becomes the clear mark.
		clear = d[2];
		if (clear == null) {
			// plain grey dot as the clear mark
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(Color.GRAY);
			// The dot's size follows the text size, so 40 px text gives a 36 px dot.
			int size = (int) (getTextSize() * 0.9f);
			dot.setIntrinsicWidth(size);
			dot.setIntrinsicHeight(size);
			clear = dot;
		}
		// setCompoundDrawables uses the drawable's own bounds, so they must be set before
		// showClear places it.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showClear(hasFocus() && s.length() > 0);
			}
		});
		// The mark starts hidden, even when XML gave a drawableRight.
		showClear(false);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		showClear(focused && getText().length() > 0);
	}

	private void showClear(boolean show) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit area is a strip as wide as the mark that ends at the right padding and
			// covers any height; width 600, padding 20 and a 36 px mark give x from 544 to 580.
			int left = getWidth() - getPaddingRight() - clear.getBounds().width();
			if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
				setText("");
				// Consumes the up event; emptying the text fires afterTextChanged, which hides the
				// mark.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
