/*
 * A RelativeLayout that reports every size change to one optional listener, with old and new width
 * and height.
 */
package com.mironex.zjww.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化时通知监听者的布局（用来判断软键盘弹出或收起：高度变小即键盘弹出）
 */
public class ResizeLayout extends RelativeLayout {

	/** 尺寸变化监听 */
	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			// Also called on the first layout, when oldw and oldh are 0.
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
