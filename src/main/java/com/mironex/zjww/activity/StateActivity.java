/*
 * Shows job-search status options and returns the choice under result code 4, and key decides both
 * the list and the numbering. With key 1 it uses DataArrayUtil.getDataArray(13) and a 1-based
 * state, shifting by one in each direction. Any other key uses getDataArray(7) and treats the
 * 0-based position as the state. Back, by button or key, returns the incoming state unchanged.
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
 * 求职状态的选择
 */
public class StateActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	private ImageView backImg;
	private TextView title;
	private ListView listView;
	/**
	 * Stays -1 only when there is no extras bundle; otherwise getInt yields 0 for a missing
	 * "state".
	 */
	private int state = -1;
	private String[] stateArray = DataArrayUtil.getDataArray(7);
	private String[] jobStateArray = DataArrayUtil.getDataArray(13);
	private ComandAdapter adapter;
	private Intent intent;
	private Bundle bundle;

	private int key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listview_common);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		title.setText("求职状态");

		intent = getIntent();
		bundle = intent.getExtras();
		if (bundle != null) {
			state = bundle.getInt("state");
			key = bundle.getInt("key");
		}

		// Key 1 shifts to 0-based, so state 2 maps to position 1; otherwise state 2 is position 2.
		if (key == 1) {
			adapter = new ComandAdapter(StateActivity.this, jobStateArray,
					state - 1);
		} else {
			adapter = new ComandAdapter(StateActivity.this, stateArray, state);
		}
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
	 * Returns the state exactly as received, so the caller's value survives a back press.
	 */
	private void mFinish() {
		intent = new Intent();
		intent.putExtra("state", state);
		setResult(4, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectState(position);
	}

	/**
	 * 选择状态
	 * 
	 * @param position
	 */
	private void selectState(int position) {
		intent = new Intent();
		// 根据不同页面接收不同数据
		if (key == 1) {
			intent.putExtra("state", position + 1);
		} else {
			intent.putExtra("state", position);
		}
		setResult(4, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}
}
