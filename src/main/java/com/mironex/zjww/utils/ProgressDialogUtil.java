/*
 * Wraps one lazily created spinner dialog per instance. showDialog creates the dialog on first use
 * and afterwards reuses it, changing only the message, while dismissDialog1 drops it so the next
 * show builds a new one.
 */
package com.mironex.zjww.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框。构造时只保存 Context；showDialog 显示带提示文字的模态对话框，
 * dismissDialog 在对话框未显示或已关闭时什么也不做，可重复调用。
 */
public class ProgressDialogUtil {

	private Context context;
	private ProgressDialog dialog;

	public ProgressDialogUtil(Context context) {
		this.context = context;
	}

	/**
	 * 显示加载对话框
	 * 
	 * @param message
	 *            提示文字，如"正在加载..."
	 */
	public void showDialog(String message) {
		// A finishing activity cannot take a new window, so showing is skipped.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		try {
			if (dialog == null) {
				dialog = new ProgressDialog(context);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setIndeterminate(true);
				// The back key can still cancel the dialog, because only outside touches are
				// blocked.
				dialog.setCanceledOnTouchOutside(false);
			}
			dialog.setMessage(message);
			// A repeat call while the dialog is visible does not show it twice, but the message
			// still changes.
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (RuntimeException e) {
			// 窗口已不可用（Activity 已销毁）时不显示
			e.printStackTrace();
		}
	}

	/**
	 * 关闭加载对话框
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// 窗口已脱离时忽略
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭对话框并释放，下次 showDialog 重新创建
	 */
	public void dismissDialog1() {
		dismissDialog();
		dialog = null;
	}
}
