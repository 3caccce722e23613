/*
 * Tests the full-time job list on tab 0: the filter screen with its skill, salary, years, industry
 * and area pickers, paging, refresh, the cached first page and a search that finds nothing. It
 * holds the helpers the other tests share: mainFromStart, click, rows and count. Choices made in
 * the pickers are kept in the "JobScreening" preferences, which filter() reads, so tests check
 * both those values and the text the screens show.
 */
package com.mironex.zjww.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.mironex.zjww.AppRobolectric;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.CityActivity;
import com.mironex.zjww.activity.CountyActivity;
import com.mironex.zjww.activity.ProvinceActivity;
import com.mironex.zjww.activity.nearby.RecruitmentDetailActivity;
import com.mironex.zjww.activity.SplashActivity;
import com.mironex.zjww.activity.screening.ScreeningActivity;
import com.mironex.zjww.activity.screening.ScreeningIndustryActivity;
import com.mironex.zjww.activity.screening.ScreeningSalaryActivity;
import com.mironex.zjww.activity.screening.ScreeningSkillActivity;
import com.mironex.zjww.activity.screening.ScreeningSkillThirdActivity;
import com.mironex.zjww.activity.screening.ScreeningYearsActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** J9: the full-time jobs near me, with the filter screen and its pickers. */
public class NearbyJobsTest extends AppRobolectric {

	@Before
	public void skillsFromFilter() {
		// These AppConfig fields are static and outlive a test (atMostThreeSkillsEachOnce leaves
		// isSkill true), so each test starts them at false.
		AppConfig.isSkill = false;
		AppConfig.firstInter = false;
	}

	/** The app's start on a later run: the splash, then MainActivity on tab 0. */
	public static MainActivity mainFromStart() {
		// With isFirst false the splash goes to MainActivity; two seconds of main-looper time let
		// its delayed start run before next() looks for it.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_start", 0).edit().putBoolean("isFirst", false).commit();
		SplashActivity splash = start(SplashActivity.class, null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return next(splash, MainActivity.class);
	}

	public static void click(AdapterView<?> list, int position) {
		// Builds a fresh row view for the position and passes the position again as the row id;
		// positions include any header.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The first text of each data row of a list (its header and footer left out). */
	public static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		// Skips headers and footers: with one header and one footer around ten jobs, getCount is
		// 12 and i runs from 1 to 10.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			// Takes the first text of each built row, so a row without text would fail here.
			out.add(texts(list.getAdapter().getView(i, null, list)).get(0));
		}
		return out;
	}

	/** How many data rows a list has (read only the count: the search fills the list off the main thread). */
	public static int count(ListView list) {
		// Same arithmetic as rows: a count of 12 with one header and one footer gives 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static ListView jobs(MainActivity main) {
		return (ListView) main.findViewById(R.id.nearby_listview);
	}

	static SharedPreferences filter() {
		// The filter screen and its pickers store their choices in these preferences.
		return RuntimeEnvironment.getApplication().getSharedPreferences("JobScreening", 0);
	}

