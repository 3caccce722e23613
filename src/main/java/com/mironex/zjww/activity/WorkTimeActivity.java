/*
 * Shows a fixed list of arrival-time choices and sends the picked one back to the caller as
 * "workTimeId" with result code 2. The caller passes "key" and a default "workTimeId" in the
 * extras. Ids are offset by 5 from list rows, so the default is shown as row time - 5 and a tapped
 * row returns position + 5. A result is returned only when key is 2. The back key and the back
 * image both finish with the same slide-out animation.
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

/****
 * 到岗时间选择界面/求职意向选择时间
 */
public class WorkTimeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView backImg;// 返回ImageView
	private ListView listView;// 显示的listView
	private ComandAdapter adapter;// listView的适配器
	/**
	 * Row i of this array stands for workTimeId i + 5.
	 */
	private String[] workTimeArray = DataArrayUtil.getDataArray(9);// listView显示的数据
	private Bundle bundle;// 传值时的bundle
	/**
	 * One Intent instance is reused for every result this screen sends back.
	 */
	private Intent intent = new Intent();// 传值的intent
	private int key;// 传入的标志位
	private int time;// 传入的默认时间
	private TextView title;// 头文件中的文字描述

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除页面标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, otherwise the framework throws
		// because content has already been added.
		setContentView(R.layout.listview_common);

		super.onCreate(savedInstanceState);
		// 初始化View
		initView();
		// 初始化点击事件
		initOnClick();

		// 获取键值对
		bundle = getIntent().getExtras();
		// With no extras, key and time stay 0, so the adapter is given index -5 and item taps send
		// nothing back.
		if (bundle != null) {
			// 获取标志位
			key = bundle.getInt("key");
			// 获取默认时间
			time = bundle.getInt("workTimeId");
		}

		title.setText("到岗时间");

		// 列表下标与时间id相差5
		adapter = new ComandAdapter(WorkTimeActivity.this, workTimeArray,
				time - 5);
		// For example, workTimeId 7 gives the adapter index 2, which is the third row.
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		// 返回
		backImg = (ImageView) findViewById(R.id.img_back);
		// 标题
		title = (TextView) findViewById(R.id.title_textview);
		// listView
		listView = (ListView) findViewById(R.id.common_listview);
	}

	private void initOnClick() {
		// 返回键
		backImg.setOnClickListener(this);
		// listView添加监听
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A key-2 caller gets its own default time back unchanged; other callers get no result
			// set.
			if (key == 2) {
				intent.putExtra("workTimeId", time);
				setResult(2, intent);
			}
			finish();
			overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
		}
		// The super call still runs after finish and supplies the return value for the back key.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			if (key == 2) {
				intent.putExtra("workTimeId", time);
				setResult(2, intent);
			}
			finish();
			overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For any other key, taps are ignored and the screen stays open.
		if (key == 2) {
			selectWorkTime(position);
		}
	}

	/**
	 * 到岗时间选择方法
	 * 
	 * @param position 选中的列表下标
	 */
	private void selectWorkTime(int position) {
		// Reverses the offset used in onCreate: row 0 becomes id 5 and row 3 becomes id 8.
		intent.putExtra("workTimeId", position + 5);
		setResult(2, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
	}
}
