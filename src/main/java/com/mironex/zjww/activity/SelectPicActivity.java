/*
 * Lists the device's gallery images grouped by folder, then lets the user multi-select within a
 * folder. One adapter and one field drive both screens: bucket is null for the folder list and
 * holds the opened folder otherwise, and each setContentView swaps the layout and rebinds the
 * grid. Selected paths collect in one list across folders, and done appends them to the shared
 * Bimp.drr.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mironex.zjww.R;
import com.mironex.zjww.utils.Bimp;
import com.mironex.zjww.view.ImageBucket;
import com.mironex.zjww.view.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册选图：先列出相册，再在相册中多选图片（最多 photoNumber 张，默认 9 - 已选）。
 * "完成"把所选路径追加到 Bimp.drr，返回 RESULT_OK（flag=true, photoNumber=所选张数）
 */
public class SelectPicActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Folders in the order they are first met in the newest-first media query.
	 */
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/** 当前打开的相册，null = 相册列表 */
	private ImageBucket bucket;
	/**
	 * File paths of the checked images, kept in step with each ImageItem.isSelected flag and
	 * capped at photoNumber.
	 */
	private List<String> selected = new ArrayList<String>();
	private int photoNumber;
	private Button doneButton;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.downloading).showImageOnFail(R.drawable.downloading)
			.cacheInMemory(true).build();

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Count and items depend on which screen is showing, so bucket must be changed before
			// notifying or rebinding.
			return bucket == null ? buckets.size() : bucket.imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return bucket == null ? buckets.get(position) : bucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(bucket == null ? R.layout.item_image_bucket
						: R.layout.item_image_grid, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			if (bucket == null) {
				ImageBucket b = buckets.get(position);
				((TextView) convertView.findViewById(R.id.name)).setText(b.bucketName);
				((TextView) convertView.findViewById(R.id.count)).setText(b.count + "张");
				// Images are listed newest first, so item 0 is the folder's newest image; a folder
				// always has at least one item because it is only created when an image is added
				// to it.
				imageLoader.displayImage("file://" + b.imageList.get(0).imagePath, image, options);
			} else {
				ImageItem item = bucket.imageList.get(position);
				convertView.findViewById(R.id.isselected).setVisibility(
						item.isSelected ? View.VISIBLE : View.GONE);
				imageLoader.displayImage("file://" + item.imagePath, image, options);
			}
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// By default the limit is what remains of nine; with 3 paths already in Bimp.drr it is 6.
		photoNumber = getIntent().getIntExtra("photoNumber", 9 - Bimp.drr.size());
		loadBuckets();
		showBuckets();
	}

	/** 从媒体库读取图片，按所在文件夹分组 */
	private void loadBuckets() {
		// LinkedHashMap keeps folders in order of first appearance while grouping by display name,
		// so images from folders with the same name land in one group.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the folder list empty.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.imagePath = cursor.getString(1);
			String name = cursor.getString(2);
			ImageBucket b = map.get(name);
			if (b == null) {
				b = new ImageBucket();
				b.bucketName = name;
				b.imageList = new ArrayList<ImageItem>();
				map.put(name, b);
			}
			b.imageList.add(item);
			b.count++;
		}
		cursor.close();
		buckets.addAll(map.values());
	}

	/**
	 * Setting bucket to null first makes the adapter count and draw folders.
	 */
	private void showBuckets() {
		bucket = null;
		setContentView(R.layout.activity_image_bucket);
		findViewById(R.id.image_bucket_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bindGrid();
	}

	private void showImages(ImageBucket b) {
		bucket = b;
		setContentView(R.layout.activity_image_grid);
		((TextView) findViewById(R.id.image_grid_name)).setText(b.bucketName);
		findViewById(R.id.image_grid_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBuckets();
			}
		});
		doneButton = (Button) findViewById(R.id.image_grid_done);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		updateDone();
		bindGrid();
	}

	private void bindGrid() {
		// Each layout has its own gridview, so the adapter is bound again after every
		// setContentView.
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (bucket == null) {
			showImages(buckets.get(position));
			return;
		}
		ImageItem item = bucket.imageList.get(position);
		// The cap applies only when checking a new image; unchecking is always allowed.
		if (!item.isSelected && selected.size() >= photoNumber) {
			Toast.makeText(this, "最多选择" + photoNumber + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		item.isSelected = !item.isSelected;
		if (item.isSelected) {
			selected.add(item.imagePath);
		} else {
			selected.remove(item.imagePath);
		}
		adapter.notifyDataSetChanged();
		updateDone();
	}

	private void updateDone() {
		// Shows progress such as 完成(2/6) for two of six.
		doneButton.setText("完成(" + selected.size() + "/" + photoNumber + ")");
	}

	private void done() {
		// With nothing selected the activity closes without setting a result, so the caller gets
		// RESULT_CANCELED.
		if (!selected.isEmpty()) {
			Bimp.drr.addAll(selected);
			Intent intent = new Intent();
			intent.putExtra("flag", true);
			intent.putExtra("photoNumber", selected.size());
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back from a folder returns to the folder list, and the selections made so far are kept.
		if (bucket != null) {
			showBuckets();
		} else {
			finish();
		}
	}
}
