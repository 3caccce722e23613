/*
 * Sends JPush broadcasts to the app's manifest receiver and checks two things: the per-type
 * counters kept in the "push_msg" preferences, and the activity started for each opened type. It
 * then drives the screens those intents start. login and push are public and static, and other
 * test classes reuse them. login must come before pushes whose screens need a user. push idles the
 * main looper, so the receiver has run before the started intent is read.
 */
package com.mironex.zjww.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.mironex.zjww.AppRobolectric;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.ApplyJobActivity;
import com.mironex.zjww.activity.SplashActivity;
import com.mironex.zjww.activity.nearby.RecruitmentDetailActivity;
import com.mironex.zjww.activity.resume.HRMessageActivityDetail;
import com.mironex.zjww.activity.resume.RecommendActivity;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.MD5Util;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Push notifications (receiver.JPushReceiver) and the screens they open: HR letter, application progress. */
public class PushTest extends AppRobolectric {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs seed user id in the way LoginActivity does (SP loginvalue). */
	public static void login(int id) throws Exception {
		// The phone is the fixed prefix plus the id, so id 1 gives "13800000001". The password
		// goes as the uppercased MD5 of "123456", and LAT, LNG and CITY come from AppRobolectric.
		ComandUtil.userLogin(app(), "1380000000" + id, MD5Util.parse("123456").toUpperCase(), LAT, LNG, CITY);
	}

	/** Sends the JPush broadcast to the app (the manifest receiver gets it) and returns the screen it started. */
	public static Intent push(String action, String type, String contentId) {
		// setPackage limits delivery to this app's receivers.
		Intent i = new Intent(action).setPackage(app().getPackageName());
		i.putExtra(JPushInterface.EXTRA_ALERT, "通知");
		// The extra carries pushtypes and pushcontentid as JSON strings. For example, type "2"
		// with content id "1" gives {"pushtypes":"2","pushcontentid":"1"}.
		i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"pushtypes\":\"" + type + "\",\"pushcontentid\":\"" + contentId + "\"}");
		app().sendBroadcast(i);
		// Runs the queued receiver before the started activity is read.
		ShadowLooper.idleMainLooper();
		// getNextStartedActivity removes the intent from the shadow's queue and gives null when
		// nothing was started.
		return shadowOf(app()).getNextStartedActivity();
	}

	static Intent open(String type, String contentId) {
		// The opened action, sent as when the notification is tapped.
		return push(JPushInterface.ACTION_NOTIFICATION_OPENED, type, contentId);
	}

	@Test
	public void receivedCountsPerTypeAndOpenedStartsTheScreenOfItsType() throws Exception {
		login(1);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "3", "0");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "3", "0");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "4", "0");
		// Only two keys result: two type-3 pushes give job_entry_count=2 and one type-4 push gives
		// job_revenue_count=1, while type 9 adds nothing. The TreeMap sorts the keys so the string
		// is stable.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "9", "0");
		assertEquals("{job_entry_count=2, job_revenue_count=1}",
				new java.util.TreeMap<>(app().getSharedPreferences("push_msg", Context.MODE_PRIVATE).getAll()).toString());

		// The returned intent is passed to start() so its extras reach the detail screen.
		Intent job = open("1", "12");
		assertEquals(RecruitmentDetailActivity.class.getName(), job.getComponent().getClassName());
		RecruitmentDetailActivity detail = start(RecruitmentDetailActivity.class, job);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("酒店前台"));
		// a recommendation push shows the logged-in user's recommendations
		RecommendActivity recommend = start(RecommendActivity.class, open("5", "0"));
		waitFor(() -> texts(recommend.getWindow().getDecorView()).contains("餐厅服务员"));
		// Types 0 and 7 fall back to SplashActivity.
		assertEquals(SplashActivity.class.getName(), open("0", "0").getComponent().getClassName());
		assertEquals(SplashActivity.class.getName(), open("7", "0").getComponent().getClassName());
	}

	@Test
	public void hrLetterPushShowsTheLetter() throws Exception {
		login(1);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "2", "1");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "2", "1");
		// Two receives followed by one open leave job_interview_count at 1.
		HRMessageActivityDetail letter = start(HRMessageActivityDetail.class, open("2", "1"));
		waitFor(() -> texts(letter.getWindow().getDecorView()).contains("广州悦居酒店管理有限公司"));
		assertTrue(texts(letter.getWindow().getDecorView()).contains("张三您好，请于6月10日上午10点到本店面试厨师助理岗位。"));
		assertEquals(1, app().getSharedPreferences("push_msg", Context.MODE_PRIVATE).getInt("job_interview_count", 0));
		letter.findViewById(R.id.hr_message_detail_company).performClick();
		// The company link hands on companyId 5 from the loaded letter.
		assertEquals(5, shadowOf(letter).getNextStartedActivity().getIntExtra("companyId", 0));
	}

	@Test
	public void applicationPushListsProgressAndConfirmsJoining() throws Exception {
		login(1);
		// The intent from the type 3 open starts the progress list with the push's extras.
		ApplyJobActivity apply = start(ApplyJobActivity.class, open("3", "0"));
		ListView list = (ListView) apply.findViewById(R.id.apply_job_listview);
		waitFor(() -> texts(list).contains("酒店前台"));
		assertTrue(texts(list).containsAll(Arrays.asList("粤菜厨师", "广州味道餐饮管理有限公司", "2025/6/2", "等待", "确认入职")));
		// Rows are checked one by one, and only the visible button in the row of the named job is
		// clicked.
		for (int i = 0; i < list.getChildCount(); i++) {
			View button = list.getChildAt(i).findViewById(R.id.apply_job_btn);
			if (button != null && button.isShown() && texts(list.getChildAt(i)).contains("酒店前台")) {
				button.performClick();
			}
		}
		// Confirms joining in the latest dialog, then waits for the row's new status.
		ShadowDialog.getLatestDialog().findViewById(R.id.my_find_dialog_delet).performClick();
		waitFor(() -> texts(list).contains("已经入职"));
		// the stand-in keeps it: the list read again shows the new status
		ApplyJobActivity again = start(ApplyJobActivity.class, new Intent());
		ListView list2 = (ListView) again.findViewById(R.id.apply_job_listview);
		waitFor(() -> texts(list2).contains("酒店前台"));
		assertTrue(texts(list2).contains("已经入职") && !texts(list2).contains("确认入职"));
		// Row 1 opens the detail of job id 2.
		list2.performItemClick(list2.getChildAt(1), 1, 0);
		assertEquals(2, next(again, RecruitmentDetailActivity.class).getIntent().getIntExtra("jobId", 0));
	}
}
