/*
 * Adds pull-to-refresh and load-more to a ScrollView. After inflation the single child is moved
 * into a vertical wrapper between a RefreshHeader and a hidden footer, so getChildAt(0) later
 * means the wrapper. A drag that starts at, or reaches, scroll position 0 feeds its distance to
 * the header, and onRefresh is called when a release leaves the header refreshing. Scrolling down
 * to the bottom calls onLoad. The caller ends each operation with onRefreshComplete or
 * onLoadComplete; while mLoading is set, no pull or further load begins.
 */
package com.mironex.zjww.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mironex.zjww.R;

/**
 * 可下拉刷新、滚到底部加载更多的ScrollView。
 * 布局里的唯一子View在加载完成后被包进一个竖直的LinearLayout，上下分别加上刷新头和加载尾。
 */
public class CustomScrollView extends ScrollView {

	/** 下拉刷新监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多监听 */
	public interface OnLoadListener {
		void onLoad();
	}

	private RefreshHeader mHeader;

	private View mFooter;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;

	private OnRefreshListener mRefreshListener;
	private OnLoadListener mLoadListener;
	/**
	 * Set when onLoad fires and cleared only by onLoadComplete; while set, it blocks both pulling
	 * and a second load.
	 */
	private boolean mLoading = false;
	private int mStartY;
	/**
	 * True while the current gesture began at, or has since reached, the top of the content,
	 * meaning its vertical movement counts as a pull.
	 */
	private boolean mRecording = false;
	private int mTouchSlop;

	public CustomScrollView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout wrapper = new LinearLayout(getContext());
		wrapper.setOrientation(LinearLayout.VERTICAL);
		mHeader = new RefreshHeader(inflater.inflate(R.layout.refresh_header, wrapper, false),
				R.id.pull_to_refresh_image, R.id.pull_to_refresh_progress,
				R.id.pull_to_refresh_text, R.id.pull_to_refresh_updated_at);
		mFooter = inflater.inflate(R.layout.refresh_footer, wrapper, false);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.pull_to_load_progress);
		mFooterText = (TextView) mFooter.findViewById(R.id.pull_to_load_text);
		mFooter.setVisibility(View.GONE);

		wrapper.addView(mHeader.view);
		// ScrollView accepts one direct child, so the inflated content is removed before the
		// wrapper is added. With no child, the wrapper holds only the header and the footer.
		if (getChildCount() > 0) {
			View content = getChildAt(0);
			removeView(content);
			wrapper.addView(content, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		wrapper.addView(mFooter);
		addView(wrapper, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mRefreshListener = l;
	}

	public void setOnLoadListener(OnLoadListener l) {
		mLoadListener = l;
	}

	/** 刷新结束，收起刷新头 */
	public void onRefreshComplete() {
		mHeader.complete();
	}

	/** 加载更多结束，收起加载尾 */
	public void onLoadComplete() {
		mLoading = false;
		mFooter.setVisibility(View.GONE);
	}

	private boolean canPull() {
		// No pull happens while a refresh or load is running, or when no refresh listener is set;
		// the view then scrolls normally.
		return mRefreshListener != null && !mHeader.isRefreshing() && !mLoading;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (canPull()) {
			int y = (int) ev.getY();
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mStartY = y;
				// A gesture can only become a pull here if it starts with the content scrolled to
				// the top.
				mRecording = getScrollY() == 0;
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mRecording
					&& getScrollY() == 0 && y - mStartY > mTouchSlop) {
				// Takes the gesture from the children once the finger has moved further down than
				// the touch slop while at the top. With a slop of 8 px, moving 10 px down
				// intercepts and moving 5 px does not.
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = y;
			mRecording = getScrollY() == 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began mid-content starts recording when it scrolls back to the top,
			// measuring from that point so the pull distance starts at zero.
			if (!mRecording && getScrollY() == 0) {
				mRecording = true;
				mStartY = y;
			}
			// When the header reports it handled the distance, the event is consumed here and the
			// ScrollView does not also scroll.
			if (mRecording && mHeader.pull(y - mStartY)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			// If the header handled the release and is now refreshing, the listener is told;
			// either way the event is consumed.
			if (mHeader.release()) {
				if (mHeader.isRefreshing()) {
					mRefreshListener.onRefresh();
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 滚到底部时加载更多
		if (mLoadListener != null && !mLoading && !mHeader.isRefreshing() && t > oldt
				&& getChildCount() > 0 && t + getHeight() >= getChildAt(0).getHeight()) {
			// A load starts while scrolling down once the viewport's bottom reaches the wrapper's
			// bottom: with a wrapper 2000 tall and a view 800 tall, t reaching 1200 triggers it.
			// mLoading is set first, so further scroll events before onLoadComplete do not fire
			// onLoad again.
			mLoading = true;
			mFooter.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterText.setText("正在加载...");
			mLoadListener.onLoad();
		}
	}
}
