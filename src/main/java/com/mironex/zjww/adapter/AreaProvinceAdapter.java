/*
 * Shows province rows with group titles from topcontents; a row shows its title only when it
 * starts a group, and the pinned header text for any position is that row's group.
 */
package com.mironex.zjww.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mironex.zjww.component.PinnedHeaderListView;
import com.mironex.zjww.model.ProvinceModel;

import java.util.ArrayList;

/**
 * 省份列表（按 topcontents 分组，悬浮组标题）
 */
public class AreaProvinceAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter {
	private ArrayList<ProvinceModel> list;
	private LayoutInflater inflater;

	public AreaProvinceAdapter(Activity context, ArrayList<ProvinceModel> list) {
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
	public String getPinnedHeaderText(int position) {
		return list.get(position).topcontents;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceModel model = list.get(position);
		// A row starts a group when it is first or its topcontents differs from the row above; for
		// A, A, B the flags are true, false, true. Rows of one group must be adjacent or the title
		// repeats.
		return IndustryAdapter.bindRow(inflater, convertView, model.topcontents, position == 0
				|| !TextUtils.equals(model.topcontents, list.get(position - 1).topcontents),
				model.contents, false);
	}
}
