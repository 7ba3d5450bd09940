/*
 * Fits a ListView into PullToRefreshBase and adds an optional second way to load more: a load-more
 * LoadingLayout added as the list's last row, which starts a load when scrolling stops at the end
 * of the list. setHasMoreData switches both this row and the base footer between idle and "no more
 * data". onPullUpRefreshComplete ends a load shown on either one.
 */
package com.lorlania.yigou.ui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh over a ListView. With scroll-load on, reaching the end of the list loads more
 * (onPullUpToRefresh) while setHasMoreData(true); the footer row then tells "no more data".
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private ListView mListView;
	private LoadingLayout mLoadMoreFooter;
	private boolean mHasMoreData = true;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Runs from the base constructor; mListView has no initializer, so the value set here
		// stays.
		mListView = new ListView(context);
		mListView.setOnScrollListener(this);
		return mListView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled && mLoadMoreFooter == null) {
			mLoadMoreFooter = new LoadingLayout(getContext(), false);
			// The row is added as not selectable. Adding and removing follow the flag, so repeated
			// calls never add a second row.
			mListView.addFooterView(mLoadMoreFooter, null, false);
		} else if (!scrollLoadEnabled && mLoadMoreFooter != null) {
			mListView.removeFooterView(mLoadMoreFooter);
			mLoadMoreFooter = null;
		}
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		ILoadingLayout.State s = hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA;
		if (mLoadMoreFooter != null) {
			mLoadMoreFooter.setState(s);
		}
		mFooterLayout.setState(s);
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (mLoadMoreFooter != null && mLoadMoreFooter.getState() == ILoadingLayout.State.REFRESHING) {
			mLoadMoreFooter.setState(ILoadingLayout.State.RESET);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		// Ready only when position 0 is the first visible row and its top is not above
		// mListView.getTop().
		return mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= mListView.getTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		View last = mListView.getChildAt(mListView.getChildCount() - 1);
		// With the load-more row added, getAdapter returns a wrapping adapter that counts that
		// row, so the row itself must be in view.
		return mListView.getLastVisiblePosition() >= adapter.getCount() - 1 && last.getBottom() <= mListView.getBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when scrolling has stopped, more data is expected and no load is already
		// running; the owner's onPullUpRefreshComplete sets the row back to RESET.
		if (isScrollLoadEnabled() && mHasMoreData && mLoadMoreFooter != null
				&& scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()
				&& mLoadMoreFooter.getState() != ILoadingLayout.State.REFRESHING) {
			mLoadMoreFooter.setState(ILoadingLayout.State.REFRESHING);
			startPullUpLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
