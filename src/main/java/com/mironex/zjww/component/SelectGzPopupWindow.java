/*
 * Shows itself centred over the activity's decor view while the constructor runs, then dismisses
 * itself 1500 ms later through a Runnable posted on that view.
 */
package com.mironex.zjww.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mironex.zjww.R;

/**
 * 关注结果的短提示：构造时在屏幕中间显示文字，1.5秒后自动关闭
 */
public class SelectGzPopupWindow extends PopupWindow {

	/** 显示时长（毫秒） */
	private static final long SHOW_TIME = 1500;

	public SelectGzPopupWindow(Activity context, String text) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.gz_popupwindow, null);
		((TextView) view.findViewById(R.id.gz_popupwindow_text)).setText(text);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		View parent = context.getWindow().getDecorView();
		// Needs the activity's window to be attached, so the popup must be constructed after the
		// activity is shown.
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips dismiss if the popup was already closed within the 1.5 seconds.
				if (isShowing()) {
					dismiss();
				}
			}
		}, SHOW_TIME);
	}
}
