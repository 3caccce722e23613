/*
 * Tests the part-time list reached from the app's start: filtering by keyword, type, pay and area,
 * clearing the filters, a failed refresh, a backed-out pick, a search that finds nothing, and a
 * part-time job's page with calling, sharing and its company. Pickers here are started for a
 * result, and the test hands each picker's result back with answer() so the screen that opened it
 * updates. Filters are kept in the "PartJobScreening" preferences, and loaded() waits for rows
 * each time MainActivity opens again after a filter.
 */
package com.mironex.zjww.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mironex.zjww.AppRobolectric;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.CityActivity;
import com.mironex.zjww.activity.CountyActivity;
import com.mironex.zjww.activity.ProvinceActivity;
import com.mironex.zjww.activity.SplashActivity;
import com.mironex.zjww.activity.nearby.CompanyDetailActivity;
import com.mironex.zjww.activity.nearby.PartRecruitmentDetailActivity;
import com.mironex.zjww.activity.screening.PartTimeJobScreenActivity;
import com.mironex.zjww.activity.screening.PartTimeMoneyScreenActivity;
import com.mironex.zjww.activity.screening.PartTimeSkillActivity;
import com.mironex.zjww.component.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J10 part-time jobs near me with filters, J13 a part-time job's page: from the app's start. */
public class PartTimeJobsTest extends AppRobolectric {

