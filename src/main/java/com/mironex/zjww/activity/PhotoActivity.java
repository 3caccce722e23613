/*
 * Previews the bitmaps held in Bimp.bmp in a ViewPager, starting at the ID extra, and lets the
 * user delete the current one. Every exit path goes through onBackPressed, which returns RESULT_OK
 * with flag=true once no bitmaps remain.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.mironex.zjww.R;
import com.mironex.zjww.adapter.ViewListPagerAdapter;
import com.mironex.zjww.utils.Bimp;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览已选图片（Bimp.bmp），可删除当前图片；返回结果 flag=true 表示已没有图片
 */
public class PhotoActivity extends Activity implements View.OnClickListener {

	private ViewPager pager;
	private List<ImageView> views = new ArrayList<ImageView>();
	private ViewListPagerAdapter adapter = new ViewListPagerAdapter(views);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		// One ImageView per bitmap, in the same order, so pager positions index Bimp.bmp and
		// Bimp.drr directly.
		for (int i = 0; i < Bimp.bmp.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageBitmap(Bimp.bmp.get(i));
			views.add(imageView);
		}
		findViewById(R.id.photo_bt_exit).setOnClickListener(this);
		findViewById(R.id.photo_bt_del).setOnClickListener(this);
		findViewById(R.id.photo_bt_enter).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_bt_del && views.size() > 0) {
			int index = pager.getCurrentItem();
			// The same index is removed from views, Bimp.bmp and Bimp.drr so the three lists stay
			// aligned.
			views.remove(index);
			Bimp.bmp.remove(index);
			Bimp.drr.remove(index);
			Bimp.max--;
			adapter.notifyDataSetChanged();
			// While pictures remain the preview stays open; deleting the last one, or pressing
			// exit or confirm, falls through to return the result.
			if (views.size() > 0) {
				return;
			}
		}
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("flag", Bimp.bmp.size() == 0);
		setResult(RESULT_OK, intent);
		finish();
	}
}
