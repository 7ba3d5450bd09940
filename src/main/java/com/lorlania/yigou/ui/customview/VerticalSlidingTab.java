/*
 * Vertical tab strip in which adapter rows are stacked in a LinearLayout over a highlight
 * ImageView, both inside a FrameLayout, and the highlight slides to the tapped row. setAdapter
 * builds the rows. On the first layout pass it sizes the highlight to the first row's height and
 * keeps that height as the step per row. Each tap animates the highlight from the current index to
 * the tapped one, then tells the registered listener.
 */
package com.lorlania.yigou.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.lorlania.yigou.android.R;

public class VerticalSlidingTab extends ScrollView{

	private ViewGroup mContainer = null;
	private OnListItemClickListener mListItemClickListener = null;
	private ImageView cursor;
	/**
	 * Index of the row the cursor sits on; it starts at 0, matching the first row the cursor is
	 * sized to.
	 */
	private int currentPostion = 0;
	Animation animation=null;
	/**
	 * Pixel step between rows, taken from the first row's height. It stays 0 until the first
	 * layout, so earlier taps move the cursor by nothing.
	 */
	int offset=0;
	private FrameLayout flLayout;
	private int totalHeight;
	
	public VerticalSlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		flLayout = new FrameLayout(context);
		flLayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		cursor=new ImageView(context);
		cursor.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(layoutParams);
		
		mContainer = layout;
		// The cursor is added before the row container, so the FrameLayout draws it beneath the
		// rows as their highlight.
		flLayout.addView(cursor);
		flLayout.addView(layout);
		addView(flLayout);
		setVerticalScrollBarEnabled(false);
		this.setOverScrollMode(OVER_SCROLL_NEVER);
	}
	
	

	public void registerListItemClickListener(
			OnListItemClickListener l) {
		mListItemClickListener = l;
	}

	public void setAdapter(ListAdapter adapter) {
		if (getChildCount() == 0 || adapter == null) {
			return;
		}
		
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, mContainer);
			if (view != null) {
				view.setOnClickListener(new CustomOnClickListener(i));
				mContainer.addView(view);
			}
		}
		// totalHeight is 0 only until the layout callback has run, so the cursor is measured for
		// the first non-empty adapter only. The callback removes itself, so it fires a single
		// time.
		if(adapter.getCount()>0&&totalHeight==0){
			// 布局完成后，按第一个条目的高度设置游标
			cursor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					cursor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					cursor.getLayoutParams().height=mContainer.getChildAt(0).getHeight();
					totalHeight=mContainer.getHeight();
					offset=cursor.getLayoutParams().height;
					cursor.setBackgroundResource(R.drawable.bg_item_categroy);
				}
			});
		}
		
	}


	public class CustomOnClickListener implements OnClickListener {

		private int mPosition;

		public CustomOnClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View view) {
			if (mListItemClickListener != null) {
				// A tap on the current row does nothing. Any tap, including one that would move
				// the cursor, is ignored unless a listener is registered. With offset 80, going
				// from row 1 to row 3 translates from 80 to 240 pixels.
				if (currentPostion != mPosition) {
				animation = new TranslateAnimation(0, 0, currentPostion* offset,
						mPosition* offset);// 游标平移到点击的条目
				animation.setFillAfter(true);/*
											 * true:图片停在动画结束位置 false ：图片会还原到初始位置
											 */
				animation.setDuration(250);
				cursor.startAnimation(animation);
				currentPostion=mPosition;
				mListItemClickListener.onClick(view, mPosition);
				}
			}
		}

	}

	public interface OnListItemClickListener {
		public void onClick(View view, int position);
	}
}
