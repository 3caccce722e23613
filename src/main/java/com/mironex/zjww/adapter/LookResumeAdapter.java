/*
 * Binds records of companies that viewed a resume into list rows. Each row shows the company name,
 * distance in km, creation time, a line of industry, company nature and size, and a label for the
 * viewing action. Industry names come from the bundled trade XML resource, matched by numeric id,
 * while nature and size text come from GetStringFromKeyUtil. setList swaps the backing list
 * without notifying, so callers must refresh the view themselves.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.model.DictSubModel;
import com.mironex.zjww.model.LookResumeModel;
import com.mironex.zjww.utils.GetDateTimeUtil;
import com.mironex.zjww.utils.GetStringFromKeyUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 浏览简历消息adapter
 * **/
public class LookResumeAdapter extends BaseAdapter{
	private List<LookResumeModel> lookResumeList;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<DictSubModel> arrayList;
	
	public LookResumeAdapter(Context context,List<LookResumeModel> lookResumeList){
		this.context=context;
		this.lookResumeList=lookResumeList;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return lookResumeList!=null?lookResumeList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or the position is at or past its size.
		return (lookResumeList!=null&&position<getCount())?lookResumeList.get(position):null;
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.lookresume_item, null);
			//企业名称
			holder.companyNameTV = (TextView)convertView.findViewById(R.id.companyName_textview);
			//距离
			holder.distanceTV=(TextView)convertView.findViewById(R.id.distance_textview);
			//时间
			holder.timeTV=(TextView)convertView.findViewById(R.id.time_textview);
			//消息
			holder.messageTV=(TextView)convertView.findViewById(R.id.message_textview);
			//简历
			holder.resumeTV = (TextView)convertView.findViewById(R.id.resume_textview);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		LookResumeModel lookResumeModel=(LookResumeModel)getItem(position);
		GetDateTimeUtil getDate = new GetDateTimeUtil();
		holder.companyNameTV.setText(lookResumeModel.getCompanyname());
		// Rounds the distance to two places, half up; 3.456 becomes "3.46", and the row shows
		// "3.46km".
		BigDecimal b=new BigDecimal(lookResumeModel.getDistance());
		String  f1=b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		holder.distanceTV.setText(f1+"km");
		// If the time cannot be parsed, the time view is cleared so a recycled row shows no
		// time of another item.
		try {
			holder.timeTV.setText(getDate.getDateTime(lookResumeModel.getCreatetime()));
		} catch (Exception e) {
			holder.timeTV.setText("");
			e.printStackTrace();
		}
		// The industry list is parsed from the trade XML resource again on every bind.
		XmlResourceParser xrp = context.getResources().getXml(R.xml.trade);
		XMLParseUtil xmlparse = new XMLParseUtil();
		arrayList = xmlparse.parserIndustryXml(xrp);		
		String str = "";
		// Compares each entry's subId with the model's trade code. If several entries match, the
		// last one wins; with no match the industry part stays empty, and the row starts with " |
		// ".
		for(int i=0; i<arrayList.size(); i++){					
			if(arrayList.get(i).subId==lookResumeModel.getTrade()){
				str = arrayList.get(i).contents;
			}
		}
		holder.messageTV.setText(str+" | "+GetStringFromKeyUtil.getCompanyNature(lookResumeModel.getXingzhi())
				+" | "+GetStringFromKeyUtil.getNumber(lookResumeModel.getGuimo()));
		String resume = getResume(lookResumeModel.getComment());
		holder.resumeTV.setText(resume);
		return convertView;
	}
	
	public void setList(List<LookResumeModel> lookResumeList1){
		this.lookResumeList=lookResumeList1;
	}
	
	/**
	 * Maps the comment code to a label by one-based index: 1 gives the first label and 4 the
	 * fourth, while zero or any negative value gives an empty string. The loop assigns the same
	 * value on each pass, so its count has no effect on the result.
	 */
	private String getResume(int num){
		String[] resume = {"普通浏览","符合要求","要求面试","收藏简历"};
		String resumevalue = "";
		for(int i=0; i<resume.length; i++){
			if(num-1<0){
				resumevalue = "";
				break;
			}else{
				resumevalue = resume[num-1];
			}				
		}
		return resumevalue;
	}
	
	class ViewHolder{
		//企业名称
		private TextView companyNameTV;
		//更新时间
		private TextView timeTV;
		//距离
		private TextView distanceTV;
		//消息
		private TextView messageTV;
		//简历
		private TextView resumeTV;
	}
}
