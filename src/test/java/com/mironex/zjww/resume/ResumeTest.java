/*
 * Drives the resume screens through Robolectric against the running web service. Each test
 * registers a fresh user with newUser, seeds data with call, then walks the screens as a user
 * would and checks both the toasts and what the service stored. Results from finished screens are
 * not delivered automatically: pick, place and back hand each finished screen's result intent to
 * the screen that opened it, so they must run in the order the screens were opened. Field checks
 * are probed by spoiling inputs one at a time and reading the latest toast, which all tests share
 * through ShadowToast.
 */
package com.mironex.zjww.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mironex.zjww.AppRobolectric;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.*;
import com.mironex.zjww.activity.resume.ExperienceActivity;
import com.mironex.zjww.activity.resume.ResumeActivity;
import com.mironex.zjww.activity.resume.ResumeExperienceActivity;
import com.mironex.zjww.activity.screening.ScreeningIndustryActivity;
import com.mironex.zjww.activity.screening.ScreeningSkillActivity;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.MD5Util;
import com.mironex.zjww.utils.XMLParseUtil;
import com.mironex.zjww.view.WheelView;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J23 and J24: the resume's basic information and work experience, from the Me tab; their checks and the limit of 3 entries. */
public class ResumeTest extends AppRobolectric {

	/** Calls the web service the way the app does and gives the result text. */
	static String call(String method, String json) throws Exception {
		// ComandUtil.webservices builds the request and HttpParseXMLUtil sends it; the answer is
		// read from the element named after the method plus Result, so register is read from
		// registerResult.
		return XMLParseUtil.parseResponseXML(HttpParseXMLUtil.httpParseXML(ComandUtil.webservices(json, method), method), method + "Result");
	}

