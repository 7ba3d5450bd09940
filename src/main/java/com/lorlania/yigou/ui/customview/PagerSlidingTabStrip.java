/*
 * Tab strip for a ViewPager: setViewPager builds one equal-width TextView tab per page, titled
 * from the pager adapter, and a tap on a tab turns the pager to that page. A PageListener
 * installed on the pager feeds the strip two kinds of state. currentPosition and
 * currentPositionOffset, updated on every scroll frame, place the underline drawn in onDraw, while
 * selectedPosition picks which tab gets the indicator colour. setViewPager must come after the
 * pager has its adapter.
 */
package com.lorlania.yigou.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标签（标题取自adapter.getPageTitle），点击标签翻页，
 * 下划线跟随翻页移动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int selectedPosition = 0;
	private Paint indicatorPaint = new Paint();
	private int indicatorColor = 0xFFE8364A;
	private int indicatorHeight;
	private int tabTextColor = 0xFF333333;
	/** 文字大小，单位sp */
	private int tabTextSize = 14;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, and the underline is drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setColor(indicatorColor);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The strip follows the pager itself, also when the screen turns pages in code.
		pager.setOnPageChangeListener(new PageListener());
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the strip evenly, and with setFillViewport(true) the
			// tabs fill the strip's width.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.tabTextColor = textColor;
		updateTabStyles();
	}

	public void setTextSize(int textSizeSp) {
		this.tabTextSize = textSizeSp;
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
			tab.setTextColor(i == selectedPosition ? indicatorColor : tabTextColor);
			tab.setSelected(i == selectedPosition);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// Mid-swipe the underline slides between this tab and the next: with offset 0.25, a tab
		// spanning 0 to 100 and the next spanning 100 to 200 give an underline from 25 to 125. The
		// last tab has no next tab, so its underline is drawn as is.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		int height = getHeight();
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			// During a swipe onPageScrolled still owns currentPosition; only a jump with no scroll
			// in progress moves it here.
			if (currentPositionOffset == 0f) {
				currentPosition = position;
			}
			updateTabStyles();
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Centres the tab: in a strip 400 wide, a tab at 300 that is 100 wide scrolls the
				// strip to 300 - 150 = 150.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
