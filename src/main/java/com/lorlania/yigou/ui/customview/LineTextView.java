/*
 * A TextView that always draws its text struck through, by adding the strike-through flag to the
 * paint flags it was created with.
 */
package com.lorlania.yigou.ui.customview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义的带中划线的TextView（原价）
 */
public class LineTextView extends TextView {

	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
