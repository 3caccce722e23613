/*
 * Exercises the work-circle tab of MainActivity through Robolectric against the running web
 * service: job fairs with a city filter, a kept copy and paging, people nearby with profiles,
 * photos, follows and posts, followed-people management, hot companies, and the QR scanner fed
 * with generated camera frames. Each test starts at the splash with workCircle and walks screens
 * with next, passing results back by hand with receiveResult because nothing delivers them
 * automatically. State is shared through the service's data, the login kept by ComandUtil, the
 * latest toast and dialog, and the zjww.service.url system property, which one test changes and
 * restores. The h1200dp qualifier gives a tall screen, so more list rows are laid out as children
 * for the helpers that read them.
 */
package com.mironex.zjww.workcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mironex.zjww.AppRobolectric;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.CityActivity;
import com.mironex.zjww.activity.FindDetailActivity;
import com.mironex.zjww.activity.ImagePagerActivity;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.activity.ProvinceActivity;
import com.mironex.zjww.activity.SplashActivity;
import com.mironex.zjww.activity.my.MyCollectUserActivity;
import com.mironex.zjww.activity.nearby.CompanyDetailActivity;
import com.mironex.zjww.activity.workcircle.HireHallActivity;
import com.mironex.zjww.activity.workcircle.HireHallDetailActivity;
import com.mironex.zjww.activity.workcircle.HotCompanyActivity;
import com.mironex.zjww.activity.workcircle.MipcaActivityCapture;
import com.mironex.zjww.activity.workcircle.NearManActivity;
import com.mironex.zjww.activity.workcircle.NearManDetailActivity;
import com.mironex.zjww.activity.workcircle.YourFindActivity;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.MD5Util;
import com.mironex.zjww.utils.XMLParseUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J30-J33 and the QR scan: the work-circle tab (朝事) of MainActivity against the stand-in. */
@Config(qualifiers = "h1200dp")
public class WorkCircleTest extends AppRobolectric {

