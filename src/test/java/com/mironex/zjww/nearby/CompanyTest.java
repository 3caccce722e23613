/*
 * Drives the company screens through Robolectric: from a nearby job to its company page and that
 * company's open jobs, an unknown company id, following with a login prompt first, and the
 * followed-companies list reached from tab 3. The helpers company and follow wrap the page's wait
 * for its loaded address and the follow dialog. Login, list reading and the app's start come from
 * JobDetailTest and NearbyJobsTest. Where a company page was opened for a result, the list only
 * changes after the test hands that result back with receiveResult.
 */
package com.mironex.zjww.nearby;

import static com.mironex.zjww.nearby.JobDetailTest.confirm;
import static com.mironex.zjww.nearby.JobDetailTest.forResult;
import static com.mironex.zjww.nearby.JobDetailTest.login;
import static com.mironex.zjww.nearby.JobDetailTest.meRow;
import static com.mironex.zjww.nearby.NearbyJobsTest.click;
import static com.mironex.zjww.nearby.NearbyJobsTest.count;
import static com.mironex.zjww.nearby.NearbyJobsTest.mainFromStart;
import static com.mironex.zjww.nearby.NearbyJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mironex.zjww.AppRobolectric;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.activity.nearby.CompanyAllJobActivity;
import com.mironex.zjww.activity.nearby.CompanyDetailActivity;
import com.mironex.zjww.activity.nearby.RecruitmentDetailActivity;
import com.mironex.zjww.activity.resume.AttentionCompanyActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J14 and J15: a company's page and its open jobs; following companies and the followed list. */
public class CompanyTest extends AppRobolectric {

	/**
	 * Waits until the address is filled or the page is finishing, so the helper returns both for a
	 * company that loads and for one the page rejects and closes.
	 */
	static CompanyDetailActivity company(Intent intent) {
		CompanyDetailActivity page = start(CompanyDetailActivity.class, intent);
		waitFor(() -> ((TextView) page.findViewById(R.id.address_textview)).length() > 0 || page.isFinishing());
		return page;
	}

	/** Answers the follow dialog (an AlertDialog) with its first button. */
	static void follow(CompanyDetailActivity page, String message, String toast) {
		// The menu icon opens one dialog whose message tells whether the page offers to follow or
		// to unfollow.
		page.findViewById(R.id.menu_imageview).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The answer to the request comes later, so this polls for the expected toast instead of
		// reading it at once.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aJobLeadsToItsCompanyAndItsOpenJobs() {
		MainActivity main = mainFromStart();
		ListView list = (ListView) main.findViewById(R.id.nearby_listview);
		// The first page brings ten rows; clicking earlier would hit a list with no data rows yet.
		waitFor(() -> count(list) == 10);
		click(list, 1); // 导购员, 广州优客商贸有限公司
		RecruitmentDetailActivity job = next(main, RecruitmentDetailActivity.class);
		waitFor(() -> ((TextView) job.findViewById(R.id.detail_title)).length() > 0);
		job.findViewById(R.id.layout_company).performClick();
		// The company page is started from the intent the job page built, so it gets the extras
		// the app itself passes.
		CompanyDetailActivity page = company(shadowOf(job).getNextStartedActivity());
		assertTrue(texts(page.getWindow().getDecorView()).containsAll(Arrays.asList(
				"广州优客商贸有限公司", "020-83334444", "广州市越秀区北京路168号")));
		assertEquals(View.VISIBLE, page.findViewById(R.id.phone_imageview).getVisibility()); // the call icon
		page.findViewById(R.id.alljob_ll).performClick();
		CompanyAllJobActivity all = next(page, CompanyAllJobActivity.class);
		ListView jobs = (ListView) all.findViewById(R.id.custom_listview);
		waitFor(() -> count(jobs) == 2);
		assertEquals(Arrays.asList("导购员", "销售代表"), rows(jobs));
		// Positions given to click count the list header as 0, so 2 is the second job in the list.
		click(jobs, 2);
		RecruitmentDetailActivity other = next(all, RecruitmentDetailActivity.class);
		waitFor(() -> ((TextView) other.findViewById(R.id.detail_title)).length() > 0);
		assertEquals("销售代表", ((TextView) other.findViewById(R.id.detail_title)).getText().toString());
		assertEquals(View.GONE, other.findViewById(R.id.detail).getVisibility()); // no way back to the company from here
	}

