/*
 * A bottom menu from layout add_popup_dialog with take-photo, pick-photo and cancel buttons. The
 * two photo buttons share the caller's listener, which tells them apart by view id and must
 * dismiss the menu itself; cancel only dismisses. The popup is focusable and full-width.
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
 * 底部弹出的“拍照 / 从相册选择”菜单，两项的点击交给传入的监听（id btn_take_photo、btn_pick_photo）。
 * 包着一个PopupWindow（理由同 SelectFindPopupWindow）。
 */
public class SelectPicPopupWindow {

	private PopupWindow mPopup;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.add_popup_dialog, null);
		// The same listener serves both buttons; clicking does not close the popup.
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The last argument makes the popup focusable, so it receives key events such as back.
		mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点菜单外面即关闭
		mPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopup.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		mPopup.dismiss();
	}
}