	/**
	 * Opens the fair list for the login city, checks three fairs in order, opens one, then filters
	 * by a picked city.
	 */
	@Test
	public void jobFairsNearMeAndInAPickedCity() {
		MainActivity main = workCircle();
		main.findViewById(R.id.job_layout1).performClick();
		HireHallActivity hall = next(main, HireHallActivity.class);
		ListView fairs = list(hall, R.id.venue_imageview);
		// Adapter counts are the data rows plus 2, a header at position 0 and the load-more footer
		// at the end, so 3 + 2 means three fairs.
		waitFor(() -> fairs.getAdapter().getCount() == 3 + 2);
		assertOrder(shown(fairs), "越秀区餐饮服务业招聘会", "天河区夏季综合人才招聘会", "黄埔制造业专场招聘会");

		// Position 1 is the first fair below the header, so the detail shows the first name
		// asserted above.
		fairs.performItemClick(fairs.getChildAt(1), 1, 0);
		HireHallDetailActivity detail = next(hall, HireHallDetailActivity.class);
		waitFor(() -> texts(detail.findViewById(R.id.content_textview)).size() > 0);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("越秀区餐饮服务业招聘会",
				"2025/6/28 9:30:00", "广州市越秀区东风中路人才市场", "餐饮、酒店、零售岗位。\n\n")));

		pickCity(hall, 1); // 深圳市
		// After the other city is picked the list reloads with just its one fair.
		waitFor(() -> fairs.getAdapter().getCount() == 1 + 2);
		assertTrue(shown(fairs).contains("南山区互联网人才专场"));
	}

	/** Menu -> 选择城市 -> 广东 -> the city in the given row; the hall gets the pick. */
	static void pickCity(HireHallActivity hall, int row) {
		// The menu is a PopupWindow; its second item opens the province list for a result.
		hall.findViewById(R.id.menu_imageview).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView().findViewById(R.id.find_listview_popup)).performItemClick(null, 1, 1);
		// The request intent is peeked before next takes the started activity, because
		// receiveResult needs it to match the request; the same is done for the city list.
		Intent toProvince = shadowOf(hall).peekNextStartedActivityForResult().intent;
		ProvinceActivity province = next(hall, ProvinceActivity.class);
		assertEquals(3, toProvince.getIntExtra("flag", 0));
		ListView provinces = list(province, R.id.pinned_header_listview);
		provinces.performItemClick(null, 11, 11);
		Intent toCity = shadowOf(province).peekNextStartedActivityForResult().intent;
		CityActivity city = next(province, CityActivity.class);
		list(city, R.id.common_listview).performItemClick(null, row, row);
		// Results go back city first, so the province list has the city before its own result
		// reaches the hall.
		shadowOf(province).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		shadowOf(hall).receiveResult(toProvince, shadowOf(province).getResultCode(), shadowOf(province).getResultIntent());
	}

	/**
	 * Loads the fairs once with the service up, reopens the list with the service unreachable to
	 * check the kept copy, then restores the service to page to the end and refilter.
	 */
	@Test
	public void cachedJobFairsShowOfflineAndTheirPagingEnds() {
		MainActivity main = workCircle();
		main.findViewById(R.id.job_layout1).performClick();
		HireHallActivity first = next(main, HireHallActivity.class);
		waitFor(() -> list(first, R.id.venue_imageview).getAdapter().getCount() == 3 + 2);

		// The original address is kept so it can be restored both mid-test and in finally, leaving
		// later tests on the real service even when an assertion fails.
		String service = System.getProperty("zjww.service.url");
		// Points the app at a local port the test expects nothing to answer on, so every request
		// fails to connect.
		System.setProperty("zjww.service.url", "http://127.0.0.1:9/APPWebService.asmx");
		try {
			main.findViewById(R.id.job_layout1).performClick();
			HireHallActivity hall = next(main, HireHallActivity.class);
			ListView fairs = list(hall, R.id.venue_imageview);
			// Asserted right after opening, without waiting, so the rows come from what the first
			// opening kept rather than from a request.
			assertEquals(3 + 2, fairs.getAdapter().getCount());
			assertTrue(shown(fairs).contains("越秀区餐饮服务业招聘会"));
			assertEquals("上拉加载更多", loadMore(fairs));
			fairs.performItemClick(fairs.getChildAt(1), 1, 0);
			next(hall, HireHallDetailActivity.class);
			// The detail has nothing kept for it, so it reports the connection failure.
			waitFor(() -> "无法连接服务器，查询失败".equals(ShadowToast.getTextOfLatestToast()));

			System.setProperty("zjww.service.url", service);
			// With the service back, scrolling to the end asks for the next page; the footer hides
			// once that page brings no fairs, and the count stays 3 + 2.
			scrollToEnd(fairs);
			waitFor(() -> loadMore(fairs).isEmpty());
			assertEquals(3 + 2, fairs.getAdapter().getCount());
			// a city with no fairs, picked after that load-more: page 1 again, and the list empties
			pickCity(hall, 2); // 佛山市
			waitFor(() -> fairs.getAdapter().getCount() == 0 + 2);
		} finally {
			System.setProperty("zjww.service.url", service);
		}
	}

	/**
	 * Lists people near the login point, checks their order by distance, opens one profile with
	 * its photo, follows after being asked to log in, and opens one of that person's posts.
	 */
	@Test
	public void peopleNearbyTheirProfilePhotosAndPosts() throws Exception {
		MainActivity main = workCircle();
		main.findViewById(R.id.job_layout2).performClick();
		NearManActivity near = next(main, NearManActivity.class);
		ListView people = list(near, R.id.near_listview);
		waitFor(() -> people.getAdapter().getCount() > 2);
		assertTrue(shown(people).containsAll(Arrays.asList("王芳", "陈静", "李四", "张三")));
		assertFalse(shown(people).contains("刘洋")); // 深圳市
		double last = 0; // nearest first
		for (String km : shown(people)) {
			if (km.endsWith("公里")) {
				// Each distance label must be no smaller than the one before: 1.5公里 after 0.8公里
				// passes, 0.8公里 after 1.5公里 fails; rows without the suffix are skipped.
				assertTrue(km, Double.parseDouble(km.replace("公里", "")) >= last);
				last = Double.parseDouble(km.replace("公里", ""));
			}
		}

		NearManDetailActivity person = open(near, people, "李四", NearManDetailActivity.class);
		waitFor(() -> texts(person.findViewById(R.id.activity_title_textview)).contains("李四的资料"));
		assertTrue(texts(person.getWindow().getDecorView()).containsAll(Arrays.asList("100002", "广州市天河区",
				"本科以上", "Java开发", "五年以上", "五年软件开发经验。", "今天面试了一家软件公司，感觉不错f001")));

		GridView photos = (GridView) person.findViewById(R.id.images_gv);
		assertEquals(1, photos.getAdapter().getCount());
		photos.performItemClick(null, 0, 0);
		ImagePagerActivity pager = next(person, ImagePagerActivity.class);
		// The pager receives the photo addresses as a string array; only the path ending is
		// checked, so the host can vary.
		assertTrue(pager.getIntent().getStringArrayExtra("image_urls")[0].endsWith("/files/photo/p3.jpg"));

		// logged out, following asks to log in
		person.findViewById(R.id.collection).performClick();
		// Logged out, the follow button opens a dialog asking to log in; its confirm button opens
		// LoginActivity with key 1.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("是否登录?"));
		ask.findViewById(R.id.my_find_dialog_delet).performClick();
		assertEquals(1, next(person, LoginActivity.class).getIntent().getIntExtra("key", 0));
		// logged in (as 陈静) after the prompt, and back: following goes out as her
		login(4);
		confirm(person, "是否关注?");
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

		person.findViewById(R.id.finds_ll).performClick();
		YourFindActivity posts = next(person, YourFindActivity.class);
		ListView postList = list(posts, R.id.you_find_listview);
		// One post plus the two extra list entries; position 1 is that post.
		waitFor(() -> postList.getAdapter().getCount() == 1 + 2);
		assertTrue(texts(posts.getWindow().getDecorView()).contains("李四的发现"));
		postList.performItemClick(postList.getChildAt(1), 1, 0);
		assertEquals(5, next(posts, FindDetailActivity.class).getIntent().getIntExtra("keys", 0));
	}

	/**
	 * Follows two people from the nearby list while logged in, then in the followed list unfollows
	 * one from the profile and deletes the other in edit mode, and checks on the service that
	 * nobody is left.
	 */
	@Test
	public void followAPersonAndManageFollowedPeople() throws Exception {
		login(2); // 李四 follows nobody
		MainActivity main = workCircle();
		main.findViewById(R.id.job_layout2).performClick();
		NearManActivity near = next(main, NearManActivity.class);
		ListView people = list(near, R.id.near_listview);
		waitFor(() -> people.getAdapter().getCount() > 2);
		// The logged-in user is not listed among the people nearby.
		assertFalse(shown(people).contains("李四"));

		NearManDetailActivity chen = open(near, people, "陈静", NearManDetailActivity.class);
		waitFor(() -> texts(chen.findViewById(R.id.activity_title_textview)).contains("陈静的资料"));
		chen.findViewById(R.id.userlogo_imageview).performClick();
		// A profile without a photo gives a toast instead of opening one.
		assertEquals("TA没有设置头像", ShadowToast.getTextOfLatestToast());
		confirm(chen, "是否关注?");
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// The follow icon switches to the collect2 drawable once the follow succeeds.
		assertEquals(R.drawable.collect2, iconOf(chen, R.id.collection));
		NearManDetailActivity wang = open(near, people, "王芳", NearManDetailActivity.class);
		waitFor(() -> texts(wang.findViewById(R.id.activity_title_textview)).contains("王芳的资料"));
		// Clears the earlier follow toast, so the wait below passes only on the new one.
		ShadowToast.reset();
		confirm(wang, "是否关注?");
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

		main.findViewById(R.id.ll_me).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.ll_attention_people).performClick();
		MyCollectUserActivity followed = next(main, MyCollectUserActivity.class);
		ListView rows = list(followed, R.id.custom_listview);
		// Two followed people plus the two extra entries.
		waitFor(() -> rows.getCount() == 2 + 2);

		// unfollow in the profile: the row goes when the profile closes
		NearManDetailActivity profile = open(followed, rows, "王芳", NearManDetailActivity.class);
		waitFor(() -> iconOf(profile, R.id.collection) == R.drawable.collect2);
		confirm(profile, "是否取消关注?");
		waitFor(() -> "取消关注".equals(ShadowToast.getTextOfLatestToast()));
		// Closing the profile sets its result; handing it to the followed list makes the list drop
		// the unfollowed row.
		profile.findViewById(R.id.back_imageview).performClick();
		shadowOf(followed).receiveResult(profile.getIntent(), shadowOf(profile).getResultCode(),
				shadowOf(profile).getResultIntent());
		assertFalse(shown(rows).contains("王芳"));

		// edit mode deletes a row
		followed.findViewById(R.id.menu).performClick();
		row(rows, "陈静").findViewById(R.id.delete).performClick();
		waitFor(() -> rows.getCount() == 2);
		// Asked for user 2, the one logged in, the service lists nobody followed.
		assertEquals("[]", call("mycollectuser", "{\"myuserid\":2,\"pagesize\":20,\"page\":1}"));
	}

	/**
	 * Pages through the nearby list until the end-of-data toast and checks that every person in
	 * the city was loaded exactly once.
	 */
	@Test
	public void peopleNearbyPagingEnds() throws Exception {
		// people in the city up to whole pages of 15 (further out than the seed users), then an empty page
		int total = new JSONArray(call("get_talents", "{\"userid\":0,\"lat_x\":23.13,\"lng_y\":113.26,"
				+ "\"city\":\"广州市\",\"page\":1,\"pagesize\":1000}")).length();
		// Adds people until the total is a multiple of the page size 15, e.g. 22 gets 8 more to
		// make 30, so the last page is full and only a further, empty page ends the paging.
		for (; total % 15 != 0; total++) {
			// The eight digits after 139 fall between 10000000 and 99999999, taken from the
			// microsecond clock.
			call("register", "{\"phone\":\"139" + (10000000 + System.nanoTime() / 1000 % 90000000)
					+ "\",\"password\":\"X\",\"lat_x\":23.6,\"lng_y\":113.6,\"city\":\"广州市\"}");
		}
		MainActivity main = workCircle();
		main.findViewById(R.id.job_layout2).performClick();
		NearManActivity near = next(main, NearManActivity.class);
		ListView people = list(near, R.id.near_listview);
		waitFor(() -> people.getAdapter().getCount() > 2);
		// Each round checks the footer, scrolls to the end and waits for either more rows or the
		// toast that ends paging.
		while (!"数据加载完咯".equals(ShadowToast.getTextOfLatestToast())) {
			assertEquals("上拉加载更多", loadMore(people));
			int count = people.getAdapter().getCount();
			scrollToEnd(people);
			waitFor(() -> people.getAdapter().getCount() > count || "数据加载完咯".equals(ShadowToast.getTextOfLatestToast()));
		}
		// All people plus the two extra entries, with the footer then hidden.
		assertEquals(total + 2, people.getAdapter().getCount());
		assertEquals("", loadMore(people));
	}

	/**
	 * The hot-company list shows four companies in the asserted order, and opening one passes its
	 * companyId.
	 */
	@Test
	public void hotCompanies() {
		MainActivity main = workCircle();
		main.findViewById(R.id.job_layout3).performClick();
		HotCompanyActivity hot = next(main, HotCompanyActivity.class);
		ListView companies = list(hot, R.id.custom_listview);
		waitFor(() -> companies.getAdapter().getCount() == 4 + 2);
		assertOrder(shown(companies), "广州味道餐饮管理有限公司", "广州悦居酒店管理有限公司", "广州云帆信息科技有限公司",
				"广州鸿达电子制造有限公司");
		CompanyDetailActivity company = open(hot, companies, "广州云帆信息科技有限公司", CompanyDetailActivity.class);
		waitFor(() -> texts(company.getWindow().getDecorView()).contains("专注移动互联网应用开发。\n\n"));
		assertEquals(2, company.getIntent().getIntExtra("companyId", 0));
	}

	/**
	 * Opens the scanner, feeds it a blank frame and then a frame holding a QR code, and checks
	 * that MainActivity opens the decoded text with ACTION_VIEW.
	 */
	@Test
	public void scanAQrCodeOpensItsAddress() throws Exception {
		MainActivity main = workCircle();
		main.findViewById(R.id.job_layout4).performClick();
		Intent toScan = shadowOf(main).peekNextStartedActivityForResult().intent;
		MipcaActivityCapture scan = next(main, MipcaActivityCapture.class);
		// the system creates the preview surface; the camera's frames come from its shadow
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow
				.extract(scan.findViewById(R.id.preview_view))).getFakeSurfaceHolder();
		// Every callback registered on the preview holder is told the surface exists; the camera
		// field is read only after this.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The scanner keeps its camera in a private field named camera, read by reflection; its
		// preview size sets the frame dimensions.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The blank frame goes first; frame with null text gives a uniform image with no code.
		shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
		byte[] code = frame("http://example.com/fair/3", size.width, size.height);
		waitFor(() -> {
			shadowOf(camera).invokePreviewCallback(code); // taken once the blank frame was decoded
			return scan.isFinishing();
		});
		// The scan result is handed back to MainActivity by hand, which then starts a view intent
		// for the decoded text.
		shadowOf(main).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/fair/3", browser.getDataString());
	}

	// ---- helpers ----

	/** The app's later start (splash -> MainActivity), then the 朝事 tab. */
	static MainActivity workCircle() {
		// Marks the app as opened before, so the splash leads to MainActivity, which next expects.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_start", 0).edit()
				.putBoolean("isFirst", false).commit();
		SplashActivity splash = start(SplashActivity.class, null);
		// Advances the main looper two seconds so the splash's posted work runs.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		MainActivity main = next(splash, MainActivity.class);
		main.findViewById(R.id.ll_workworld).performClick();
		// The tab's content appears later, so the job entries are waited for before tests click
		// them.
		waitFor(() -> main.findViewById(R.id.job_layout1) != null);
		return main;
	}

	static void login(int id) throws Exception {
		// Logs in a seeded user whose phone is 1380000000 followed by the id, so login(4) ends in
		// the digit 4, with the uppercase MD5 of the password as the app sends it.
		ComandUtil.userLogin(RuntimeEnvironment.getApplication(), "1380000000" + id,
				MD5Util.parse("123456").toUpperCase(), LAT, LNG, CITY);
	}

	/** A web-service call the way the app makes it. */
	static String call(String method, String json) throws Exception {
		// Same path as the app: build the request, send it, then read the element named after the
		// method plus Result.
		return XMLParseUtil.parseResponseXML(HttpParseXMLUtil.httpParseXML(
				ComandUtil.webservices(json, method), method), method + "Result");
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The list's rows as laid out now. */
	static List<String> shown(ListView list) {
		// Runs pending main-looper work first, so rows added by a finished load are laid out
		// before their texts are read.
		ShadowLooper.idleMainLooper();
		return texts(list);
	}

	/** The text of the list's load-more footer, empty when hidden. */
	static String loadMore(ListView list) {
		TextView footer = (TextView) list.findViewById(R.id.load_more);
		// A hidden footer gives an empty string rather than its stale text, so paging tests can
		// tell a hidden footer from one offering more.
		return footer.getVisibility() == View.VISIBLE ? footer.getText().toString() : "";
	}

	static View row(ListView list, String text) {
		ShadowLooper.idleMainLooper();
		// Only laid-out children are searched, so a row scrolled out of view is not found; the
		// error lists what is shown.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + texts(list));
	}

	static <T extends Activity> T open(Activity from, ListView list, String text, Class<T> type) {
		View row = row(list, text);
		// The position is taken from the row view, so the header before the rows is counted.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return next(from, type);
	}

	static void confirm(Activity profile, String question) {
		// Taps the follow button, checks the dialog asks the given question, then confirms; the
		// confirm button id is the same as in the login prompt.
		profile.findViewById(R.id.collection).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(question));
		dialog.findViewById(R.id.my_find_dialog_delet).performClick();
	}

	static int iconOf(Activity a, int id) {
		// Robolectric records which resource a drawable was loaded from, so the icon is compared
		// by resource id.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 2); // the last row; the footer shows below it
		// After the selection is laid out, the list itself, cast to its scroll listener, is told
		// scrolling stopped, which the paging tests rely on to load the next page.
		ShadowLooper.idleMainLooper();
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static void assertOrder(List<String> shown, String... names) {
		// Each name must come after the one before; a missing name has index -1 and fails too,
		// since last starts at -1.
		int last = -1;
		for (String name : names) {
			int at = shown.indexOf(name);
			assertTrue(name + " after " + last + " in " + shown, at > last);
			last = at;
		}
	}

	/** A camera preview frame (NV21) showing the text as a QR code, or a blank one. */
	static byte[] frame(String text, int width, int height) throws Exception {
		// NV21 holds a full-size luminance plane followed by half as many chroma bytes, e.g.
		// 640x480 gives 460800 bytes; 0x80 leaves the chroma neutral.
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, (byte) 0x80);
		// The code is drawn as a height-by-height square from the left edge, so it fits a frame
		// wider than it is tall.
		BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Dark modules become luminance 0 and everything else 255; with no code the whole
				// plane is 255, a blank white frame.
				nv21[y * width + x] = (byte) (code != null && x < height && code.get(x, y) ? 0 : 255);
			}
		}
		return nv21;
	}
}
