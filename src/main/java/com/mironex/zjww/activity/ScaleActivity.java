/*
 * Shows company-size options from DataArrayUtil.getDataArray(4) and, only when launched with key
 * 2, returns the choice under result code 2. The value exchanged with the caller is 1-based, while
 * list positions are 0-based. With any other key, tapping a row does nothing and back closes the
 * screen without setting a result.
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
 * 显示单位规模
 */
public class ScaleActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	private TextView titleTV;
	private ImageView backIV;
	private ListView listView;
	private String[] scaleArray = DataArrayUtil.getDataArray(4);
	private ComandAdapter adapter;
	/**
	 * 1-based scale from the caller, or 0 when absent; back returns it unchanged.
	 */
	private int mPosition;
	/**
	 * Created once and reused by every exit path, so each putExtra writes onto the same Intent.
	 */
	private Intent intent = new Intent();
	private int key;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listview_common);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();

		titleTV.setText("公司规模");
		bundle = getIntent().getExtras();
		if (bundle != null) {
			key = bundle.getInt("key");
			mPosition = bundle.getInt("scale");
		}

		// Shifted to a 0-based position: scale 4 becomes position 3, and a missing value gives -1.
		adapter = new ComandAdapter(ScaleActivity.this, scaleArray,
				mPosition - 1);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		titleTV = (TextView) findViewById(R.id.title_textview);
		backIV = (ImageView) findViewById(R.id.img_back);
		listView = (ListView) findViewById(R.id.common_listview);
	}

	private void initOnClick() {
		backIV.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			// The original scale is returned only in key-2 mode; other callers get no result.
			if (key == 2) {
				intent.putExtra("scale", mPosition);
				setResult(2, intent);
			}
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
	}

	/**
	 * 
	 * @Title: ScaleActivity
	 * @Description: 监听键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			if (key == 2) {
				intent.putExtra("scale", mPosition);
				setResult(2, intent);
			}
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (key == 2) {
			resumeScale(position);
		}
	}

	/**
	 * 获取选中的值
	 * 
	 * @param position
	 */
	private void resumeScale(int position) {
		// Position 0 is returned as scale 1.
		intent.putExtra("scale", position + 1);
		setResult(2, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}
}
