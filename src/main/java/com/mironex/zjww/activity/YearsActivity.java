/*
 * Lets the user pick years of work experience from a fixed list and always returns the value as
 * "years" with result code 3. The incoming "years" is 1-based, so it is shown as row years - 1,
 * and a tapped row returns position + 1. The back key and the back image both go through mFinish,
 * which returns the incoming value unchanged.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.adapter.ComandAdapter;
import com.mironex.zjww.utils.DataArrayUtil;

public class YearsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView title;// 标题
	private ImageView backImg;// 返回button
	private ListView listView;// 显示的listView
	private ComandAdapter adapter;// listView的适配器
	private String[] yearsArray = DataArrayUtil.getDataArray(2);// listView显示的数据
	private Intent intent;
	/**
	 * The default of 1 is overwritten in onCreate by the launching intent's value.
	 */
	private int years = 1;// 工作年限

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listview_common);

		super.onCreate(savedInstanceState);

		initView();
		initOnClick();
		title.setText("工作年限");

		intent = getIntent();
		// Extras must be present, because getExtras() returning null would throw here. A missing
		// "years" key reads as 0, which gives the adapter index -1.
		years = intent.getExtras().getInt("years");

		// For example, years 3 preselects row index 2.
		adapter = new ComandAdapter(YearsActivity.this, yearsArray, years - 1);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取该页面的View
	 */
	private void initView() {
		// 取消
		backImg = (ImageView) findViewById(R.id.img_back);
		// 标题
		title = (TextView) findViewById(R.id.title_textview);
		// 职位
		listView = (ListView) findViewById(R.id.common_listview);

	}

	/**
	 * 添加点击事件
	 */
	private void initOnClick() {
		// 添加返回监听
		backImg.setOnClickListener(this);
		// 添加listView点击监听
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mFinish();
		}
		// The super call still runs after mFinish and supplies the return value for the back key.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			mFinish();
			break;
		default:
			break;
		}
	}

	/**
	 * 结束界面
	 */
	private void mFinish() {
		// A fresh Intent carries the result, so the launching intent is not reused.
		intent = new Intent();
		intent.putExtra("years", years);
		setResult(3, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectYears(position);
	}

	/**
	 * 工作年限选择方法
	 * 
	 * @param position 选中的列表下标
	 */
	private void selectYears(int position) {
		intent = new Intent();
		// Row 0 returns 1 year and row 4 returns 5 years.
		intent.putExtra("years", position + 1);
		setResult(3, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
	}
	
}
