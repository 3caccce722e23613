/*
 * Lists the counties of one city from the bundled county XML and handles a tapped county according
 * to the flag passed on by CityActivity. Flag 1 saves the county as areaId and areaName in the
 * "JobScreening" preferences and opens ScreeningActivity with CLEAR_TOP. Flags 5, 6 and -1 return
 * the county as houseId and houseName under result code HOUSE. When the user leaves without a
 * pick, flags 5 and 6 return the house values received from CityActivity, which passes them on to
 * its own caller.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.activity.screening.ScreeningActivity;
import com.mironex.zjww.adapter.AreaAdapter;
import com.mironex.zjww.model.AreaModel;
import com.mironex.zjww.utils.XMLParseUtil;

import java.util.ArrayList;

/**
 * 县区页面
 */
public class CountyActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	// TITLE
	private ImageView imgBack;
	private TextView tvTitle;
	// Intent
	private Intent intent = new Intent();
	// ListView用到的组件
	private ListView listView;
	private AreaAdapter adapter;
	// 数据集合
	private ArrayList<AreaModel> list;
	// 接收数据容器
	private Bundle bundle;
	// 区域的容器
	private int cityId;
	private String cityName;
	private int flag = -1;
	private int HouseId;
	private String HouseName;
	// HOUSE
	private final int HOUSE = 6;
	// 解析的数据容器
	private ArrayList<AreaModel> arrayList;

	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不显示应用默认标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listview_common);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		// Extras are required here: the following lines read them without a null check.
		bundle = this.getIntent().getExtras();
		cityId = bundle.getInt("cityId");
		cityName = bundle.getString("cityName");
		flag = bundle.getInt("flag");
		HouseId = bundle.getInt("houseId");
		HouseName = bundle.getString("houseName");

		list = new ArrayList<AreaModel>();
		tvTitle.setText(cityName);
		XmlResourceParser parser = getResources().getXml(R.xml.county);
		arrayList = new XMLParseUtil().parserXml(parser, "county");
		for (int i = 0; i < arrayList.size(); i++) {
			// Keeps counties whose pid equals cityId; for cityId 12, every county with pid 12 is
			// listed.
			if (arrayList.get(i).pid == cityId) {
				list.add(arrayList.get(i));
			}
		}
		adapter = new AreaAdapter(CountyActivity.this, list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		tvTitle = (TextView) findViewById(R.id.title_textview);
		// 初始化listview 的组件
		listView = (ListView) findViewById(R.id.common_listview);
	}

	private void initOnClick() {
		imgBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			// Only flags 5 and 6 set a result on the way back. Under flag -1 no result is set, so
			// CityActivity receives null data and stays open.
			if (flag == 5 || flag == 6) {
				intent.putExtra("houseId", HouseId);
				intent.putExtra("houseName", HouseName);
				setResult(HOUSE, intent);
			}
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag == 5 || flag == 6) {
				intent.putExtra("houseId", HouseId);
				intent.putExtra("houseName", HouseName);
				setResult(HOUSE, intent);
			}
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With any flag other than 1, 5, 6 or -1, a tap does nothing.
		if (flag == 1) {
			selectCounty(position);
		} else if (flag == 5 || flag == 6 || flag == -1) {
			selectIntensionArea(position);
		}
	}

	/**
	 * 意向返回主界面
	 * 
	 * @param position
	 */
	private void selectIntensionArea(int position) {
		int countyId = list.get(position).id;
		String countyName = list.get(position).contents;
		// The county replaces houseId and houseName, so the caller receives the county instead of
		// its original selection.
		intent.putExtra("houseId", countyId);
		intent.putExtra("houseName", countyName);
		setResult(HOUSE, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);

	}

	/**
	 * 选择区域
	 * 
	 * @param position
	 */
	private void selectCounty(int position) {
		int countyId = list.get(position).id;
		String countyName = list.get(position).contents;
		settings = this.getSharedPreferences("JobScreening", MODE_PRIVATE);
		editor = settings.edit();
		editor.putInt("areaId", countyId);
		editor.putString("areaName", countyName);
		// commit writes synchronously, so the values are stored before ScreeningActivity starts.
		editor.commit();
		Intent intent = new Intent(this, ScreeningActivity.class);
		// If ScreeningActivity is already in the task, the activities above it, these picker
		// screens included, are cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);

	}
}
