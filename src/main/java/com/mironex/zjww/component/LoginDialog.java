/*
 * A confirmation dialog with no title bar and a transparent window background, built from layout
 * my_find_delete. It shows itself as soon as the constructor finishes, with title, message and
 * confirm text taken from the arguments. Both buttons run their optional listener and then
 * dismiss, so listeners need not close the dialog. The two shorter constructors pass a null cancel
 * listener and differ only in the type value, which this code never reads.
 */
package com.mironex.zjww.component;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mironex.zjww.R;

/**
 * 提示确认框（登录提示、删除提示、退出提示等），构造时即显示。
 * 确认按钮的id为 R.id.my_find_dialog_delet，点击时回调传入的监听并关闭；
 * 取消按钮只关闭对话框（type 2 时回调取消监听）。
 */
public class LoginDialog extends Dialog {

	private Button cancelBtn;
	private Button confirmBtn;

	/**
	 * @param context 所在的Activity
	 * @param l 确认按钮的监听
	 * @param confirmText 确认按钮文字
	 * @param message 提示内容
	 * @param title 标题
	 */
	public LoginDialog(Activity context, View.OnClickListener l, String confirmText,
			String message, String title) {
		this(context, null, l, confirmText, message, title, 0);
	}

	/** type 1：同上，只有确认按钮回调监听 */
	public LoginDialog(Activity context, View.OnClickListener l, String confirmText,
			String message, String title, int type) {
		this(context, null, l, confirmText, message, title, type);
	}

	/**
	 * type 2：取消、确认各有监听
	 * 
	 * @param cancelL 取消按钮的监听，为null时取消只关闭对话框
	 * @param confirmL 确认按钮的监听
	 */
	public LoginDialog(Activity context, final View.OnClickListener cancelL,
			final View.OnClickListener confirmL, String confirmText, String message,
			String title, int type) {
		super(context);
		// requestWindowFeature must come before setContentView; the framework rejects it once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_find_delete);
		// Replaces the default dialog window background, so only the layout's own background
		// shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		((TextView) findViewById(R.id.my_find_dialog_title)).setText(title);
		((TextView) findViewById(R.id.my_find_dialog_content)).setText(message);
		cancelBtn = (Button) findViewById(R.id.my_find_dialog_cancel);
		confirmBtn = (Button) findViewById(R.id.my_find_dialog_delet);
		confirmBtn.setText(confirmText);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmL != null) {
					confirmL.onClick(v);
				}
				// The listener runs first, while the dialog is still showing; it cannot stop the
				// dismiss that follows.
				dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelL != null) {
					cancelL.onClick(v);
				}
				dismiss();
			}
		});
		// The dialog is visible once the constructor returns, so callers must not call show()
		// again, and hiddenCancel runs on an already showing dialog.
		show();
	}

	/** 隐藏取消按钮，只留确认按钮 */
	public void hiddenCancel() {
		// Works after construction; the cancel button is simply removed from the visible layout.
		cancelBtn.setVisibility(View.GONE);
	}
}
