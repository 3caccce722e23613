/*
 * Lists dictionary entries as rows of listview_common_item, each showing the entry's contents
 * text, with the img_select icon visible only when the entry's id is in the selected-id list. Both
 * lists are held by reference, so changes the caller makes to the selected ids show up the next
 * time a row is bound.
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
import com.mironex.zjww.model.DictSubModel;

import java.util.ArrayList;

public class PositionSecondAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<DictSubModel> mLite;
	private LayoutInflater mLayoutInflater;
	/**
	 * Ids of the selected entries; getView checks membership with contains, which compares by
	 * equals.
	 */
	private ArrayList<Integer> mList;
	
	public PositionSecondAdapter(Context pContext, ArrayList<DictSubModel> pList,ArrayList<Integer> list) {
		mContext = pContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		mLite = pList;
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mLite != null ? mLite.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mLite != null && position < getCount()) ? mLite.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater
					.inflate(R.layout.listview_common_item, null);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.common_textview);
			viewHolder.contentIcon = (ImageView) convertView
					.findViewById(R.id.img_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DictSubModel itemEntity = (DictSubModel) getItem(position);
		viewHolder.content.setText(itemEntity.contents);
		// Both branches set the icon's visibility, because a recycled row may still show the
		// previous entry's selection.
		if(mList.contains(itemEntity.id)){
			viewHolder.contentIcon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.contentIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView content;
		ImageView contentIcon;
	}

}
