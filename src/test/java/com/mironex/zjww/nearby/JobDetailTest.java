/*
 * Tests a full-time job's page (details, calling, map, share, apply), saving and unsaving it, and
 * the saved-jobs list with its edit mode. It also holds static helpers that CompanyTest reuses:
 * login calls the app's own login routine, meRow switches MainActivity to tab 3, forResult reads
 * the last intent started for a result, and confirm taps the last LoginDialog. The job page fills
 * in after its request returns, so tests wait for the title before reading it.
 */
package com.mironex.zjww.nearby;

import static com.mironex.zjww.nearby.NearbyJobsTest.count;
import static com.mironex.zjww.nearby.NearbyJobsTest.mainFromStart;
import static com.mironex.zjww.nearby.NearbyJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mironex.zjww.AppRobolectric;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.activity.my.MyCollectJobActivity;
import com.mironex.zjww.activity.nearby.RecruitmentDetailActivity;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.MD5Util;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J11 and J12: a full-time job's page (call, map, share, apply), saving it, the saved jobs. */
public class JobDetailTest extends AppRobolectric {

	/** Logs a seed user in the way LoginActivity does (SP loginvalue). */
	public static void login(int id) throws Exception {
		// The phone is "1380000000" plus the id, so login(2) uses 13800000002; ids 0 to 9 give
		// eleven digits. The password is the uppercase MD5 of 123456, and LAT, LNG and CITY are
		// the fixed location from AppRobolectric.
		ComandUtil.userLogin(RuntimeEnvironment.getApplication(), "1380000000" + id,
				MD5Util.parse("123456").toUpperCase(), LAT, LNG, CITY);
	}

	/** Opens tab "我" and taps one of its rows. */
	public static void meRow(MainActivity main, int id) {
		((ViewPager) main.findViewById(R.id.tabpager)).setCurrentItem(3);
		// Running the main looper lets the page change settle before the row is clicked.
		ShadowLooper.idleMainLooper();
		main.findViewById(id).performClick();
	}

	/** Starts the screen that `from` started for a result; returns its request. */
	public static Intent forResult(Activity from) {
		// Only returns the request: the caller starts that screen itself and later passes the same
		// intent to receiveResult.
		return shadowOf(from).getNextStartedActivityForResult().intent;
	}

