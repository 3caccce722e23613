/*
 * Fills a list of work-experience rows, each showing a ResumeExpModel's company name and its
 * start-to-end time range, with a view holder reused across recycled rows.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.model.ResumeExpModel;

import java.util.List;

public class ExperienceAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ResumeExpModel> expList;
	

	public ExperienceAdapter(Context context, List<ResumeExpModel> expList) {
		this.context = context;
		this.expList = expList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return expList != null ? expList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null.
		return expList != null && position < getCount() ? expList.get(position) : null;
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
			// The holder is tagged onto each newly inflated row so recycled rows skip the
			// findViewById calls.
			convertView = inflater.inflate(R.layout.listview_experience_item,null);
			viewHolder.titleTV = (TextView) convertView.findViewById(R.id.title_textview);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.time_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ResumeExpModel resumeEXP = (ResumeExpModel)getItem(position);
		
		viewHolder.titleTV.setText(resumeEXP.getCompanyname());
		// Joins the start and end times with ' 到 ' between them, so start A and end B show as 'A 到
		// B'.
		viewHolder.timeTV.setText((resumeEXP.getStarttime()+" 到 "+resumeEXP.getEndtime()));
		
		return convertView;
	}
	
	/**
	 * Only swaps the list reference, so the caller must call notifyDataSetChanged for the rows to
	 * redraw.
	 */
	public void setList(List<ResumeExpModel> list){
		this.expList = list;
	}
	
	class ViewHolder {
		private TextView titleTV,timeTV ;
		
	}
}
