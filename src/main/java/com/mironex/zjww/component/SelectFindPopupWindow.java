/*
 * A bottom menu built from layout popup_dialog: a two-row list of the given strings and a cancel
 * button. Row clicks go straight to the caller's listener as positions 0 and 1 without closing the
 * menu, so that listener must call dismiss; the cancel button closes it. Showing and dismissing go
 * through the wrapped PopupWindow.
 */
package com.mironex.zjww.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mironex.zjww.R;

/**
 * 底部弹出的两项菜单，选项点击交给传入的 OnItemClickListener（位置0为第一项，1为第二项）。
 * 包着一个PopupWindow，只有 showAtLocation(View, ...) 一种显示方法，
 * 这样 showAtLocation(findViewById(..), ...) 不会和 PopupWindow 的 IBinder 重载冲突。
 */
public class SelectFindPopupWindow {

	private PopupWindow mPopup;

	public SelectFindPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick,
			String item0, String item1) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_dialog, null);
		ListView listView = (ListView) view.findViewById(R.id.find_listview_popup);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, new String[] { item0, item1 }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// simple_list_item_1's root is a TextView, so the cast holds; each row is
				// recoloured black and centred.
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setTextColor(Color.BLACK);
				tv.setGravity(android.view.Gravity.CENTER);
				return tv;
			}
		});
		listView.setOnItemClickListener(itemsOnClick);
		view.findViewById(R.id.find_cancel_btn).setOnClickListener(
				new View.OnClickListener() {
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

	/** 图片长按菜单：同上两项，另传入的图片参数菜单本身不用 */
	public SelectFindPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick,
			String item0, String item1, int key, int key1, int userID, int ID) {
		// The four extra int arguments are ignored.
		this(context, itemsOnClick, item0, item1);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopup.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		mPopup.dismiss();
	}
}
