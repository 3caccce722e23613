/*
 * Shows four guide pages in a ViewPager with a row of indicator dots, and handles the start button
 * on the last page. When launched with extra key=1 the button only closes the screen. Otherwise it
 * records in the first_start preferences that the guide was seen, so SplashActivity opens
 * MainActivity next time, and it opens ScreeningSkillActivity in its first-entry mode.
 */
package com.mironex.zjww.activity;

import java.util.Arrays;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.mironex.zjww.R;
import com.mironex.zjww.activity.screening.ScreeningSkillActivity;
import com.mironex.zjww.adapter.ViewListPagerAdapter;

/**
 * 引导页（4页）。从"关于"打开（key=1）时最后一页只关闭；首次运行时记下已引导，进入技能选择的首次模式
 */
public class GuideActivity extends Activity {

	private int[] layouts = { R.layout.guide_one, R.layout.guide_two,
			R.layout.guide_three, R.layout.guide_four };
	private View[] pages = new View[layouts.length];
	private View[] dots = new View[layouts.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_dot);
		LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.dots_layout);
		// Dot size is 8 dp converted to pixels; at density 2.0 that is 16 px, with 8 px of margin
		// on each side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < layouts.length; i++) {
			pages[i] = getLayoutInflater().inflate(layouts[i], null);
			dots[i] = new View(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			dotsLayout.addView(dots[i], lp);
		}
		// The start button is looked up in the last page only, so the last guide layout must
		// contain iv_start_zjww.
		pages[layouts.length - 1].findViewById(R.id.iv_start_zjww)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						start();
					}
				});
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new ViewListPagerAdapter(Arrays.asList(pages)));
		ViewListPagerAdapter.bindDots(viewPager, Arrays.asList(dots), 0xFFFFFFFF, 0x80FFFFFF);
	}

	private void start() {
		if (getIntent().getIntExtra("key", 0) != 1) {
			// commit writes synchronously, so the flag is stored before the next screen starts.
			getSharedPreferences("first_start", Context.MODE_PRIVATE).edit()
					.putBoolean("isFirst", false).commit();
			Intent intent = new Intent(this, ScreeningSkillActivity.class);
			intent.putExtra("firstInter", ScreeningSkillActivity.FIRST_INTER);
			intent.putExtra("isShow", false);
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
		}
		finish();
	}
}
