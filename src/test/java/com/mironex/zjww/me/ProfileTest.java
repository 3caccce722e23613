/*
 * Covers editing the profile in UserInformationActivity. openProfile logs in through openMe and
 * opens the profile from the Me tab. Sub-screens started for a result, the skill picker and the
 * signature editor, run through start, and giveBack returns their results. Saving is observed
 * through the toast that saveToast waits for. Outcomes are checked in three places: the cached
 * user JSON read by userInfo, the local FinalDb post cache and the server copy that atServer
 * fetches by logging in again. PhotosTest reuses openProfile, giveBack, userInfo and atServer.
 */
package com.mironex.zjww.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.ExplainActivity;
import com.mironex.zjww.activity.UserInformationActivity;
import com.mironex.zjww.activity.screening.ScreeningSkillActivity;
import com.mironex.zjww.component.DateTimePickerDialog;
import com.mironex.zjww.model.UserModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.view.FindItem2;
import com.mironex.zjww.view.WheelView;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J20: edit my profile from the Me tab (name, skill, birthday, signature, avatar) and its checks. */
public class ProfileTest extends MeTab {

	static UserInformationActivity openProfile(String phone) throws Exception {
		MainActivity main = openMe(phone);
		main.findViewById(R.id.ll_user).performClick();
		UserInformationActivity profile = next(main, UserInformationActivity.class);
		// Idling lets the profile finish filling its fields before the caller reads or edits them.
		ShadowLooper.idleMainLooper();
		return profile;
	}

	/** Hands the result of a finished screen back to the one that started it for that result. */
	static void giveBack(Activity from, ShadowActivity.IntentForResult request, Activity to) {
		// A result is handed back only once the sub-screen or the caller has finished; otherwise
		// the assertion fails.
		assertTrue(to.isFinishing() || from.isFinishing());
		// The original request intent is passed so the receiving shadow can match the request code
		// the screen started with.
		shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static String saveToast(UserInformationActivity profile) {
		// The reset makes the wait below end only on a toast raised by this save.
		ShadowToast.reset();
		profile.findViewById(R.id.btn_save).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The user JSON the app keeps (SP loginvalue user_info). */
	static String userInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginvalue", Context.MODE_PRIVATE).getString("user_info", "");
	}

	/** The user as the stand-in has it now (logging in again, which rewrites user_info). */
	static UserModel atServer(String phone) throws Exception {
		// Logging in again returns the server's current user and, as a side effect, rewrites the
		// cached user_info that userInfo reads.
		return ComandUtil.userLogin(RuntimeEnvironment.getApplication(), phone, PASSWORD, LAT, LNG, CITY);
	}

	@Test
	public void profileSavesNameSkillBirthdayAndSignature() throws Exception {
		String phone = newUser();
		UserInformationActivity profile = openProfile(phone);
		int id = JSON.parseObject(userInfo(), UserModel.class).getId();
		// A cached post owned by this user lets the test check that saving also updates the job
		// shown on the user's own posts.
		FinalDb posts = FinalDb.create(profile, "olp_zjww_find.db"); // a post of mine, as the feed caches it
		FindItem2 mine = new FindItem2();
		mine.setUserid(id);
		posts.save(mine);
		((EditText) profile.findViewById(R.id.et_username)).setText("赵六");

		profile.findViewById(R.id.layout_skill).performClick();
		ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
		// The skill picker is opened with key 2.
		assertEquals(2, request.intent.getIntExtra("key", 0));
		ScreeningSkillActivity skills = start(ScreeningSkillActivity.class, request.intent);
		ShadowLooper.idleMainLooper();
		GridView hot = (GridView) skills.findViewById(R.id.channel_item_child_gridView);
		// The first hot skill is chosen, and its text is later compared with the post cache and
		// the server copy.
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		skills.findViewById(R.id.save).performClick();
		giveBack(skills, request, profile);
		String skill = ((TextView) profile.findViewById(R.id.skill)).getText().toString();
		assertTrue(skill.length() > 0);

		profile.findViewById(R.id.layout_birth).performClick();
		DateTimePickerDialog date = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
		((WheelView) date.findViewById(R.id.year)).setCurrentItem(1995 - 1950);
		((WheelView) date.findViewById(R.id.month)).setCurrentItem(2);
		// Wheel items are offsets: year item 45 is 1995 for a year wheel starting at 1950, month
		// item 2 is March and the untouched day stays 1, which gives 1995-3-1.
		date.getButton(DateTimePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1995-3-1", ((TextView) profile.findViewById(R.id.tv_birth)).getText().toString());

		profile.findViewById(R.id.layout_explain).performClick();
		request = shadowOf(profile).getNextStartedActivityForResult();
		ExplainActivity explain = start(ExplainActivity.class, request.intent);
		((EditText) explain.findViewById(R.id.explain_edittext)).setText("能吃苦");
		explain.findViewById(R.id.btn_explain_save).performClick();
		giveBack(explain, request, profile);

		assertEquals("保存成功", saveToast(profile));
		// A successful save closes the profile screen.
		assertTrue(profile.isFinishing());
		assertEquals("赵六", JSON.parseObject(userInfo(), UserModel.class).getUsername());
		// The cached post now carries the chosen skill text.
		assertEquals(skill, posts.findAllByWhere(FindItem2.class, "userid=" + id).get(0).getUserzhiye());
		UserModel saved = atServer(phone);
		assertEquals("赵六", saved.getUsername());
		assertEquals("1995-3-1", saved.getAgetime());
		assertEquals("能吃苦", saved.getUsercontent());
		// Exactly one small skill was picked, so the server holds exactly one.
		assertEquals(1, saved.getNow_skill_small().length);
	}

	@Test
	public void avatarIsPickedCroppedAndUploaded() throws Exception {
		String phone = newUser();
		UserInformationActivity profile = openProfile(phone);
		profile.findViewById(R.id.userlogo_ll).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked image comes back as a content URI, which the profile passes on to the crop
		// step.
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		// The cropped picture returns as a bitmap in the data extra, and the upload starts from
		// it.
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String cached = userInfo(), logo = atServer(phone).getLogo();
		// The server's logo name must appear in the cached JSON too, so both copies point to the
		// same uploaded file.
		assertTrue(logo, logo.endsWith(".jpg") && cached.contains(logo));
	}

	@Test
	public void profileNeedsANameAndASkillAndTheCameraAStorageCard() throws Exception {
		String phone = newUser();
		UserInformationActivity profile = openProfile(phone);
		// Checks run in order: the name first, then the skill, so each save reports only the first
		// missing field.
		assertEquals("请输入姓名", saveToast(profile));
		((EditText) profile.findViewById(R.id.et_username)).setText("赵六");
		assertEquals("请选择所在职位", saveToast(profile));
		assertTrue(!profile.isFinishing());
		// A rejected save leaves the server's name unchanged.
		assertNotEquals("赵六", atServer(phone).getUsername());

		// With no external storage mounted, the camera result cannot be stored.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		profile.findViewById(R.id.userlogo_ll).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result is delivered with no data, and the screen answers with the
		// missing-storage toast.
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
	}
}
