/*
 * Exercises the hub, personal information, education, job intention, training, language and video
 * resume screens. Each runs for a fresh user from newUser, whose resume id is passed as
 * "resumeid". Forms are saved repeatedly with one more field filled each time, so every validation
 * toast is checked in the order the screen tests its fields. The stored record is then read back
 * through call(). List screens are kept as controllers so they can be cycled to reload after a
 * form finishes. pick, date, place, clickRow, back and newUser are statically imported from
 * ResumeTest.
 */
package com.mironex.zjww.resume;

import static com.mironex.zjww.resume.ResumeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mironex.zjww.AppRobolectric;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.*;
import com.mironex.zjww.activity.resume.*;
import com.mironex.zjww.activity.resume.EducationActivity;
import com.mironex.zjww.activity.screening.ScreeningIndustryActivity;
import com.mironex.zjww.activity.screening.ScreeningPositionActivity;
import com.mironex.zjww.activity.screening.ScreeningPositionSecondActivity;
import com.mironex.zjww.utils.ResumeAsyncTaskUtil;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The resume screens of another version that nothing opens (jobs.md section 3), started the way MyResumeActivity starts them. */
public class OtherResumeScreensTest extends AppRobolectric {

	static Intent resume(int rid) {
		// Every screen here reads the resume id from the "resumeid" extra.
		return new Intent().putExtra("resumeid", rid);
	}

