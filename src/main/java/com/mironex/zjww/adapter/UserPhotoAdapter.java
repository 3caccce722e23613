/*
 * Shows another user's photos as a read-only grid. Each array element is a JSON string parsed with
 * fastjson into a UserPhotoModel, and its images URL is loaded through Universal Image Loader with
 * cached placeholders. Every cell gets the fixed height passed in as imageWidth, so cells are
 * square when that value equals the column width.
 */
package com.mironex.zjww.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mironex.zjww.R;
import com.mironex.zjww.model.UserPhotoModel;

/**
 * 他人相册的只读网格；每个元素是 UserPhotoModel 的 JSON 字符串，显示其缩略图（min_）
 */
public class UserPhotoAdapter extends BaseAdapter {
	private String[] photo;
	private LayoutInflater inflater;
	private AbsListView.LayoutParams layoutParams;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public UserPhotoAdapter(Activity context, String[] photo, int imageWidth) {
		this.photo = photo;
		inflater = LayoutInflater.from(context);
		// One layout params object is shared by all cells: the width fills the column and the
		// height is the imageWidth given at construction.
		layoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, imageWidth);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.downloading)
				.showImageForEmptyUri(R.drawable.downloading)
				.showImageOnFail(R.drawable.downloading).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return photo != null ? photo.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return photo[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.near_man_photo, null);
			convertView.setLayoutParams(layoutParams);
			// The delete button in the photo cell layout is hidden once, when the cell is
			// inflated; recycled cells keep it hidden.
			convertView.findViewById(R.id.delete).setVisibility(View.GONE);
		}
		// The JSON is parsed again on every bind, including each rebind of the same position while
		// scrolling.
		UserPhotoModel model = JSON.parseObject(photo[position], UserPhotoModel.class);
		imageLoader.displayImage(model.getImages(),
				(ImageView) convertView.findViewById(R.id.imageView), options);
		return convertView;
	}
}
