/*
 * Wraps a scrollable child view so it can be pulled past its ends. The layout stacks a header
 * LoadingLayout, the child in a FrameLayout, and a footer LoadingLayout, and hides header and
 * footer with negative padding. A drag then scrolls this whole layout, so a negative scrollY shows
 * the header and a positive one the footer. onInterceptTouchEvent uses the subclass's
 * isReadyForPullDown and isReadyForPullUp to decide whether to take over a gesture. onTouchEvent
 * moves the content and advances the LoadingLayout states, and on release it either starts a
 * refresh or load through the listener or springs back. A refresh or load stays REFRESHING until
 * the owner calls the matching complete method.
 */
package com.lorlania.yigou.ui.widget.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout of header, refreshable view and footer. Dragging down past the header while
 * the view shows its top starts a refresh (onPullDownToRefresh); dragging up past the footer while
 * it shows its end starts a load (onPullUpToRefresh, when pull-load is on). The owner ends them
 * with onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** How much the finger moves for one pixel of header. */
	private static final float FRICTION = 2.5f;

	protected T mRefreshableView;
	/**
	 * Package-private so PullToRefreshListView can set the footer state.
	 */
	LoadingLayout mHeaderLayout, mFooterLayout;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mIsBeingDragged;
	private float mLastMotionY = -1;
	private int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// Called from this constructor, before a subclass's field initializers run; any field it
		// sets that has an initializer would be overwritten afterwards.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		FrameLayout wrapper = new FrameLayout(context);
		wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 gives the child all the height left after header and footer.
		addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	public void onPullDownRefreshComplete() {
		if (mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING) {
			mHeaderLayout.setState(ILoadingLayout.State.RESET);
			// Scroll 0 hides the header again behind the negative top padding.
			scrollTo(0, 0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mFooterLayout.getState() == ILoadingLayout.State.REFRESHING) {
			mFooterLayout.setState(ILoadingLayout.State.RESET);
			scrollTo(0, 0);
		}
	}

	/** Shows the header as refreshing and calls onPullDownToRefresh after the delay. */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		// Runs after the delay on the UI thread; if the header is already refreshing, nothing
		// happens.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startPullDownRefresh();
			}
		}, delayMillis);
	}

	private void startPullDownRefresh() {
		if (mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING) {
			return;
		}
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		// Keeps the header fully in view while refreshing.
		scrollTo(0, -mHeaderLayout.getContentSize());
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/**
	 * Only calls the listener; the caller sets whichever footer shows the load to REFRESHING.
	 */
	void startPullUpLoad() {
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// header and footer sit outside the visible area until pulled in
		int top = mHeaderLayout.getContentSize(), bottom = mFooterLayout.getContentSize();
		// Padding changes only when it differs, so the posted requestLayout does not repeat
		// forever. The layout is requested later because this runs inside a layout pass.
		if (getPaddingTop() != -top || getPaddingBottom() != -bottom) {
			setPadding(0, -top, 0, -bottom);
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastMotionY;
			// Once the header or footer shows (scrollY not 0), every move is judged; otherwise
			// only a move past the touch slop is. mLastMotionY is not moved until then, so dy adds
			// up from the touch-down point.
			if (Math.abs(dy) > mTouchSlop || getScrollY() != 0) {
				mLastMotionY = ev.getY();
				// A drag counts as a pull down only while the child is at its top and the finger
				// moves down or the header already shows. A pull up is the mirror case and needs
				// pull-load on.
				mIsBeingDragged = (mPullRefreshEnabled && isReadyForPullDown() && (dy > 0 || getScrollY() < 0))
						|| (mPullLoadEnabled && isReadyForPullUp() && (dy < 0 || getScrollY() > 0));
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			// FRICTION divides finger travel: a 50 px move down lowers scrollY by 20, showing 20
			// px more of the header.
			int y = (int) (getScrollY() - dy / FRICTION);
			if (mPullRefreshEnabled && isReadyForPullDown() && y <= 0) {
				scrollTo(0, y);
				if (mHeaderLayout.getState() != ILoadingLayout.State.REFRESHING) {
					// scale is the shown part of the header over its height. With a 120 px header,
					// y = -150 gives 1.25 and RELEASE_TO_REFRESH, while y = -60 gives 0.5 and
					// PULL_TO_REFRESH. Math.max keeps the divisor at least 1.
					mHeaderLayout.onPull(-y / (float) Math.max(1, mHeaderLayout.getContentSize()));
				}
				return true;
			} else if (mPullLoadEnabled && isReadyForPullUp() && y >= 0) {
				scrollTo(0, y);
				if (mFooterLayout.getState() != ILoadingLayout.State.REFRESHING
						&& mFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
					mFooterLayout.onPull(y / (float) Math.max(1, mFooterLayout.getContentSize()));
				}
				return true;
			}
			// Neither end can be pulled here, so the move is not consumed.
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (getScrollY() < 0) {
				if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
					// Leaving RELEASE_TO_REFRESH first lets startPullDownRefresh, which skips a
					// header already refreshing, switch the header on.
					mHeaderLayout.setState(ILoadingLayout.State.NONE);
					startPullDownRefresh();
				} else if (mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING) {
					scrollTo(0, -mHeaderLayout.getContentSize());
				} else {
					mHeaderLayout.setState(ILoadingLayout.State.RESET);
					scrollTo(0, 0);
				}
			} else if (getScrollY() > 0) {
				if (mFooterLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
					mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
					scrollTo(0, mFooterLayout.getContentSize());
					startPullUpLoad();
				} else if (mFooterLayout.getState() == ILoadingLayout.State.REFRESHING) {
					scrollTo(0, mFooterLayout.getContentSize());
				} else {
					// A footer showing NO_MORE_DATA keeps that text and only springs back.
					if (mFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
						mFooterLayout.setState(ILoadingLayout.State.RESET);
					}
					scrollTo(0, 0);
				}
			}
			return true;
		default:
			return false;
		}
	}

	/** Header or footer: one line of state text and, in the header, the last-updated label. */
	static class LoadingLayout extends LinearLayout implements ILoadingLayout {

		private final boolean header;
		private final TextView stateText, labelText;
		private State state = State.NONE;

		LoadingLayout(Context context, boolean header) {
			super(context);
			this.header = header;
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
			setPadding(0, pad, 0, pad);
			stateText = new TextView(context);
			stateText.setTextColor(Color.parseColor("#666666"));
			labelText = new TextView(context);
			labelText.setTextColor(Color.parseColor("#999999"));
			labelText.setVisibility(GONE);
			addView(stateText);
			addView(labelText);
			setState(State.RESET);
		}

		void setLastUpdatedLabel(CharSequence label) {
			labelText.setText(label);
			labelText.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
		}

		@Override
		public State getState() {
			return state;
		}

		@Override
		public void setState(State state) {
			this.state = state;
			switch (state) {
			case RELEASE_TO_REFRESH:
				stateText.setText(header ? "松开后刷新" : "松开后加载");
				break;
			case REFRESHING:
			case LOADING:
				stateText.setText("正在加载...");
				break;
			case NO_MORE_DATA:
				stateText.setText("没有更多数据了");
				break;
			default:
				// States not named above, such as RESET, NONE and PULL_TO_REFRESH, show the idle
				// prompt.
				stateText.setText(header ? "下拉可以刷新" : "上拉可以加载更多");
				break;
			}
		}

		@Override
		public void onPull(float scale) {
			// A release counts as a refresh once the whole header or footer has been pulled into
			// view.
			setState(scale >= 1f ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}

		@Override
		public int getContentSize() {
			// Before the first layout the height is 0, so the view measures itself unconstrained
			// to get its natural height.
			if (getHeight() > 0) {
				return getHeight();
			}
			measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			return getMeasuredHeight();
		}
	}
}
