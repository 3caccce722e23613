/*
 * Popup window that holds a single copy option, sized to its content, and sends the option's click
 * to the caller's listener.
 */
package com.mironex.zjww.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mironex.zjww.R;

/**
 * 长按正文时弹出的“复制”选项，点击交给传入的监听（id comment_copy_contain）
 */
public class CommentSelectPopupWindow extends PopupWindow {

	public CommentSelectPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.copy_popup, null);
		view.findViewById(R.id.comment_copy_contain).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, outside-touchable and a non-null transparent background together let a tap
		// outside the popup dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
