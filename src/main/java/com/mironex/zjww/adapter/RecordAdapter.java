/*
 * Shows the user's job applications in the lookresume_item layout: title, company, application
 * date and area, with the distance view hidden. Each string from the model is trimmed before
 * display, so every getter used in getView must return non-null or trim throws a
 * NullPointerException. setList replaces the list by reference only.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.model.RecordJobModel;

import java.util.List;

public class RecordAdapter extends BaseAdapter {

	private Context context;
	private List<RecordJobModel> mList;
	private LayoutInflater inflater;

	public RecordAdapter(Context context, List<RecordJobModel> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Mapping used below: companyNameTV is message_textview, titleTV is
			// companyName_textview, createTimeTV is time_textview, distanceTV is distance_textview
			// and contentTV is resume_textview.
			convertView = inflater.inflate(R.layout.lookresume_item, null);
			viewHolder.companyNameTV = (TextView) convertView
					.findViewById(R.id.message_textview);
			viewHolder.titleTV = (TextView) convertView
					.findViewById(R.id.companyName_textview);
			viewHolder.createTimeTV = (TextView) convertView
					.findViewById(R.id.time_textview);
			viewHolder.distanceTV = (TextView) convertView
					.findViewById(R.id.distance_textview);
			viewHolder.contentTV = (TextView) convertView
					.findViewById(R.id.resume_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RecordJobModel item = (RecordJobModel) getItem(position);
		// The distance view is hidden on every bind; this row type has nothing to show in it.
		viewHolder.distanceTV.setVisibility(View.GONE);
		viewHolder.titleTV.setText(item.getTitle().trim());
		viewHolder.companyNameTV.setText(item.getCompanyname().trim());
		// The creation time is shown after the fixed "申请日期：" label.
		viewHolder.createTimeTV.setText("申请日期："
				+ item.getCreatetime().trim());
		// The area string is displayed in the view with id resume_textview.
		viewHolder.contentTV.setText(item.getAreastr().trim());
		return convertView;
	}

	private class ViewHolder {
		private TextView companyNameTV;
		private TextView titleTV;
		private TextView createTimeTV;
		private TextView distanceTV;
		private TextView contentTV;
	}

	/**
	 * Only the reference is replaced; the caller must call notifyDataSetChanged for the rows to
	 * rebind.
	 */
	public void setList(List<RecordJobModel> mList) {
		this.mList = mList;
	}
}
