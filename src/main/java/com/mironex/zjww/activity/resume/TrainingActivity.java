/*
 * Shows a form for one training-experience entry of a resume and saves it to the server as a new
 * record or as an edit. The "key" extra picks the mode: 2 loads the record named by trainid and
 * fills the form, and 1 starts blank. On save, every field must be non-empty and the start date
 * must not be after the end date; then an add or edit task runs. Each network call builds a JSON
 * body, wraps it with ComandUtil, posts it to a URL ending in the method name, and reads the
 * "<method>Result" element. A reply counts as success only when its "mac" value is 1. The edit
 * path relies on trainingModel, which only a successful load sets.
 */
package com.mironex.zjww.activity.resume;

import android.app.Activity;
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
import com.mironex.zjww.model.ResumeTrainingModel;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历-经历-培训经历
 *
 */
public class TrainingActivity extends Activity implements View.OnClickListener {
	private ImageView backIV;
	private Button saveBTN;
	private TextView title, starttimeTV, endtimeTV;
	private LinearLayout starttimeLL, endtimeLL;
	private EditText organizationNameET, organizationAddressET, courseET, certificateET, traincontentET;

	/**
	 * Each request body below is paired with the reply string from the same call.
	 */
	private String queryJsonData; // 查看实体
	private String editJsonData; // 编辑实体
	private String addJsonData; // 添加实体
	private String queryJsonString; // 查看服务器返回数据
	private String editJsonString; // 编辑服务器返回数据
	private String addJsonString; // 添加服务器返回数据
	
	private String organizationName;
	private String organizationAddress;
	private String certificate;
	private String course;
	private String traincontent;
	/**
	 * starttime and endtime hold the text view contents read at save time, while startTime and
	 * endTime are assigned only in the picker callbacks.
	 */
	private String starttime;
	private String endtime;
	private String startTime;
	private String endTime;
	
	/**
	 * Compared field by field on save; they are 0 until a picker callback or a loaded record fills
	 * them.
	 */
	private int startYears, startMonth, startDay, endYears, endMonth, endDay;

	/**
	 * key 1 means add and key 2 means edit; any other value neither loads a record nor saves.
	 */
	private int key;
	private int resumeid;
	private int trainid;

