package com.mironex.zjww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.mironex.zjww.activity.GuideActivity;
import com.mironex.zjww.activity.SplashActivity;
import com.mironex.zjww.activity.screening.ScreeningSkillActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J1: the app's start, through the guide and the skill pick on the first run, straight on later. */
public class StartTest extends AppRobolectric {

	@Test
	public void firstStartGoesThroughGuideAndSkillPickToFourTabs() {
		SplashActivity splash = start(SplashActivity.class, null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		GuideActivity guide = next(splash, GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
		pages.setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		guide.findViewById(R.id.iv_start_zjww).performClick();
		ScreeningSkillActivity skills = next(guide, ScreeningSkillActivity.class);
		skills.findViewById(R.id.pass).performClick();
		MainActivity main = next(skills, MainActivity.class);
		assertEquals(4, ((ViewPager) main.findViewById(R.id.tabpager)).getAdapter().getCount());
		assertTrue(texts(main.findViewById(R.id.mainzjww)).containsAll(
				java.util.Arrays.asList("附近", "发现", "我")));
	}

	@Test
	public void laterStartGoesStraightToMain() {
		RuntimeEnvironment.getApplication().getSharedPreferences("first_start", Context.MODE_PRIVATE)
				.edit().putBoolean("isFirst", false).commit();
		SplashActivity splash = start(SplashActivity.class, null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		MainActivity main = next(splash, MainActivity.class);
		assertTrue(main.getIntent().getExtras() == null);
	}
}
