/*
 * Single-choice list of language grades from DataArrayUtil that returns the chosen row to its
 * caller under result code 4. Unlike the capacity list, the value is the zero-based row position
 * itself, passed straight to ComandAdapter on entry and sent back unchanged. Back and the back
 * icon go through mFinish, which returns the grade the screen was opened with.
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
 * description:语言等级
 * 
 */
public class LanguageGradeActivity extends Activity implements OnClickListener,OnItemClickListener {

	/* 返回 */
	private ImageView backImg;

	/* 标题栏 */
	private TextView title;

	/* listView */
	private ListView listView;

	/* ComandAdapter */
	private ComandAdapter adapter;
	
	/* Bundle */
	private Bundle bundle;
	
	/* 传值 */
	private int key,languageGrade;
	
	private String[] languageGradeArray = DataArrayUtil.getDataArray(11);
	
	private Intent intent = new Intent();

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
			// Without this extra languageGrade stays 0, so the first row is passed to the adapter
			// as the current one.
			languageGrade = bundle.getInt("languageGrade");
		}
		title.setText("语言等级");
		adapter = new ComandAdapter(this, languageGradeArray, languageGrade);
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initOnClick() {
		backImg.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void mFinish() {
		// Back and a selection both use result code 4 and always carry a languageGrade extra; they
		// differ only in whether that value changed.
		intent.putExtra("languageGrade", languageGrade);
		setResult(4, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is returned as is: the third row sends 2, the same index onCreate hands
		// to the adapter next time.
		intent.putExtra("languageGrade", position);
		setResult(4, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}

}