	/** Taps the confirm button of the dialog shown last (LoginDialog). */
	public static void confirm(String message) {
		// The message is checked first, so an unexpected dialog fails here instead of being
		// confirmed.
		assertEquals(message, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_find_dialog_content)).getText());
		ShadowDialog.getLatestDialog().findViewById(R.id.my_find_dialog_delet).performClick();
	}

	static RecruitmentDetailActivity job(int id) {
		RecruitmentDetailActivity detail = start(RecruitmentDetailActivity.class, new Intent().putExtra("jobId", id).putExtra("key", 1));
		// The page's fields are filled only when its request returns, so an empty title means it
		// has not loaded yet.
		waitFor(() -> ((TextView) detail.findViewById(R.id.detail_title)).length() > 0);
		return detail;
	}

	static int icon(RecruitmentDetailActivity detail) {
		// Reads the resource the save icon was created from, so tests compare it with
		// R.drawable.collect and collect2.
		return shadowOf(((ImageView) detail.findViewById(R.id.collection)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aRowOpensTheJobWithCallMapShareAndApply() {
		MainActivity main = mainFromStart();
		ListView list = (ListView) main.findViewById(R.id.nearby_listview);
		waitFor(() -> count(list) == 10);
		NearbyJobsTest.click(list, 1);
		RecruitmentDetailActivity detail = next(main, RecruitmentDetailActivity.class);
		waitFor(() -> ((TextView) detail.findViewById(R.id.detail_title)).length() > 0);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(rows(list).get(0), "3000-4499",
				"广州优客商贸有限公司", "工作地点 : 广州市越秀区北京路168号", "提成", "员工折扣", "020-83334444")));
		detail.findViewById(R.id.contactsphone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		// Action and number are joined so one assertion checks both the call action and the tel:
		// URI.
		assertEquals(Intent.ACTION_CALL + " tel:020-83334444", call.getAction() + " " + call.getData());
		detail.findViewById(R.id.img_detail_addresspoint).performClick(); // no map app here: the browser
		// The map tap starts a plain web URL here, which the test recognises by its geocoder
		// prefix.
		assertTrue(shadowOf(detail).getNextStartedActivity().getData().toString().startsWith("http://api.map.baidu.com/geocoder?address="));
		detail.findViewById(R.id.share).performClick();
		assertEquals("分享", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.apply).performClick();
		confirm("暂不支持简历投递，建议直接拨打电话联系企业！");
	}

	@Test
	public void severalNumbersAreCalledInTurn() {
		// Job 7 lists two numbers; each tap calls the next one and the third tap wraps back to the
		// first.
		RecruitmentDetailActivity detail = job(7); // 020-82221111,13600001111
		for (String number : new String[] {"020-82221111", "13600001111", "020-82221111"}) {
			detail.findViewById(R.id.contactsphone).performClick();
			assertEquals("tel:" + number, shadowOf(detail).getNextStartedActivity().getData().toString());
		}
	}

	@Test
	public void savingAsksToLogInThenSavesAndUnsaves() throws Exception {
		RecruitmentDetailActivity detail = job(2);
		detail.findViewById(R.id.collection).performClick();
		confirm("是否登录?");
		// Saving without a login opens LoginActivity with key 1 after the prompt is confirmed.
		assertEquals(1, next(detail, LoginActivity.class).getIntent().getIntExtra("key", 0));
		login(2);
		detail.findViewById(R.id.collection).performClick();
		confirm("是否收藏？");
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// A new page reads the saved state from the server, so it shows the saved icon on opening.
		detail = job(2); // the stand-in keeps it: the page opens saved
		assertEquals(R.drawable.collect2, icon(detail));
		detail.findViewById(R.id.collection).performClick();
		confirm("是否取消收藏？");
		waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		// A page opened after unsaving shows the plain icon again.
		assertEquals(R.drawable.collect, icon(job(2)));
	}

	@Test
	public void savedJobsOpenDropTheUnsavedOneAndDeleteInEditMode() throws Exception {
		login(1); // seed: jobs 1 and 5 saved
		MainActivity main = mainFromStart();
		meRow(main, R.id.ll_attention_job);
		MyCollectJobActivity saved = next(main, MyCollectJobActivity.class);
		ListView list = (ListView) saved.findViewById(R.id.custom_listview);
		waitFor(() -> count(list) == 2);
		assertEquals(Arrays.asList("餐厅服务员", "Android开发工程师"), rows(list));
		NearbyJobsTest.click(list, 1);
		// Position 1 is the first saved job; the list opens it for a result so it can drop it on
		// return.
		Intent request = forResult(saved);
		RecruitmentDetailActivity detail = start(RecruitmentDetailActivity.class, request);
		waitFor(() -> ((TextView) detail.findViewById(R.id.detail_title)).length() > 0);
		detail.findViewById(R.id.collection).performClick();
		confirm("是否取消收藏？");
		waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.img_back).performClick();
		// Once the detail page's result is handed back, the list removes the unsaved job without
		// loading again.
		shadowOf(saved).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(Arrays.asList("Android开发工程师"), rows(list));

		saved.findViewById(R.id.menu).performClick(); // 编辑
		list.getAdapter().getView(1, null, list).findViewById(R.id.delete).performClick();
		waitFor(() -> count(list) == 0);
		MyCollectJobActivity again = start(MyCollectJobActivity.class, saved.getIntent());
		// The new list shows a progress dialog while it loads; a count of 0 only means something
		// once that dialog has closed, since the list is also empty before loading.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, count((ListView) again.findViewById(R.id.custom_listview)));
	}
}
