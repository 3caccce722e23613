/*
 * Shows the picked images held in the shared static Bimp lists as a grid, plus a trailing add cell
 * while fewer than nine are loaded. After paths are appended to Bimp.drr, update() must be called:
 * it decodes each new path into Bimp.bmp, moving Bimp.max forward as the count of decoded entries,
 * then refreshes the grid.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mironex.zjww.R;
import com.mironex.zjww.utils.Bimp;

/**
 * 发布发现时已选图片的网格：Bimp.bmp 中的图片 + 末尾一个"添加"格（最多9张）
 */
public class GridAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	public GridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 刷新已选图片：把 Bimp.drr 中尚未加载的路径（从 Bimp.max 起）解码进 Bimp.bmp
	 */
	public void update() {
		// Bimp.max indexes the first path not yet decoded. A removal shrinks drr instead of moving
		// max forward, so the loop ends once every path has been decoded or dropped.
		while (Bimp.max < Bimp.drr.size()) {
			Bitmap bm = null;
			try {
				bm = Bimp.revitionImageSize(Bimp.drr.get(Bimp.max));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bm == null) {
				// 无法读取的图片不保留
				Bimp.drr.remove(Bimp.max);
			} else {
				Bimp.bmp.add(bm);
				Bimp.max++;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With 3 bitmaps the count is 4 (3 images plus the add cell); at 9 bitmaps it stays 9 and
		// the add cell is no longer shown.
		return Bimp.bmp.size() < 9 ? Bimp.bmp.size() + 1 : 9;
	}

	@Override
	public Object getItem(int position) {
		return position < Bimp.bmp.size() ? Bimp.bmp.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		// The add cell is the single position just past the last bitmap.
		if (position == Bimp.bmp.size()) {
			image.setImageResource(R.drawable.add);
		} else {
			image.setImageBitmap(Bimp.bmp.get(position));
		}
		return convertView;
	}
}
