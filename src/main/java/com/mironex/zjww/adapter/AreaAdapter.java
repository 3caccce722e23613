package com.mironex.zjww.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.model.AreaModel;

import java.util.ArrayList;

/**
 * 城市/区县列表adapter，每行显示 AreaModel.contents
 */
public class AreaAdapter extends BaseAdapter {
	private ArrayList<AreaModel> list;
	private LayoutInflater inflater;

	public AreaAdapter(Activity context, ArrayList<AreaModel> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.listview_common_item, null);
			convertView.findViewById(R.id.img_select).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.common_textview))
				.setText(list.get(position).contents);
		return convertView;
	}
}
