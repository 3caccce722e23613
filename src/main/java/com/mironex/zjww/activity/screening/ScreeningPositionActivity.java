/*
 * First level of a two-level position picker. It parses position categories from one XML resource
 * and second-level positions from another, and shows the categories in a pinned-header list. With
 * key 2 it highlights categories whose ids are saved under "typePId" and opens
 * ScreeningPositionSecondActivity for the tapped category. With key 1 it highlights the category
 * of the incoming "positionName", opens the second screen for a result, and relays that result to
 * its own caller with code POSITION before finishing.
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

import com.mironex.zjww.R;
import com.mironex.zjww.adapter.PositionAdapter;
import com.mironex.zjww.component.PinnedHeaderListView;
import com.mironex.zjww.model.DictSubModel;
import com.mironex.zjww.utils.XMLParseUtil;

import java.util.ArrayList;

public class ScreeningPositionActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Used both as the request code for the second screen and as the result code this activity
	 * returns.
	 */
	private final int POSITION=1;
	private XmlResourceParser xmlResourceParser;
	private XmlResourceParser subXmlResourceParser;
	private ArrayList<DictSubModel> arrayList;
	private ArrayList<DictSubModel> subArrayList;
	/**
	 * Category ids to highlight, handed to the adapter as this same list.
	 */
	private ArrayList<Integer> list = new ArrayList<Integer>();
	private PinnedHeaderListView listView;
	private PositionAdapter customAdapter;
	private ImageView imgTypeBack;
	/**
	 * A single Intent, used to launch the second screen and to return the relayed result.
	 */
	private Intent intent = new Intent();
	private int key;
	private Bundle bundle;
	private String positionName;
	private int positionId;
	private SharedPreferences settings;
	private TextView titleTextView;
	/**
	 * Category (orders) and id of the second-level item whose name matches positionName.
	 * positionId stays 0 if nothing matched.
	 */
	private int positionPid;private boolean idFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pinned_header_listview);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		
		//取出职位的数据
		xmlResourceParser = getResources().getXml(R.xml.positions);
		//取得职位的第二层数据
		subXmlResourceParser = getResources().getXml(R.xml.position);
		
		bundle=getIntent().getExtras();
		// With no extras, key stays 0, so neither mode applies and taps do nothing.
		if(bundle != null){
			//记录是在筛选时查找还是在简历筛选时查找
			key=bundle.getInt("key");
			//记录简历筛选的最后一次位置
			positionName = bundle.getString("positionName");
		}
		titleTextView.setText("职    位");
		XMLParseUtil xmlParse = new XMLParseUtil();
		//对职位数据进行分类解析取出第二层数据和第三层数据
		arrayList = xmlParse.parserPositionXml(xmlResourceParser);
		//对职位第二层数据进行全部解析并封装分类
		subArrayList = xmlParse.parserPositionXml2(subXmlResourceParser);
	}
	
	@Override
	protected void onStart() {
		//判定是否是筛选中的职位查找，之前已筛选的记录读取
		if(key==2){
			settings = this.getSharedPreferences("JobScreening", Context.MODE_PRIVATE);
			String idStr=settings.getString("typePId", "");
			list.clear();
			if("".equals(idStr)){
				
			}else {
				String[] string = idStr.split(",");
				for (int i = 0; i < string.length; i++) {
					// typePId holds comma-separated ints, e.g. "2,7" gives [2,7]. parseInt throws
					// on a non-numeric entry.
					list.add(Integer.parseInt(string[i]));
				}
			}
			
		}
		//判定是否是简历筛选中的查找，并判定是否是简历筛选中选择的职位记录
		if(key==1){
			list.clear();
			if(positionName==null && "".equals(positionName)){
				
			}else {
				// Every second-level item with this name adds its orders value, so a name listed
				// under two categories highlights both.
				for (DictSubModel item : subArrayList) {
					if(item.contents.equals(positionName)){
						positionPid=item.orders;
						positionId=item.id;
						list.add(positionPid);
					}
				}
			}
		}
		//悬浮标题栏
		View HeaderView = getLayoutInflater().inflate(R.layout.pinned_header, listView, false);
		listView.setPinnedHeader(HeaderView);
		//list Item adapter适配器
		customAdapter = new PositionAdapter(getApplication(), arrayList,list);
		listView.setAdapter(customAdapter);
		listView.setOnScrollListener(customAdapter);
		super.onStart();
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		imgTypeBack = (ImageView) findViewById(R.id.img_back);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		listView = (PinnedHeaderListView) findViewById(R.id.pinned_header_listview);
	}
	
	/**
	 * 初始化监听事件
	 */
	private void initOnClick() {
		imgTypeBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Activty按钮监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			//返回按钮的响应事件
			if(key==1){
				//简历筛选的返回事件
				mFinish();
			}
			// Finishes in every mode. Only key 1 sets a result first.
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		}
	}

	/**
	 * 简历筛选的返回事件
	 */
	private void mFinish() {
		Intent data = new Intent();
		data.putExtra("positionName", positionName);
		// Sets the result but does not finish; both callers call finish right after.
		this.setResult(POSITION, data);
	}

	/**
	 * 各种返回键响应事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(key==1){
				//简历筛选的返回事件
				mFinish();
			}
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 添加list Item 的监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//对筛选的item进行响应
		if(key==2){
			//筛选中的职位选择
			selectScreeningPosition(position);
		}
		if(key==1){
			//简历筛选中的职位选择
			selectResumePosition(position);
		}
	}

	/**
	 * 筛选中的职位选择处理
	 * @param position
	 */
	private void selectScreeningPosition(int position) {
		//获取点击条目的文本内容
		String positionName = arrayList.get(position).contents.toString();
		// Mode 2 starts the second screen without asking for a result. It passes the category's
		// subId and name.
		int positionid = arrayList.get(position).subId;
		bundle=new Bundle();
		bundle.putInt("key", 2);
		bundle.putString("positionName", positionName);
		bundle.putInt("positionid", positionid);
		intent.setClass(this, ScreeningPositionSecondActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	/**
	 * 简历筛选中的职位选择处理
	 * @param position
	 */
	private void selectResumePosition(int position) {
		//获取点击条目的文本内容
		String pname = arrayList.get(position).contents.toString();
		int positionid = arrayList.get(position).subId;
		bundle=new Bundle();
		bundle.putInt("key", 1);
		bundle.putString("positionName", pname);
		// "positionId" carries the id matched in onStart, while "positionid" carries the tapped
		// category's subId; the keys differ only in case. "Name" passes the incoming position
		// name.
		bundle.putInt("positionId", positionId);
		bundle.putInt("positionid", positionid);
		bundle.putString("Name", positionName);
		intent.putExtras(bundle);
		intent.setClass(this, ScreeningPositionSecondActivity.class);
		//第一次请求标识，用于返回时区别的标识
		startActivityForResult(intent, POSITION);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	/**
	 * 回调处理方法，根据requestCode进行不同Activity返回的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Copies the second screen's positionName and positionId into this activity's result and
		// closes. A completed pick therefore closes both screens.
		Bundle bundle=data.getExtras();
		switch (requestCode) {
		case POSITION:
			intent.putExtra("positionName", bundle.getString("positionName"));
			intent.putExtra("positionId", bundle.getInt("positionId"));
			setResult(POSITION, intent);
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
