/*
 * Builds a two-level skill picker: groups come from the skill XML resource, and each group's
 * second-level skills (from skill_min, matched by pid against the group id) appear in a single
 * grid child drawn by SkillSecondAdapter. Tapping a grid cell in group 0 adds that skill to a
 * comma-terminated name and id pair kept in SharedPreferences, capped at three, and then redraws
 * the selection grid through SkillChooseAdapter. Tapping a cell in any other group opens
 * ScreeningSkillThirdActivity instead. SkillChooseAdapter's delete clicks rewrite the same two
 * preference strings, so both paths keep the format 'a,b,' where the comma count equals the number
 * of selections. The static settings and gridview fields let the static nested adapter reach the
 * preferences and grid passed to the latest constructor call.
 */
package com.mironex.zjww.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.activity.screening.ScreeningSkillThirdActivity;
import com.mironex.zjww.component.CustomDialog;
import com.mironex.zjww.component.MyGridView;
import com.mironex.zjww.model.SkillModel;
import com.mironex.zjww.utils.XMLParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
	private XmlPullParser xmlPullparser_first,xmlPullparser_second;
	private ArrayList<SkillModel> list,list_first,list_second;
	private LayoutInflater mInflater;
	private Context context;
	private int key;
	/**
	 * Static so that the static SkillChooseAdapter can read and write the same preferences; each
	 * new instance replaces it for all instances.
	 */
	static private SharedPreferences settings;
	/**
	 * Grid that shows the current selections; it is also static and is overwritten by each
	 * constructor call.
	 */
	public static GridView gridview;
	/**
	 * Holder shared by group views, child views and SkillSecondAdapter; every getView call
	 * reassigns it before use, so it carries nothing between calls.
	 */
	ViewChild mViewChild;
	/**
	 * When false, the expand/collapse arrow in group rows is hidden.
	 */
	private boolean isShow;
	private String skillName,skillId;
	

	public ExpandableListViewAdapter(Context context,SharedPreferences sharepf,int key,GridView chooseGridView,boolean is_Show) {
		this.mInflater = LayoutInflater.from(context);
		settings = sharepf;
		this.key = key;
		this.context = context;
		gridview = chooseGridView;
		this.isShow = is_Show;
		
		list = new ArrayList<SkillModel>();
		xmlPullparser_first = context.getResources().getXml(R.xml.skill);
		xmlPullparser_second = context.getResources().getXml(R.xml.skill_min);
		
		XMLParseUtil xmlParser = new XMLParseUtil();
		// Groups are read once here, and the count, child-count and child-view methods all index
		// into these two lists, so the order in the XML fixes group positions and decides which
		// group is group 0.
		list_first = xmlParser.parserXmlSkill(xmlPullparser_first);
		list_second = xmlParser.parserXmlSkill(xmlPullparser_second);
	}

	@Override
	public int getGroupCount() {
		return list_first != null ? list_first.size():0;
	}

	// 每组最多一个子项：显示该组二级技能的网格
	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<SkillModel> mList = new ArrayList<SkillModel>();
		// An out-of-range position leaves the match list empty, so that group has zero children.
		if (groupPosition < getGroupCount()) {
			for(SkillModel item : list_second){
				if(item.getPid()==list_first.get(groupPosition).getId()){
					mList.add(item);
				}
			}
		}
    	return mList.size()!=0 ? 1:0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list_first.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.size()!=0 ? list.get(childPosition):null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewChild = new ViewChild();
			// The holder is tagged onto the inflated view so that recycled rows skip the
			// findViewById lookups.
			convertView = mInflater.inflate(R.layout.channel_expandablelistview, null);
			mViewChild.textView = (TextView) convertView.findViewById(R.id.channel_group_name);
			mViewChild.imageView = (ImageView) convertView.findViewById(R.id.channel_imageview_orientation);
			convertView.setTag(mViewChild);
		} else {
			mViewChild = (ViewChild) convertView.getTag();
		}
		
		if (isShow) {
			mViewChild.imageView.setVisibility(View.VISIBLE);
		
			// The top icon marks an expanded group and the bottom icon a collapsed one.
			if (isExpanded) {
				mViewChild.imageView.setImageResource(R.drawable.channel_expandablelistview_top_icon);
			} else {
				mViewChild.imageView.setImageResource(R.drawable.channel_expandablelistview_bottom_icon);
			}
		} else {
			mViewChild.imageView.setVisibility(View.GONE);
		}
		
		SkillModel group = (SkillModel) getGroup(groupPosition);
		mViewChild.textView.setText(group.getContents());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		
		final ArrayList<SkillModel> data = new ArrayList<SkillModel>();
		
		if (convertView == null) {
			mViewChild = new ViewChild();
			convertView = mInflater.inflate(R.layout.channel_expandablelistview_item, null);
			mViewChild.gridView = (MyGridView) convertView.findViewById(R.id.channel_item_child_gridView);
			convertView.setTag(mViewChild);
		} else {
			mViewChild = (ViewChild) convertView.getTag();
		}
		
		// Uses the same pid-to-group-id match as getChildrenCount, so the grid holds exactly the
		// items that made that count 1.
		for(SkillModel item : list_second){
			if(item.getPid()==list_first.get(groupPosition).getId()){
				data.add(item);
			}
		}
		
		// A fresh adapter and listener are set on every call, so a recycled child view always
		// shows, and acts on, the current group's items.
		SkillSecondAdapter mAdapter = new SkillSecondAdapter(context, data);
		mViewChild.gridView.setAdapter(mAdapter);
		mViewChild.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				SkillModel item = data.get(position);

				// Both values are reread on every tap, so removals made by
				// SkillChooseAdapter.deleteItem are seen.
				skillName = settings.getString("skillName", "");
				skillId = settings.getString("skillId", "");
				final SharedPreferences.Editor editor = settings.edit();
				
				// Only the first group builds the multi-selection; every other group opens the
				// third-level screen.
				if(groupPosition==0){
					// With nothing selected yet, the first item is stored as 'name,' and 'id,'.
					if ("".equals(skillName) && "".equals(skillId)) {
						skillName +=item.getContents()+",";
						skillId +=item.getId()+",";
						editor.putString("skillName", skillName);
						editor.putString("skillId", skillId);
						
					} else if(findCount(skillName)<3){
						// Splitting 'id1,id2,' drops the trailing empty piece, so every element
						// parses as an integer and duplicates are checked by id.
						String[] skillIdArray = skillId.split(",");
						List<Integer> list = new ArrayList<Integer>();
						for (int i = 0; i < skillIdArray.length; i++) {
							list.add(Integer.valueOf(skillIdArray[i]));
						}
						if (list.contains(item.getId())) {
							Toast.makeText(context, item.getContents()+ "已经选择", Toast.LENGTH_SHORT).show();
						} else {
							skillName +=item.getContents()+",";
							skillId +=item.getId()+",";
							editor.putString("skillName", skillName);
							editor.putString("skillId", skillId);
						}
					} else {
						Toast.makeText(context, "最多只能添加3个职位", Toast.LENGTH_SHORT).show();
					}
					// Committed on every path, including the duplicate and limit cases where
					// nothing was added.
					editor.commit();

					// Rebuilds models from the two parallel strings, pairing element i of the
					// names with element i of the ids; for example, 'Java,Android,' and '12,34,'
					// give (Java,12) and (Android,34).
					List<SkillModel> list = new ArrayList<SkillModel>();
					String[] name = skillName.split(",");
					String[] id = skillId.split(",");
					for (int i = 0; i < name.length; i++) {
						SkillModel model = new SkillModel();
						model.setContents(name[i]);
						model.setId(Integer.valueOf(id[i]));
						list.add(model);
					}

					// The selection grid gets a new adapter holding these models together with the
					// grid itself, which deleteItem hides once the list is empty.
					SkillChooseAdapter adapter = new SkillChooseAdapter(context, list,gridview, key);
					gridview.setNumColumns(3);
					gridview.setAdapter(adapter);
					gridview.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}else{
					// Passes the constructor's key plus the tapped item's text and id to the
					// third-level screen.
					Intent intent = new Intent(context, ScreeningSkillThirdActivity.class);
					intent.putExtra("key", key);
					intent.putExtra("contents", item.getContents());
					intent.putExtra("id",item.getId());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	// 统计逗号个数，即已选技能数
	private int findCount(String str) {
		// Example: 'Java,Android,' gives 2, and an empty string gives 0.
		Pattern pattern = Pattern.compile("\\,");
		Matcher matcher = pattern.matcher(str);
		int count=0;
		while (matcher.find()) {
			count++;
			matcher.group();
		}
		return count;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	static class ViewChild {
		ImageView imageView;
		MyGridView gridView;
		TextView textView;
	}
	
	/**
	 * Grid adapter for one group's second-level skills, where each cell shows only the item's
	 * text. Because it is an inner class, its getView writes into the outer adapter's mViewChild
	 * field.
	 */
	public class SkillSecondAdapter extends BaseAdapter {

		private final Context context;
		private ArrayList<SkillModel> mList ,choose_list;
		private ArrayList<SkillModel> data = new ArrayList<SkillModel>(); 

		private XmlPullParser xmlPullparser_third;
		private ArrayList<SkillModel> list_third;
		
		private LayoutInflater inflater;
		private CustomDialog customDialog;
		
		public SkillSecondAdapter(Context context,ArrayList<SkillModel> data) {
			this.context = context;
			this.data = data;
			inflater = LayoutInflater.from(context);
			list_third = new ArrayList<SkillModel>();
			XMLParseUtil xmlParser = new XMLParseUtil();
			// Third-level skills from skill_small are parsed whenever an instance is built, and
			// getChildView builds one on every call.
			xmlPullparser_third = context.getResources().getXml(R.xml.skill_small);
			list_third = xmlParser.parserXmlSkill(xmlPullparser_third);
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data != null&&position<getCount() ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				mViewChild = new ViewChild();
				convertView = inflater.inflate(R.layout.channel_gridview_item,null);
				mViewChild.textView = (TextView) convertView.findViewById(R.id.channel_gridview_item);
				convertView.setTag(mViewChild);
			} else {
				mViewChild = (ViewChild) convertView.getTag();
			}
			
			final SkillModel item = (SkillModel) getItem(position);
			mViewChild.textView.setText(item.getContents());
			return convertView;

		}
	}
	
	
	/**
	 * Grid adapter that shows the text of each item in mList; the choose list is kept alongside it
	 * and can be replaced through setChooseList.
	 */
	public static class SkillThirdAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<SkillModel> mList,choose;
		private LayoutInflater inflater;
		
		public SkillThirdAdapter(Context context,ArrayList<SkillModel> list,ArrayList<SkillModel> choose_list) {
			this.context = context;
			this.mList = list;
			this.choose = choose_list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null  && position < getCount() ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.channel_gridview_item, null);
				viewHolder.textview = (TextView) convertView.findViewById(R.id.channel_gridview_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SkillModel item =  (SkillModel) getItem(position);
			viewHolder.textview.setText(item.getContents());
			return convertView;

		}
		
		private class ViewHolder {
			TextView textview;
		}
		
		
		public void setChooseList(ArrayList<SkillModel> choose){
			this.choose = choose;
		}
	}

	
	/**
	 * Shows the current selections and removes one when its row or its delete icon is tapped,
	 * keeping the stored preference strings in step with the grid.
	 */
	public static class SkillChooseAdapter extends BaseAdapter {

	
		Context context;
		List<SkillModel> data;
		LayoutInflater inflater;
		/**
		 * View that deleteItem hides when the last selection is removed; the outer adapter passes
		 * its selection grid here.
		 */
		View view;
		int key;
		
		public SkillChooseAdapter(Context context,List<SkillModel> list,View view,int key) {
			this.context = context;
			this.data = list;
			this.view = view;
			this.key = key;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Replaces the data without notifying, so callers need notifyDataSetChanged afterward for
		 * the grid to redraw.
		 */
		public void setList(List<SkillModel> list){
			this.data = list;
		}
		
		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data != null  && position < getCount() ? data.get(position) : null;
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
				convertView = inflater.inflate(R.layout.skill_choose_item, null);
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				viewHolder.textview = (TextView) convertView.findViewById(R.id.skill_choose);
				viewHolder.imageview = (ImageView) convertView.findViewById(R.id.delete_choose);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final SkillModel item = (SkillModel) getItem(position);
			viewHolder.textview.setText(item.getContents());
			
			// Both the row and its delete icon remove the item, so a tap anywhere on the cell
			// deletes it.
			viewHolder.layout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					deleteItem(item);
				}
			});
			
			viewHolder.imageview.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					deleteItem(item);
				}
			});
			
			return convertView;

		}
		
		/**
		 * Rebuilds both preference strings from the remaining items rather than editing them, so
		 * they always match the grid. For example, removing Java from (Java,12),(Android,34)
		 * stores 'Android,' and '34,'. With nothing left, both keys become empty strings, which
		 * the outer click handler treats as no selection.
		 */
		final void deleteItem(SkillModel item){
			SharedPreferences.Editor editor;
			data.remove(item);
			editor = settings.edit();
			String keyName="",valueId="";
		
			if (data.size() != 0) {
				for (int i = 0; i < data.size(); i++) {
					keyName +=data.get(i).getContents()+",";
					valueId += data.get(i).getId()+",";
				}
				
			} else {
				view.setVisibility(View.GONE);
			}
			editor.putString("skillName", keyName);
			editor.putString("skillId", valueId);
			editor.commit();
			notifyDataSetChanged();
		}
		
		
		private class ViewHolder {
			private TextView textview;
			private ImageView imageview;
			private LinearLayout layout;
		}

	}

}
