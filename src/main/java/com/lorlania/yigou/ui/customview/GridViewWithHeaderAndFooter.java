/*
 * A plain GridView under its own class name, used as the sub-category grid; it adds no behaviour.
 */
package com.lorlania.yigou.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 分类页的子分类网格。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
