/*
 * Shows the splash layout while starting the image loader, a location request and push, then after
 * 1.5 seconds opens GuideActivity on first run or MainActivity otherwise. The first_start/isFirst
 * flag defaults to true and is cleared by GuideActivity.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.utils.AMapLBSUtil;

/**
 * 启动页：初始化图片加载器、定位和推送，1.5秒后首次运行进入引导页，否则进入主界面
 */
public class SplashActivity extends Activity {

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		initImageLoader(getApplicationContext());
		new AMapLBSUtil(this).getAMapLocation();
		JPushInterface.init(getApplicationContext());
		// 1500 ms delay; the posted runnable is removed in onDestroy so a closed splash does not
		// launch the next screen.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp = getSharedPreferences("first_start", Context.MODE_PRIVATE);
				Intent intent = new Intent(SplashActivity.this,
						sp.getBoolean("isFirst", true) ? GuideActivity.class : MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
			}
		}, 1500);
	}

	/** 图片加载器只初始化一次：内存缓存 + 磁盘缓存 */
	public static void initImageLoader(Context context) {
		// Init may only run once on the singleton, so later calls return early.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// 4 MB memory cache and 50 MB disk cache (4194304 and 52428800 bytes).
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(4 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
				.defaultDisplayImageOptions(options).build());
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
