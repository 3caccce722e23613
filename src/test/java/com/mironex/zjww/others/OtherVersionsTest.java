/*
 * Starts screens directly as activities, or hosts fragments in a bare activity, then checks the
 * texts, toasts, dialogs and started intents they produce. The start, texts, next and waitFor
 * helpers come from AppRobolectric. Screens that need a user log in through PushTest.login, and
 * the message tab receives a broadcast through PushTest.push. Robolectric's latest dialog, toast
 * and popup window are read right after the click that produced them, so the order of clicks and
 * reads matters.
 */
package com.mironex.zjww.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mironex.zjww.AppRobolectric;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.FeedbackActivity;
import com.mironex.zjww.activity.RecruitmentDetailActivity;
import com.mironex.zjww.activity.SplashActivity;
import com.mironex.zjww.activity.UserPhotoActivity;
import com.mironex.zjww.activity.nearby.FullSearchActivity;
import com.mironex.zjww.activity.resume.HRMessageActivity;
import com.mironex.zjww.activity.nearby.PartSearchActivity;
import com.mironex.zjww.activity.screening.ScreeningKeywordActicity;
import com.mironex.zjww.activity.workcircle.FriendCircleActivity;
import com.mironex.zjww.fragment.MainTab1Fragment;
import com.mironex.zjww.fragment.MainTab2Fragment;
import com.mironex.zjww.fragment.MessageFragment;
import com.mironex.zjww.fragment.OneFragment;
import com.mironex.zjww.fragment.ThreeFragment;
import com.mironex.zjww.fragment.TwoFragmnet;
import com.mironex.zjww.push.PushTest;
import com.mironex.zjww.utils.Bimp;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Screens from other versions of the app, started directly as Android would start them (no menu reaches them). */
public class OtherVersionsTest extends AppRobolectric {

	/** The app's start (SplashActivity) sets up the image loader these screens use. */
	@Before
	public void appStarted() {
		// A static call on SplashActivity, so no splash screen is started. The loader is bound to
		// the Robolectric application for every test.
		SplashActivity.initImageLoader(RuntimeEnvironment.getApplication());
	}

	static List<String> shown(Activity a) {
		// Reads from the whole decor view rather than one list. It is used where the asserted
		// strings are spread across the window.
		return texts(a.getWindow().getDecorView());
	}

	/** Adds the fragments to a new activity of the given type (FindFragment keeps its list in a static field: one MainActivity at a time). */
	static FragmentActivity host(Class<? extends FragmentActivity> type, Fragment... fragments) {
		// setup() drives create, start and resume, so the fragment manager accepts transactions at
		// once.
		FragmentActivity host = Robolectric.buildActivity(type).setup().get();
		android.support.v4.app.FragmentTransaction add = host.getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			// Every fragment goes into the same android.R.id.content container in one transaction.
			// They are added rather than replaced, so each keeps a view the test can query.
			add.add(android.R.id.content, fragment);
		}
		add.commit();
		// A commit runs asynchronously. Without this call, getView() on the fragments could still
		// be null when the caller reads it.
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	static void search(Activity a, String word) {
		((EditText) a.findViewById(R.id.search_edittext)).setText(word);
		// The typed word is submitted by clicking the view with id search_cancel.
		a.findViewById(R.id.search_cancel).performClick();
	}

	@Test
	public void keywordSearchesFindJobsAndKeepHistory() {
		FullSearchActivity full = start(FullSearchActivity.class, null);
		search(full, "服务员");
		// Search results arrive asynchronously, so the list is polled until the expected job
		// shows.
		waitFor(() -> texts(full.findViewById(R.id.activity_search_listview)).contains("餐厅服务员"));
		assertTrue(texts(full.findViewById(R.id.activity_search_listview)).contains("客房服务员"));
		// A second instance checks that the word outlived the first screen. The history lists the
		// searched word at index 0.
		FullSearchActivity again = start(FullSearchActivity.class, null);
		assertEquals("服务员", texts(again.findViewById(R.id.search_history)).get(0));

		PartSearchActivity part = start(PartSearchActivity.class, null);
		search(part, "家教");
		waitFor(() -> texts(part.findViewById(R.id.activity_search_listview)).contains("小学数学家教（1人）"));
		PartSearchActivity part2 = start(PartSearchActivity.class, null);
		assertEquals("家教", texts(part2.findViewById(R.id.search_history)).get(0));
		ListView history = (ListView) part2.findViewById(R.id.search_history);
		history.getChildAt(history.getChildCount() - 1).performClick(); // the footer: clear the history
		// Clicking the confirm button of the latest dialog confirms the clearing. The open list
		// hides, and a freshly started screen also starts with the history hidden.
		ShadowDialog.getLatestDialog().findViewById(R.id.my_find_dialog_delet).performClick();
		assertEquals(View.GONE, history.getVisibility());
		assertEquals(View.GONE, start(PartSearchActivity.class, null).findViewById(R.id.search_history).getVisibility());
	}

