/*
 * Shows a list of language-type strings, marks the entry the caller passed in, and returns the
 * user's choice to the caller. The caller's value arrives in the "languageType" extra and is
 * 1-based, so it is shifted to a 0-based row for ComandAdapter. Tapping a row returns that row
 * plus one under the same key with result code 1. The back icon and the back key return the
 * incoming value unchanged, so the caller always gets a result.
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

public class LanguageTypeActivity extends Activity implements OnClickListener, OnItemClickListener{
	private ImageView backImg;
	private TextView title;
	private ListView listView;
	
	private ComandAdapter adapter;
	private String[] languageTypeArray = DataArrayUtil.getDataArray(10);
	private Intent intent = new Intent();
	private Bundle bundle;
	/**
	 * Stays -1 when the activity is started without extras, so onCreate then hands the adapter -2.
	 */
	private int languageType = -1; // 传过来的语言类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listview_common);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		title.setText("语  言");
		bundle = getIntent().getExtras();
		if (bundle != null) {
			languageType = bundle.getInt("languageType");
		}
		// Converts the 1-based extra to a 0-based row, e.g. languageType 3 selects row 2.
		adapter = new ComandAdapter(this, languageTypeArray, languageType-1);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.title_textview);
		listView = (ListView) findViewById(R.id.common_listview);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// mFinish sets the result and finishes before super handles the key, so a back press still
		// delivers result code 1.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initOnClick() {
		backImg.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectLanguageType(position);
	}
	
	private void selectLanguageType(int position){
		// Mirrors the -1 in onCreate, so row 0 is returned as 1.
		intent.putExtra("languageType", position + 1);
		setResult(1, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			mFinish();
		} 
	}
	
	private void mFinish(){
		// Sends back the value that came in, so backing out leaves the caller's setting as it was.
		intent.putExtra("languageType", languageType);
		setResult(1, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}

}
