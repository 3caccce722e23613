package com.mironex.zjww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.mironex.zjww.activity.GuideActivity;
import com.mironex.zjww.activity.SplashActivity;
import com.mironex.zjww.activity.screening.ScreeningSkillActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.nearby.NearbyJobsTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

/** J1: the app's start, through the guide and the skill pick on the first run, straight on later. */
public class StartTest extends AppRobolectric {

	@Test
	public void firstStartGoesThroughGuideAndSkillPickToFourTabs() {
		AppConfig.isSkill = false; // as in a fresh process: other test classes share this JVM
		SplashActivity splash = start(SplashActivity.class, null);
		// Two seconds of looper time let any delayed start from the splash run before next looks
		// for it.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		GuideActivity guide = next(splash, GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
		// Moves to the fourth guide page; the looper runs before iv_start_zjww is clicked.
		pages.setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		guide.findViewById(R.id.iv_start_zjww).performClick();
		ScreeningSkillActivity skills = next(guide, ScreeningSkillActivity.class);
		NearbyJobsTest.click(NearbyJobsTest.grid((ExpandableListView) skills.findViewById(R.id.expandableListView), 0), 0); // 服务员
		skills.findViewById(R.id.save).performClick();
		MainActivity main = next(skills, MainActivity.class);
		assertEquals(4, ((ViewPager) main.findViewById(R.id.tabpager)).getAdapter().getCount());
		assertTrue(texts(main.findViewById(R.id.mainzjww)).containsAll(
				java.util.Arrays.asList("附近", "发现", "我")));
		// the first list already holds only jobs of the picked skill
		ListView jobs = (ListView) main.findViewById(R.id.nearby_listview);
		waitFor(() -> NearbyJobsTest.count(jobs) > 0);
		assertEquals(new HashSet<>(Arrays.asList("餐厅服务员", "客房服务员")), new HashSet<>(NearbyJobsTest.rows(jobs)));
	}

	@Test
	public void laterStartGoesStraightToMain() {
		// isFirst=false marks a later run; commit writes it before the splash reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_start", Context.MODE_PRIVATE)
				.edit().putBoolean("isFirst", false).commit();
		SplashActivity splash = start(SplashActivity.class, null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		MainActivity main = next(splash, MainActivity.class);
		// Unlike the return from login, this start passes no CurrentItem or other extras.
		assertTrue(main.getIntent().getExtras() == null);
	}
}