	/** The app's start (not the first run) to MainActivity, switched to its loaded part-time list. */
	private static MainActivity partTimeList() {
		// Marks the first run as done so the splash leads to MainActivity after two seconds of
		// main-looper time.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_start", Context.MODE_PRIVATE)
				.edit().putBoolean("isFirst", false).commit();
		SplashActivity splash = start(SplashActivity.class, null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		MainActivity main = next(splash, MainActivity.class);
		// Waits for part-time rows before switching the view to them with the type button.
		loaded(main);
		main.findViewById(R.id.type).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** Waits for the part-time rows (the list also holds the pull-to-refresh header and footer). */
	private static ListView loaded(MainActivity main) {
		ListView part = (ListView) main.findViewById(R.id.parttime_listview);
		// More than 2 means at least one data row besides the header and footer.
		waitFor(() -> part.getAdapter().getCount() > 2);
		ShadowLooper.idleMainLooper();
		return part;
	}

	private static void tap(Activity a, int listId, int row) {
		ListView list = (ListView) a.findViewById(listId);
		// Builds a fresh row view and passes the row again as its id; row 0 is the header.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Hands the result a finished picker set back to the screen that opened it. */
	private static void answer(Activity from, Activity picker) {
		// The picker's own intent is the request the opener started it with, which receiveResult
		// uses to match the pending request.
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static PartTimeJobScreenActivity filters(MainActivity main) {
		main.findViewById(R.id.img_screen).performClick();
		return next(main, PartTimeJobScreenActivity.class);
	}

	private static MainActivity complete(PartTimeJobScreenActivity screen) {
		screen.findViewById(R.id.complete).performClick();
		return next(screen, MainActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void filtersPartTimeJobsByKeywordTypeAndPayThenClears() {
		MainActivity main = partTimeList();
		assertEquals("附近招聘（兼职）", text(main, R.id.activity_title));
		List<String> all = texts(main.findViewById(R.id.parttime_listview));
		// The list's texts are the failure message, so a missing row shows what was there.
		assertTrue(all.toString(), all.containsAll(Arrays.asList("街头派单员（10人）", "0.70公里", "商场促销员（8人）")));
		PartTimeJobScreenActivity screen = filters(main);
		((EditText) screen.findViewById(R.id.keyword)).setText("天河");
		screen.findViewById(R.id.skill_layout).performClick();
		PartTimeSkillActivity skill = next(screen, PartTimeSkillActivity.class);
		// Row 9 of the type list; the screen then shows the type that the final assertion expects.
		tap(skill, R.id.common_listview, 9);
		answer(screen, skill);
		screen.findViewById(R.id.money_layout).performClick();
		PartTimeMoneyScreenActivity money = next(screen, PartTimeMoneyScreenActivity.class);
		tap(money, R.id.common_listview, 1);
		answer(screen, money);
		screen.findViewById(R.id.area_layout).performClick();
		ProvinceActivity province = next(screen, ProvinceActivity.class);
		tap(province, R.id.pinned_header_listview, 11);
		CityActivity city = next(province, CityActivity.class);
		tap(city, R.id.common_listview, 0);
		CountyActivity county = next(city, CountyActivity.class);
		tap(county, R.id.common_listview, 0);
		// Results go back innermost first: county to city, city to province, province to the
		// filter screen.
		answer(city, county);
		answer(province, city);
		answer(screen, province);
		// Three fields joined with spaces are compared in one assertion.
		assertEquals("派单 元/天 越秀区", text(screen, R.id.skill) + " " + text(screen, R.id.money) + " " + text(screen, R.id.area));
		MainActivity again = complete(screen);
		// The filtered MainActivity loads again, so the helper waits for its rows before they are
		// read.
		List<String> found = texts(loaded(again));
		assertTrue(found.toString(), found.contains("街头派单员（10人）") && found.contains("100 元/天"));
		assertFalse(found.toString(), found.contains("商场促销员（8人）"));
		// the screen shows the saved filters again; clear asks first, then empties them
		screen = filters(again);
		assertEquals("天河 派单 元/天 越秀区", text(screen, R.id.keyword) + " " + text(screen, R.id.skill) + " " + text(screen, R.id.money) + " " + text(screen, R.id.area));
		screen.findViewById(R.id.upload_textview).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否清空筛选?", ((TextView) ask.findViewById(R.id.my_find_dialog_content)).getText().toString());
		ask.findViewById(R.id.my_find_dialog_delet).performClick();
		// Four empty fields joined by three spaces give exactly three spaces.
		assertEquals("   ", text(screen, R.id.keyword) + " " + text(screen, R.id.skill) + " " + text(screen, R.id.money) + " " + text(screen, R.id.area));
		// Clearing also empties the preferences the filters are saved in.
		assertTrue(screen.getSharedPreferences("PartJobScreening", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void showsAPartTimeJobWithCallShareAndCompany() {
		MainActivity main = partTimeList();
		// Row 2 is the second job under the header.
		tap(main, R.id.parttime_listview, 2);
		PartRecruitmentDetailActivity detail = next(main, PartRecruitmentDetailActivity.class);
		WebView contents = (WebView) detail.findViewById(R.id.detail_content);
		// The description is loaded into the WebView only after the request returns, so this waits
		// for it.
		waitFor(() -> shadowOf(contents).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>商场门口派发试用装，日结。</p>", shadowOf(contents).getLastLoadDataWithBaseURL().data);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
				"商场促销员（8人）", "150 元/天", "06月30日", "促销", "广州优客商贸有限公司", "林经理", "020-83334444")));
		detail.findViewById(R.id.contactsphone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:020-83334444", call.getAction() + " " + call.getData());
		detail.findViewById(R.id.share).performClick();
		assertEquals("分享", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.layout_company).performClick();
		CompanyDetailActivity company = next(detail, CompanyDetailActivity.class);
		// The company page fills its address after its own request, so this waits for it.
		waitFor(() -> texts(company.getWindow().getDecorView()).contains("广州市越秀区北京路168号"));
	}

	@Test
	public void backedOutPickFiltersNothingAndNoMatchSaysSo() {
		// backing out of the type picker with nothing picked filters nothing
		MainActivity main = partTimeList();
		// This count includes the header and footer, and is compared again after the failed
		// refresh and after the backed-out pick.
		int all = loaded(main).getAdapter().getCount();
		// a refresh that can't reach the server says so, ends its header and keeps the rows
		PullToRefreshListView part = (PullToRefreshListView) loaded(main);
		withoutServer(() -> {
			part.pull2RefreshManually();
			waitFor(() -> "无法连接服务器，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		});
		// After the failure the header at position 0 shows its idle pull text again.
		assertEquals("下拉刷新", ((TextView) part.getAdapter().getView(0, null, part).findViewById(R.id.head_tipsTextView)).getText().toString());
		assertEquals(all, part.getAdapter().getCount());
		PartTimeJobScreenActivity screen = filters(main);
		screen.findViewById(R.id.skill_layout).performClick();
		PartTimeSkillActivity skill = next(screen, PartTimeSkillActivity.class);
		// Back with nothing picked; answer still hands back whatever result the picker set.
		skill.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer(screen, skill);
		main = complete(screen);
		assertEquals(all, loaded(main).getAdapter().getCount());
		// a keyword nothing matches: the dialog, and no rows
		screen = filters(main);
		((EditText) screen.findViewById(R.id.keyword)).setText("宇航员");
		MainActivity none = complete(screen);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "没有相应的信息，请重新筛选".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Only the header and footer remain, so no job rows are shown.
		assertEquals(2, ((ListView) none.findViewById(R.id.parttime_listview)).getAdapter().getCount());
	}
}
