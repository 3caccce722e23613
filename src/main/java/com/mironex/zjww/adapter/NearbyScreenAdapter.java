/*
 * Shows a list of SkillModel texts in which one position can be highlighted. setSelectItem stores
 * the index, and each later getView paints that row with a selected background, orange text and a
 * visible check mark, while every other row gets a white background, dark text and a hidden mark.
 * setSelectItem does not refresh the list, so the highlight appears only when rows are bound
 * again.
 */
package com.mironex.zjww.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.model.SkillModel;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class NearbyScreenAdapter extends BaseAdapter {

	private List<SkillModel> list;
	private Context context;
	private boolean isgone;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;
	
	public NearbyScreenAdapter(Context cx,List<SkillModel> li,boolean isgone) {
		this.context = cx;
		this.list  = li;
		this.isgone=isgone;
	}

	
	/**
	 * Leaves list null, so getCount returns 0 and no rows are built.
	 */
	public NearbyScreenAdapter(Context cx,boolean isgone) {
		this.context = cx;
		this.isgone=isgone;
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
			holder.layout=(RelativeLayout) convertView.findViewById(R.id.nearby_screen_layout);
			holder.textview=(TextView) convertView.findViewById(R.id.textview);
			holder.imageview=(ImageView) convertView.findViewById(R.id.choose_right);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SkillModel model=(SkillModel) getItem(position);
		
		holder.textview.setText(model.getContents());
		
		// The selection branch below runs after this and sets the check mark's visibility for
		// every row, so it decides what is shown.
		if (isgone) {
			holder.imageview.setVisibility(View.GONE);
		}else {
			holder.imageview.setVisibility(View.VISIBLE);
		}
		
		// Every branch sets the background, text colour and check mark, so a recycled row never
		// keeps the highlight of a previous row.
		if (position == selectItem) {
			holder.imageview.setVisibility(View.VISIBLE);
			// 设置为选中背景颜色
			convertView.setBackgroundColor(context.getResources().getColor(R.color.french_gray));
			// /设置为选中文字颜色
			holder.textview.setTextColor(context.getResources().getColor(R.color.orange));
		} else {
			holder.imageview.setVisibility(View.GONE);
			// 设置未选中背景颜色
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			// /设置未选中文字颜色
			holder.textview.setTextColor(context.getResources().getColor(R.color.dark));
		}
		
		
		
		return convertView;
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	private class ViewHolder {
		RelativeLayout layout;
		TextView textview;
		ImageView imageview;
	}
}
