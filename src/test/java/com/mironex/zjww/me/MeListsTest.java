/*
 * Exercises the four list screens reached from the Me tab: applications, viewers of my resume, HR
 * letters and recommended jobs. Each test logs in through openMe, taps one entry row of
 * MainActivity and takes the opened screen with next. It reads rows through the inherited rows
 * helper, which waits until the adapter holds data rows beyond its header and footer. The tap
 * helper clicks a data row and returns the intent it started. The last test uses a freshly
 * registered user to cover the empty list, the incomplete-resume prompt, leaving before the answer
 * and no server, swapping the AsyncTask executor between phases.
 */
package com.mironex.zjww.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.nearby.CompanyDetailActivity;
import com.mironex.zjww.activity.nearby.RecruitmentDetailActivity;
import com.mironex.zjww.activity.record.RecordActivity;
import com.mironex.zjww.activity.resume.HRMessageActivity;
import com.mironex.zjww.activity.resume.LookResumeActivity;
import com.mironex.zjww.activity.resume.RecommendActivity;
import com.mironex.zjww.component.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J16-J19: the lists of the Me tab (applications, viewers of my resume, HR letters, recommended jobs). */
public class MeListsTest extends MeTab {

	/** Taps the row at the given place (after the header) and gives the intent it started. */
	private static Intent tap(Activity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.custom_listview);
		// The pull-to-refresh list counts its header views as positions, so data row 0 sits after
		// them; with one header, row 0 becomes position 1.
		int position = list.getHeaderViewsCount() + row;
		// The row view is built fresh from the adapter rather than read from the laid-out
		// children, so the click works even before layout; the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Robolectric removes the intent from the shadow's queue of started activities, so each
		// started activity is returned once; it is null if the click started nothing.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void applicationsListTheJobsIAppliedForNewestFirst() throws Exception {
		MainActivity main = openMe("13800000001");
		// The count on the Me tab entry is checked before opening, so the summary and the list it
		// leads to are both covered.
		assertTrue(texts(main.findViewById(R.id.ll_record)).contains("共4记录"));
		main.findViewById(R.id.ll_record).performClick();
		RecordActivity record = next(main, RecordActivity.class);
		List<String> shown = rows((ListView) record.findViewById(R.id.custom_listview));
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("粤菜厨师", "酒店前台")));
		// Index order in the shown texts is the display order, so the earlier index means the
		// newer application.
		assertTrue(shown.indexOf("粤菜厨师") < shown.indexOf("酒店前台"));
		// This toast appears once a page returns fewer rows than asked, which shows the whole
		// history fitted in the first load.
		assertEquals("数据已全部加载...", ShadowToast.getTextOfLatestToast());
		Intent job = tap(record, 0);
		assertEquals(RecruitmentDetailActivity.class.getName(), job.getComponent().getClassName());
		// Row 0 is the newest application, so its job id fixes which record comes first.
		assertEquals(2, job.getIntExtra("jobId", 0));
	}

	@Test
	public void viewersOfMyResumeOpenTheirCompany() throws Exception {
		MainActivity main = openMe("13800000001");
		main.findViewById(R.id.ll_lookresume).performClick();
		LookResumeActivity look = next(main, LookResumeActivity.class);
		List<String> shown = rows((ListView) look.findViewById(R.id.custom_listview));
		assertTrue(shown.toString(), shown.contains("广州味道餐饮管理有限公司"));
		Intent company = tap(look, 0);
		assertEquals(CompanyDetailActivity.class.getName(), company.getComponent().getClassName());
		assertEquals(1, company.getIntExtra("companyId", 0));
		assertEquals(1, company.getIntExtra("userid", 0)); // the page knows who is logged in
	}

	@Test
	public void hrLettersShowCompanyAndText() throws Exception {
		MainActivity main = openMe("13800000001");
		assertTrue(texts(main.findViewById(R.id.ll_message)).contains("共2封信件"));
		main.findViewById(R.id.ll_message).performClick();
		HRMessageActivity letters = next(main, HRMessageActivity.class);
		List<String> shown = rows((ListView) letters.findViewById(R.id.custom_listview));
		assertTrue(shown.toString(), shown.contains("广州悦居酒店管理有限公司"));
		// The letter body is matched by substring because the row text can carry more than the
		// quoted time.
		assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("6月10日上午10点")));
	}

	@Test
	public void recommendedJobsMatchMySkills() throws Exception {
		MainActivity main = openMe("13800000001");
		main.findViewById(R.id.ll_recommend).performClick();
		RecommendActivity recommend = next(main, RecommendActivity.class);
		List<String> shown = rows((ListView) recommend.findViewById(R.id.custom_listview));
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("餐厅服务员", "粤菜厨师")));
		// A job outside the user's skills must be filtered out, not only pushed down the list.
		assertTrue(shown.toString(), !shown.contains("Java开发工程师"));
		Intent job = tap(recommend, 0);
		assertEquals(RecruitmentDetailActivity.class.getName(), job.getComponent().getClassName());
	}

	@Test
	public void aNewUserHasNoApplicationsAndIsAskedToCompleteTheResume() throws Exception {
		MainActivity main = openMe(newUser());
		main.findViewById(R.id.ll_record).performClick();
		RecordActivity record = next(main, RecordActivity.class);
		// Waiting for the empty-result toast first settles the initial load, so the refresh below
		// starts from an idle list.
		waitFor(() -> "数据加载完咯".equals(ShadowToast.getTextOfLatestToast()));
		PullToRefreshListView records = (PullToRefreshListView) record.findViewById(R.id.custom_listview);
		// Clearing toasts stops the next wait from being met by the toast of the first load.
		ShadowToast.reset();
		records.pull2RefreshManually(); // an empty refresh ends its header too
		waitFor(() -> "数据加载完咯".equals(ShadowToast.getTextOfLatestToast()));
		// Position 0 of the wrapped adapter is the refresh header. Its idle tip text shows the
		// refresh finished even though no rows came back.
		assertEquals("下拉刷新", ((TextView) records.getAdapter().getView(0, null, records)
				.findViewById(R.id.head_tipsTextView)).getText().toString());
		main.findViewById(R.id.ll_recommend).performClick();
		// The same intent is kept so the recommend screen can be started three times with
		// identical extras.
		Intent open = shadowOf(main).getNextStartedActivity();
		RecommendActivity recommend = start(RecommendActivity.class, open);
		// the loading dialog is an AlertDialog too: wait for the app's own one
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "请完善简历,才能推荐喔！".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The incomplete-resume prompt keeps the screen open instead of closing it.
		assertTrue(!recommend.isFinishing());
		// left before the answer comes, the screen shows no dialog
		List<Runnable> held = new java.util.ArrayList<>();
		// Tasks are queued in held instead of run, so the screen can be finished while its request
		// is still pending.
		ShadowPausedAsyncTask.overrideExecutor(held::add); // the request waits until the screen is left
		start(RecommendActivity.class, open).finish();
		// Running the queued work after finish delivers the answer to a finished screen.
		held.forEach(Runnable::run);
		ShadowLooper.idleMainLooper();
		// The latest dialog is still the loading one, which shows the late answer raised no prompt
		// on the finished screen.
		assertEquals("正在加载...", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// out of reach of the server, it says so and closes
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		withoutServer(() -> {
			RecommendActivity offline = start(RecommendActivity.class, open);
			ShadowLooper.idleMainLooper();
			assertEquals("无法连接服务器，请稍后重试", ShadowToast.getTextOfLatestToast());
			assertTrue(offline.isFinishing());
		});
	}
}
