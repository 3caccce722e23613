/*
 * Shows a list of keyword strings, each row with a delete icon. Deleting a row removes it from the
 * list, writes the remaining keywords back to shared preferences as one semicolon-joined string,
 * and refreshes the list.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironex.zjww.R;

import java.util.List;

public class KeywordAdapter extends BaseAdapter {
	private Context context;
	private SharedPreferences settings;
	private LayoutInflater inflater;
	/**
	 * Static, so every instance shares the list passed to the most recent constructor, and
	 * deletions here change that same list.
	 */
	public static List<String> lists;
	public KeywordAdapter(Context context,List<String> newWord) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.lists = newWord;
	}
	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView=inflater.inflate(R.layout.listitem_keyword_item, null);
			holder.imgDelete = (ImageView)convertView.findViewById(R.id.img_delete);
			holder.tvKeyword = (TextView)convertView.findViewById(R.id.textview_keyword);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tvKeyword.setText(lists.get(position));
		// The listener is set again on each bind, so a recycled row always deletes the position it
		// now shows.
		holder.imgDelete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				settings = context.getSharedPreferences("JobScreening", Context.MODE_APPEND);
				lists.remove(position);
				String wordStr = "";
				// Rebuilds the stored value after the removal; for example, removing index 0 from
				// ["java","android"] gives "android;", and trimming then leaves "android".
				for (int i = 0; i < lists.size(); i++) {
					wordStr+=(lists.get(i)+";");
				}
				// The trailing separator is cut only when keywords remain; an emptied list stores
				// a value with no keywords in it.
				if (lists.size()!=0) {
					wordStr = wordStr.substring(0, wordStr.lastIndexOf(";"));
				}
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("keyword", wordStr);
				editor.commit();
				
				notifyDataSetChanged();
			}			
		});
		return convertView;
	}
	class ViewHolder{
		ImageView imgDelete;
		TextView tvKeyword;
	}
}
