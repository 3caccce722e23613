/*
 * Binds venue models to rows of a shared list-row layout, showing the title in blue, the distance
 * rounded to two decimals in kilometres, the opening span and the address. The layout's
 * publish-time and resume fields are hidden in every row. setList swaps the data, and callers must
 * then call notifyDataSetChanged.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.model.VenueModel;

import java.math.BigDecimal;
import java.util.List;

/**
 * 场馆列表的适配器
 * 
 */
public class VenueAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<VenueModel> mList;

	public VenueAdapter(Context context, List<VenueModel> list) {
		this.context = context;
		mList = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields an empty view rather than an exception.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or beyond the count return null instead of throwing.
		return (mList != null && position < getCount()) ? mList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Reuses another screen's row layout, so the view ids do not match their use here; the
			// trailing comments give the real meaning.
			convertView = inflater.inflate(R.layout.lookresume_item, null);
			holder.titleTV = (TextView) convertView
					.findViewById(R.id.companyName_textview);
			holder.timeTV = (TextView) convertView
					.findViewById(R.id.time_textview);
			holder.distanceTV = (TextView) convertView
					.findViewById(R.id.distance_textview);// 距离
			holder.attributeTV = (TextView) convertView
					.findViewById(R.id.attribute_textview);// 时间
			holder.addressTV = (TextView) convertView
					.findViewById(R.id.message_textview);// 地址
			holder.resumeTV = (TextView) convertView
					.findViewById(R.id.resume_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VenueModel venue = (VenueModel) getItem(position);
		// Visibility is set on every bind because rows are recycled.
		holder.timeTV.setVisibility(View.GONE);
		holder.resumeTV.setVisibility(View.GONE);
		holder.titleTV.setTextColor(context.getResources().getColor(
				R.color.blue));
		holder.titleTV.setText(venue.getTitle());
		// Half-up rounding to two places, e.g. a distance of 3.14159 shows as "3.14公里".
		BigDecimal b = new BigDecimal(venue.getDistance());
		BigDecimal f2 = b.setScale(2, BigDecimal.ROUND_HALF_UP);
		holder.distanceTV.setText(f2 + "公里");
		// Shows the span as "start 到 end".
		holder.attributeTV.setText(venue.getStarttime() + " 到 "
				+ venue.getEndtime());
		holder.addressTV.setText(venue.getAddress());
		holder.attributeTV.setVisibility(View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		private TextView titleTV;
		private TextView distanceTV;// 距离
		private TextView timeTV; // 发布时间
		private TextView attributeTV;// 起止时间
		private TextView addressTV; // 地址信息
		private TextView resumeTV;// 收藏简历
	}

	public void setList(List<VenueModel> venueList) {
		mList = venueList;
	}
}
