// Stand-in for the slider library's pager (com.daimajia.slider.library.tricks.ViewPagerEx), which no
// registry serves under this package. A support-v4 ViewPager that hands page changes to any number of
// listeners; written from the project's callers (SliderLayout, PagerIndicator, the screens that implement
// ViewPagerEx.OnPageChangeListener).
package com.daimajia.slider.library.tricks;

import android.content.Context;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerEx extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	private final List<ViewPager.OnPageChangeListener> listeners = new ArrayList<ViewPager.OnPageChangeListener>();

	public ViewPagerEx(Context context) {
		super(context);
		super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				for (ViewPager.OnPageChangeListener l : new ArrayList<ViewPager.OnPageChangeListener>(listeners))
					l.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				for (ViewPager.OnPageChangeListener l : new ArrayList<ViewPager.OnPageChangeListener>(listeners))
					l.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				for (ViewPager.OnPageChangeListener l : new ArrayList<ViewPager.OnPageChangeListener>(listeners))
					l.onPageScrollStateChanged(state);
			}
		});
	}

	/** Adds a listener beside the others (a plain ViewPager keeps only one). */
	public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}
}