	@Test
	public void anUnknownCompanyClosesWithAMessage() {
		// Id 99 matches no company: the page finishes itself, which company() also waits for, and
		// leaves the server-error toast.
		assertTrue(company(new Intent().putExtra("companyId", 99)).isFinishing());
		assertEquals("服务器出错了，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followAsksToLogInThenFollowsAndTheFollowedListDropsUnfollowed() throws Exception {
		// Built with a controller rather than start, so this same page can be paused and resumed
		// later as if the user came back from logging in.
		ActivityController<CompanyDetailActivity> shown = Robolectric.buildActivity(CompanyDetailActivity.class,
				new Intent().putExtra("companyId", 6).putExtra("companyName", "广州安信物流有限公司")).setup();
		CompanyDetailActivity page = shown.get();
		waitFor(() -> ((TextView) page.findViewById(R.id.address_textview)).length() > 0);
		page.findViewById(R.id.menu_imageview).performClick();
		confirm("是否登录?");
		// The page asks LoginActivity with key 1; login(2) then logs user 2 in directly instead of
		// driving that screen.
		assertEquals(1, next(page, LoginActivity.class).getIntent().getIntExtra("key", 0));
		login(2);
		// After this, the next tap on the menu opens the follow dialog instead of the login
		// prompt.
		shown.pause().resume(); // back from LoginActivity
		follow(page, "是否关注该企业？", "关注成功");

		MainActivity main = mainFromStart();
		meRow(main, R.id.ll_attention);
		AttentionCompanyActivity followed = next(main, AttentionCompanyActivity.class);
		ListView list = (ListView) followed.findViewById(R.id.custom_listview);
		waitFor(() -> count(list) == 1);
		assertEquals("广州安信物流有限公司", rows(list).get(0));
		// Position 1 is the first data row under the header; its distance is worked out from the
		// location that login passed.
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("3.49公里")); // from the fix in Guangzhou
		click(list, 1);
		Intent request = forResult(followed);
		CompanyDetailActivity again = company(request);
		follow(again, "是否取消关注？", "取消关注");
		again.findViewById(R.id.img_back).performClick();
		// Hands back the detail page's result by hand; after that the list drops the unfollowed
		// company, so its count becomes 0.
		shadowOf(followed).receiveResult(request, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		assertEquals(0, count(list));
	}

	@Test
	public void editModeUnfollows() throws Exception {
		login(1); // seed: follows companies 1 and 2
		MainActivity main = mainFromStart();
		meRow(main, R.id.ll_attention);
		AttentionCompanyActivity followed = next(main, AttentionCompanyActivity.class);
		ListView list = (ListView) followed.findViewById(R.id.custom_listview);
		waitFor(() -> count(list) == 2);
		followed.findViewById(R.id.menu).performClick(); // 编辑
		// The delete button is read from a row view built after the menu tap turned on edit mode.
		list.getAdapter().getView(1, null, list).findViewById(R.id.delete).performClick();
		waitFor(() -> count(list) == 1);
		// A second list started with the same intent loads again, so equal rows show the removal
		// was kept and not only dropped from the first adapter.
		AttentionCompanyActivity again = start(AttentionCompanyActivity.class, followed.getIntent());
		ListView reloaded = (ListView) again.findViewById(R.id.custom_listview);
		waitFor(() -> count(reloaded) == 1);
		assertEquals(rows(list), rows(reloaded));
	}
}