	/** Registers a new user (with an empty resume) and logs in as ComandUtil does; gives the user. */
	static JSONObject newUser() throws Exception {
		// Takes the microsecond clock modulo 10^8 and pads it to eight digits, so 1234567890123 µs
		// gives 67890123, appended after 139.
		String phone = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
		String pw = MD5Util.parse("123456").toUpperCase();
		call("register", "{\"phone\":\"" + phone + "\",\"password\":\"" + pw + "\"}");
		Context app = RuntimeEnvironment.getApplication();
		// Marks the app as opened before, so the splash that openResume starts hands over to
		// MainActivity, which next expects there.
		app.getSharedPreferences("first_start", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
		ComandUtil.userLogin(app, phone, pw, LAT, LNG, CITY);
		// userLogin stores the user as JSON under user_info in the loginvalue preferences; the
		// tests read resumeid from it.
		return JSON.parseObject(app.getSharedPreferences("loginvalue", 0).getString("user_info", ""));
	}

	/**
	 * Stores one work-experience entry directly through the service with fixed dates, position and
	 * description; only the company name varies, and that name is what the resume screen shows.
	 */
	static void addExperience(int resumeid, String company) throws Exception {
		call("create_resume_gzjy", "{\"resumeid\":" + resumeid + ",\"companyname\":\"" + company
				+ "\",\"starttime\":\"2020-1-1\",\"endtime\":\"2022-1-1\",\"zhiwei\":\"服务员\",\"gzms\":\"点餐\"}");
	}

	/** From the app's start: Me tab, 我的简历. */
	static ResumeActivity openResume() {
		Activity splash = start(SplashActivity.class, null);
		// Advances the main looper by two seconds so work the splash posted within that time runs
		// and starts MainActivity.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		MainActivity main = next(splash, MainActivity.class);
		// the first tabs fill their lists from background threads: let them finish first
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.ll_me).performClick();
		main.findViewById(R.id.ll_resume).performClick();
		ResumeActivity resume = next(main, ResumeActivity.class);
		// The phone field is filled once the resume has loaded from the service, so a non-empty
		// phone marks the screen as ready for edits.
		waitFor(() -> text(resume, R.id.phone).length() > 0);
		return resume;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that checks the view itself before its children, in child order, and
	 * gives the first match or null; in a screen with two ListViews the one earliest in the tree
	 * is found.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Taps the row of the screen's list that shows the text. */
	static void clickRow(Activity a, String text) {
		// The first ListView anywhere under the decor view, so picker screens need no known list
		// id.
		ListView list = find(a.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convert view builds a fresh row rather than one laid out on
			// screen, so rows below the visible area are found too; that fresh row is what the
			// item click receives.
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		// The error names the missing text, which tells a wrong label apart from a screen whose
		// list is empty.
		throw new AssertionError("no row " + text);
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void back(Activity from, Activity done) {
		assertTrue(done.isFinishing());
		// receiveResult matches the pending request by the intent done was started with, which is
		// why done.getIntent() is passed along with its result code and intent.
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Taps a row, picks the text in the list screen it opens, and comes back. */
	static void pick(Activity from, int rowId, Class<? extends Activity> picker, String text) {
		from.findViewById(rowId).performClick();
		// next gives the picker the tap started; clickRow selects by visible text, and back
		// delivers the picker's result so the row on from shows the pick.
		Activity p = next(from, picker);
		clickRow(p, text);
		back(from, p);
	}

	/** Taps a row that opens the province list and picks the place level by level (province, city, county). */
	@SuppressWarnings("unchecked")
	static void place(Activity from, int rowId, String... names) {
		// Level i is opened by the screen of level i-1, so at most three names can be given.
		Class<?>[] levels = {ProvinceActivity.class, CityActivity.class, CountyActivity.class};
		// open[0] is the caller and open[i] the screen of level i, kept so results can be passed
		// back afterwards.
		Activity[] open = new Activity[names.length + 1];
		open[0] = from;
		from.findViewById(rowId).performClick();
		for (int i = 0; i < names.length; i++) {
			open[i + 1] = next(open[i], (Class<Activity>) levels[i]);
			clickRow(open[i + 1], names[i]);
		}
		// Results go back from the deepest screen up: with three names, county to city, then city
		// to province, then province to from, so each level has its child's pick before its own
		// result is read.
		for (int i = names.length; i > 0; i--) back(open[i - 1], open[i]);
	}

	/**
	 * Fills every basic-information field through its picker or text box, saves, and reads the
	 * resume back from the service; an experience entry is added first so the resume's experience
	 * row has a company to show.
	 */
	@Test
	public void basicInformationIsPickedAndSaved() throws Exception {
		int rid = newUser().getIntValue("resumeid");
		addExperience(rid, "广州味道餐饮");
		ResumeActivity r = openResume();
		assertEquals("广州味道餐饮", text(r, R.id.experience));
		pick(r, R.id.state_l, StateActivity.class, "目前正在找工作");
		pick(r, R.id.education_l, EducationActivity.class, "大专以上");
		pick(r, R.id.years_l, YearsActivity.class, "三年以上");
		((EditText) r.findViewById(R.id.address)).setText("广州市越秀区");
		place(r, R.id.waypoint_l, "广东", "广州市", "海珠区");
		r.findViewById(R.id.objective_l).performClick();
		ScreeningSkillActivity skills = next(r, ScreeningSkillActivity.class);
		ExpandableListView groups = (ExpandableListView) skills.findViewById(R.id.expandableListView);
		// Builds the child view of group 0, child 0, which holds a grid of skills; its first grid
		// item is clicked and saved, and the objective field then shows that skill's name.
		View hot = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
		GridView grid = (GridView) hot.findViewById(R.id.channel_item_child_gridView);
		grid.performItemClick(null, 0, 0);
		skills.findViewById(R.id.save).performClick();
		back(r, skills);
		assertEquals("服务员", text(r, R.id.objective));
		pick(r, R.id.money_l, SalaryActivity.class, "4500-5999");
		((EditText) r.findViewById(R.id.email)).setText("a@example.com");
		r.findViewById(R.id.evaluate_l).performClick();
		ExplainActivity explain = next(r, ExplainActivity.class);
		((EditText) explain.findViewById(R.id.explain_edittext)).setText("认真负责");
		explain.findViewById(R.id.btn_explain_save).performClick();
		back(r, explain);
		r.findViewById(R.id.upload_textview).performClick();
		// Saving uploads in the background; the screen finishing marks the upload done, so the
		// latest toast is its outcome.
		waitFor(r::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = JSON.parseObject(call("getresume_grxx", "{\"resumeid\":" + rid + "}"));
		String got = "";
		// Each stored value is followed by a space, the last one too, so the expected string ends
		// in a space; a missing key would appear as the text null.
		for (String k : "qzzt education gznx jzd area skill_small money email zwpj".split(" ")) got += saved.get(k) + " ";
		// Picks are stored as the service's codes rather than the labels clicked, and skill_small
		// is a JSON array holding the one skill.
		assertEquals("1 6 6 广州市越秀区 440105 [\"2101\"] 6 a@example.com 认真负责 ", got);
	}

	/** Sets the date dialog the tap opens and confirms it. */
	static void date(Activity a, int rowId, int year, int month, int day) {
		a.findViewById(rowId).performClick();
		// Taken as the latest dialog, so no other dialog may open between the tap and this line.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.year)).setCurrentItem(year - 1950);
		((WheelView) d.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) d.findViewById(R.id.day)).setCurrentItem(day - 1);
		// Wheel items count from 1950 for the year and from 1 for month and day: 2019-3-1 sets
		// items 69, 2 and 0 before this confirm.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the confirm click posted, so the row shows the date before the next step.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Adds one entry through the screens, checks how the list shows it, edits it, checks the
	 * resume's experience row, then deletes it and confirms on the service that none remain.
	 */
	@Test
	public void workExperienceIsAddedEditedAndDeleted() throws Exception {
		int rid = newUser().getIntValue("resumeid");
		ResumeActivity r = openResume();
		r.findViewById(R.id.experience_l).performClick();
		// Built through an ActivityController from the intent the resume started, rather than with
		// next, so the test can drive the list's lifecycle by hand below.
		ActivityController<ResumeExperienceActivity> listing = Robolectric.buildActivity(ResumeExperienceActivity.class,
				shadowOf(r).getNextStartedActivity()).setup();
		ResumeExperienceActivity list = listing.get();
		list.findViewById(R.id.add_button).performClick();
		ExperienceActivity add = next(list, ExperienceActivity.class);
		((EditText) add.findViewById(R.id.companyname_edittext)).setText("广州味道餐饮");
		add.findViewById(R.id.xingzhi_ll).performClick();
		NatureActivity nature = next(add, NatureActivity.class);
		nature.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(nature.isFinishing()); // only back closes the list
		clickRow(nature, "民营公司");
		back(add, nature);
		pick(add, R.id.scale_ll, ScaleActivity.class, "50-150人");
		add.findViewById(R.id.trade_ll).performClick();
		ScreeningIndustryActivity trade = next(add, ScreeningIndustryActivity.class);
		clickRow(trade, "餐饮业");
		back(add, trade);
		((EditText) add.findViewById(R.id.department_textview)).setText("楼面部");
		((EditText) add.findViewById(R.id.position_textview)).setText("服务员");
		date(add, R.id.starttime_ll, 2019, 3, 1);
		date(add, R.id.endtime_ll, 2022, 6, 30);
		((EditText) add.findViewById(R.id.description_textview)).setText("点餐和接待");
		add.findViewById(R.id.save_button).performClick();
		waitFor(add::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Runs the list through the steps of being shown again after another screen; the test then
		// waits for the row loaded from the service.
		listing.pause().stop().restart().start().resume();
		ListView rows = (ListView) list.findViewById(R.id.general_listview);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// The row shows the company and the two dates as picked with date, without zero padding.
		assertEquals(Arrays.asList("广州味道餐饮", "2019-3-1 到 2022-6-30"), texts(rows.getAdapter().getView(0, null, rows)));
		// edit it
		rows.performItemClick(null, 0, 0);
		ExperienceActivity edit = next(list, ExperienceActivity.class);
		// The edit screen fills its fields from the service in the background; a filled company
		// name marks it loaded.
		waitFor(() -> text(edit, R.id.companyname_edittext).length() > 0);
		assertEquals(Arrays.asList("民营公司", "50-150人", "餐饮业", "楼面部"), Arrays.asList(text(edit, R.id.xingzhi_textview),
				text(edit, R.id.scale_textview), text(edit, R.id.trade_textview), text(edit, R.id.department_textview)));
		((EditText) edit.findViewById(R.id.position_textview)).setText("领班");
		((EditText) edit.findViewById(R.id.department_textview)).setText("厨房部");
		edit.findViewById(R.id.save_button).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		String saved = call("get_resume_gzjy_all", "{\"resumeid\":" + rid + "}");
		// The service answer is checked as raw text, so the keys zhiwei and bumen must appear with
		// exactly these values.
		assertTrue(saved, saved.contains("\"zhiwei\":\"领班\"") && saved.contains("\"bumen\":\"厨房部\""));
		listing.pause().stop().restart().start().resume();
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// back to the resume: the first company shows as its work experience
		list.findViewById(R.id.img_back).performClick();
		// Pressing the back image finishes the list, and its result sets the resume's experience
		// row to the first company.
		back(r, list);
		assertEquals("广州味道餐饮", text(r, R.id.experience));
		// delete it in edit mode
		list.findViewById(R.id.edit_button).performClick();
		// After edit_button is clicked, a row built here by getView is the one whose delete image
		// is clicked.
		View row = rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.delete_imageview).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// An empty array from the service shows the delete reached it.
		assertEquals("[]", call("get_resume_gzjy_all", "{\"resumeid\":" + rid + "}"));
	}

	/**
	 * Starts from a resume the service already holds complete and valid, then spoils one field at
	 * a time and saves, to show the order in which the screen's checks run.
	 */
	@Test
	public void basicInformationChecksRunInTheCodesOrder() throws Exception {
		int rid = newUser().getIntValue("resumeid");
		addExperience(rid, "广州味道餐饮");
		call("editeresume_grxx", "{\"resumeid\":" + rid + ",\"qzzt\":1,\"phone\":\"13800138000\",\"education\":6,\"gznx\":6,\"jzd\":\"广州\","
				+ "\"area\":440105,\"skill_small\":[\"2101\"],\"money\":6,\"email\":\"a@example.com\",\"zwpj\":\"好\"}");
		// Opened directly with the resumeid extra instead of through the Me tab.
		ResumeActivity r = start(ResumeActivity.class, new Intent().putExtra("resumeid", rid));
		waitFor(() -> text(r, R.id.phone).length() > 0);
		// fields spoilt one by one from the last: each time the first failing check is the one shown
		Object[][] steps = {{R.id.evaluate, "", "请填写自我评价"}, {R.id.email, "a@b", "邮箱格式错误"}, {R.id.email, "", "请填写电子邮箱"},
				{R.id.experience, "", "请选择工作经验"}, {R.id.money, "", "请选择期望薪资"}, {R.id.objective, "", "请选择目标职位"},
				{R.id.waypoint, "", "请填写目标地点"}, {R.id.address, "", "请填写居住地"}, {R.id.years, "", "请选择工作年限"},
				{R.id.education, "", "请选择学历"}, {R.id.phone, "1380013800", "手机号码不符合"}, {R.id.phone, "", "请填写手机号码"},
				{R.id.state, "", "请选择求职状态"}};
		// Fields are spoiled from the last check back to the first and never restored, so after
		// each step the newly spoiled field is the earliest bad one: emptying evaluate alone gives
		// its toast, then a bad email, checked before evaluate, gives the email-format toast.
		for (Object[] step : steps) {
			((TextView) r.findViewById((Integer) step[0])).setText((String) step[1]);
			r.findViewById(R.id.upload_textview).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		// Every save was refused by a check, so the screen never closed.
		assertFalse(r.isFinishing());
	}

	/**
	 * With three entries already stored, a fourth is tried: each save shows the first unmet check,
	 * and then the service refuses the complete entry.
	 */
	@Test
	public void experienceChecksAndTheLimitOfThree() throws Exception {
		int rid = newUser().getIntValue("resumeid");
		for (int i = 1; i <= 3; i++) addExperience(rid, "公司" + i);
		ResumeExperienceActivity list = start(ResumeExperienceActivity.class, new Intent().putExtra("resumeid", rid));
		list.findViewById(R.id.add_button).performClick();
		ExperienceActivity add = next(list, ExperienceActivity.class);
		add.findViewById(R.id.save_button).performClick();
		assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.companyname_edittext)).setText("公司4");
		add.findViewById(R.id.save_button).performClick();
		// With only the company named, the next check reported is the position.
		assertEquals("请填写所在部门职位", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.position_textview)).setText("服务员");
		date(add, R.id.starttime_ll, 2023, 1, 1);
		date(add, R.id.endtime_ll, 2022, 12, 31);
		add.findViewById(R.id.save_button).performClick();
		// A start after the end by year is rejected.
		assertEquals("开始时间与结束时间不符合", ShadowToast.getTextOfLatestToast());
		date(add, R.id.starttime_ll, 2023, 6, 1);
		date(add, R.id.endtime_ll, 2023, 3, 1); // same year, earlier month
		add.findViewById(R.id.save_button).performClick();
		assertEquals("开始时间与结束时间不符合", ShadowToast.getTextOfLatestToast());
		date(add, R.id.starttime_ll, 2023, 1, 1);
		date(add, R.id.endtime_ll, 2023, 12, 31);
		// Start before end within the same year passes the date check, so the next check, the
		// description, is reported.
		add.findViewById(R.id.save_button).performClick();
		assertEquals("请填写工作情况", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.description_textview)).setText("点餐");
		add.findViewById(R.id.save_button).performClick();
		// The screen closes although the service refused the entry; the refusal shows only in the
		// toast, and the stored count stays three.
		waitFor(add::isFinishing);
		assertEquals("保存失败，最多只能添加3条工作经验", ShadowToast.getTextOfLatestToast());
		assertEquals(3, JSON.parseArray(call("get_resume_gzjy_all", "{\"resumeid\":" + rid + "}")).size());
	}
}
