/*
 * One page of the emoji panel: a 7-column GridView whose inline adapter turns each Business into a
 * square ImageView. A click passes the Business at that position to the listener given to the
 * constructor. Items of Del_Type are drawn with a dark tint; all others are drawn untinted.
 */
package com.mironex.zjww.component;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.mironex.zjww.bean.Business;

/**
 * 表情面板的一页：每行7个表情的网格，点击回调 OnFaceItemListener
 */
public class PageView extends GridView {

	/** 表情点击监听 */
	public interface OnFaceItemListener {
		void clickItem(Business business);
	}

	public PageView(Context context, final List<Business> items, final OnFaceItemListener listener) {
		super(context);
		// Cell size of 32dp in pixels; at density 2 this is 64px, and the vertical spacing is then
		// 16px.
		final int size = (int) (32 * context.getResources().getDisplayMetrics().density);
		setNumColumns(7);
		setVerticalSpacing(size / 4);
		setGravity(android.view.Gravity.CENTER);
		// The transparent selector removes the default press highlight behind cells.
		setSelector(new android.graphics.drawable.ColorDrawable(0x00000000));
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled views always come from this adapter and are created as ImageViews
				// below, so the cast holds.
				ImageView iv = (ImageView) convertView;
				if (iv == null) {
					iv = new ImageView(parent.getContext());
					iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				iv.setImageResource(items.get(position).getImgId());
				// 删除键用系统图标（近白），染深色以便在浅色面板上看见
				iv.setColorFilter(items.get(position).getType() == Business.Del_Type ? 0xFF424242 : 0);
				return iv;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.clickItem(items.get(position));
				}
			}
		});
	}
}
