/*
 * Picker screen that lists the work-type strings from DataArrayUtil.getDataArray(8) and returns a
 * choice to its caller with result code 4 and a "type" extra. Tapping a row returns that row's
 * position. Leaving by the back key or the back image returns the type that was passed in, so the
 * caller's earlier value comes back unchanged.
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

public class TypeActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ListView listView;
	private ImageView backImg;
	private TextView title;
	private ComandAdapter adapter;
	private Bundle bundle;
    private int key;
	private Intent intent = new Intent();
	/**
	 * Stays -1 when the screen is started without extras. If extras exist but have no "type" key,
	 * getInt returns 0 instead.
	 */
	private int type = -1; 
	private String[] stypeArray = DataArrayUtil.getDataArray(8);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.listview_common); // 设置你自己给定的布局文件
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		title.setText("工作类型");
		bundle=this.getIntent().getExtras();
		if(bundle!=null){
			key=bundle.getInt("key");
			type=bundle.getInt("type");
		}
		// The adapter is given the current type along with the strings.
		adapter = new ComandAdapter(TypeActivity.this, stypeArray,type);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	private void initView(){
		backImg = (ImageView)findViewById(R.id.img_back);
		title = (TextView)findViewById(R.id.title_textview);
		listView = (ListView)findViewById(R.id.common_listview);
	}
	
	private void initOnClick(){
		backImg.setOnClickListener(TypeActivity.this);
		listView.setOnItemClickListener(TypeActivity.this);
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
		int vid = v.getId();
		if(vid==R.id.img_back){
			mFinish();
		}
	}
	private void mFinish(){
		intent.putExtra("type", type);
		// Both exit paths use result code 4, so the caller reads "type" the same way for a cancel
		// and for a choice.
		setResult(4, intent);
		this.finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectState(position);
	}
	private void selectState(int position){
		// The row position is the value returned, so the order of stypeArray decides the type
		// numbers. For example, tapping the third row sends 2.
		intent.putExtra("type", position);
		setResult(4, intent);
		this.finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);	 
	}

}
