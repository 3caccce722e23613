/*
 * Shows the salary options from DataArrayUtil.getDataArray(1) and returns the chosen one to the
 * caller under result code 5. The stored salary is 1-based while list positions are 0-based, so it
 * is shifted down for the adapter and a tapped position is shifted up when returned. Leaving by
 * the back button or key returns the value that came in.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.adapter.ComandAdapter;
import com.mironex.zjww.utils.DataArrayUtil;

/**
 * 显示薪资
 */
public class SalaryActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	private ImageView backImg;
	private TextView title;
	private ListView listView;
	private String[] salaryArray = DataArrayUtil.getDataArray(1);
	private ComandAdapter adapter;
	/**
	 * 1-based salary from the caller; it is 0 when the extra or the whole bundle is missing.
	 */
	private int salary;
	private Bundle bundle;
	private Intent intent;
	private int key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listview_common);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			key = bundle.getInt("key");
			salary = bundle.getInt("salary");
		}
		// 目前薪资或者期望薪资
		if (key == 5) {
			title.setText("期望薪资");
		} else {
			title.setText("目前薪资");
		}
		// Converts to a 0-based position: salary 3 becomes position 2, and a missing value gives
		// -1.
		adapter = new ComandAdapter(SalaryActivity.this, salaryArray,
				salary - 1);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.title_textview);
		listView = (ListView) findViewById(R.id.common_listview);
	}

	private void initOnClick() {
		backImg.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			mFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			mFinish();
		}
	}

	/**
	 * 将原有数据返回并关闭页面
	 */
	private void mFinish() {
		// Returns the original salary, so the caller keeps its value when the user backs out.
		intent = new Intent();
		intent.putExtra("salary", salary);
		setResult(5, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectSalary(position);
	}

	/**
	 * 选择薪水
	 * 
	 * @param position
	 */
	private void selectSalary(int position) {
		intent = new Intent();
		// Back to 1-based: tapping position 2 returns salary 3.
		intent.putExtra("salary", position + 1);
		setResult(5, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}

}
