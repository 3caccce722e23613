/*
 * Shows recommended jobs in the shared lookresume_item layout: a blue title, salary, distance,
 * company name and skill, with the time view hidden. The holder fields are attached to layout ids
 * whose names differ from the fields' own names, and the id mapping alone decides where each value
 * appears. setList replaces the list by reference only.
 */
package com.mironex.zjww.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.model.RecommendModel;

import java.math.BigDecimal;
import java.util.List;

/**
 * @descrip 我的工作，推荐适配器
 * 
 */
public class RecommendAdapter extends BaseAdapter {

	private Context context;
	private List<RecommendModel> mList;
	private LayoutInflater inflater;

	public RecommendAdapter(Context context, List<RecommendModel> list) {
		this.context = context;
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mList != null && position < getCount()) ? mList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Mapping used below: titleTV is companyName_textview, salaryTV is distance_textview,
			// distanceTV is resume_textview, messageTV is message_textview and attributeTV is
			// attribute_textview.
			convertView = inflater.inflate(R.layout.lookresume_item, null);
			viewHolder.titleTV = (TextView) convertView
					.findViewById(R.id.companyName_textview);
			viewHolder.salaryTV = (TextView) convertView
					.findViewById(R.id.distance_textview);
			viewHolder.timeTV = (TextView) convertView
					.findViewById(R.id.time_textview);
			viewHolder.messageTV = (TextView) convertView
					.findViewById(R.id.message_textview);
			viewHolder.distanceTV = (TextView) convertView
					.findViewById(R.id.resume_textview);
			viewHolder.attributeTV = (TextView) convertView
					.findViewById(R.id.attribute_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RecommendModel item = (RecommendModel) getItem(position);
		// Visibilities and colours are set on every bind so each row, recycled or new, ends up in
		// the same state.
		viewHolder.distanceTV.setVisibility(View.VISIBLE);
		viewHolder.timeTV.setVisibility(View.GONE);
		viewHolder.titleTV.setTextColor(context.getResources().getColor(R.color.blue));
		viewHolder.titleTV.setText(item.getTitle());
		// The distance is rounded half-up to two places, so 3.456 is shown as "3.46公里" in the view
		// held as distanceTV.
		BigDecimal b = new BigDecimal(item.getDistance());
		// 保留两位小数
		b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
		// The salary is written into the view with id distance_textview.
		viewHolder.salaryTV.setText(item.getMoeny());
		viewHolder.distanceTV.setTextColor(context.getResources().getColor(R.color.light));
		viewHolder.distanceTV.setText(b + "公里");
		viewHolder.messageTV.setText(item.getCompanyname());
		viewHolder.attributeTV.setText(item.getSkill());
		viewHolder.attributeTV.setVisibility(View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		private TextView titleTV;
		private TextView salaryTV;
		private TextView timeTV;
		private TextView messageTV;
		private TextView distanceTV;
		private TextView attributeTV;
	}

	/**
	 * Only the reference is replaced; the caller must call notifyDataSetChanged for the rows to
	 * rebind.
	 */
	public void setList(List<RecommendModel> mList) {
		this.mList = mList;
	}
}