	@Test
	public void keywordListKeepsAtMostFiveWords() {
		ScreeningKeywordActicity screen = start(ScreeningKeywordActicity.class, null);
		// Six words are added against a limit of five, so the last add raises the failure toast
		// and is not stored.
		for (String word : new String[] {"厨师", "文员", "司机", "会计", "前台", "保安"}) {
			((EditText) screen.findViewById(R.id.keyword_add)).setText(word);
			screen.findViewById(R.id.img_add).performClick();
		}
		assertEquals("添加失败，最多只能添加5项", ShadowToast.getTextOfLatestToast());
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("JobScreening", Context.MODE_PRIVATE);
		// Kept as one semicolon-joined string with the newest first. The fifth word added leads
		// and the first added comes last, and the rejected sixth word is absent.
		assertEquals("前台;会计;司机;文员;厨师", sp.getString("keyword", ""));
		ListView list = (ListView) screen.findViewById(R.id.listView_word);
		// Idling lets the ListView lay out rows, so getChildAt returns views.
		ShadowLooper.idleMainLooper();
		// Row 1 holds the second-newest word. Deleting it removes just that entry from the stored
		// string, and the other four keep their order.
		list.getChildAt(1).findViewById(R.id.img_delete).performClick();
		assertEquals("前台;司机;文员;厨师", sp.getString("keyword", ""));
		// A new screen rebuilds its list from the same preferences in the same order.
		assertEquals(Arrays.asList("前台", "司机", "文员", "厨师"), texts(start(ScreeningKeywordActicity.class, null).findViewById(R.id.listView_word)));
	}

