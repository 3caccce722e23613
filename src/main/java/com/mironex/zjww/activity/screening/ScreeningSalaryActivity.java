/*
 * Shows a fixed list of salary options and keeps at most one of them as the salary filter in the
 * JobScreening preferences. onCreate picks the option array by the passed dataArrayIndex, marks
 * the option matching the stored "salary" text, and builds the adapter. Tapping a new option
 * stores its text and 1-based index and closes the screen. Tapping the stored option clears both
 * and leaves the screen open. The scroll listener records the first visible row so the list can
 * return there after the adapter is replaced.
 */
package com.mironex.zjww.activity.screening;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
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

public class ScreeningSalaryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private ImageView imgBack;
    private TextView titleTextView;
    private ListView listView;
    private Bundle bundle;
    private String title;
    private int key;
    private int index;
    private String[] dataArray;
    private CommomAdpater adapter;
    private int mPosition;
    /**
     * Holds the stored salary text, so it has zero or one element.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Index of the stored option in dataArray; -1 when none matches.
     */
    private int item = -1;
    /**
     * Passed to the adapter; set to true by a deselect and never reset while this activity lives.
     */
    private boolean isFalg = false;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;


    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listview_common);
        super.onCreate(savedInstanceState);

        initView();
        initOnClick();

        Intent intent = getIntent();
        index = intent.getExtras().getInt("dataArrayIndex");
        dataArray = DataArrayUtil.getDataArray(index);


        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            key = bundle.getInt("key");
        }

        if (key == 1) {
            titleTextView.setText("期望薪资");
        } else {
            titleTextView.setText("薪资要求");
        }


        settings = getSharedPreferences("JobScreening", Context.MODE_PRIVATE);
        // Both sides are trimmed before comparing, so surrounding spaces do not block a match; if
        // several entries match, the last one wins.
        String salaryStr = settings.getString("salary", "").trim();

        if (!"".equals(salaryStr)) {
            for (int i = 0; i < dataArray.length; i++) {
                if (dataArray[i].trim().equals(salaryStr)) {
                    item = i;
                }
            }
            // The stored text is added even when no option matches it, so no tap can deselect it
            // and the next tap replaces it.
            list.add(salaryStr);
        }

        adapter = new CommomAdpater(this, dataArray, item, isFalg);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        titleTextView = (TextView) findViewById(R.id.title_textview);
        listView = (ListView) findViewById(R.id.common_listview);

    }


    private void initOnClick() {
        imgBack.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

    }

    /**
     * A long press on back closes with the slide animation; a short press goes through onKeyDown
     * without it.
     */
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
        }
        return super.onKeyLongPress(keyCode, event);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://退出
                finish();
                overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
                break;

        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String string = dataArray[position];
        editor = settings.edit();
        // A second tap on the stored option clears the filter, with salary empty and salaryId 0
        // meaning none. Otherwise the option replaces any earlier one and salaryId is 1-based,
        // e.g. position 0 is saved as 1.
        if (list.contains(string)) {
            list.remove(string);
            isFalg = true;
            editor.putString("salary", "");
            editor.putInt("salaryId", 0);
            editor.commit();
        } else {
            list.clear();
            list.add(string);
            editor.putString("salary", string);
            editor.putInt("salaryId", position + 1);
            editor.commit();
            finish();
            overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
        }

        // Runs on both paths; after the select path has called finish, this only updates a closing
        // screen.
        adapter = new CommomAdpater(this, dataArray, position, isFalg);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Restores the scroll position recorded when scrolling last stopped, since
        // setAdapter resets it.
        listView.setSelection(mPosition);

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Only idle states are recorded, so mPosition is where the list last settled.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mPosition = listView.getFirstVisiblePosition();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
