/*
 * Shows image URLs as a grid of square thumbnails loaded asynchronously through Universal Image
 * Loader. One placeholder covers loading, empty and failed URLs, and images are cached in memory
 * and on disk. Each cell's height is matched to the parent GridView's column width when the cell
 * is bound.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mironex.zjww.R;

/**
 * 发现中多张图片的缩略图网格（正方形格子），点击由调用者处理
 */
public class ImageViewAdapter extends BaseAdapter {
	private Context context;
	private String[] imageUrls;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ImageViewAdapter(Context context, String[] imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_launch1)
				.showImageForEmptyUri(R.drawable.load_launch1)
				.showImageOnFail(R.drawable.load_launch1).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return imageUrls != null ? imageUrls.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_dongtai_img, parent, false);
		}
		// 格子为正方形：高度等于列宽
		int size = ((GridView) parent).getColumnWidth();
		// The parent must be a GridView for the cast to work. Its column width is 0 before the
		// grid is laid out, so the cell keeps its inflated height until a later bind. Comparing
		// with the current height avoids replacing the layout params on every bind.
		if (size > 0 && convertView.getLayoutParams().height != size) {
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, size));
		}
		// A recycled cell is handed the new URL, and the loading placeholder shows until that
		// image arrives.
		imageLoader.displayImage(imageUrls[position],
				(ImageView) convertView.findViewById(R.id.item_dongtai_image), options);
		return convertView;
	}
}
