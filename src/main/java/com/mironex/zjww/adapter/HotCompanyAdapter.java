/*
 * Shows company entries in the shared lookresume_item layout, recycling convertView with a holder.
 * Each row hides the time and resume fields and shows the company name in blue, the distance
 * rounded to two decimals, and a summary line built from whichever of type, size and view count
 * are present.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.model.HotCompanyModel;

import java.math.BigDecimal;
import java.util.List;

//热门企业列表
public class HotCompanyAdapter extends BaseAdapter{
	private Context context;
	private List<HotCompanyModel>mList;
	private LayoutInflater inflater;
	
	public HotCompanyAdapter(Context context,List<HotCompanyModel> list){
		this.context=context;
		mList=list;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int postion) {
		// Returns null for a missing list or an index past the end.
		if(mList!=null&&postion<getCount()){
			return mList.get(postion);
		}
		return null;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder kept in the view's tag.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.lookresume_item, null);
			
			holder.titleTV=(TextView) convertView.findViewById(R.id.companyName_textview);
			holder.distanceTV=(TextView) convertView.findViewById(R.id.distance_textview);
			holder.timeTV=(TextView) convertView.findViewById(R.id.time_textview);
			holder.messageTV=(TextView) convertView.findViewById(R.id.message_textview);
			holder.resumeTV=(TextView) convertView.findViewById(R.id.resume_textview);
			holder.attributeTV=(TextView) convertView.findViewById(R.id.attribute_textview);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		HotCompanyModel model=(HotCompanyModel) getItem(position);
		
		// The shared layout's time and resume fields are hidden on every bind, so recycled rows
		// never show them.
		holder.timeTV.setVisibility(View.GONE);
		holder.resumeTV.setVisibility(View.GONE);
		int blue=context.getResources().getColor(R.color.blue);
		holder.titleTV.setTextColor(blue);
		holder.titleTV.setText(model.getCompanyname());
		// Rounded half-up to two decimals, so a distance of 2.5 shows as "2.50公里".
		BigDecimal bd = new BigDecimal(model.getDistance());  
		bd=bd.setScale(2,BigDecimal.ROUND_HALF_UP);  	
		holder.distanceTV.setText(bd+"公里");
		String message="";
		
		// Empty parts are skipped and the rest are joined with " | ". Type "A", size "B" and 7
		// views give "A | B | 浏览：7"; with no type and no size the line is just "浏览：7".
		if (null!=model.getXingzhi() && !"".equals(model.getXingzhi())) {
			message=model.getXingzhi();
		}
		if (null!=model.getGuimo() && !"".equals(model.getGuimo())) {
			if (!"".equals(message)) {
				message=message+" | "+model.getGuimo();
			}else {
				message=message+model.getGuimo();
			}
		}
		
		if (!"".equals(message)) {
			message=message+" | 浏览："+model.getLook();
		}else {
			message=message+"浏览："+model.getLook();
		}
		
		holder.messageTV.setText(message);
		
		return convertView;
	}

	
	/**
	 * Only swaps the reference, so the caller must call notifyDataSetChanged to refresh the list.
	 */
	public void setList(List<HotCompanyModel> list){				//更新数据
        this.mList = list;  
    }
	
	private class ViewHolder{
        private TextView titleTV;
        private TextView distanceTV;
        private TextView timeTV;
        private TextView messageTV;
        private TextView resumeTV;
        private TextView attributeTV;
	}
}
