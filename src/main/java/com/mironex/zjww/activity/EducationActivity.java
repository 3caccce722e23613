/*
 * Shows a selectable list of education levels and returns the chosen level to the caller with
 * result code 2. The current level arrives as a 1-based extra and is passed to ComandAdapter as a
 * 0-based position. A tap returns that row's position plus one, while the back arrow or key
 * returns the value that came in.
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

public class EducationActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView backImg;
    private TextView title;
    private ListView listView;
    private ComandAdapter adapter;
    private String[] educationArray = DataArrayUtil.getDataArray(3);
    private int education = 1;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listview_common);
        super.onCreate(savedInstanceState);
        initView();
        initOnClick();
        title.setText("学    历");
        intent = getIntent();
        // The launching intent must carry extras; a missing education key reads as 0, so the
        // adapter receives -1.
        education = intent.getExtras().getInt("education");
        // For example, education 3 is given to the adapter as position 2.
        adapter = new ComandAdapter(EducationActivity.this,educationArray,education-1);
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
       switch (v.getId()) {
           case R.id.img_back:
               mFinish();
       }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaving without a choice still sets a result, so the caller gets back the unchanged level
     * rather than a cancelled result.
     */
    private void mFinish(){
        intent = new Intent();
        intent.putExtra("education", education);
        setResult(2,intent);
        finish();
        overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectEducation(position);
    }

    private void selectEducation(int position){
        intent = new Intent();
        // Converts back to 1-based: tapping the first row, position 0, returns 1.
        intent.putExtra("education", position+1);
        setResult(2, intent);
        finish();
        overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
    }
}
