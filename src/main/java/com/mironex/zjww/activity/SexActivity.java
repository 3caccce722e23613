/*
 * Shows the sex options from DataArrayUtil.getDataArray(6) and returns the chosen one under result
 * code 1. Unlike the salary and scale screens, the value is the 0-based list position itself: it
 * is passed to the adapter and returned without any shift. Back, by button or key, returns the
 * incoming value.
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
 * 展示性别
 */
public class SexActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	private ImageView backImg;
	private TextView title;
	private ListView listView;
	private String[] sexArray = DataArrayUtil.getDataArray(6);
	private ComandAdapter adapter;
	/**
	 * The -1 start is replaced in onCreate by getInt, which gives 0 when the "sex" extra is
	 * absent.
	 */
	private int sex = -1;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listview_common);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		title.setText("性    别");

		intent = getIntent();
		// Reads from the launch Intent's extras with no null check, so the caller must supply an
		// extras bundle.
		sex = intent.getExtras().getInt("sex");

		adapter = new ComandAdapter(SexActivity.this, sexArray, sex);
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
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			mFinish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			mFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the original value, so the caller keeps its selection when the user backs out.
	 */
	private void mFinish() {
		intent = new Intent();
		intent.putExtra("sex", sex);
		setResult(1, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectSex(position);
	}

	/**
	 * 选择性别
	 * 
	 * @param position
	 */
	private void selectSex(int position) {
		intent = new Intent();
		// Position 0 returns sex 0; no offset is applied.
		intent.putExtra("sex", position);
		setResult(1, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}

}
