// Stand-in for the slider library's page indicator (com.daimajia.slider.library.indicators.PagerIndicator),
// which no registry serves under this package. A row of dots, one per slide, the shown slide's dot in the
// selected colour; written from its callers (WelcomeActivity's custom indicator, SliderLayout's preset one).
package com.daimajia.slider.library.indicators;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.daimajia.slider.library.tricks.ViewPagerEx;

public class PagerIndicator extends LinearLayout {

	private ViewPagerEx pager;
	private PagerAdapter adapter;
	private int selectedColor = Color.WHITE;
	private int unselectedColor = Color.GRAY;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			redraw();
		}
	};

	public PagerIndicator(Context context) {
		this(context, null);
	}

	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/** Follows this pager: one dot per page, redrawn when pages are added or removed. */
	public void setViewPager(ViewPagerEx pager) {
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		this.pager = pager;
		adapter = pager.getAdapter();
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		pager.addOnPageChangeListener(pageListener);
		redraw();
	}

	public void setIndicatorColor(int selected, int unselected) {
		selectedColor = selected;
		unselectedColor = unselected;
		redraw();
	}

	private void redraw() {
		removeAllViews();
		if (adapter == null)
			return;
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, size / 2, size / 2, size / 2);
			addView(dot, lp);
		}
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? selectedColor : unselectedColor);
			getChildAt(i).setBackgroundDrawable(d);
			getChildAt(i).setSelected(i == position);
		}
	}

	private final ViewPagerEx.OnPageChangeListener pageListener = new ViewPagerEx.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			select(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
}
