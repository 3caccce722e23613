/*
 * Builds one ImageDetailFragment per image URL and pages through them full screen, with a
 * "current/total" text indicator. Each extra has a fallback name for callers that use different
 * keys. Every fragment receives the same user id and the same ID, key, key1 and collectUser
 * extras.
 */
package com.mironex.zjww.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.adapter.TabItemFragmentPageAdapter;
import com.mironex.zjww.fragment.ImageDetailFragment;

/**
 * 全屏图片浏览：每张图一个 ImageDetailFragment。
 * 图片数组为 image_urls（UserPhotoActivity 用 url），当前位置为 image_index（或 position），
 * 用户id 为 useID（NearManDetailActivity 的头像用 userid）
 */
public class ImagePagerActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		Intent intent = getIntent();
		final String[] urls = intent.hasExtra("image_urls") ? intent
				.getStringArrayExtra("image_urls") : intent.getStringArrayExtra("url");
		// With no image URLs there is nothing to show, so the screen closes at once.
		if (urls == null || urls.length == 0) {
			finish();
			return;
		}
		int index = intent.getIntExtra("image_index", intent.getIntExtra("position", 0));
		int userID = intent.getIntExtra("useID", intent.getIntExtra("userid", 0));
		Fragment[] fragments = new Fragment[urls.length];
		for (int i = 0; i < urls.length; i++) {
			fragments[i] = ImageDetailFragment.newInstance(urls[i], userID,
					intent.getIntExtra("ID", 0), intent.getIntExtra("key", 0),
					intent.getIntExtra("key1", 0), intent.getIntExtra("collectUser", 0));
		}
		final TextView indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TabItemFragmentPageAdapter(getSupportFragmentManager(), fragments));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so page 2 of 5 shows "3/5".
				indicator.setText((position + 1) + "/" + urls.length);
			}
		});
		pager.setCurrentItem(index);
		// Set directly because selecting item 0 is not a change and fires no onPageSelected.
		indicator.setText((index + 1) + "/" + urls.length);
	}
}