	static void save(Activity a, int buttonId, String toast) {
		a.findViewById(buttonId).performClick();
		// Checks the toast that follows one save click, used for each validation step.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** The list screen of a section: adds an entry through its form, then shows it after coming back. */
	static <T extends Activity> ActivityController<T> list(Class<T> type, int rid) {
		// setup() brings the list screen to resumed, so its add button can be clicked at once.
		return Robolectric.buildActivity(type, resume(rid)).setup();
	}

	static void reload(ActivityController<?> list, int rows) {
		// Runs the full cycle back to resume so the list reloads, then polls until the adapter
		// holds the expected row count.
		list.pause().stop().restart().start().resume();
		ListView lv = (ListView) list.get().findViewById(R.id.general_listview);
		waitFor(() -> lv.getAdapter().getCount() == rows);
	}

	@Test
	public void hubShowsCompletenessAndRefreshesOnceADay() throws Exception {
		int rid = newUser().getIntValue("resumeid");
		// One experience entry, so only the experience section reads as complete on the hub.
		addExperience(rid, "广州味道餐饮");
		MyResumeActivity hub = start(MyResumeActivity.class, resume(rid));
		waitFor(() -> !"".equals(text(hub, R.id.experience_completeness)));
		// The whole window's text, in layout order.
		assertEquals(Arrays.asList("我的简历", "刷新", "个人信息", "不完整", "工作经验", "完整", "教育经历", "不完整", "求职意向", "不完整", "培训经历", "不完整",
				"语言能力", "不完整", "视频简历"), texts(hub.getWindow().getDecorView()));
		hub.findViewById(R.id.btn_refresh).performClick();
		// Refreshing is asynchronous, so the test waits for any toast.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("简历刷新成功", ShadowToast.getTextOfLatestToast());
		hub.findViewById(R.id.btn_refresh).performClick();
		// A second refresh on the same day is refused.
		waitFor(() -> !"简历刷新成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("简历刷新失败，每天只能刷新一次", ShadowToast.getTextOfLatestToast());
		hub.findViewById(R.id.ll_education).performClick();
		// The hub hands the same resume id on to the section it opens.
		assertEquals(rid, next(hub, ResumeEducationActivity.class).getIntent().getIntExtra("resumeid", 0));
		// out of reach of the server, the loading dialog ends and the failure shows
		withoutServer(() -> {
			start(MyResumeActivity.class, resume(rid));
			waitFor(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		// After the failure toast, the loading dialog is no longer showing.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void personalInformationIsCheckedAndSaved() throws Exception {
		int rid = newUser().getIntValue("resumeid");
		ResumeUserInformationActivity info = start(ResumeUserInformationActivity.class, resume(rid));
		// The prefilled phone marks the load as done before the first save.
		waitFor(() -> text(info, R.id.phone_edittext).length() > 0);
		save(info, R.id.btn_save, "请填写完整再保存");
		((EditText) info.findViewById(R.id.username_edittext)).setText("赵六");
		pick(info, R.id.layout_sex, SexActivity.class, "女");
		((EditText) info.findViewById(R.id.email_edittext)).setText("zhao@");
		pick(info, R.id.layout_education, com.mironex.zjww.activity.EducationActivity.class, "本科以上");
		((EditText) info.findViewById(R.id.apartment_edittext)).setText("广州市天河区");
		date(info, R.id.layout_birthday, 1995, 5, 12);
		pick(info, R.id.layout_years, YearsActivity.class, "两年以上");
		place(info, R.id.layout_house, "广东", "广州市");
		pick(info, R.id.layout_state, StateActivity.class, "有好的机会再考虑");
		pick(info, R.id.layout_money, SalaryActivity.class, "3000-4499");
		((EditText) info.findViewById(R.id.phone_edittext)).setText("12345");
		// A 5-digit phone is rejected before the malformed email is looked at.
		save(info, R.id.btn_save, "手机号码不符合");
		((EditText) info.findViewById(R.id.phone_edittext)).setText("13912345678");
		save(info, R.id.btn_save, "邮箱格式错误");
		((EditText) info.findViewById(R.id.email_edittext)).setText("zhao@example.com");
		info.findViewById(R.id.btn_save).performClick();
		waitFor(info::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = JSON.parseObject(call("getresume_grxx", "{\"resumeid\":" + rid + "}"));
		String got = "";
		// Each field is appended with a trailing space. Picked labels are stored as codes, and the
		// birthday is stored unpadded as 1995-5-12.
		for (String k : "name sex phone email education jzd cxrq gznx hukou qzzt mqxz".split(" ")) got += saved.get(k) + " ";
		assertEquals("赵六 2 13912345678 zhao@example.com 7 广州市天河区 1995-5-12 5 440100 4 5 ", got);
		// the loader of the same version caches it as the screen does
		new ResumeAsyncTaskUtil(info, rid).getResume();
		waitFor(() -> info.getSharedPreferences("resumeValue", 0).getString("resumePersonalInfo", "").contains("赵六"));
	}

	@Test
	public void educationRecordsAreCheckedAddedAndEdited() throws Exception {
		int rid = newUser().getIntValue("resumeid");
		ActivityController<ResumeEducationActivity> list = list(ResumeEducationActivity.class, rid);
		list.get().findViewById(R.id.add_button).performClick();
		EducationActivity add = next(list.get(), EducationActivity.class);
		save(add, R.id.save_button, "请填写学校");
		((EditText) add.findViewById(R.id.schoolName_edittext)).setText("华南理工大学");
		save(add, R.id.save_button, "请选择开始时间");
		date(add, R.id.starttime_ll, 2012, 9, 1);
		save(add, R.id.save_button, "请选择结束时间");
		date(add, R.id.endtime_ll, 2012, 7, 1);
		// The end date comes before the start, so the order check fires before the education pick
		// is asked for.
		save(add, R.id.save_button, "开始时间与结束时间不符合");
		date(add, R.id.endtime_ll, 2016, 7, 1);
		save(add, R.id.save_button, "请选择学历");
		pick(add, R.id.education_ll, com.mironex.zjww.activity.EducationActivity.class, "本科以上");
		save(add, R.id.save_button, "请选择专业");
		((EditText) add.findViewById(R.id.trade_edittext)).setText("软件工程");
		save(add, R.id.save_button, "请填写专业描述");
		((EditText) add.findViewById(R.id.description_edittext)).setText("计算机基础课程");
		add.findViewById(R.id.save_button).performClick();
		waitFor(add::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		reload(list, 1);
		ListView rows = (ListView) list.get().findViewById(R.id.general_listview);
		// Tapping row 0 opens the same form filled in, and saving it gives the edit toast.
		rows.performItemClick(null, 0, 0);
		EducationActivity edit = next(list.get(), EducationActivity.class);
		waitFor(() -> text(edit, R.id.schoolName_edittext).length() > 0);
		((EditText) edit.findViewById(R.id.trade_edittext)).setText("计算机科学");
		edit.findViewById(R.id.save_button).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Only the major changed, and the other fields keep their added values.
		JSONObject row = JSON.parseArray(call("get_resume_jyjl_all", "{\"resumeid\":" + rid + "}")).getJSONObject(0);
		assertEquals("华南理工大学 2012-9-1 2016-7-1 7 计算机科学", row.getString("schoolname") + " " + row.getString("starttime") + " "
				+ row.getString("endtime") + " " + row.get("education") + " " + row.getString("zhuanye"));
	}

	@Test
	public void jobIntentionIsCheckedAndSaved() throws Exception {
		int rid = newUser().getIntValue("resumeid");
		ResumeIntensionActivity in = start(ResumeIntensionActivity.class, resume(rid));
		waitFor(() -> text(in, R.id.jobtype_textview).length() > 0);
		save(in, R.id.save_btn, "请选择工作地区");
		pick(in, R.id.type_ll, TypeActivity.class, "全职");
		place(in, R.id.jobarea_ll, "广东", "广州市", "天河区");
		save(in, R.id.save_btn, "请选择行业");
		pick(in, R.id.trade_ll, ScreeningIndustryActivity.class, "餐饮业");
		save(in, R.id.save_btn, "请选择职位");
		in.findViewById(R.id.position_ll).performClick();
		ScreeningPositionActivity position = next(in, ScreeningPositionActivity.class);
		// The position comes from a two-level picker. back() passes each choice up to the screen
		// that asked for it.
		clickRow(position, "餐饮服务");
		ScreeningPositionSecondActivity second = next(position, ScreeningPositionSecondActivity.class);
		clickRow(second, "服务员");
		back(position, second);
		back(in, position);
		save(in, R.id.save_btn, "请选择期望薪资");
		pick(in, R.id.money_ll, SalaryActivity.class, "3000-4499");
		save(in, R.id.save_btn, "请选择到岗时间");
		pick(in, R.id.time_ll, WorkTimeActivity.class, "一周以内");
		save(in, R.id.save_btn, "请填写自我评价");
		((EditText) in.findViewById(R.id.evaluate_edittext)).setText("希望在天河区工作");
		in.findViewById(R.id.save_btn).performClick();
		waitFor(in::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		String saved = call("get_resume_qzyx", "{\"resumeid\":" + rid + "}");
		// opened again it shows what was saved, and saving unchanged keeps it
		ResumeIntensionActivity again = start(ResumeIntensionActivity.class, resume(rid));
		waitFor(() -> text(again, R.id.trade_textview).length() > 0);
		assertEquals(Arrays.asList("求职意向", "保存", "工作类型", "全职", "工作地区", "天河区", "行业", "餐饮业", "职位", "服务员", "期望薪资", "3000-4499",
				"到岗时间", "一周以内", "自我评价", "希望在天河区工作"), texts(again.getWindow().getDecorView()));
		again.findViewById(R.id.save_btn).performClick();
		waitFor(again::isFinishing);
		assertEquals(saved, call("get_resume_qzyx", "{\"resumeid\":" + rid + "}"));
		JSONObject q = JSON.parseObject(saved);
		String got = "";
		for (String k : "gzlx area hangye zhiwei qwxs dgsj zwpj".split(" ")) got += q.get(k) + " ";
		assertEquals("1 440106 201 3001 5 6 希望在天河区工作 ", got);
	}

	@Test
	public void trainingRecordsAreCheckedAddedAndEdited() throws Exception {
		int rid = newUser().getIntValue("resumeid");
		ActivityController<ResumeTrainingActivity> list = list(ResumeTrainingActivity.class, rid);
		list.get().findViewById(R.id.add_button).performClick();
		TrainingActivity add = next(list.get(), TrainingActivity.class);
		save(add, R.id.save_button, "请输入机构名称");
		((EditText) add.findViewById(R.id.organization_name_edittext)).setText("新东方烹饪学校");
		save(add, R.id.save_button, "请输入培训地址");
		((EditText) add.findViewById(R.id.organization_address_edittext)).setText("广州市白云区");
		save(add, R.id.save_button, "请选择开始时间");
		date(add, R.id.starttime_ll, 2018, 3, 1);
		save(add, R.id.save_button, "请选择结束时间");
		// Here an end date before the start passes every per-field check. It is refused only after
		// all text fields are filled.
		date(add, R.id.endtime_ll, 2017, 9, 1);
		save(add, R.id.save_button, "请输入培训课程");
		((EditText) add.findViewById(R.id.course_edittext)).setText("粤菜烹饪");
		save(add, R.id.save_button, "请输入所获证书");
		((EditText) add.findViewById(R.id.certificate_edittext)).setText("中式烹调师四级");
		save(add, R.id.save_button, "请输入培训内容");
		((EditText) add.findViewById(R.id.traincontent_edittext)).setText("系统学习粤菜");
		save(add, R.id.save_button, "开始时间和结束时间不符合");
		date(add, R.id.endtime_ll, 2018, 9, 1);
		add.findViewById(R.id.save_button).performClick();
		waitFor(add::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		reload(list, 1);
		ListView rows = (ListView) list.get().findViewById(R.id.general_listview);
		// The row is built by calling getView directly, so it does not depend on layout.
		assertEquals(Arrays.asList("新东方烹饪学校", "2018-3-1 到 2018-9-1"), texts(rows.getAdapter().getView(0, null, rows)));
		assertTrue(call("get_resume_pxjlall", "{\"resumeid\":" + rid + "}").contains("\"pxkc\":\"粤菜烹饪\",\"shzs\":\"中式烹调师四级\",\"pxms\":\"系统学习粤菜\""));
		rows.performItemClick(null, 0, 0);
		TrainingActivity edit = next(list.get(), TrainingActivity.class);
		waitFor(() -> text(edit, R.id.endtime_textview).length() > 0);
		date(edit, R.id.starttime_ll, 2018, 5, 1); // only the start changes, still before the loaded end
		edit.findViewById(R.id.save_button).performClick();
		waitFor(edit::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(call("get_resume_pxjlall", "{\"resumeid\":" + rid + "}").contains("\"starttime\":\"2018-5-1\",\"endtime\":\"2018-9-1\""));
	}

	@Test
	public void languagesAreCheckedAndAdded() throws Exception {
		int rid = newUser().getIntValue("resumeid");
		ActivityController<ResumeLanguageActivity> list = list(ResumeLanguageActivity.class, rid);
		list.get().findViewById(R.id.add_button).performClick();
		LanguageActivity add = next(list.get(), LanguageActivity.class);
		// The four pickers are required one after another, in this order.
		save(add, R.id.save_btn, "请选择一种语言");
		pick(add, R.id.languagename_ll, LanguageTypeActivity.class, "英语");
		save(add, R.id.save_btn, "请选择读写能力");
		pick(add, R.id.read_write_ll, LanguageCapacityActivity.class, "熟练");
		save(add, R.id.save_btn, "请选择听说能力");
		pick(add, R.id.heard_ll, LanguageCapacityActivity.class, "良好");
		save(add, R.id.save_btn, "请选择语言等级");
		pick(add, R.id.language_grade_ll, LanguageGradeActivity.class, "英语四级");
		add.findViewById(R.id.save_btn).performClick();
		waitFor(add::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		reload(list, 1);
		ListView rows = (ListView) list.get().findViewById(R.id.general_listview);
		// The list row shows the language and its grade.
		assertEquals(Arrays.asList("英语", "英语四级"), texts(rows.getAdapter().getView(0, null, rows)));
		JSONObject row = JSON.parseArray(call("get_resume_yynlall", "{\"resumeid\":" + rid + "}")).getJSONObject(0);
		// The picked labels are stored as codes.
		assertEquals("1 3 2 1", row.get("yuyan") + " " + row.get("duxie") + " " + row.get("tingshuo") + " " + row.get("dengji"));
	}

	@Test
	public void videoResumeOpensTheCamera() throws Exception {
		// Registers a media provider under the "media" authority for the screen to query.
		Robolectric.setupContentProvider(com.mironex.zjww.find.PublishTest.Media.class, "media"); // the device's media scanner
		ResumeVideoActivity video = start(ResumeVideoActivity.class, new Intent().putExtra("userid", 1).putExtra("loginnum", 100001));
		video.findViewById(R.id.upload_textview).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.find_listview_popup);
		assertEquals(Arrays.asList("拍摄", "本地视频"), Arrays.asList(menu.getAdapter().getItem(0), menu.getAdapter().getItem(1)));
		// its listener counts the entries from 1: the second one starts the camera
		menu.performItemClick(null, 1, 1);
		Intent camera = shadowOf(video).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
		// The capture intent asks for at most 60 in the duration-limit extra.
		assertEquals(60, camera.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
	}
}