	/**
	 * Assigned only when a load reply has mac 1; setEditJsonData reads its id.
	 */
	private ResumeTrainingModel trainingModel;
	private ProgressDialogUtil pd;
	private AppConfig config = new AppConfig();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_training);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		Bundle bundle = this.getIntent().getExtras();
		pd = new ProgressDialogUtil(this);
		if(bundle!=null){
			key = bundle.getInt("key");
			resumeid = bundle.getInt("resumeid");
			trainid = bundle.getInt("trainid");
		}
		// Only edit mode fetches the existing entry. Add mode keeps the empty form.
		if(key ==2){
			new QueryResumeTrainingAsyncTask().execute();
		}
	}

	private void initView(){
		backIV = (ImageView)findViewById(R.id.back_img);
		saveBTN = (Button)findViewById(R.id.save_button);
		title = (TextView)findViewById(R.id.title_textview);
		organizationNameET = (EditText)findViewById(R.id.organization_name_edittext);
		organizationAddressET = (EditText)findViewById(R.id.organization_address_edittext);
		starttimeTV = (TextView)findViewById(R.id.starttime_textview);
		starttimeLL = (LinearLayout)findViewById(R.id.starttime_ll);
		endtimeTV = (TextView)findViewById(R.id.endtime_textview);
		endtimeLL = (LinearLayout)findViewById(R.id.endtime_ll);
		courseET = (EditText)findViewById(R.id.course_edittext);
		certificateET = (EditText)findViewById(R.id.certificate_edittext);
		traincontentET = (EditText)findViewById(R.id.traincontent_edittext);
	}
	private void initOnClick(){
		backIV.setOnClickListener(this);
		saveBTN.setOnClickListener(this);
		starttimeLL.setOnClickListener(this);
		endtimeLL.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For Back, the activity finishes with the slide-out animation, and the event is still
		// passed on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		case R.id.starttime_ll:
			selectStartDate();
			break;
		case R.id.endtime_ll:
			selectEndDate();
			break;
		case R.id.save_button:
			// The keyboard is hidden before validation, so any toast is not covered.
			AndroidToolsUtil.hideInput(this);
			if(!judgeTrainingData()){
				break;
			}
			// Compares year, then month, then day. Example: start 2015-6-10 and end 2015-6-3 have
			// equal years and months, and 10 > 3, so the toast shows and nothing is saved. Equal
			// dates are allowed.
			if(startYears > endYears || (startYears == endYears && startMonth > endMonth) || (startYears == endYears && startMonth == endMonth && startDay>endDay)){
				Toast.makeText(this, "开始时间和结束时间不符合", Toast.LENGTH_SHORT).show();
				break;
			}
			// Add runs without a progress dialog, while edit shows one that its task dismisses.
			if(key == 1){
				new AddRresumeTrainingAsyncTask().execute();
			}else if(key == 2){
				pd.showDialog("正在保存...");
				new EditResumeTrainingAsyncTask().execute();
			}
			break;
		}
	}
	
	/**
	 * Copies all seven inputs into the fields the JSON builders read, so it must run before either
	 * save task. It stops at the first empty one, shows its toast and returns false. Text is not
	 * trimmed, so spaces alone pass.
	 */
	private boolean judgeTrainingData(){
		organizationName = organizationNameET.getText().toString();
		organizationAddress = organizationAddressET.getText().toString();
		starttime = starttimeTV.getText().toString();
		endtime = endtimeTV.getText().toString();
		course = courseET.getText().toString();
		certificate = certificateET.getText().toString();
		traincontent = traincontentET.getText().toString();
		if("".equals(organizationName)){
			Toast.makeText(this, "请输入机构名称", Toast.LENGTH_SHORT).show();
			return false;
		}
		if("".equals(organizationAddress)){
			Toast.makeText(this, "请输入培训地址", Toast.LENGTH_SHORT).show();
			return false;
		}
		if("".equals(starttime)){
			Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
			return false;
		}
		if("".equals(endtime)){
			Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
			return false;
		}
		if("".equals(course)){
			Toast.makeText(this, "请输入培训课程", Toast.LENGTH_SHORT).show();
			return false;
		}
		if("".equals(certificate)){
			Toast.makeText(this, "请输入所获证书", Toast.LENGTH_SHORT).show();
			return false;
		}
		if("".equals(traincontent)){
			Toast.makeText(this, "请输入培训内容", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	private void selectStartDate() {
		String date = starttimeTV.getText().toString();
		// The current text is passed to the dialog as its starting date.
		new DateTimePickerDialog(this, date, new DateTimePickerDialog.OnDateTimeSetListener() {

			@Override
			public void onDateTimeSet(int years, int month, int day) {
				startYears = years;
				startMonth = month;
				startDay = day;
				// No zero padding: years 2015, month 6, day 3 give "2015-6-3". The loaded-record
				// parsing splits this same "Y-M-D" shape on dashes.
				startTime = startYears+"-"+startMonth+"-"+startDay;
				starttimeTV.setText(startTime);
			}
		}).show();
	}
	
	private void selectEndDate() {
		String date = endtimeTV.getText().toString();
		new DateTimePickerDialog(this, date, new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void onDateTimeSet(int years, int month, int day) {
				endYears = years;
				endMonth = month;
				endDay = day;
				endTime = endYears+"-"+endMonth+"-"+endDay;
				endtimeTV.setText(endTime);
			}
		}).show();
	}
	
	/**
	 * Runs on the background thread. It sends the form as an edit and returns true only when the
	 * reply parses and its mac is 1. An exception, a null stream, an empty result, or any other
	 * mac value gives false.
	 */
	private boolean editResumeTraining(){
		setEditJsonData();
		final String methodName = "edit_resume_pxjl";
		String xml = ComandUtil.webservices(editJsonData, methodName);

		InputStream is = null;

		try {
			String url = "http://api.jobportal.example/" + methodName;
			is = HttpParseXMLUtil.httpParseXML(xml, url);
		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}

		if (is == null || "".equals(is))
			return false;

		try {
			editJsonString = XMLParseUtil.parseResponseXML(is, methodName + "Result");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (editJsonString == null || "".equals(editJsonString)) {
			return false;
		}
		try {
			JSONObject jsonObject = new JSONObject(editJsonString);
			// getInt throws JSONException when mac is absent or not numeric, which ends in false.
			int mac = jsonObject.getInt("mac");
			if(mac == 1){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Uses the text view dates and takes the id from the loaded trainingModel, so it needs a
	 * completed load.
	 */
	private void setEditJsonData(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", trainingModel.getId());
			jsonObject.put("resumeid", trainingModel.getId());
			jsonObject.put("companyname", organizationName);
			jsonObject.put("address", organizationAddress);
			jsonObject.put("starttime", starttime);
			jsonObject.put("endtime", endtime);
			jsonObject.put("pxkc", course);
			jsonObject.put("shzs", certificate);
			jsonObject.put("pxms", traincontent);
			jsonObject.put("mac", 0);
			editJsonData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every path returns the trainingModel field. On failure this is the previously loaded model,
	 * which is null on the first load and makes onPostExecute close the screen.
	 */
	private ResumeTrainingModel queryResumeTraining(){
		setQueryJsonData();
		final String methodName = "get_resume_pxjl";
		String xml = ComandUtil.webservices(queryJsonData, methodName);

		InputStream is = null;

		try {
			String url = "http://api.jobportal.example/" + methodName;
			is = HttpParseXMLUtil.httpParseXML(xml, url);
		} catch (Exception e1) {
			e1.printStackTrace();
			return trainingModel;
		}

		if (is == null || "".equals(is))
			return trainingModel;

		try {
			queryJsonString = XMLParseUtil.parseResponseXML(is, methodName + "Result");
		} catch (Exception e) {
			e.printStackTrace();
			return trainingModel;
		}
		if (queryJsonString == null || "".equals(queryJsonString)) {
			return trainingModel;
		}
		try {
			JSONObject jsonObject = new JSONObject(queryJsonString);
			int mac = jsonObject.getInt("mac");
			if(mac == 1){
				// fastjson maps the whole reply, not just mac, onto the model.
				trainingModel = JSON.parseObject(queryJsonString, ResumeTrainingModel.class);
				return trainingModel;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trainingModel;
	}
	
	private void setQueryJsonData(){
		JSONObject jsonObject = new JSONObject();
		try {
			// Only the entry id from the "trainid" extra is sent.
			jsonObject.put("id", trainid);
			queryJsonData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Follows the same steps as editResumeTraining but calls the create method. It returns true
	 * only for a reply with mac 1.
	 */
	private boolean addResumeTraining(){
		setAddJsonData();
		final String methodName = "create_resume_pxjl";
		String xml = ComandUtil.webservices(addJsonData, methodName);

		InputStream is = null;

		try {
			String url = "http://api.jobportal.example/" + methodName;
			is = HttpParseXMLUtil.httpParseXML(xml, url);
		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}

		if (is == null || "".equals(is))
			return false;

		try {
			addJsonString = XMLParseUtil.parseResponseXML(is, methodName + "Result");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (addJsonString == null || "".equals(addJsonString)) {
			return false;
		}
		try {
			JSONObject jsonObject = new JSONObject(addJsonString);
			int mac = jsonObject.getInt("mac");
			if(mac == 1){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void setAddJsonData(){
		JSONObject jsonObject = new JSONObject();
		try {
			// resumeid comes from the opening extras, and the dates come from the picker-built
			// startTime and endTime.
			jsonObject.put("resumeid", resumeid);
			jsonObject.put("companyname", organizationName);
			jsonObject.put("address", organizationAddress);
			jsonObject.put("starttime", startTime);
			jsonObject.put("endtime", endTime);
			jsonObject.put("pxkc", course);
			jsonObject.put("shzs", certificate);
			jsonObject.put("pxms", traincontent);
			jsonObject.put("mac", 0);
			addJsonData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private class AddRresumeTrainingAsyncTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			return addResumeTraining();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The screen closes whether or not the save succeeded; only the toast text differs.
			TrainingActivity.this.finish();
			TrainingActivity.this.overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			if(result){
				Toast.makeText(TrainingActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(TrainingActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
	}
	
	private class EditResumeTrainingAsyncTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			return editResumeTraining();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Closes the form on success and failure alike, then dismisses the dialog that was
			// shown before the task started.
			TrainingActivity.this.finish();
			pd.dismissDialog();
			if(result){
				Toast.makeText(TrainingActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(TrainingActivity.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
	}
	
	private class QueryResumeTrainingAsyncTask extends AsyncTask<Void, Void, ResumeTrainingModel>{

		@Override
		protected ResumeTrainingModel doInBackground(Void... params) {
			return queryResumeTraining();
		}

		@Override
		protected void onPostExecute(ResumeTrainingModel result) {
			// A null result means the load failed, so the form cannot be filled and the screen
			// closes.
			if(result != null){
				organizationNameET.setText(result.getCompanyname());
				starttimeTV.setText(result.getStarttime());
				endtimeTV.setText(result.getEndtime());
				// The save check compares these numbers, so they follow the loaded "Y-M-D" dates.
				String[] start = result.getStarttime().split("-");
				String[] end = result.getEndtime().split("-");
				startYears = Integer.valueOf(start[0]);
				startMonth = Integer.valueOf(start[1]);
				startDay = Integer.valueOf(start[2]);
				endYears = Integer.valueOf(end[0]);
				endMonth = Integer.valueOf(end[1]);
				endDay = Integer.valueOf(end[2]);
				organizationAddressET.setText(result.getAddress());
				courseET.setText(result.getPxkc());
				certificateET.setText(result.getShzs());
				traincontentET.setText(result.getPxms());
			}else{
				TrainingActivity.this.finish();
				Toast.makeText(TrainingActivity.this, "查看出错，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
	}
}
