/*
 * Lets the user add a new education entry to a resume, or edit an existing one, and saves it
 * through a remote web service. The launching intent supplies a mode key (1 adds, 2 edits), the
 * resume id and, for edits, the entry id. In edit mode the entry is first fetched on a background
 * task and loaded into the form. Dates come from DateTimePickerDialog and the education value
 * comes from another screen via startActivityForResult. On save, a judge method validates the form
 * into shared fields that the set...JsonData methods then serialize. Each request wraps its JSON
 * through ComandUtil, posts it with HttpParseXMLUtil and unpacks the reply with XMLParseUtil,
 * after which an AsyncTask reports the outcome on the UI thread.
 */
package com.mironex.zjww.activity.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.DateTimePickerDialog;
import com.mironex.zjww.model.ResumeEducationModel;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.GetKeyFromStringUtil;
import com.mironex.zjww.utils.GetStringFromKeyUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明	教育经历界面
 */
public class EducationActivity extends Activity implements View.OnClickListener {
	
	private ImageView backIV;
	private Bundle bundle;
	private EditText schoolNameET, descriptionET, tradeET;
	private TextView startTimeTV, endTimeTV, educationTV;
	private LinearLayout starttimeLL, endtimeLL, educationLL;
	private Button saveBTN;
	private ProgressDialogUtil pd;//等待数据窗口
	private AppConfig config = new AppConfig();
	private String queryJsonData, addJsonData, editJsonData;
	private String queryJsonString, addJsonString, editJsonString;
	/**
	 * key selects the mode: 1 adds, 2 loads and then edits. Any other value, including 0 when the
	 * intent has no extras, makes the save button do nothing. educationId is the key sent to the
	 * server; it is set by onActivityResult and, in edit mode, recomputed from the label on save.
	 */
	private int key, resumeid, eduid, educationId;
	/**
	 * Date parts written only by the picker callbacks and compared by addJudgeData; editJudgeData
	 * compares its own locals parsed from the labels instead.
	 */
	private int startDay, endDay, startMonth, endMonth, startYears, endYears;
	private Intent intent = new Intent();
	/**
	 * Request code for the education picker, matched again in onActivityResult.
	 */
	private final int EDUCATION = 2;
	/**
	 * 文本控件中的内容
	 */
	private String startTimeStr, endTimeStr, startTime, endTime, schoolName, educationName, tradeName, descriptionContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_education);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		pd = new ProgressDialogUtil(this);
		
		// With no extras every id stays 0 and key stays 0, so neither the load below nor either
		// save branch runs.
		bundle = this.getIntent().getExtras();
		if(bundle != null) {
			key = bundle.getInt("key");
			resumeid = bundle.getInt("resumeid");
			eduid = bundle.getInt("eduId");
		}
		
		// The progress dialog shown here is dismissed by queryEducationAsyncTask.onPostExecute, on
		// success or failure.
		if(key == 2) {
			pd.showDialog("正在加载...");
			new queryEducationAsyncTask().execute();
		}
	}
	
	private void initView() {
		backIV = (ImageView) findViewById(R.id.img_back);
		saveBTN = (Button) findViewById(R.id.save_button);
		
		schoolNameET = (EditText) findViewById(R.id.schoolName_edittext);
		descriptionET = (EditText) findViewById(R.id.description_edittext);
		
		startTimeTV = (TextView) findViewById(R.id.starttime_textview);
		endTimeTV = (TextView) findViewById(R.id.endtime_textview);
		educationTV = (TextView) findViewById(R.id.education_textview);
		tradeET = (EditText) findViewById(R.id.trade_edittext);
		
		starttimeLL = (LinearLayout) findViewById(R.id.starttime_ll);
		endtimeLL = (LinearLayout) findViewById(R.id.endtime_ll);
		educationLL = (LinearLayout) findViewById(R.id.education_ll);
	}
	
	private void initOnClick() {
		backIV.setOnClickListener(this);
		saveBTN.setOnClickListener(this);
		starttimeLL.setOnClickListener(this);
		endtimeLL.setOnClickListener(this);
		educationLL.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		if(KeyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		// The event is still passed to super after finishing, so the default back handling runs as
		// well.
		return super.onKeyDown(KeyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
			
		case R.id.save_button:
			AndroidToolsUtil.hideInput(this);
			// Both checks run on every save, but key holds one value, so at most one task starts.
			// The judge method also fills the fields that the JSON builders read, so it must
			// succeed before the task runs.
			if(key==1&&addJudgeData()) {
				new AddEducationAsyncTask().execute();
			}
			
			if(key==2&&editJudgeData()) {
				new EditEducationAsyncTask().execute();
			}
			break;
			
		case R.id.starttime_ll:
			AndroidToolsUtil.hideInput(this);
			selectStartDate();
			break;
			
		case R.id.endtime_ll:
			AndroidToolsUtil.hideInput(this);
			selectEndDate();
			break;
			
		case R.id.education_ll:
			selectEducation();
			break;
		}
	}
	
	/**
	 * 弹出DateTimePickerDialog，获取选择的开始时间
	 */
	private void selectStartDate() {
		String date = startTimeTV.getText().toString();
		new DateTimePickerDialog(EducationActivity.this, date, new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void onDateTimeSet(int years, int month, int day) {
				EducationActivity.this.startYears = years;
				EducationActivity.this.startMonth = month;
				EducationActivity.this.startDay = day;
				// Parts are joined without zero padding, so picking 2012, 9, 1 gives "2012-9-1",
				// the format editJudgeData later splits on "-".
				startTime = startYears + "-" + startMonth + "-" + startDay;
				startTimeTV.setText(startTime);
			}
		}).show();
	}
	
	/**
	 * 弹出DateTimePickerDialog，获取选择的结束时间
	 */
	private void selectEndDate() {
		String date = endTimeTV.getText().toString();
		new DateTimePickerDialog(EducationActivity.this, date, new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void onDateTimeSet(int years, int month, int day) {
				EducationActivity.this.endYears = years;
				EducationActivity.this.endMonth = month;
				EducationActivity.this.endDay = day;
				endTime = endYears + "-" + endMonth + "-" + endDay;
				endTimeTV.setText(endTime);
			}
		}).show();
	}
	
	private void selectEducation() {
		// The target is a different activity that shares this simple name. The current label is
		// converted back to its numeric key and passed as the "education" extra.
		intent.setClass(EducationActivity.this, com.mironex.zjww.activity.EducationActivity.class);
		String eString = educationTV.getText().toString();
		int education = GetKeyFromStringUtil.getEducation(eString);
		intent.putExtra("education", education);
		startActivityForResult(intent, EDUCATION);
		EducationActivity.this.overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The "education" int is read from the returned extras whatever the resultCode is.
		Bundle bl = data.getExtras();
		switch (requestCode) {
		case EDUCATION:
			educationId = bl.getInt("education");
			educationTV.setText(GetStringFromKeyUtil.getEducation(educationId));
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 输入内容的合法性
	 */
	private boolean addJudgeData() {
		schoolName = schoolNameET.getText().toString();
		educationName = educationTV.getText().toString();
		tradeName = tradeET.getText().toString();
		descriptionContent = descriptionET.getText().toString();
		
		if("".equals(schoolName)) {
			Toast.makeText(EducationActivity.this, "请填写学校", Toast.LENGTH_SHORT).show();
		}else if(startTime == null || "".equals(startTime)) {
			Toast.makeText(EducationActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
		}else if(endTime == null || "".equals(endTime)) {
			Toast.makeText(EducationActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
		}else if((startYears > endYears)||((startYears == endYears) && ((startMonth > endMonth) || (startMonth == endMonth && startDay > endDay)))) {
			Toast.makeText(EducationActivity.this, "开始时间与结束时间不符合", Toast.LENGTH_SHORT).show();
		}else if("".equals(educationName)) {
			Toast.makeText(EducationActivity.this, "请选择学历", Toast.LENGTH_SHORT).show();
		}else if("".equals(tradeName)) {
			Toast.makeText(EducationActivity.this, "请选择专业", Toast.LENGTH_SHORT).show();
		}else if("".equals(descriptionContent)) {
			Toast.makeText(EducationActivity.this, "请填写专业描述", Toast.LENGTH_SHORT).show();
		}else {
			return true;
		}
		return false;
	}
	
	/**
	 * Edit合法性的验证
	 */
	private boolean editJudgeData() {
		// These locals shadow the month, day and year fields, so the picker values are ignored
		// here and only the label text counts.
		int startYear, endYear, startMonth, endMonth, startDay, endDay;
		int[] stInt = new int[3];
		int[] endInt = new int[3];
		startTimeStr = startTimeTV.getText().toString();
		// The text is expected as "year-month-day", so "2012-9-1" gives {2012, 9, 1}. An empty
		// or non-numeric part asks for the date again, fewer than three parts leave the rest at
		// 0, and more than three overflow the array.
		String[] stStr = startTimeStr.split("-");
		try {
			for(int i = 0; i < stStr.length; i++) {
				stInt[i] = Integer.valueOf(stStr[i]);
			}
		} catch (NumberFormatException e) {
			Toast.makeText(EducationActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// The end date is parsed the same way, leaving unparsed parts at 0.
		endTimeStr = endTimeTV.getText().toString();
		String[] endStr = endTimeStr.split("-");
		try {
			for(int i = 0; i < endStr.length; i++) {
				endInt[i] = Integer.valueOf(endStr[i]);
			}
		} catch (NumberFormatException e) {
			Toast.makeText(EducationActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		startYear = stInt[0];
		startMonth = stInt[1];
		startDay = stInt[2];
		
		endYear = endInt[0];
		endMonth = endInt[1];
		endDay = endInt[2];
		
		schoolName = schoolNameET.getText().toString();
		educationName = educationTV.getText().toString();
		tradeName = tradeET.getText().toString();
		descriptionContent = descriptionET.getText().toString();
		
		if("".equals(schoolName)) {
			Toast.makeText(EducationActivity.this, "请填写学校", Toast.LENGTH_SHORT).show();
		}else if("".equals(startTimeStr)) {
			Toast.makeText(EducationActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
		}else if("".equals(endTimeStr)) {
			Toast.makeText(EducationActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
		}else if((startYear > endYear)||((startYear == endYear) && ((startMonth > endMonth) || (startMonth == endMonth && startDay > endDay)))) {
			Toast.makeText(EducationActivity.this, "开始时间和结束时间不符合", Toast.LENGTH_SHORT).show();
		}else if("".equals(educationName)) {
			Toast.makeText(EducationActivity.this, "请选择学历", Toast.LENGTH_SHORT).show();
		}else if("".equals(tradeName)) {
			Toast.makeText(EducationActivity.this, "请选择专业", Toast.LENGTH_SHORT).show();
		}else if("".equals(descriptionContent)) {
			Toast.makeText(EducationActivity.this, "请填写专业描述", Toast.LENGTH_SHORT).show();
		}else {
			// The key is re-derived from the label text, so a label filled by the query task still
			// maps to a key when the picker was never opened.
			educationId = GetKeyFromStringUtil.getEducation(educationName);
			return true;
		}
		return false;
	}
	
	/**
	 * 修改教育经历，编辑返回JSon数据
	 */
	private int editEducation() {
		setEditJsonData();
		// Wraps the JSON for the edit_resume_jyjl method; the same name selects the endpoint and
		// the result element below.
		String editxmlData = ComandUtil.webservices(editJsonData, "edit_resume_jyjl");
		InputStream inputed = null;
		try {
			// Runs on the AsyncTask worker thread. Any transport or parse exception returns 0,
			// which EditEducationAsyncTask reports as a failure.
			inputed = HttpParseXMLUtil.httpParseXML(editxmlData, "http://api.jobsite.example/" + "edit_resume_jyjl");
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		try {
			editJsonString = XMLParseUtil.parseResponseXML(inputed, "edit_resume_jyjlResult");
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		// mac stays 0 when the reply is empty, is not valid JSON, or has no integer "mac" entry.
		int mac = 0;
		if(editJsonString != null && !"".equals(editJsonString)) {
			try {
				JSONObject json = new JSONObject(editJsonString);
				mac = json.getInt("mac");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mac;
	}
	
	/**
	 * 编辑修改教育经历，上传参数
	 */
	private void setEditJsonData() {
		JSONObject json = new JSONObject();
		try {
			// eduid identifies the entry to overwrite; resumeid ties it to its resume.
			json.put("id", eduid);
			json.put("resumeid", resumeid);
			json.put("schoolname", schoolName);
			// Sends the label text captured in editJudgeData, so dates loaded from the server are
			// resent unchanged when the pickers were not used.
			json.put("starttime", startTimeStr);
			json.put("endtime", endTimeStr);
			json.put("education", educationId);
			json.put("zhuanye", tradeName);
			json.put("zyms", descriptionContent);
			editJsonData = json.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 添加教育经历，上传参数
	 */
	private int addEducation() {
		setAddJsonData();
		// Same request path as editEducation, but for create_resume_jyjl and with no entry id.
		String addxmlData = ComandUtil.webservices(addJsonData, "create_resume_jyjl");
		InputStream inputed = null;
		try {
			inputed = HttpParseXMLUtil.httpParseXML(addxmlData, "http://api.jobsite.example/"
					+ "create_resume_jyjl");
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		try {
			addJsonString = XMLParseUtil.parseResponseXML(inputed, "create_resume_jyjlResult");
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		int mac = 0;
		if(addJsonString != null && !"".equals(addJsonString)) {
			try {
				JSONObject json = new JSONObject(addJsonString);
				mac = json.getInt("mac");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mac;
	}
	
	/**
	 * 添加教育经历，上传参数
	 */
	private void setAddJsonData() {
		JSONObject json = new JSONObject();
		try {
			json.put("resumeid", resumeid);
			json.put("schoolname", schoolName);
			// Sends the picker-built strings, which addJudgeData has already checked are
			// non-empty.
			json.put("starttime", startTime);
			json.put("endtime", endTime);
			// Holds whatever onActivityResult last stored; it stays 0 until an education value has
			// been returned.
			json.put("education", educationId);
			json.put("zhuanye", tradeName);
			json.put("zyms", descriptionContent);
			addJsonData = json.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 查看单挑教育经历，返回JSon数据
	 */
	private ResumeEducationModel queryEducation() {
		setQueryJsonData();
		String queryxmlData = ComandUtil.webservices(queryJsonData, "get_resume_jyjl");
		InputStream inputed = null;
		try {
			inputed = HttpParseXMLUtil.httpParseXML(queryxmlData, "http://api.jobsite.example/"
					+ "get_resume_jyjl");
		} catch (Exception e) {
			e.printStackTrace();
			// A null result makes queryEducationAsyncTask show a failure toast and close the
			// screen.
			return null;
		}
		try {
			queryJsonString = XMLParseUtil.parseResponseXML(inputed, "get_resume_jyjlResult");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		ResumeEducationModel mode = null;
		if(queryJsonString != null || !"".equals(queryJsonString)) {
			// fastjson maps the reply's fields onto ResumeEducationModel by name.
			mode = JSON.parseObject(queryJsonString, ResumeEducationModel.class);
		}
		
		return mode;
	}
	
	/**
	 * 查看单挑教育经历，上传参数
	 */
	private void setQueryJsonData() {
		JSONObject json = new JSONObject();
		try {
			// Only the entry id is sent; the reply carries the full entry.
			json.put("id", eduid);
			queryJsonData = json.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	private class queryEducationAsyncTask extends AsyncTask<Void, Void, ResumeEducationModel> {
		/**
		 * Network work runs here, off the UI thread; onPostExecute receives the result back on the
		 * UI thread.
		 */
		protected ResumeEducationModel doInBackground(Void... params) {
			return queryEducation();
		}
		
		protected void onPostExecute(ResumeEducationModel se) {
			pd.dismissDialog();
			if(se != null) {
				schoolNameET.setText(se.getSchoolname());
				startTimeTV.setText(se.getStarttime());
				endTimeTV.setText(se.getEndtime());
				// The numeric education value is shown as its label; editJudgeData turns the label
				// back into the key on save.
				educationTV.setText(GetStringFromKeyUtil.getEducation(se.getEducation()));
				tradeET.setText(se.getZhuanye());
				descriptionET.setText(se.getZyms());
			}else {
				Toast.makeText(EducationActivity.this, "查看失败", Toast.LENGTH_SHORT).show();
				finish();
			}
			super.onPostExecute(se);
		}
	}
	
	private class AddEducationAsyncTask extends AsyncTask<Void, Void, Integer>{
		protected Integer doInBackground(Void... params) {
			return addEducation();
		}
		
		protected void onPostExecute(Integer re) {
			// The Integer is unboxed for the comparison. Anything other than 1 counts as failure,
			// and both branches close the screen with the same slide animation.
			if(re == 1) {
				Toast.makeText(EducationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			}else {
				Toast.makeText(EducationActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			}
			super.onPostExecute(re);
		}
	}
	
	private class EditEducationAsyncTask extends AsyncTask<Void, Void, Integer>{
		protected Integer doInBackground(Void... params) {
			return editEducation();
		}
		
		protected void onPostExecute(Integer re) {
			if(re == 1) {
				Toast.makeText(EducationActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			}else if(re == 0){
				Toast.makeText(EducationActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			}
			super.onPostExecute(re);
		}
	}

}
