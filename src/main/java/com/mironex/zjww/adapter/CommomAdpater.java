/*
 * Shows a plain array of strings as rows and marks one chosen row with an icon. The row whose
 * index equals the position passed to the constructor shows the icon unless hideMark is true;
 * every other row, and all rows when hideMark is true, have it hidden. The array, chosen position
 * and hideMark are set only in the constructor, so changing the mark means building a new adapter.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironex.zjww.R;

/**
 * 
 * 通用adapter，可以用来展示通用信息里面的列表，传入数据源dataArray即可
 * 
 */
public class CommomAdpater extends BaseAdapter {
	/** 数据源 */
	private String[] dataArray;
	/** 上下文 */
	private Context context;
	/** 布局填充器 */
	private LayoutInflater inflater;
	/** 最后一次点击的position */
	private int Position;
	/** boolean:判断点击多次ImageView显示状态值 */
	private Boolean hideMark;

	/**
	 * 构造方法
	 * 
	 * @param pContext
	 *            :上下文
	 * @param pDataArray
	 *            :数据源
	 * @param position
	 *            :最后一次点击item的位置
	 * @param hideMark
	 *            :改变ImageView显示状态
	 */
	public CommomAdpater(Context pContext, String[] pDataArray, int position,
			boolean hideMark) {
		dataArray = pDataArray;
		context = pContext;
		Position = position;
		this.hideMark = hideMark;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null array shows as an empty list.
		return dataArray != null ? dataArray.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the string, so the text has to be read from the array
		// by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.listview_common_item,
					null);
			viewHolder.contentTextView = (TextView) convertView
					.findViewById(R.id.common_textview);
			viewHolder.contentImageView = (ImageView) convertView
					.findViewById(R.id.img_select);
			viewHolder.rightImageView = (ImageView) convertView
					.findViewById(R.id.img_right);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled view may still carry the icon
		// state of the row it showed before; with Position 2 and hideMark false, only the row at
		// index 2 shows the icon.
		viewHolder.contentTextView.setText(dataArray[position]);
		/** 点击后改变椭圆图片的位置 */
		if (position == Position && !hideMark) {
			viewHolder.contentImageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.contentImageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		/** 文本内容 */
		TextView contentTextView;
		/** 左面图片 */
		ImageView contentImageView;
		/** 右面图片 */
		ImageView rightImageView;
	}
}
