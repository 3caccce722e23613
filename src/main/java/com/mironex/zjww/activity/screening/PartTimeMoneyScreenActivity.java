/*
 * Lists pay types from DataArrayUtil.getDataArray(16) and returns the caller's pay-type key in the
 * "moneytype" extra. Tapping a row returns that row's position plus 36. Back, by button or key,
 * returns the key the caller passed in unchanged. Both paths end with RESULT_OK.
 */
package com.mironex.zjww.activity.screening;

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
 * 工资类型选择
 * */
public class PartTimeMoneyScreenActivity extends Activity implements OnClickListener,OnItemClickListener{
	
	private ImageView back;
	private TextView title;
	private TextView menu;
	private ListView mListView;
	private ComandAdapter adapter;
	private Intent intent = new Intent();
	/**
	 * Stays -1 only when the intent has no extras at all. With extras but no "moneytype" key,
	 * getInt gives 0.
	 */
	private int position = -1;
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listview_common);
		super.onCreate(savedInstanceState);
		bundle = this.getIntent().getExtras();
		if(bundle!=null){
			position = bundle.getInt("moneytype");
		}
		initView();
		initOnclick();
		adapter = new ComandAdapter(PartTimeMoneyScreenActivity.this, DataArrayUtil.getDataArray(16),-1);
		mListView.setAdapter(adapter);
	}
	
	private void initOnclick(){
		back.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	private void initView(){
		back = (ImageView)this.findViewById(R.id.img_back);
		title = (TextView)this.findViewById(R.id.title_textview);
		menu = (TextView)this.findViewById(R.id.menu);
		mListView = (ListView)this.findViewById(R.id.common_listview);
		title.setText("工资类型");
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.img_back){
			back();
		}
	}
	
	private void back(){
		// Sends back the caller's own key, so onActivityResult in the caller re-applies the
		// current choice instead of treating back as a cancel.
		intent.putExtra("moneytype", position);
		setResult(Activity.RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The key is offset from the row position; tapping the third row (position 2) returns 38.
		// The position parameter shadows the field holding the caller's key.
		intent.putExtra("moneytype", position+36);
		setResult(Activity.RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}

}
