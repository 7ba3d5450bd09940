/*
 * Adds no behaviour of its own and gives only the two-argument constructor that XML inflation
 * uses.
 */
package com.lorlania.yigou.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.lorlania.library.view.MyListView;

/**
 * 嵌在ScrollView中的ListView：与MyListView是同一件东西，按内容全高测量。
 */
public class EmbeddedListView extends MyListView {

	public EmbeddedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
