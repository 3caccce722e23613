/*
 * Lists the year-requirement options that DataArrayUtil returns for the "dataArrayIndex" extra and
 * highlights the one saved under "year" in the "JobScreening" preferences. Tapping a new option
 * saves its text and its one-based position as "yearId", then closes the screen. Tapping the saved
 * option clears both values and keeps the screen open. After a tap the adapter is rebuilt and the
 * list scrolls back to the first row that was visible when scrolling last stopped.
 */
package com.mironex.zjww.activity.screening;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.adapter.CommomAdpater;
import com.mironex.zjww.utils.DataArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class ScreeningYearsActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
     private ImageView imgBack;
	 private TextView titleTextView;
	 private ListView listView;
	 private String[] dataArray;
	 private CommomAdpater adapter;
	 /**
	  * index picks the data array. mPosition is the first visible row, recorded when scrolling
	  * stops and used to restore the scroll after the adapter is replaced.
	  */
	 private int index,mPosition;
	 /**
	  * -1 means no row is highlighted.
	  */
	 private int item=-1;
	 public LayoutInflater inflater;
	 /**
	  * Holds at most one string, the current selection, and is used to tell a repeat tap from a
	  * new one.
	  */
	 private List<String> list=new ArrayList<String>();
	 private SharedPreferences settings;
	 private SharedPreferences.Editor editor;
	 /**
	  * Passed to CommomAdpater; it turns true only after the current selection is cleared.
	  */
	 private boolean isFalg=false;;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listview_common);
		super.onCreate(savedInstanceState);
		initView();
		titleTextView.setText("年限要求");
		Intent intent=this.getIntent();
		// The launching intent must carry extras, since getExtras() is dereferenced directly.
		index=intent.getExtras().getInt("dataArrayIndex");
		dataArray=DataArrayUtil.getDataArray(index);
		settings = this.getSharedPreferences("JobScreening", 0);
		String yearStr=settings.getString("year", "").trim();
		// Matching trims both sides; if several entries match, the last one is highlighted. The
		// saved text counts as selected even if no entry matches.
		if(!"".equals(yearStr)){
			for(int i=0;i<dataArray.length;i++){
				if(dataArray[i].trim().equals(yearStr)){
					item=i;
				}
			}
			list.add(yearStr);
		}
		initOnClick();
		adapter=new CommomAdpater(this, dataArray, item,isFalg);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	private void initView(){
		imgBack=(ImageView)findViewById(R.id.img_back);
		titleTextView=(TextView)findViewById(R.id.title_textview);
		listView=(ListView)findViewById(R.id.common_listview);
	}
	private void initOnClick(){
		imgBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
            overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_back:
			finish();
            overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
			default:
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String yearArr=dataArray[position];
		editor = settings.edit();
		// Tapping the selected option clears it: "year" becomes empty and "yearId" becomes 0.
		if(list.contains(yearArr)){
			list.remove(yearArr);
			isFalg=true;
			editor.putString("year", "");
			editor.putInt("yearId", 0);
			editor.commit();
		}else{
			list.clear();
		    list.add(yearArr);
		    editor.putString("year", yearArr);
		    // yearId is one-based, e.g. the third row saves 3, which leaves 0 for no selection.
		    editor.putInt("yearId", position+1);
		    editor.commit();
		    finish();
            overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		// Rebuilt with the tapped row as the highlight index in both branches.
		adapter=new CommomAdpater(this, dataArray, position,isFalg);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setSelection(mPosition);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Recorded only when the list is at rest, so positions during a fling are ignored.
		if(scrollState==SCROLL_STATE_IDLE){
			//获取当前显示的第一个item的位置
			mPosition=listView.getFirstVisiblePosition();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
}
