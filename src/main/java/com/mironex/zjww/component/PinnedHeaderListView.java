/*
 * A ListView that draws a floating header for the group of its first visible row. The header view
 * is never added as a child: onMeasure, onLayout and configureHeader size and place it by hand,
 * and dispatchDraw paints it over the rows. Group titles come from the adapter, which must
 * implement PinnedHeaderAdapter or no header is drawn. When the first visible row is the last one
 * of its group, the header is shifted up by the overlap, so the next group appears to push it out.
 */
package com.mironex.zjww.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 顶部悬浮分组标题的ListView。
 * 分组标题由适配器给出（实现 PinnedHeaderAdapter）；下一组的第一行到顶时把悬浮标题往上推。
 */
public class PinnedHeaderListView extends ListView {

	/** 适配器提供每一行所属分组的标题 */
	public interface PinnedHeaderAdapter {
		String getPinnedHeaderText(int position);
	}

	private View mHeaderView;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private boolean mHeaderVisible;
	/** 当前显示的标题文字 */
	private String mHeaderText;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 设置悬浮的分组标题View（TextView，或内含TextView的布局） */
	public void setPinnedHeader(View view) {
		mHeaderView = view;
		// Clearing the cached text makes the next draw set text on the new view and measure it
		// again.
		mHeaderText = null;
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Initial size taken from the list's own specs; it is replaced by an exact-width
			// measure whenever the title text changes.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			// The header always sits at the top-left; vertical movement is done by translating the
			// canvas in dispatchDraw, not by layout.
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Rows are drawn first, so the header covers them.
		super.dispatchDraw(canvas);
		// Runs on every draw, so the title and push offset follow each scroll frame.
		int offset = configureHeader(getFirstVisiblePosition());
		if (mHeaderVisible) {
			canvas.save();
			canvas.translate(0, offset);
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}

	/** 按第一可见行设置标题文字，返回标题的纵向偏移（被下一组推上去时为负） */
	private int configureHeader(int position) {
		ListAdapter adapter = getAdapter();
		mHeaderVisible = false;
		// Returns with the header hidden when there is no header view, the adapter gives no
		// titles, the position has no row, or no rows are laid out.
		if (mHeaderView == null || !(adapter instanceof PinnedHeaderAdapter)
				|| position >= adapter.getCount() || getChildCount() == 0) {
			return 0;
		}
		PinnedHeaderAdapter headerAdapter = (PinnedHeaderAdapter) adapter;
		String text = headerAdapter.getPinnedHeaderText(position);
		// A null title hides the header for that row.
		if (text == null) {
			return 0;
		}
		if (!text.equals(mHeaderText)) {
			mHeaderText = text;
			setHeaderText(mHeaderView, text);
			// 文字变了，重新量一下标题
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
		}
		mHeaderVisible = true;
		int offset = 0;
		// Example: header height 40, and the first row is the last of its group with its bottom at
		// y = 25. The offset is then 25 − 40 = −15, so the header is drawn 15px above the top.
		// Once that bottom is at 40 or more, the offset is 0.
		if (position + 1 < adapter.getCount()
				&& !text.equals(headerAdapter.getPinnedHeaderText(position + 1))) {
			// 当前组的最后一行：标题随它的底边一起上移
			int bottom = getChildAt(0).getBottom();
			if (bottom < mHeaderHeight) {
				offset = bottom - mHeaderHeight;
			}
		}
		return offset;
	}

	/**
	 * Depth-first search that sets the text on the first TextView found and returns true. When no
	 * TextView exists it returns false, and the header keeps its old content.
	 */
	private static boolean setHeaderText(View view, String text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (setHeaderText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
