/*
 * Static helpers for activities: hiding the soft keyboard, a press-twice-to-exit guard, checking
 * and opening location settings, and reading the screen size. The exit guard keeps one static
 * timestamp, so every activity that calls it shares that timestamp.
 */
package com.mironex.zjww.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * 常用工具：软键盘、双击退出、GPS、屏幕尺寸
 */
public class AndroidToolsUtil {

	/** 上一次按返回键的时间 */
	private static long exitTime = 0;

	/**
	 * 隐藏软键盘；没有获得焦点的控件时也可调用
	 */
	public static void hideInput(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		// When no view has focus, the decor view's window token is used so the keyboard can still
		// be hidden.
		if (view == null && activity.getWindow() != null) {
			view = activity.getWindow().getDecorView();
		}
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 双击退出：第一次按返回键提示，2 秒内再按一次关闭界面
	 */
	public static void exitBy2Click(Activity activity) {
		long now = System.currentTimeMillis();
		// A second press within 2000 ms finishes the activity. For example, presses at 10000 and
		// 11500 close it, while presses at 10000 and 12500 only show the prompt again.
		if (now - exitTime > 2000) {
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = now;
		} else {
			// Resetting the timestamp means the next screen again needs two presses.
			exitTime = 0;
			activity.finish();
		}
	}

	/**
	 * GPS 或网络定位是否已打开
	 */
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		try {
			// Returns true if either provider is on, and treats a query that throws as off.
			return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * 定位未打开时打开系统的定位设置界面
	 */
	public static void openGPS(Context context) {
		if (isOPen(context)) {
			return;
		}
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		if (!(context instanceof Activity)) {
			// An activity started from a non-activity context must be given a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getScreenHeight(Context context) {
		// Read from the current display metrics, so the value follows the current orientation.
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
