/*
 * Adds a plain View, sized to the platform status_bar_height dimension, at the top of the window's
 * decor view, initially hidden; the two setters then show it and set its background. When the
 * constructor returns early the view stays null and both setters do nothing, so callers need no
 * version or flag check of their own.
 */
package com.mironex.zjww.app;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏：窗口设置了 FLAG_TRANSLUCENT_STATUS 后，在状态栏下方铺一块着色的 View。
 * API 19 以下或状态栏不透明时什么也不做。可在 setContentView 之前或之后创建。
 */
public class SystemBarTintManager {

	private View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		// FLAG_TRANSLUCENT_STATUS first appears in API 19.
		if (Build.VERSION.SDK_INT < 19) {
			return;
		}
		Window window = activity.getWindow();
		if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
			return;
		}
		// The tint view is added after the existing content with top gravity, so it is drawn over
		// the top edge of the window.
		ViewGroup decorView = (ViewGroup) window.getDecorView();
		statusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
		params.gravity = Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		statusBarTintView.setVisibility(View.GONE);
		decorView.addView(statusBarTintView);
	}

	/**
	 * 是否显示状态栏着色
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		if (statusBarTintView != null) {
			statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 状态栏颜色（颜色或 drawable 资源）
	 */
	public void setStatusBarTintResource(int res) {
		if (statusBarTintView != null) {
			statusBarTintView.setBackgroundResource(res);
		}
	}

	private static int getStatusBarHeight(Activity activity) {
		// The height is looked up by name in the android package. If that dimension is missing the
		// id is 0 and the tint gets zero height.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
