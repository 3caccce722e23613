/*
 * Lists company-nature options and, when opened in selection mode (key 1), returns the chosen one
 * to the caller with result code 1. The caller passes the current choice as a 1-based "nature"
 * extra, which the adapter receives 0-based. A row click sends back position + 1, and backing out
 * sends back the incoming value unchanged.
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

public class NatureActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	private TextView           titleTV;
	private ImageView          backIV;
	private ListView           listView;
	private Bundle             bundle;
	private ComandAdapter      adapter;
	private int                key,mPosition;
	private Intent             intent;
	/**
	 * 企业性质
	 */
	private String[]              natureArray = DataArrayUtil.getDataArray(5);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listview_common);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		titleTV.setText("公司性质");
		bundle = getIntent().getExtras();
		if(bundle != null){
			mPosition = bundle.getInt("nature");
			key       = bundle.getInt("key");
		}
		// mPosition is 1-based, so nature 3 is passed as index 2; with no extras mPosition stays 0
		// and -1 is passed.
		adapter = new ComandAdapter(this,natureArray,mPosition-1);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	private void initView(){
		titleTV   = (TextView)  findViewById(R.id.title_textview);
		backIV    = (ImageView) findViewById(R.id.img_back);
		listView  = (ListView)  findViewById(R.id.common_listview);
	}
	private void initOnClick(){
		backIV.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// The toolbar back button sets a result only in selection mode, while the hardware
			// back key sets one every time.
			if(key == 1){
				intent = new Intent();
				intent.putExtra("nature", mPosition);
				setResult(1, intent);
			}
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			intent = new Intent();
			intent.putExtra("nature", mPosition);
			setResult(1, intent);
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(key == 1){
			this.resumeNature(position);
		}
	}
	/**
	 * 返回所选的公司性质
     * @param position
     */
	private void resumeNature(int position){
		intent = new Intent();
		// Row 0 maps to nature 1, keeping the same 1-based numbering the caller sent in.
		intent.putExtra("nature", position + 1);
		setResult(1, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}
}
