/*
 * Horizontally scrolling row built from a ListAdapter. setAdapter asks the adapter for every
 * item's view at once, with no view reuse, and adds them to one horizontal LinearLayout, which is
 * the scroll view's only child. Each item view gets a CustomOnClickListener holding its position,
 * which forwards clicks to the listener registered on the row.
 */
package com.lorlania.yigou.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * The horizontal twin of VerticalListView: a scroll view whose only child is a horizontal
 * LinearLayout holding one view per adapter item, all built at once.
 */
public class HorizontalListView extends HorizontalScrollView {

	private ViewGroup mContainer = null;

	private OnListItemClickListener mListItemClickListener = null;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mContainer = layout;
		addView(mContainer);
		setHorizontalScrollBarEnabled(false);
		this.setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void registerListItemClickListener(OnListItemClickListener l) {
		mListItemClickListener = l;
	}

	/**
	 * A null adapter changes nothing and keeps the current rows.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (adapter == null) {
			return;
		}
		// Called again after every reload, so the old rows go first.
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, mContainer);
			if (view != null) {
				// This replaces any click listener the adapter put on the item's root view.
				view.setOnClickListener(new CustomOnClickListener(i));
				mContainer.addView(view);
			}
		}
	}

	public class CustomOnClickListener implements OnClickListener {

		private int mPosition;

		public CustomOnClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View view) {
			// The listener is read at click time, so one registered after setAdapter still gets
			// clicks.
			if (mListItemClickListener != null) {
				mListItemClickListener.onClick(view, mPosition);
			}
		}
	}

	public interface OnListItemClickListener {
		public void onClick(View view, int position);
	}
}
