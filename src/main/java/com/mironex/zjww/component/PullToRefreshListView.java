package com.mironex.zjww.component;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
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

	/** 下拉距离与header移动距离之比 */
	private static final int RATIO = 3;
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private int mHeadHeight;

	private ProgressBar mEndProgressBar;
	private TextView mEndTextView;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private OnScrollListener mOuterScrollListener;

	private boolean mCanRefresh = false;
	private boolean mCanLoadMore = false;
	private boolean mAutoLoadMore = true;
	private boolean mMoveToFirstItemAfterRefresh = false;
	private boolean mDoRefreshOnUIChanged = false;

	private int mState = DONE;
	private boolean mLoadingMore = false;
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
		mHeadView = inflater.inflate(R.layout.pull_to_refresh_head, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		setHeadPadding(-mHeadHeight);
		addHeaderView(mHeadView, null, false);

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
		addFooterView(endView, null, false);
		updateEndView();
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
		if (mState == REFRESHING) {
			return;
		}
		setSelection(0);
		startRefresh();
	}

	/** 刷新结束，收起header */
	public void onRefreshComplete() {
		mState = DONE;
		mLastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		updateHeadView();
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
		mState = REFRESHING;
		updateHeadView();
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	private void loadMore() {
		if (mLoadingMore || mLoadMoreListener == null || mState == REFRESHING) {
			return;
		}
		mLoadingMore = true;
		updateEndView();
		mLoadMoreListener.onLoadMore();
	}

	private void setHeadPadding(int top) {
		mHeadView.setPadding(0, top, 0, 0);
	}

	private void updateHeadView() {
		switch (mState) {
		case PULL_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(0);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(180);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			setHeadPadding(0);
			mArrowImageView.setVisibility(View.GONE);
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText("正在刷新...");
			break;
		default:
			setHeadPadding(-mHeadHeight);
			mArrowImageView.setRotation(0);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("下拉刷新");
			break;
		}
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
		if (!mCanRefresh || mRefreshListener == null || mState == REFRESHING || mLoadingMore) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mRecording = getFirstVisiblePosition() == 0;
			mStartY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRecording && getFirstVisiblePosition() == 0) {
				mRecording = true;
				mStartY = y;
			}
			if (mRecording) {
				int pull = (y - mStartY) / RATIO;
				if (pull > 0) {
					mState = pull >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					updateHeadView();
					setHeadPadding(pull - mHeadHeight);
					setSelection(0);
					return true;
				} else if (mState != DONE) {
					mState = DONE;
					updateHeadView();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			if (mState == RELEASE_TO_REFRESH) {
				startRefresh();
			} else if (mState == PULL_TO_REFRESH) {
				mState = DONE;
				updateHeadView();
			} else {
				break;
			}
			// 下拉过的手势不再当作条目点击
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mDoRefreshOnUIChanged && oldh != 0 && mState != REFRESHING) {
			pull2RefreshManually();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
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
