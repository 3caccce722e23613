/*
 * Holds a pull-to-refresh header's child views, its natural height and one of four states. pull()
 * maps finger distance to a top padding, which starts at −height when hidden, and picks PULL or
 * RELEASE. release() turns RELEASE into REFRESHING and PULL into DONE. update() shows the arrow or
 * progress and the tip text for the current state; the DONE and REFRESHING branches also set the
 * padding. complete() records the update time and returns to DONE.
 */
package com.mironex.zjww.component;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新头：箭头、进度圈、提示文字、更新时间，以及状态和高度。
 * CustomScrollView 和 PullToRefreshListView 共用；未拉出时用负的上边距藏起来。
 */
class RefreshHeader {

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	static final int REFRESHING = 3;

	/** 下拉距离与header移动距离之比 */
	private static final int RATIO = 3;

	final View view;
	private final ImageView mImage;
	private final ProgressBar mProgress;
	private final TextView mText;
	private final TextView mUpdated;
	private final int mHeight;
	private int state = DONE;

	RefreshHeader(View view, int imageId, int progressId, int textId, int updatedId) {
		this.view = view;
		mImage = (ImageView) view.findViewById(imageId);
		mProgress = (ProgressBar) view.findViewById(progressId);
		mText = (TextView) view.findViewById(textId);
		mUpdated = (TextView) view.findViewById(updatedId);
		// Measured once with unspecified specs to get the natural height; mHeight stays fixed
		// after that.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeight = view.getMeasuredHeight();
		// The initial DONE state hides the header with padding −mHeight.
		update();
	}

	boolean isRefreshing() {
		return state == REFRESHING;
	}

	void setState(int s) {
		state = s;
		update();
	}

	/** 刷新结束：记下更新时间，收起 */
	void complete() {
		mUpdated.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		setState(DONE);
	}

	/** 按状态显示箭头/进度和提示文字 */
	void update() {
		switch (state) {
		case PULL:
			mImage.setVisibility(View.VISIBLE);
			mImage.setRotation(0);
			mProgress.setVisibility(View.GONE);
			mText.setText("下拉刷新");
			break;
		case RELEASE:
			mImage.setVisibility(View.VISIBLE);
			mImage.setRotation(180);
			mProgress.setVisibility(View.GONE);
			mText.setText("松开刷新");
			break;
		case REFRESHING:
			setPadding(0);
			mImage.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mText.setText("正在刷新...");
			break;
		default:
			// Negative padding equal to the full height pushes the whole header above the list's
			// top edge.
			setPadding(-mHeight);
			mImage.setRotation(0);
			mProgress.setVisibility(View.GONE);
			mText.setText("下拉刷新");
			break;
		}
	}

	/** 手指从起点往下移了dy像素；拉出了header时返回true */
	boolean pull(int dy) {
		// Example with mHeight 60: dy 150 gives pull 50, state PULL, padding −10. dy 200 gives
		// pull 66, state RELEASE, padding +6, so the header overextends.
		int pull = dy / RATIO;
		if (pull > 0) {
			setState(pull >= mHeight ? RELEASE : PULL);
			// Set after setState because update() does not touch padding for PULL or RELEASE.
			setPadding(pull - mHeight);
			return true;
		}
		// Dragging back above the start collapses the header, and returning false lets the list
		// scroll normally.
		if (state != DONE) {
			setState(DONE);
		}
		return false;
	}

	/** 松手：拉够了转入刷新中，没拉够收起；拉出过header时返回true */
	boolean release() {
		// REFRESHING sets padding 0, so the header stays fully shown until complete().
		if (state == RELEASE) {
			setState(REFRESHING);
			return true;
		}
		if (state == PULL) {
			setState(DONE);
			return true;
		}
		return false;
	}

	private void setPadding(int top) {
		view.setPadding(0, top, 0, 0);
	}
}
