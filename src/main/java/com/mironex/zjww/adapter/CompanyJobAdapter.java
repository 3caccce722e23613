/*
 * Binds company job postings to rows showing title, head count, address and update time, reusing
 * each row's views through a ViewHolder kept in the view's tag. The list can be swapped with
 * setList, but setList does not call notifyDataSetChanged, so the rows redraw only after the
 * caller calls it.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.model.CompanyJobModel;

import java.util.List;

/**
 * 公司职位条目适配器
 * 
 */
public class CompanyJobAdapter extends BaseAdapter {

	private Context context;
	private List<CompanyJobModel> listModel = null;
	private LayoutInflater inflater;
	/**
	 * Holds the model of the row most recently bound in getView; every call overwrites it, so it
	 * means nothing between calls.
	 */
	private CompanyJobModel list;

	public CompanyJobAdapter(Context context, List<CompanyJobModel> list) {
		this.context = context;
		this.listModel = list;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<CompanyJobModel> list) {
		this.listModel = list;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return listModel != null ? listModel.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listModel != null && position < getCount() ? listModel
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated only when no recycled view is offered; otherwise the holder stored in
		// the tag supplies the child views without another findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.custom_listview_item, null);
			viewHolder.titleTV = (TextView) convertView
					.findViewById(R.id.title_textview);
			viewHolder.numberTV = (TextView) convertView
					.findViewById(R.id.number_textview);
			viewHolder.addressTV = (TextView) convertView
					.findViewById(R.id.address_textview);
			viewHolder.datetimeTV = (TextView) convertView
					.findViewById(R.id.datetime_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		list = (CompanyJobModel) getItem(position);
		// Single line with an end ellipsis, so a long title is cut to one line ending in an
		// ellipsis instead of wrapping.
		viewHolder.titleTV.setSingleLine();
		viewHolder.titleTV.setEllipsize(TextUtils.TruncateAt.END);
		viewHolder.titleTV.setText(list.getTitle());

		viewHolder.numberTV.setText("人数：" + list.getNumber());
		viewHolder.addressTV.setText(list.getAddress());
		viewHolder.datetimeTV.setText(list.getUpdatetime());

		return convertView;
	}

	private class ViewHolder {
		private TextView titleTV;
		private TextView numberTV;
		private TextView addressTV;
		private TextView datetimeTV;
	}
}
