/*
 * Single-choice list of levels from DataArrayUtil that serves two callers, told apart by the key
 * extra. Key 2 titles it for reading and writing, key 3 for listening and speaking. The current
 * level arrives as a one-based languageCapacity and leaves the same way, with the result code
 * equal to key. Tapping a row returns that row, while back or the back icon returns the value the
 * screen was opened with.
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
 * description:语言能力
 * 
 */
public class LanguageCapacityActivity extends Activity implements OnClickListener,OnItemClickListener {

	/* 返回 */
	private ImageView backImg;

	/* 标题栏 */
	private TextView title;

	/* listView */
	private ListView listView;

	/* ComandAdapter */
	private ComandAdapter adapter;

	/* 页面跳转 */
	private Intent intent = new Intent();

	/* 能力 */
	private int languageCapacity = -1;
	
	/* 能力高低 */
	private String[] languageCapacityArray = DataArrayUtil.getDataArray(12);
	
	/* Bundle */
	private Bundle bundle;
	
	/* 传值 */
	private int key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.listview_common);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			key = bundle.getInt("key");
			languageCapacity = bundle.getInt("languageCapacity");
		}
		// Any key other than 2 or 3 keeps the layout's own title.
		if(key == 2){
			title.setText("读写能力");
		}else if(key == 3){
			title.setText("听说能力");
		}
		// Stored values are one-based and adapter positions zero-based, so a stored 3 becomes
		// position 2. With no extras at all the field default -1 becomes -2, and with extras
		// lacking the value getInt's 0 becomes -1.
		adapter = new ComandAdapter(this, languageCapacityArray, languageCapacity-1);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For a key other than 2 or 3 no result is set, so the caller receives RESULT_CANCELED.
		if(key == 2){
			selectRAW(position);
		}else if(key == 3){
			selectHeard(position);
		}
		this.finish();
		this.overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}
	
	private void selectRAW(int position){
		// Position 0 is sent as 1, the inverse of the minus-one applied in onCreate.
		intent.putExtra("languageCapacity", position+1);
		setResult(2, intent);
	}
	
	private void selectHeard(int position){
		intent.putExtra("languageCapacity", position+1);
		setResult(3, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mFinish();
		}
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

	private void mFinish() {
		// Back returns the incoming value unchanged under result code key, so the caller's
		// handling for 2 or 3 also runs when nothing was picked.
		intent.putExtra("languageCapacity", languageCapacity);
		setResult(key, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}

}
