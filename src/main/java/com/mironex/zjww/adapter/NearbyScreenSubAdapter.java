/*
 * Lists SkillModel texts for a sub-choice and marks only the selected position with orange text.
 * Here the check mark's visibility depends on isgone alone and is the same for every row.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.model.SkillModel;

import java.util.List;

public class NearbyScreenSubAdapter extends BaseAdapter {

	private List<SkillModel> list;
	private Context context;
	private boolean isgone;
	private String name;
	/**
	 * -1 matches no position, so every row starts with dark text.
	 */
	private int selectItem = -1;

	public NearbyScreenSubAdapter(Context cx, List<SkillModel> li,
			boolean isgone) {
		this.context = cx;
		this.list = li;
		this.isgone = isgone;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		if (list == null && position < getCount()) {
			return null;
		}
		return list.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.nearby_screen_item, null);

			holder.textview = (TextView) convertView.findViewById(R.id.textview);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.choose_right);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)  convertView.getTag();
		}

		SkillModel model = (SkillModel) getItem(position);

		holder.textview.setText(model.getContents());

		// Unlike the colour below, this setting ignores the selection and applies to all rows.
		if (isgone) {
			holder.imageview.setVisibility(View.GONE);
		} else {
			holder.imageview.setVisibility(View.VISIBLE);
		}

		// Both branches set the colour, so a recycled row loses an old highlight; after
		// setSelectItem(2), only position 2 is orange once the rows rebind.
		if (selectItem == position) {
			holder.textview.setTextColor(context.getResources().getColor(R.color.orange));
		}else {
			holder.textview.setTextColor(context.getResources().getColor(R.color.dark));
		}

		return convertView;
	}

	private class ViewHolder {
		TextView textview;
		ImageView imageview;
	}

	/**
	 * Stores the index only; rows show it when the list next rebinds them.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
