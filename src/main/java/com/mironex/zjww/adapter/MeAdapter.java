package com.mironex.zjww.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironex.zjww.R;

/**
 * Fixed nine-cell grid for the "me" tab. Labels and icons come from parallel arrays indexed by
 * position, and three of the cells carry an unread badge.
 */
public class MeAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	
	/**
	 * name and icon must stay the same length as the value getCount returns. Each index pairs a
	 * label with its icon.
	 */
	private String[] name = new String[] { "简历中心", "报名工作", "推荐用户","我的奖金",
			"推荐工作","关注用户","关注企业","收藏工作","推荐有奖"};
	
	private int[] icon = new int[] { R.drawable.icon_me_item1, R.drawable.icon_me_item2,
		R.drawable.icon_me_item4,R.drawable.icon_me_item5 ,R.drawable.icon_me_item6
		,R.drawable.icon_me_item7,R.drawable.icon_me_item8,
		R.drawable.icon_me_item9,R.drawable.icon_me_item10};
	private int count1, count2, count3, count4, count5;
	
	public  MeAdapter(Context pContext) {
		this.mContext = pContext;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// Must equal name.length and icon.length, or icon[position] and name[position] go out of
		// bounds.
		return 9;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_tab_me_gridview_item, null);
			holder.iconImg = (ImageView) convertView.findViewById(R.id.gridview_item_imageView);
			holder.itemName = (TextView) convertView.findViewById(R.id.gridview_item_textView);
			// The holder is stored by reference, so assigning msgCount after setTag still reaches
			// the tagged holder.
			convertView.setTag(holder);
			holder.msgCount = (TextView) convertView.findViewById(R.id.gridview_item_msg_textview);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iconImg.setImageDrawable(mContext.getResources()
				.getDrawable(icon[position]));
		holder.itemName.setText(name[position]);
		// Badges: cell 1 shows job_entry_count, cell 3 job_revenue_count, cell 4
		// job_recommend_count. A count of 0 or below hides the badge.
		if (position == 1) {
			if (count3 > 0) {
				holder.msgCount.setText(String.valueOf(count3));
				holder.msgCount.setVisibility(View.VISIBLE);
			} else {
				holder.msgCount.setVisibility(View.GONE);
			}
		} else if (position == 3) {
			if (count4 > 0) {
				holder.msgCount.setText(String.valueOf(count4));
				holder.msgCount.setVisibility(View.VISIBLE);
			} else {
				holder.msgCount.setVisibility(View.GONE);
			}
		} else if (position == 4) {
			if (count5 > 0) {
				holder.msgCount.setText(String.valueOf(count5));
				holder.msgCount.setVisibility(View.VISIBLE);
			} else {
				holder.msgCount.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView itemName, msgCount;
		ImageView iconImg;
	}
	
	/**
	 * Re-reads the push counters from the "push_msg" preferences and redraws the grid. Missing
	 * keys read as 0.
	 */
	public void onRefreshMsg() {
		SharedPreferences sp = mContext.getSharedPreferences("push_msg",
				Context.MODE_PRIVATE);
		count1 = sp.getInt("job_detail_count", 0);
		count2 = sp.getInt("job_interview_count", 0);
		count3 = sp.getInt("job_entry_count", 0);
		count4 = sp.getInt("job_revenue_count", 0);
		count5 = sp.getInt("job_recommend_count", 0);
		
		MeAdapter.this.notifyDataSetChanged();
		
		// Only the three counts the grid shows decide this. When all are 0, the broadcast asks the
		// receiver to hide the badge on tab index 4.
		if (count3 == 0 && count4 == 0 && count5 == 0) {
			Intent intent = new Intent();
			intent.setAction("消息推送");
			intent.putExtra("tabIndex", 4);
			intent.putExtra("isGone", true);
			mContext.sendBroadcast(intent);
		}
	}
}