	@Test
	public void filtersNarrowTheSearch() throws Exception {
		MainActivity main = mainFromStart();
		waitFor(() -> count(jobs(main)) == 10);
		main.findViewById(R.id.img_screen).performClick();
		ActivityController<ScreeningActivity> form = Robolectric.buildActivity(ScreeningActivity.class,
				org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
		ScreeningActivity screen = form.get();
		((EditText) screen.findViewById(R.id.keyword)).setText("收银"); // typed before the pickers
		screen.findViewById(R.id.layout_type).performClick();
		ScreeningSkillActivity skill = next(screen, ScreeningSkillActivity.class);
		ExpandableListView groups = (ExpandableListView) skill.findViewById(R.id.expandableListView);
		// grid() builds the first child of a group, which holds that group's items; position 0
		// picks its first item.
		click(grid(groups, 0), 0); // 热门技能: 服务员
		click(grid(groups, 1), 0); // 餐饮服务: 餐厅服务 -> level 3
		ScreeningSkillThirdActivity third = next(skill, ScreeningSkillThirdActivity.class);
		click((GridView) third.findViewById(R.id.gridview), 1); // 收银员
		// Saving the skills returns the three-level choice to the filter screen.
		skill.findViewById(R.id.save).performClick();
		screen.findViewById(R.id.layout_salary).performClick();
		click((ListView) next(screen, ScreeningSalaryActivity.class).findViewById(R.id.common_listview), 4);
		screen.findViewById(R.id.layout_jobyears).performClick();
		click((ListView) next(screen, ScreeningYearsActivity.class).findViewById(R.id.common_listview), 2);
		screen.findViewById(R.id.layout_area).performClick();
		ProvinceActivity province = next(screen, ProvinceActivity.class);
		// Rows up to 10 are picked without a city step: the province screen finishes and stores
		// the area name at once.
		click((ListView) province.findViewById(R.id.pinned_header_listview), 10); // rows 0-10 are chosen at once
		assertTrue(province.isFinishing());
		assertEquals("大洋洲", filter().getString("areaName", ""));
		screen.findViewById(R.id.layout_area).performClick();
		province = next(screen, ProvinceActivity.class);
		click((ListView) province.findViewById(R.id.pinned_header_listview), 11); // 广东
		CityActivity city = next(province, CityActivity.class);
		click((ListView) city.findViewById(R.id.common_listview), 0); // 广州市
		CountyActivity county = next(city, CountyActivity.class);
		click((ListView) county.findViewById(R.id.common_listview), 2); // 天河区
		// CLEAR_TOP brings the open screen back (it is singleTop), so the typed keyword stays
		Intent back = org.robolectric.Shadows.shadowOf(county).getNextStartedActivity();
		// Checks the target's launchMode so the lifecycle replay below matches what Android does
		// for a singleTop screen.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, screen.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		// Delivering the county's intent through newIntent reaches the same screen instance, so
		// the keyword typed before the pickers is still there.
		form.pause().stop().restart().start().newIntent(back).resume();
		assertTrue(texts(screen.getWindow().getDecorView()).containsAll(
				Arrays.asList("服务员,收银员", "3000-4499", "应届毕业生", "天河区", "收银")));
		screen.findViewById(R.id.btn_screening_done).performClick();
		MainActivity filtered = next(screen, MainActivity.class);
		// All the filters together match one job.
		waitFor(() -> count(jobs(filtered)) == 1);
		assertEquals("[收银员]", rows(jobs(filtered)).toString());
	}

	public static GridView grid(ExpandableListView groups, int group) {
		// Child 0 of a group is built fresh with no view to reuse, and its grid holds that group's
		// items.
		return (GridView) groups.getExpandableListAdapter().getChildView(group, 0, true, null, groups)
				.findViewById(R.id.channel_item_child_gridView);
	}

	@Test
	public void loadMoreAppendsNextPageRefreshGoesBackAndPageOneIsCached() {
		MainActivity main = mainFromStart();
		PullToRefreshListView list = (PullToRefreshListView) jobs(main);
		waitFor(() -> count(list) == 10);
		// Runnable::run runs each AsyncTask's work on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the next page is fetched at once
		// Scrolls until the last item is visible, since the list asks for the next page only from
		// its end.
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			list.scrollListBy(500); // the user scrolls to the end
		}
		withoutServer(() -> { // this page fails
			// An idle scroll state at the end asks for page 2; with the server off it fails with
			// the timeout toast.
			list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> "请求超时".equals(ShadowToast.getTextOfLatestToast()));
		});
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // and is asked for again
		// At this point the list still reports the adapter's count, before the new rows reach it.
		assertEquals(list.getCount(), list.getAdapter().getCount()); // the shown list waits for the main thread
		waitFor(() -> count(list) == 16);
		// Ten rows of page 1 plus six of page 2, all different, so no job repeats across the
		// pages.
		assertEquals(16, new HashSet<>(rows(list)).size()); // page 2 brings the other six
		// A refresh goes back to page 1 only, so the count falls to ten again.
		list.pull2RefreshManually();
		waitFor(() -> count(list) == 10);
		List<String> pageOne = rows(list);
		// a later start shows the cached page 1 at once, its welfare labels rebuilt
		MainActivity again = mainFromStart();
		assertEquals(pageOne, rows(jobs(again)));
		// Row position 1 is the first job; its welfare labels must show again from the cached
		// data.
		assertTrue(texts(jobs(again).getAdapter().getView(1, null, jobs(again))).containsAll(Arrays.asList("提成", "员工折扣")));
	}

	@Test
	public void atMostThreeSkillsEachOnce() {
		// Started on its own with key 1, without the filter screen behind it.
		ScreeningSkillActivity skill = start(ScreeningSkillActivity.class, new Intent().putExtra("key", 1));
		GridView hot = grid((ExpandableListView) skill.findViewById(R.id.expandableListView), 0);
		click(hot, 0);
		// A second tap on the same skill is refused with a toast.
		click(hot, 0);
		assertEquals("服务员已经选择", ShadowToast.getTextOfLatestToast());
		click(hot, 1);
		click(hot, 2);
		// The fourth pick is refused, so three skills stay chosen.
		click(hot, 3);
		assertEquals("最多只能添加3个职位", ShadowToast.getTextOfLatestToast());
		skill.findViewById(R.id.save).performClick();
		// The saved ids are each followed by a comma, three here.
		assertEquals("2101,2201,3101,", filter().getString("skillId", ""));
		assertTrue(AppConfig.isSkill);
	}

	@Test
	public void atMostFiveIndustries() {
		ScreeningIndustryActivity industry = start(ScreeningIndustryActivity.class, new Intent().putExtra("key", 1));
		ListView list = (ListView) industry.findViewById(R.id.pinned_header_listview);
		for (int i = 0; i < 6; i++) {
			// Six taps: the sixth is refused, so five industries are stored.
			click(list, i);
		}
		assertEquals("最多只能选择5个行业", ShadowToast.getTextOfLatestToast());
		assertEquals(5, filter().getString("industry", "").split(",").length);
		// Tapping a chosen industry again removes it, leaving four names under "industrystring".
		click(list, 0); // a chosen one goes again
		assertEquals(4, filter().getString("industrystring", "").split(",").length);
	}

	@Test
	public void emptyResultAsksToFilterAgainAndClearEmptiesTheFilter() {
		MainActivity main = mainFromStart();
		waitFor(() -> count(jobs(main)) == 10);
		main.findViewById(R.id.img_screen).performClick();
		ActivityController<ScreeningActivity> form = Robolectric.buildActivity(ScreeningActivity.class,
				org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
		ScreeningActivity screen = form.get();
		((EditText) screen.findViewById(R.id.keyword)).setText("宇航员");
		// The lifecycle replay stands for visiting a picker and returning; the keyword must
		// survive it.
		form.pause().stop().restart().start().resume(); // to a picker and back: the typed keyword stays
		screen.findViewById(R.id.btn_screening_done).performClick();
		MainActivity filtered = next(screen, MainActivity.class);
		// the search's progress dialog is an AlertDialog too: wait for the app's own one
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "没有相应的信息，请重新筛选".equals(shadowMessage()));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// the rows shown before stay, and a tap opens the one tapped
		assertEquals(10, count(jobs(filtered)));
		click(jobs(filtered), 1);
		assertEquals(RecruitmentDetailActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(filtered).getNextStartedActivity().getComponent().getClassName());

		filtered.findViewById(R.id.img_screen).performClick();
		screen = next(filtered, ScreeningActivity.class);
		assertEquals("宇航员", ((EditText) screen.findViewById(R.id.keyword)).getText().toString());
		// Clear first asks in a dialog; confirming it empties the keyword and every stored filter.
		screen.findViewById(R.id.clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.my_find_dialog_delet).performClick();
		assertEquals("", ((EditText) screen.findViewById(R.id.keyword)).getText().toString());
		assertTrue(filter().getAll().isEmpty());
	}

	static String shadowMessage() {
		// Reads the message of the last AlertDialog, which may be the search's progress dialog
		// rather than the app's own.
		return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
