/*
 * A ListView with a RefreshHeader as a non-selectable first row and a non-selectable load-more
 * footer. onTouchEvent tracks a downward drag that starts at, or reaches, the top of the list and
 * hands the distance to RefreshHeader, which moves and chooses its state. On release, if the
 * header entered REFRESHING, onRefresh is called, and the caller later ends it with
 * onRefreshComplete. Load-more starts from scroll callbacks when the last row is visible (auto
 * mode) or from a footer click (manual mode). It stays blocked by mLoadingMore until
 * onLoadMoreComplete is called.
 */
package com.mironex.zjww.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mironex.zjww.R;

/**
 * 下拉刷新、上拉（或点击）加载更多的ListView。
 * 列表顶部固定多出一个header行，所以条目点击的位置要减1。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多监听 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private RefreshHeader mHead;

	private ProgressBar mEndProgressBar;
	private TextView mEndTextView;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	/**
	 * The list's registered scroll listener is always this view; a caller's listener is kept here
	 * and forwarded from both scroll callbacks.
	 */
	private OnScrollListener mOuterScrollListener;

	/**
	 * Both pull-to-refresh and load-more are off until the caller enables them.
	 */
	private boolean mCanRefresh = false;
	private boolean mCanLoadMore = false;
	private boolean mAutoLoadMore = true;
	private boolean mMoveToFirstItemAfterRefresh = false;
	private boolean mDoRefreshOnUIChanged = false;

	/**
	 * True from loadMore until onLoadMoreComplete. It blocks a second load and turns off pull
	 * handling in onTouchEvent.
	 */
	private boolean mLoadingMore = false;
	/**
	 * mRecording is true while the current gesture is being tracked as a pull, and mStartY is the
	 * y where tracking began.
	 */
	private boolean mRecording = false;
	private int mStartY;
	private int mScrollState = SCROLL_STATE_IDLE;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHead = new RefreshHeader(inflater.inflate(R.layout.pull_to_refresh_head, this, false),
				R.id.head_arrowImageView, R.id.head_progressBar, R.id.head_tipsTextView,
				R.id.head_lastUpdatedTextView);
		// Added as the first, non-selectable row, so adapter item k appears at list position k +
		// 1.
		addHeaderView(mHead.view, null, false);

		View endView = inflater.inflate(R.layout.pull_to_refresh_load_more, this, false);
		mEndProgressBar = (ProgressBar) endView.findViewById(R.id.pull_to_refresh_progress);
		mEndTextView = (TextView) endView.findViewById(R.id.load_more);
		// 点击底部加载更多（不自动加载时）
		endView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCanLoadMore && !mAutoLoadMore) {
					loadMore();
				}
			}
		});
		// Added in the constructor, before any adapter can be set, as ListView on older platforms
		// requires.
		addFooterView(endView, null, false);
		// Needs the footer's views found just above; since mCanLoadMore starts false, the footer's
		// contents start hidden.
		updateEndView();
		// Must call super, because this class's own setOnScrollListener only stores the listener
		// for forwarding.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mRefreshListener = l;
	}

	public void setOnLoadListener(OnLoadMoreListener l) {
		mLoadMoreListener = l;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		updateEndView();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
		updateEndView();
	}

	/** 刷新完成后是否回到第一条 */
	public void setMoveToFirstItemAfterRefresh(boolean move) {
		mMoveToFirstItemAfterRefresh = move;
	}

	/** 为true时，列表尺寸变化（界面变化）时自动刷新一次 */
	public void setDoRefreshOnUIChanged(boolean doRefresh) {
		mDoRefreshOnUIChanged = doRefresh;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOuterScrollListener = l;
	}

	/** 从代码里发起一次下拉刷新：显示header并回调onRefresh */
	public void pull2RefreshManually() {
		// Guards against a second onRefresh while one is still running.
		if (mHead.isRefreshing()) {
			return;
		}
		// Scrolls to the top so the header row, now fully shown by startRefresh, is visible.
		setSelection(0);
		startRefresh();
	}

	/** 刷新结束，收起header */
	public void onRefreshComplete() {
		mHead.complete();
		if (mMoveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	/** 加载更多结束 */
	public void onLoadMoreComplete() {
		mLoadingMore = false;
		updateEndView();
	}

	private void startRefresh() {
		mHead.setState(RefreshHeader.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	private void loadMore() {
		// Refused while a load is already running, while no listener is set, or while a refresh is
		// in progress, so refresh and load-more never overlap.
		if (mLoadingMore || mLoadMoreListener == null || mHead.isRefreshing()) {
			return;
		}
		mLoadingMore = true;
		updateEndView();
		mLoadMoreListener.onLoadMore();
	}

	private void updateEndView() {
		if (!mCanLoadMore) {
			mEndProgressBar.setVisibility(View.GONE);
			mEndTextView.setVisibility(View.GONE);
			return;
		}
		mEndTextView.setVisibility(View.VISIBLE);
		if (mLoadingMore) {
			mEndProgressBar.setVisibility(View.VISIBLE);
			mEndTextView.setText("正在加载...");
		} else {
			mEndProgressBar.setVisibility(View.GONE);
			mEndTextView.setText(mAutoLoadMore ? "上拉加载更多" : "点击加载更多");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pull tracking is skipped entirely when refresh is off, has no listener, is already
		// running, or a load-more is in progress.
		if (!mCanRefresh || mRefreshListener == null || mHead.isRefreshing() || mLoadingMore) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A gesture is tracked from its start only if the header row is the first visible
			// position.
			mRecording = getFirstVisiblePosition() == 0;
			mStartY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that starts lower begins tracking once the list reaches the top, with the
			// start reset there so the header does not jump.
			if (!mRecording && getFirstVisiblePosition() == 0) {
				mRecording = true;
				mStartY = y;
			}
			// Example: a finger 90px below the start gives a pull of 30 after the ratio of 3. The
			// event is consumed and the list held at the top while the header grows. Upward or
			// tiny moves return false and scroll normally.
			if (mRecording && mHead.pull(y - mStartY)) {
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			// release() is true only if the header had been pulled out; if it reached RELEASE it
			// is now REFRESHING, and onRefresh follows.
			if (mHead.release()) {
				if (mHead.isRefreshing()) {
					mRefreshListener.onRefresh();
				}
				// 下拉过的手势不再当作条目点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh != 0 skips the first layout. Later size changes, such as the list shrinking, start
		// a refresh only when enabled.
		if (mDoRefreshOnUIChanged && oldh != 0 && !mHead.isRefreshing()) {
			pull2RefreshManually();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		// Covers a fling that comes to rest at the bottom, because onScroll checks only while
		// moving.
		if (scrollState == SCROLL_STATE_IDLE && isAtEnd()) {
			autoLoadMore();
		}
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// 只在用户滚动时自动加载，避免数据刷新引起的重绘反复触发
		if (mScrollState != SCROLL_STATE_IDLE && isAtEnd()) {
			autoLoadMore();
		}
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private boolean isAtEnd() {
		// count includes the header and footer rows, so there must be at least one item (count >
		// 2). The last visible position reaching count − 1 means the footer is on screen.
		int count = getCount();
		return count > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= count - 1;
	}

	private void autoLoadMore() {
		if (mCanLoadMore && mAutoLoadMore) {
			loadMore();
		}
	}
}
