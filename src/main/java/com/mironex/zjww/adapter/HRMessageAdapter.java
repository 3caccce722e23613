/*
 * Binds a list of HR message models to rows showing company name, content and time. setList swaps
 * the data without refreshing, so callers call notifyDataSetChanged afterwards; a null list shows
 * no rows.
 */
package com.mironex.zjww.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.model.HRMessageModel;

import java.util.List;

/**
 * 人事经理来信列表（来信详情只由推送打开）
 */
public class HRMessageAdapter extends BaseAdapter {
	private List<HRMessageModel> list;
	private LayoutInflater inflater;

	public HRMessageAdapter(Activity context, List<HRMessageModel> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<HRMessageModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is. Each of the three text fields is overwritten
			// below, so a reused row shows none of the previous message.
			convertView = inflater.inflate(R.layout.hr_message_item, null);
		}
		HRMessageModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.companyName_textview)).setText(model.getCompanyname());
		((TextView) convertView.findViewById(R.id.content_textview)).setText(model.getContents());
		((TextView) convertView.findViewById(R.id.time_textview)).setText(model.getCreatetime());
		return convertView;
	}
}
