/*
 * Shows nearby people as rows of the near_man_item layout, each with a coloured status badge,
 * nickname, distance, sex icon, a details line, a self-description and a rounded avatar. getView
 * inflates a row only when no recycled view is given, and keeps its child views in a ViewHolder
 * stored as the row's tag. The avatar loads asynchronously through the shared ImageLoader, and the
 * loaded bitmap is rounded before it is shown. setList replaces the backing list by reference and
 * does not refresh the list on its own.
 */
package com.mironex.zjww.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mironex.zjww.R;
import com.mironex.zjww.model.NearManModel;
import com.mironex.zjww.utils.Bimp;
import com.mironex.zjww.utils.GetStringFromKeyUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * @descrip 附近的人适配器
 * 
 */
public class NearManAdapter extends BaseAdapter {

	private Context context;
	private List<NearManModel> mList;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * The library-wide loader instance, shared with every other user of ImageLoader.getInstance().
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Used as the description whenever usercontent is null or the empty string.
	 */
	private String defaultStr = "这个人很懒，什么也没有留下。";

	public NearManAdapter(Context context, List<NearManModel> list) {
		this.context = context;
		this.mList = list;
		// The same userlogo drawable appears while loading, for an empty URI and on failure, and
		// loaded images are cached both in memory and on disk.
		inflater = LayoutInflater.from(context);
		// 图片显示参数集
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.userlogo)
				.showImageForEmptyUri(R.drawable.userlogo)
				.showImageOnFail(R.drawable.userlogo).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view shows no rows instead of throwing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null instead of an out-of-range exception.
		return (mList != null && position < getCount()) ? mList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever setList swaps the data.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.near_man_item, null);
			viewHolder.headPortraitTV = (ImageView) convertView
					.findViewById(R.id.head_portrait_imageview);
			viewHolder.statusTV = (TextView) convertView
					.findViewById(R.id.status_textview);
			viewHolder.nicknameTV = (TextView) convertView
					.findViewById(R.id.nickname_textview);
			viewHolder.distanceTV = (TextView) convertView
					.findViewById(R.id.distance_textview);
			viewHolder.dataTV = (TextView) convertView
					.findViewById(R.id.data_textview);
			viewHolder.instructionsTV = (TextView) convertView
					.findViewById(R.id.instructions_textview);
			viewHolder.sexIV = (ImageView) convertView
					.findViewById(R.id.sex_imageview);
			viewHolder.sexTV = (TextView) convertView
					.findViewById(R.id.sex_textview);
			// Keeping the holder on the row lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NearManModel item = (NearManModel) getItem(position);
		int status = item.getQiuzhistatus();
		int red = context.getResources().getColor(R.color.red);
		int green = context.getResources().getColor(R.color.green);
		int blue = context.getResources().getColor(R.color.blue);
		// Status 1 gives a blue badge, 2 a red one, and any other value (0 or negative included) a
		// green one; the badge text comes from GetStringFromKeyUtil.getState for the same status.
		if (status == 1) {
			viewHolder.statusTV.setBackgroundColor(blue);
		} else if (status == 2) {
			viewHolder.statusTV.setBackgroundColor(red);
		} else {
			viewHolder.statusTV.setBackgroundColor(green);
		}
		viewHolder.statusTV.setText(GetStringFromKeyUtil.getState(status));
		viewHolder.nicknameTV.setText(item.getUsername());
		// 保留3位小数
		BigDecimal b = new BigDecimal(item.getDistance()).setScale(3,
				BigDecimal.ROUND_HALF_UP);
		// The distance is first rounded to 3 places. Above 0.01 the raw distance is rounded to 2 places instead, so
		// 2.5 gives "2.50公里". Otherwise the 3-place value is kept, so 0.004 gives "0.004公里" and
		// exactly 0.01 gives "0.010公里".
		if (b.doubleValue() > 0.01) {
			BigDecimal d = new BigDecimal(item.getDistance());
			// 保留两位小数
			d = d.setScale(2, BigDecimal.ROUND_HALF_UP);
			viewHolder.distanceTV.setText(d + "公里");
		} else {
			viewHolder.distanceTV.setText(b + "公里");
		}

		// 性别
		viewHolder.sexTV.setVisibility(View.GONE);
		// Both sex views are reset first because a recycled row may still have the visibility set
		// for an earlier item.
		viewHolder.sexIV.setVisibility(View.VISIBLE);
		if (item.getSex() == 1) {
			viewHolder.sexIV.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.man));
			viewHolder.sexIV.setVisibility(View.VISIBLE);
		} else if (item.getSex() == 2) {
			viewHolder.sexIV.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.women));
		} else {
			// For any sex value other than 1 or 2, the icon is hidden and the text view is shown
			// in its place.
			viewHolder.sexIV.setVisibility(View.GONE);
			viewHolder.sexTV.setVisibility(View.VISIBLE);
		}
		String dataStr = "";

		String educationStr = GetStringFromKeyUtil.getEducation(item
				.getEducation());
		String zhiYeStr = item.getUserzhiye();
		String yearsStr = GetStringFromKeyUtil
				.getYears(item.getYears());

		// After the sex block, exactly one of sexIV and sexTV is visible, so this check always
		// passes and a non-empty education is always preceded by " | ". For example, education E,
		// occupation Z and empty years give " | E | Z".
		if (educationStr != null && !"".equals(educationStr)) {
			if (viewHolder.sexIV.getVisibility() == View.VISIBLE
					|| viewHolder.sexTV.getVisibility() == View.VISIBLE) {
				dataStr += " | ";
			}
			dataStr += educationStr;
		}
		if (zhiYeStr != null && !"".equals(zhiYeStr)) {
			dataStr += " | " + zhiYeStr;
		}
		if (yearsStr != null && !"".equals(yearsStr)) {
			dataStr += " | " + yearsStr;
		}
		viewHolder.dataTV.setText(dataStr);
		// An empty description falls back to defaultStr, so a recycled row never keeps the
		// previous person's text.
		if (item.getUsercontent() != null && !"".equals(item.getUsercontent()))
		{
			viewHolder.instructionsTV.setText(item.getUsercontent());
		}else
			viewHolder.instructionsTV.setText(defaultStr);
		// Only the bitmap delivered to onLoadingComplete is rounded with Bimp.toRoundBitmap; the
		// placeholders set in options are shown as they are, and the other three callbacks do
		// nothing.
		imageLoader.displayImage(item.getLogo(), viewHolder.headPortraitTV,
				options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						((ImageView) view).setImageBitmap(Bimp
								.toRoundBitmap(loadedImage));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		return convertView;
	}
	
	/**
	 * Only the reference is replaced; the caller must call notifyDataSetChanged for the rows to
	 * rebind.
	 */
	public void setList(List<NearManModel> mList) {
		this.mList = mList;
	}
	
	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	private class ViewHolder {
		ImageView headPortraitTV;
		TextView statusTV;
		TextView nicknameTV;
		TextView distanceTV;
		TextView dataTV;
		TextView instructionsTV;
		ImageView sexIV;
		TextView sexTV;
	}

}
