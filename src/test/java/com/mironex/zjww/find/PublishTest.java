/*
 * Tests the publish screen: choosing pictures from an album and the camera, dropping one in the
 * full-size view, typing text and faces, sending through the background service, and the prompts
 * and failure notices around it. The Media provider answers for the device's media store under the
 * authority media: its query gives one row per path in paths, and its call adds a path and gives a
 * content URI for it. album resets Bimp's static picture state and the provider before every test,
 * since those lists outlive any one screen. Results of started activities are handed back by hand
 * with receiveResult, with the screen stopped and restarted around them as on a device.
 */
package com.mironex.zjww.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.activity.PhotoActivity;
import com.mironex.zjww.activity.PublishedActivity;
import com.mironex.zjww.activity.SelectPicActivity;
import com.mironex.zjww.activity.UserInformationActivity;
import com.mironex.zjww.component.PageView;
import com.mironex.zjww.fragment.FindFragment;
import com.mironex.zjww.server.messageservice;
import com.mironex.zjww.utils.Bimp;
import com.mironex.zjww.view.FindItem;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/** J26: publishing a post with text, a face and pictures from the album and the camera. */
public class PublishTest extends FindTab {

	/** The media store of the host: its image rows, and the scan the camera intent asks for. */
	public static class Media extends ContentProvider {
		/**
		 * Image paths the provider reports; a path's row number is its index plus one, which is
		 * also the last segment of the URI that call gives.
		 */
		static final List<String> paths = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// The columns are whatever the caller asks for, but each row holds three values (an
			// id, the path and the bucket name Camera), so a query must ask for exactly three
			// columns or MatrixCursor rejects the row.
			MatrixCursor c = new MatrixCursor(columns);
			for (int i = 0; i < paths.size(); i++) {
				c.addRow(new Object[] { i + 1, paths.get(i), "Camera" });
			}
			return c;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// The path is added before the URI is built, so the URI's number is the new size, the
			// path's 1-based position; with the two album pictures, the first call gives
			// .../media/3.
			paths.add(path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + paths.size()));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/**
	 * Writes a 40x30 JPEG filled with one color, making parent directories first, and gives its
	 * path; it seeds the album and plays the camera writing its output file.
	 */
	static String picture(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	@Before
	public void album() throws Exception {
		// Bimp's lists and max are static, so a previous test's choices would otherwise show in
		// the grid.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		Media.paths.clear();
		Media.paths.add(picture(new File(app().getCacheDir(), "a.jpg"), 0xffff0000));
		Media.paths.add(picture(new File(app().getCacheDir(), "b.jpg"), 0xff00ff00));
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/**
	 * Robolectric records the started intent but does not run the activity, so PublishedActivity
	 * is built and set up from it, and the controller is kept to drive its lifecycle later.
	 */
	static ActivityController<PublishedActivity> publishScreen(MainActivity main) {
		main.findViewById(R.id.img_find_add).performClick();
		return Robolectric.buildActivity(PublishedActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/**
	 * Depth-first search for the first PageView under v; null when there is none.
	 */
	static PageView faces(View v) {
		if (v instanceof PageView) {
			return (PageView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			PageView p = faces(((ViewGroup) v).getChildAt(i));
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	@Test
	public void publishTextFaceAndPicturesFromAlbumAndCamera() throws Exception {
		login(1);
		MainActivity main = openFind();
		ActivityController<PublishedActivity> pc = publishScreen(main);
		PublishedActivity p = pc.get();
		View send = p.findViewById(R.id.img_save);
		// Send stays disabled while there is neither text nor picture.
		assertFalse(send.isEnabled());
		GridView grid = (GridView) p.findViewById(R.id.noScrollgridview);
		// the add cell: album, pick two pictures
		grid.performItemClick(null, 0, 0);
		popup().findViewById(R.id.item_popupwindows_Photo).performClick();
		IntentForResult r = shadowOf(p).getNextStartedActivityForResult();
		// The album is started with the intent the publish screen asked a result for.
		SelectPicActivity album = start(SelectPicActivity.class, r.intent);
		// The album shows the provider's one bucket, Camera, holding its two pictures.
		assertTrue(texts(album.getWindow().getDecorView()).containsAll(List.of("Camera", "2张")));
		((GridView) album.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// Tapping the bucket showed its pictures in the grid, so the grid is looked up again
		// before picking.
		GridView pics = (GridView) album.findViewById(R.id.gridview);
		pics.performItemClick(null, 0, 0);
		pics.performItemClick(null, 1, 1);
		// Two chosen of at most nine.
		assertTrue(texts(album.getWindow().getDecorView()).contains("完成(2/9)"));
		album.findViewById(R.id.image_grid_done).performClick();
		// The publish screen is stopped before the result and restarted after it, the order a
		// device uses when returning from another activity.
		pc.pause().stop();
		shadowOf(p).receiveResult(r.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		pc.restart().resume();
		// Two pictures plus the add cell make three grid items; pictures alone enable send.
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(send.isEnabled());
		// the camera writes the third picture where the app asked
		grid.performItemClick(null, 2, 2);
		popup().findViewById(R.id.item_popupwindows_camera).performClick();
		r = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The URI came from Media.call, so its last segment n is the 1-based row of the registered
		// path; after a.jpg and b.jpg it is 3, giving paths.get(2), and the blue JPEG is written
		// there.
		picture(new File(Media.paths.get(Integer.parseInt(out.getLastPathSegment()) - 1)), 0xff0000ff);
		// as on Android, onRestart runs before the result arrives
		pc.pause().stop().restart();
		// RESULT_OK with no data: the picture is taken from the file the app asked the camera to
		// write, not from the result intent.
		shadowOf(p).receiveResult(r.intent, Activity.RESULT_OK, null);
		pc.resume();
		// Three pictures plus the add cell.
		assertEquals(4, grid.getAdapter().getCount());
		// a picture opened full size can be dropped
		grid.performItemClick(null, 1, 1);
		r = shadowOf(p).getNextStartedActivityForResult();
		PhotoActivity photo = start(PhotoActivity.class, r.intent);
		photo.findViewById(R.id.photo_bt_del).performClick();
		photo.findViewById(R.id.photo_bt_exit).performClick();
		// The delete's result goes back to the publish screen, which drops that picture from its
		// grid.
		shadowOf(p).receiveResult(r.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		pc.pause().stop().restart().resume();
		assertEquals(3, grid.getAdapter().getCount());
		// text and a face: two taps on the text show the face bar
		EditText text = (EditText) p.findViewById(R.id.writerecord_content);
		text.setText("新的一天");
		text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		// The cursor goes after the four characters, so the face is inserted at the end.
		text.setSelection(4);
		p.findViewById(R.id.publish_face_img).performClick();
		// Lets the face bar lay out before its PageView is looked up.
		idle();
		PageView faces = faces(p.findViewById(R.id.face_view));
		// Item 5 inserts [f005 at the cursor: the face code with its leading bracket.
		faces.performItemClick(null, 5, 5);
		assertEquals("新的一天[f005", text.getText().toString());
		// the page's last key, drawn dark to show on the light panel, deletes a whole face, then a character
		assertTrue(((ImageView) faces.getAdapter().getView(20, null, faces)).getColorFilter() != null);
		// Item 20 removes all of [f005 in one press, leaving the plain text.
		faces.performItemClick(null, 20, 20);
		assertEquals("新的一天", text.getText().toString());
		faces.performItemClick(null, 3, 3);
		assertEquals("新的一天[f003", text.getText().toString());
		send.performClick();
		// Send finishes the screen at once; the upload is left to the started service.
		assertTrue(p.isFinishing());
		Intent service = shadowOf(p).getNextStartedService();
		// The service is not run by Robolectric, so it is built from the intent the screen started
		// and given one start command.
		Robolectric.buildService(messageservice.class, service).create().startCommand(0, 1);
		// the "upload" broadcast refreshes the feed: the new post first, its pictures served
		waitFor(() -> FindFragment.list.size() > 0 && FindFragment.list.get(0).getContents().equals("新的一天[f003"));
		FindItem item = FindFragment.list.get(0);
		// Two pictures: the one dropped in the full-size view is not sent.
		assertEquals(2, item.getImages().length);
		assertEquals(200, ((HttpURLConnection) new URL(item.getImages()[1]).openConnection()).getResponseCode());
		// The row shows the face code without its bracket.
		assertTrue(rows((ListView) main.findViewById(R.id.find_listview)).contains("新的一天f003"));
		// The chosen paths are cleared once the post is published.
		assertTrue(Bimp.drr.isEmpty());
		mainScreen.pause().stop().destroy();
	}

	@Test
	public void sendNeedsTextOrPictureLoginAndProfile() throws Exception {
		MainActivity main = openFind();
		PublishedActivity p = publishScreen(main).get();
		View send = p.findViewById(R.id.img_save);
		EditText text = (EditText) p.findViewById(R.id.writerecord_content);
		text.setText("你好");
		// Text alone enables send, and clearing it disables send again.
		assertTrue(send.isEnabled());
		text.setText("");
		assertFalse(send.isEnabled());
		text.setText("你好");
		send.performClick();
		assertTrue(dialog().containsAll(List.of("登录提示", "是否登录?")));
		confirm();
		assertEquals(1, next(p, LoginActivity.class).getIntent().getIntExtra("key", 0));
		// logged in, but the profile has no birthday
		login(1);
		// Removing the birthday value from the stored profile leaves it incomplete, which the send
		// check refuses.
		app().getSharedPreferences("loginvalue", 0).edit().putString("user_info",
				app().getSharedPreferences("loginvalue", 0).getString("user_info", "").replace("1992-5-12", "")).commit();
		// A new publish screen, so it reads the login now stored.
		p = publishScreen(main).get();
		((EditText) p.findViewById(R.id.writerecord_content)).setText("你好");
		p.findViewById(R.id.img_save).performClick();
		assertTrue(dialog().contains("是否完善个人信息?"));
		confirm();
		assertEquals(3, next(p, UserInformationActivity.class).getIntent().getIntExtra("key", 0));
		// Back with text asks before dropping it
		back(p);
		assertTrue(dialog().contains("确定放弃此次编辑吗？"));
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.publish_dialog_exist_sure).performClick();
		assertTrue(p.isFinishing());
	}

	@Test
	public void failedPublishLeavesANoticeThatOpensThePostAgain() throws Exception {
		// a user the service does not know: create_share fails
		com.alibaba.fastjson.JSONObject user = login(1);
		// An id the service has no user for, saved back so the app sends it with the post.
		user.put("id", 999);
		app().getSharedPreferences("loginvalue", 0).edit().putString("user_info", user.toJSONString()).commit();
		MainActivity main = openFind();
		PublishedActivity p = publishScreen(main).get();
		((EditText) p.findViewById(R.id.writerecord_content)).setText("发不出去");
		p.findViewById(R.id.img_save).performClick();
		Robolectric.buildService(messageservice.class, shadowOf(p).getNextStartedService()).create().startCommand(0, 1);
		NotificationManager nm = app().getSystemService(NotificationManager.class);
		waitFor(() -> nm.getActiveNotifications().length == 1 && "发表失败,点击重发！".equals(
				nm.getActiveNotifications()[0].getNotification().extras.getString(Notification.EXTRA_TEXT)));
		// The notification's content intent carries the post, so a screen started from it shows
		// the text again.
		Intent again = shadowOf(nm.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
		PublishedActivity p2 = start(PublishedActivity.class, again);
		assertEquals("发不出去", ((EditText) p2.findViewById(R.id.writerecord_content)).getText().toString());
	}

	@Test
	public void publishWithoutNetworkLeavesTheNoticeAndSendsNothing() throws Exception {
		login(1);
		PublishedActivity p = publishScreen(openFind()).get();
		((EditText) p.findViewById(R.id.writerecord_content)).setText("离线发的");
		p.findViewById(R.id.img_save).performClick();
		// The network is cut after the screen started the service but before the service runs, so
		// the service finds no network.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Robolectric.buildService(messageservice.class, shadowOf(p).getNextStartedService()).create().startCommand(0, 1);
		// Gives the service's main-looper work time to post its notice.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		NotificationManager nm = app().getSystemService(NotificationManager.class);
		assertEquals(1, nm.getActiveNotifications().length);
		assertEquals("网络中断,点击重发！", nm.getActiveNotifications()[0].getNotification().extras.getString(Notification.EXTRA_TEXT));
		// Nothing reached the service for user 1.
		assertFalse(call("get_myshare", "{\"userid\":1,\"page\":1,\"pagesize\":50}").contains("离线发的"));
	}
}
