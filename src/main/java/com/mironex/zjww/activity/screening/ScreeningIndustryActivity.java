/*
 * Shows a pinned-header list of industries parsed from an XML resource and lets the caller pick
 * from it in one of two modes, chosen by the "key" extra. With key 1 it toggles up to five
 * industries and saves both their ids and names to the "JobScreening" preferences after every
 * click. Each onStart rereads the saved comma-separated ids into the selection. With key 3 it
 * marks the industry whose name equals the "tradeStr" extra and returns one id and name to the
 * caller with result code 3, either on item click or on back. onCreate must parse the list before
 * onStart builds the adapter from it.
 */
package com.mironex.zjww.activity.screening;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.adapter.IndustryAdapter;
import com.mironex.zjww.component.PinnedHeaderListView;
import com.mironex.zjww.model.DictSubModel;
import com.mironex.zjww.utils.XMLParseUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 行业选择时运用的listview
 * 当key=1时，进行求职筛选方面的行业选择
 * 当key=3时，进行简历关键字查询时的行业选择
 */
public class ScreeningIndustryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener  {

	private IndustryAdapter customAdapter;
	private PinnedHeaderListView listView;
	private ImageView imgIndustryBack;//返回按钮
	private Intent intent;
	private ArrayList<DictSubModel> arrayList;
	private int key;//key==1则表示是从简历筛选时选择行业的，key==3则表示是够成简历关键字查询时选择行业的
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private String stringId;
	/**
	 * Selected industry subIds, kept as strings. The adapter receives this same list, so changes
	 * here show up once the list is redrawn.
	 */
	private List<String> listId = new ArrayList<String>();
	/**
	 * Scroll position and offset recorded for each click, so the list can be put back after its
	 * adapter is replaced. Each entry is pushed and popped within the same click.
	 */
	private final LinkedList<Integer> mPositionsList = new LinkedList<Integer>();
	private final LinkedList<Integer> mHeightsList = new LinkedList<Integer>();
	private Bundle bundle;
	/**
	 * subId matched from tradeStr in key 3 mode. It stays 0 if no name matches, and back then
	 * returns 0.
	 */
	private int trade;
	private String tradeStr;
	private TextView titleTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//自定义标题栏
		setContentView(R.layout.pinned_header_listview);
		super.onCreate(savedInstanceState);
		initView();
        initOnClick();
        //获得上个Activity的key值
		bundle = getIntent().getExtras();
		// Callers must start this with extras that hold "key". With any value other than 1 or 3,
		// item clicks do nothing.
		key = bundle.getInt("key");
		//设置标题栏的文本内容
		titleTextView.setText("行    业");
		//获取行业xml资源
		XmlResourceParser xmlResourceParser = getResources().getXml(R.xml.trade);
		XMLParseUtil xmlparse = new XMLParseUtil();
		//解析行业文本内容
		arrayList = xmlparse.parserIndustryXml(xmlResourceParser);
	}
	
	/**
	 * 初始化点击监听
	 */
	private void initOnClick() {
		// 为按钮注册监听器
		imgIndustryBack.setOnClickListener(this);
		// 为list item注册监听器
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		//每次重新读取，避免重复添加
		listId.clear();
		//之前已选择的行业控制，包含按Id和Str的两种
		if(key==1){
			//进行筛选时的保存
			settings = getSharedPreferences("JobScreening", Context.MODE_APPEND);
			editor = settings.edit();
			// Stored as comma-separated subIds, e.g. "3,12" gives listId ["3","12"]. The empty
			// default leaves listId empty.
			stringId = settings.getString("industry", "");
			if (!"".equals(stringId)) {
				String[] spStringId = stringId.split(",");
				for (int i = 0; i < spStringId.length; i++) {
					listId.add(spStringId[i]);
				}
			}
		}else if(key==3){
			//进行简历关键字搜索的保存
			tradeStr = bundle.getString("tradeStr");
			// Every entry whose contents equal tradeStr is added, and trade keeps the last match.
			for (int i = 0; i < arrayList.size(); i++) {
				if(tradeStr.equals(arrayList.get(i).contents)){
					trade = arrayList.get(i).subId;
					listId.add(trade+"");
				}
			}
		}
		
		//自定义悬浮Item
		View HeaderView = getLayoutInflater().inflate(R.layout.pinned_header, listView, false);
		listView.setPinnedHeader(HeaderView);
		//listview adapter适配器
		customAdapter = new IndustryAdapter(getApplication(), arrayList, listId);
		listView.setAdapter(customAdapter);
		listView.setOnScrollListener(customAdapter);
		super.onStart();
	}
	
	private void initView() {
		imgIndustryBack = (ImageView) findViewById(R.id.img_back);
		listView = (PinnedHeaderListView) findViewById(R.id.pinned_header_listview);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
	}
	
	/**
	 * 设置返回键响应事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(key==3){
				intent = new Intent();
				intent.putExtra("trade", trade);
				intent.putExtra("tradeName", tradeStr);
				setResult(3, intent);
			}
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 保存根据是否点击相对应的更新行业的Str文本
	 */
	private void saveIsOnClick() {
		String sId = "";
		String str = "";
		for (DictSubModel dm : arrayList) {
			for (int i = 0; i < listId.size(); i++) {
				// Compares as strings because listId holds text. Looping over arrayList on the
				// outside saves the ids in XML order, not in click order.
				if (listId.get(i).trim().equals(dm.subId+"".trim())) {
					sId += dm.subId + ",";
					str += dm.contents + ",";
				}
			}
		}
		// Trims the trailing comma, e.g. "3,12," becomes "3,12". With nothing selected, both keys
		// are saved as empty strings.
		if (!"".equals(str)) {
			str = str.substring(0, str.lastIndexOf(","));
			sId = sId.substring(0, sId.lastIndexOf(","));
		}
		settings = getSharedPreferences("JobScreening",Context.MODE_APPEND);
		editor = settings.edit();
		editor.putString("industrystring", str);
		editor.putString("industry", sId);
		editor.commit();
	}
	
	/**
	 * 为它list中添加点击监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(key==1){
			// 简历筛选时行业查询
			screeningIndustry(view,position);
		}else if(key==3){
			// 简历关键字搜索时行业选择
			resumeTrade(position);
		}
	}
	
	//******************************以下为简历筛选时行业查询方法*****************************//
	/**
	 * 获取当前点击条目据上一个条目可视内容的高度
	 * @param view
	 * @param position
	 */
	private void screeningIndustry(View view, int position) {
		int iFirstPosition = 0;
		int mToTopHeight = 0;
		// A first visible row of 0 is treated as -1, which adds one row to the offset. E.g. row
		// height 100, divider 1, first visible 4, clicked 6 gives (6-4)*101-1 = 201 px from the
		// top.
		iFirstPosition = (listView.getFirstVisiblePosition() == 0) ? -1: listView.getFirstVisiblePosition();
		mToTopHeight = (position - iFirstPosition)* (view.getHeight() + listView.getDividerHeight())
				- listView.getDividerHeight();
		mPositionsList.add(position);
		mHeightsList.add(mToTopHeight);
		int itemPosition = arrayList.get(position).subId;
		//如果含有这个选项则去掉，否则添加
		if (listId.contains(itemPosition+"".trim())) {
			listId.remove(itemPosition+"".trim());
			// 调用保存行业信息方法
			saveIsOnClick();
		} else {
			// A sixth pick is refused before anything is saved, so at most five ids are stored.
			if(listId.size()>=5){
				Toast.makeText(this, "最多只能选择5个行业", 0).show();
				return;
			}
			listId.add(itemPosition+"".trim());
			// 调用保存行业信息方法
			saveIsOnClick();
		}
		// A fresh adapter over the same listId redraws the marks. Setting it resets scrolling, so
		// setSelectionFromTop restores the clicked row at the offset computed above.
		customAdapter = new IndustryAdapter(getApplication(), arrayList,listId);
		listView.setAdapter(customAdapter);
		customAdapter.notifyDataSetChanged();
		listView.setSelectionFromTop(mPositionsList.getLast(),mHeightsList.getLast());
		mPositionsList.removeLast();
		mHeightsList.removeLast();
	}
	//*******************************以上为简历筛选时行业查询方法********************************//
	
	//********************************以下为简历关键字搜索时行业选择方法*******************************//
	/**
	 * 简历关键字搜索时返回相对应选定的行业
	 *@param position
	 */
	private void resumeTrade(int position){
		intent = new Intent();
		// Returns the tapped id and name with result code 3. Back uses the same code with the
		// preselected values.
		int itemPosition = arrayList.get(position).subId;
		String itemString = arrayList.get(position).contents;
		intent.putExtra("trade", itemPosition);
		intent.putExtra("tradeName", itemString);
		setResult(3, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}
	//********************************以上为简历关键字搜索时行业选择方法*******************************//

	/**
	 * 添加图片按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.img_back:// 后退
			// Same result as the hardware back key in onKeyDown.
			if(key==3){
				intent = new Intent();
				intent.putExtra("trade", trade);
				intent.putExtra("tradeName", tradeStr);
				setResult(3, intent);
			}
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		default:
			break;
		}
	}
}
