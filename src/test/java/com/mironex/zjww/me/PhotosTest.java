/*
 * Drives the profile photo grid of UserInformationActivity through the app's album picker. Album
 * is registered under the MediaStore authority, so the picker's query gets PICTURES freshly
 * written JPEG files. addFromAlbum walks the grid's add cell, the popup, SelectPicActivity's album
 * and picture grids and its done button. It then hands the picker's result back through
 * ProfileTest.giveBack. The tests check the upload toast, the viewer intent, deletion, the cached
 * user JSON, the server copy and the cap of eight photos.
 */
package com.mironex.zjww.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.ImagePagerActivity;
import com.mironex.zjww.activity.SelectPicActivity;
import com.mironex.zjww.activity.UserInformationActivity;
import com.mironex.zjww.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/** J21: my profile photos — add from the album, view, delete; at most 8. */
public class PhotosTest extends MeTab {

	/** The media store: an album "相机" of PICTURES pictures. */
	public static class Album extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes whatever projection the caller asks for, but each row below has
			// three values. MatrixCursor.addRow rejects a row whose length differs from the column
			// count, so the query must request exactly three columns in that order.
			MatrixCursor cursor = new MatrixCursor(projection);
			try {
				for (int i = 0; i < PICTURES; i++) {
					// Every query writes new temporary files, so each album opening yields
					// distinct paths.
					File file = File.createTempFile("pic", ".jpg");
					Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
					// The red channel varies with the index so the pictures differ; i runs 0 to 8,
					// so red goes from 0 to 200 and stays within 255.
					bitmap.eraseColor(Color.rgb(25 * i, 90, 160));
					try (FileOutputStream out = new FileOutputStream(file)) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					}
					cursor.addRow(new Object[] {i, file.getPath(), "相机"});
				}
			} catch (IOException e) {
				// query cannot declare IOException, so a failed write surfaces as an unchecked
				// exception and fails the test.
				throw new UncheckedIOException(e);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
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
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Nine is one more than the eight-photo cap, so picking every picture reaches the limit.
	 */
	private static final int PICTURES = 9;

	private static GridView grid(UserInformationActivity profile) {
		// Idling runs pending adapter changes and layout, so getChildAt returns current cells.
		ShadowLooper.idleMainLooper();
		return (GridView) profile.findViewById(R.id.photo);
	}

	/** Adds pictures through the grid's add cell and the album picker; gives the picker's toast, if any. */
	private static String addFromAlbum(UserInformationActivity profile, int pick) {
		GridView photos = grid(profile);
		// The add cell is the grid's last child, found from the adapter count; this needs the grid
		// laid out.
		photos.getChildAt(photos.getAdapter().getCount() - 1).findViewById(R.id.imageView).performClick();
		// The photo source menu is a PopupWindow, read from the application shadow as the latest
		// one shown.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
		// The provider is registered before the picker starts, so its first media query reaches
		// Album.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		SelectPicActivity picker = start(SelectPicActivity.class, request.intent);
		GridView albums = (GridView) picker.findViewById(R.id.gridview);
		// Clicking the first album replaces the same grid's content with that album's pictures
		// once the looper idles.
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		GridView pictures = (GridView) picker.findViewById(R.id.gridview);
		// After the reset, the returned toast can only come from the picks below, and it is null
		// if none was shown.
		ShadowToast.reset();
		for (int i = 0; i < pick; i++) {
			// The item listener is given a null view here, so picking relies only on the position.
			pictures.performItemClick(null, i, i);
		}
		String toast = ShadowToast.getTextOfLatestToast();
		picker.findViewById(R.id.image_grid_done).performClick();
		// The picker's result intent goes to the profile as if the system returned it.
		ProfileTest.giveBack(picker, request, profile);
		return toast;
	}

	@Test
	public void photosAreAddedViewedAndDeleted() throws Exception {
		String phone = newUser();
		UserInformationActivity profile = ProfileTest.openProfile(phone);
		// A profile with no photos shows only the add cell.
		assertEquals(1, grid(profile).getAdapter().getCount());
		addFromAlbum(profile, 2);
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		GridView photos = grid(profile);
		// Two uploaded photos plus the add cell give three cells.
		assertEquals(3, photos.getAdapter().getCount());
		// performClick returns false when no click listener ran, so the first cell's image is no
		// longer wired as the add button.
		assertFalse(photos.getChildAt(0).findViewById(R.id.imageView).performClick()); // no longer the add cell

		// Opening the second photo must pass both photo URLs to the viewer, which shows page 2 of
		// 2.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		Intent viewer = shadowOf(profile).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(2, viewer.getStringArrayExtra("image_urls").length);
		ImagePagerActivity pager = start(ImagePagerActivity.class, viewer);
		assertTrue(texts(pager.getWindow().getDecorView()).contains("2/2"));

		// Delete asks for confirmation in a dialog, and the grid shrinks only after the confirm
		// button.
		photos.getChildAt(0).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.my_find_dialog_delet).performClick();
		// One photo left plus the add cell gives two cells.
		waitFor(() -> grid(profile).getAdapter().getCount() == 2);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		assertEquals(1, shadowOf(profile).getNextStartedActivity().getStringArrayExtra("image_urls").length);
		// The cached user JSON must drop the deleted photo as well as the grid.
		assertEquals(1, JSON.parseObject(ProfileTest.userInfo(), UserModel.class).getPhoto().length);

		// Reopening after a fresh login rebuilds the grid from what the server returns.
		UserInformationActivity reopened = ProfileTest.openProfile(phone);
		grid(reopened).performItemClick(grid(reopened).getChildAt(0), 0, 0);
		String url = shadowOf(reopened).getNextStartedActivity().getStringArrayExtra("image_urls")[0];
		assertFalse(url, url.contains("min_")); // the full-size picture, not its thumbnail
	}

	@Test
	public void atMostEightPhotos() throws Exception {
		String phone = newUser();
		UserInformationActivity profile = ProfileTest.openProfile(phone);
		// Tapping all nine pictures makes the picker refuse the ninth with the limit toast.
		assertEquals("最多选择8张图片", addFromAlbum(profile, 9));
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		GridView photos = grid(profile);
		// Eight cells, each showing a delete button, means the add cell is gone once the cap is
		// reached.
		assertEquals(8, photos.getAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			assertEquals(View.VISIBLE, photos.getChildAt(i).findViewById(R.id.delete).getVisibility());
		}
		// The server keeps exactly the eight accepted photos.
		assertEquals(8, ProfileTest.atServer(phone).getPhoto().length);
	}
}
