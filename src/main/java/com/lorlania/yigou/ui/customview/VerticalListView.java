/*
 * Shows every item of a ListAdapter as a fixed row inside a vertically scrolling view, so the
 * whole list is laid out at once and never recycled. The constructor builds one vertical
 * LinearLayout as the scroll view's child. setAdapter fills that layout, and each row's click is
 * forwarded with its index to the listener set through registerListItemClickListener.
 */
package com.lorlania.yigou.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

public class VerticalListView extends ScrollView {

	private String TAG = "VerticalListView";

	/**
	 * Vertical LinearLayout built in the constructor; it holds one child view per non-null adapter
	 * view.
	 */
	private ViewGroup mContainer = null;

	private Context mContext = null;

	private ListAdapter mAdapter = null;

	private OnListItemClickListener mListItemClickListener = null;

	public VerticalListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(layoutParams);
		mContainer = layout;
		addView(mContainer);
		setHorizontalScrollBarEnabled(false);
		this.setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void registerListItemClickListener(
			OnListItemClickListener l) {
		mListItemClickListener = l;
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		if (getChildCount() == 0 || adapter == null) {
			return;
		}
		// Rows are rebuilt from scratch on every call with a null convertView, so no view is
		// reused. A null view from the adapter is skipped, and the rows after it keep their
		// adapter index.
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, mContainer);
			if (view != null) {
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
			// clicks; with none registered, taps are ignored.
			if (mListItemClickListener != null) {
				mListItemClickListener.onClick(view, mPosition);
			}
		}

	}

	public interface OnListItemClickListener {
		public void onClick(View view, int position);
	}
}