	@Test
	public void olderJobTabsListNearbyJobs() {
		MainTab1Fragment full = new MainTab1Fragment();
		MainTab2Fragment part = new MainTab2Fragment();
		// Both tabs share one MainActivity host, in line with the rule on host() of one
		// MainActivity at a time.
		host(MainActivity.class, full, part);
		// nearest first
		waitFor(() -> texts(full.getView().findViewById(R.id.nearby_listview)).contains("导购员")
				&& texts(part.getView().findViewById(R.id.nearby_listview)).contains("街头派单员（10人）"));
		// the salary filter: row 8 is 10000-14999
		full.getView().findViewById(R.id.salaryLL).performClick();
		// The salary choices appear in a popup window, found through the application shadow's
		// latest popup.
		ListView salaries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv1);
		// Position 8 and id 8 select the range named in the comment above.
		salaries.performItemClick(null, 8, 8);
		waitFor(() -> texts(full.getView().findViewById(R.id.nearby_listview)).contains("Java开发工程师"));
		// After filtering, the job listed before is gone and the chosen range label shows on the
		// tab.
		assertTrue(!texts(full.getView()).contains("导购员") && texts(full.getView()).contains("10000-14999"));
	}

	@Test
	public void recommendedUserTabsShowThreeLevelsOfReferrals() throws Exception {
		// User 1's id is what the referral tabs query.
		PushTest.login(1);
		OneFragment one = new OneFragment();
		TwoFragmnet two = new TwoFragmnet();
		ThreeFragment three = new ThreeFragment();
		// A plain FragmentActivity hosts the three levels, so no MainActivity content joins the
		// texts.
		host(FragmentActivity.class, one, two, three);
		waitFor(() -> texts(one.getView()).contains("李四") && texts(two.getView()).contains("王芳")
				&& texts(three.getView()).contains("陈静"));
		// Each level lists only its own users: a name from the second level must not appear in the
		// first, and one from the first must not appear in the third.
		assertTrue(!texts(one.getView()).contains("王芳") && !texts(three.getView()).contains("李四"));
	}

	@Test
	public void messageTabShowsTheLatestHrLetterAndOpensTheLetters() throws Exception {
		PushTest.login(1);
		MessageFragment message = new MessageFragment();
		host(FragmentActivity.class, message);
		// A received (not opened) HR letter push reaches the already attached tab. The tab then
		// shows the count "1" and the alert text that PushTest.push sets.
		PushTest.push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "2", "1");
		assertTrue(texts(message.getView()).containsAll(Arrays.asList("1", "通知")));
		// The started activity is read from the shadow of the fragment's host activity.
		message.getView().findViewById(R.id.msg_item1_layout).performClick();
		assertEquals(HRMessageActivity.class.getName(),
				shadowOf(message.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void friendCircleListsNearbyPosts() {
		FriendCircleActivity circle = start(FriendCircleActivity.class, null);
		// The test passes once the post text appears in the list.
		waitFor(() -> texts(circle.findViewById(R.id.find_listview)).contains("有没有人知道越秀区哪里招前台？"));
	}

	@Test
	public void photoAlbumShowsAndDeletesPhotos() throws Exception {
		PushTest.login(1);
		// The userid and loginnum extras pick the album. The same intent is reused below to reopen
		// it.
		Intent mine = new Intent().putExtra("userid", 1).putExtra("loginnum", 100001);
		UserPhotoActivity album = start(UserPhotoActivity.class, mine);
		GridView grid = (GridView) album.findViewById(R.id.user_photo_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 3); // two photos and the add cell
		// The first cell's delete button, then the dialog's confirm button. The count drops from 3
		// to 2 because the add cell stays.
		grid.getChildAt(0).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.my_find_dialog_delet).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// a photo picked from the album is uploaded
		File pic = File.createTempFile("pic", ".png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			// A real 8x8 PNG is written so the upload has a decodable image file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		album.findViewById(R.id.image_add_imageview).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		// Bimp.drr is a static list of picked paths. The file is put there before the result
		// arrives, as a picker would.
		Bimp.drr.add(pic.getPath());
		// Delivers RESULT_OK with an empty intent for the pending start-for-result request.
		shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Back to three cells: the remaining photo, the uploaded one and the add cell.
		assertEquals(3, grid.getAdapter().getCount());
		GridView again = (GridView) start(UserPhotoActivity.class, mine).findViewById(R.id.user_photo_gridview);
		// Reopening with the same extras confirms the upload is kept on the server side.
		waitFor(() -> again.getAdapter().getCount() == 3);
	}

	@Test
	public void feedbackIsKeptWithTheMailAddress() {
		FeedbackActivity feedback = start(FeedbackActivity.class, null);
		// Sending with empty content only raises the prompt toast.
		feedback.findViewById(R.id.feedback_send).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加夜班职位");
		feedback.findViewById(R.id.feedback_send).performClick();
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// The right button of the custom action bar opens the mail dialog. Idling lets the dialog
		// show before it is read.
		feedback.getActionBar().getCustomView().findViewById(R.id.imageButton_actionbar_right).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog mail = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) mail.findViewById(android.R.id.custom).findFocus()).setText("a@b.cn");
		mail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		FeedbackActivity again = start(FeedbackActivity.class, null);
		// A new screen shows the sent text with its prefix and two trailing newlines, which proves
		// it was stored.
		assertTrue(shown(again).contains("我：希望增加夜班职位\n\n"));
		// The address is kept in the "feedback" preferences under "email".
		assertEquals("a@b.cn", again.getSharedPreferences("feedback", Context.MODE_PRIVATE).getString("email", ""));
	}

	@Test
	public void olderJobDetailShowsTheJob() {
		// The job is chosen by the "jobId" extra.
		RecruitmentDetailActivity detail = start(RecruitmentDetailActivity.class, new Intent().putExtra("jobId", 2));
		waitFor(() -> shown(detail).contains("粤菜厨师"));
		assertTrue(shown(detail).containsAll(Arrays.asList("3人", "广州味道餐饮管理有限公司", "广州市天河区体育西路101号")));
	}
}
