/*
 * Form screen for adding or editing one work-experience entry of a resume, driven by the "key",
 * "resumeid" and "expId" extras: key 1 starts an empty form, and key 2 first loads the entry
 * identified by expId. Choice fields (nature, scale, trade) are filled by picker activities that
 * report back through onActivityResult, and the two dates are filled by DateTimePickerDialog
 * callbacks. Saving runs a validation method that copies the views into fields, then a background
 * task that builds a JSON payload, wraps it with ComandUtil.webservices, posts it through
 * HttpParseXMLUtil and pulls the JSON answer out of the XML response with XMLParseUtil. A "mac"
 * value of 1 in that answer means success, and every save outcome closes the screen.
 */
package com.mironex.zjww.activity.resume;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.NatureActivity;
import com.mironex.zjww.activity.ScaleActivity;
import com.mironex.zjww.activity.screening.ScreeningIndustryActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.DateTimePickerDialog;
import com.mironex.zjww.model.DictSubModel;
import com.mironex.zjww.model.ResumeExpModel;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.GetKeyFromStringUtil;
import com.mironex.zjww.utils.GetStringFromKeyUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views, so onClick dispatches on the view id.
 */
public class ExperienceActivity extends Activity implements View.OnClickListener {

	private ImageView backIV;
	private TextView tradeTV, starttimeTV, endtimeTV, scaleTV, xingzhiTV, save;
	private EditText companynameET, departmentET, positionET,descriptionET;
	private LinearLayout xingzhiLL, scaleLL, tradeLL, starttimeLL, endtimeLL;

	/**
	 * Form values are copied out of the views by the validation methods and then serialized by
	 * setAddJsonData or setEditJsonData, so validation must run before the JSON builders.
	 */
	private String companyName, position, description, department,sendQueryJsonData,
			sendEditJsonData,sendAddJsonData, startTime, endTime, nature, scale,jsonString,tradeName;
	/**
	 * key selects the mode: 1 adds and 2 edits; without extras it stays 0, so no query runs and
	 * the save button does nothing.
	 */
	private int natureId, scaleId, resumeid,expId,tradeid,key;
	/**
	 * Date parts written by the date dialog callbacks; only addJudgeSaveData compares them, while
	 * edit mode parses the text views instead.
	 */
	private int startYears, startMonth, startDay, endYears, endMonth, endDay;
	private ProgressDialogUtil pd;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
	 * which field the returned extras belong to.
	 */
	private final int XINGZHI = 1, SCALE = 2, TRADE = 3;
	/**
	 * One Intent is reused by every picker, so extras put by an earlier picker remain on it when a
	 * later one starts.
	 */
	private Intent intent = new Intent();
	
	private Bundle bundle;
	private AppConfig config = new AppConfig();
	private ResumeExpModel queryExpModel = new ResumeExpModel();
	/**
	 * Trade entries from the bundled XML resource, used to map a trade name to its subId and back.
	 */
	private ArrayList<DictSubModel> tradeList = new ArrayList<DictSubModel>();

	/**
	 * requestWindowFeature has to come before setContentView, which is why both run ahead of
	 * super.onCreate.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_experience);

		super.onCreate(savedInstanceState);
		initView();
		initOnClick();

		pd = new ProgressDialogUtil(this);

		XMLParseUtil xmlParse = new XMLParseUtil();
		XmlResourceParser set = getResources().getXml(R.xml.trade);
		tradeList = xmlParse.parserIndustryXml(set);
		
		
//		接收数据
		bundle = getIntent().getExtras();
		if (bundle != null) {
			key = bundle.getInt("key");
			resumeid = bundle.getInt("resumeid");
			expId = bundle.getInt("expId");
		}
		
		// In edit mode the progress dialog stays up until QueryExpAsyncTask.onPostExecute
		// dismisses it.
		if(key == 2){
			pd.showDialog("正在加载...");
			new QueryExpAsyncTask().execute();
		}
	}

	private void initView(){
		backIV = (ImageView)findViewById(R.id.img_back);
		companynameET = (EditText)findViewById(R.id.companyname_edittext);
		xingzhiTV = (TextView)findViewById(R.id.xingzhi_textview);
		scaleTV = (TextView)findViewById(R.id.scale_textview);
		tradeTV = (TextView)findViewById(R.id.trade_textview);
		departmentET = (EditText)findViewById(R.id.department_textview);
		positionET = (EditText)findViewById(R.id.position_textview);
		starttimeTV = (TextView)findViewById(R.id.starttime_textview);
		endtimeTV = (TextView)findViewById(R.id.endtime_textview);
		descriptionET = (EditText)findViewById(R.id.description_textview);

		xingzhiLL = (LinearLayout)findViewById(R.id.xingzhi_ll);
		scaleLL = (LinearLayout)findViewById(R.id.scale_ll);
		tradeLL = (LinearLayout)findViewById(R.id.trade_ll);
		starttimeLL = (LinearLayout)findViewById(R.id.starttime_ll);
		endtimeLL = (LinearLayout)findViewById(R.id.endtime_ll);
		
		save = (TextView)findViewById(R.id.save_button);
	}
	
	private void initOnClick(){
		backIV.setOnClickListener(this);
		save.setOnClickListener(this);

		xingzhiLL.setOnClickListener(this);
		scaleLL.setOnClickListener(this);
		tradeLL.setOnClickListener(this);
		starttimeLL.setOnClickListener(this);
		endtimeLL.setOnClickListener(this);
	}

	/**
	 * Back closes the screen with the same slide-out animation as the back icon, then still hands
	 * the event to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		AndroidToolsUtil.hideInput(this);
		if (id == R.id.img_back) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		} else if (id == R.id.xingzhi_ll) {
			selectNature();
		} else if (id == R.id.scale_ll) {
			selectScale();
		} else if (id == R.id.trade_ll) {
			selectTrade();
		} else if (id == R.id.starttime_ll) {
			selectStartDate();
		} else if (id == R.id.endtime_ll) {
			AndroidToolsUtil.hideInput(this);
			selectEndDate();
		} else if (id == R.id.save_button) {
			AndroidToolsUtil.hideInput(this);
			// Only modes 1 and 2 save; each validates on the UI thread and starts the network task
			// only when every check passes.
			if(key == 1){
				if (addJudgeSaveData()) {
					new AddExpAsyncTask().execute();
				}
			}else if(key == 2){
				if(editJudgeSaveData()) {
					new EditExpAsyncTask().execute();
				}
			}
		}
	}

	/**
	 * Builds the request body {"id": expId}; a JSONException leaves sendQueryJsonData unchanged.
	 */
	private void sendQueryJson(){
		JSONObject jso=new JSONObject();
		try {
			jso.put("id", expId);
			sendQueryJsonData = jso.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Runs on the background thread of QueryExpAsyncTask. Any exception from the request or the
	 * response parse returns false, and the result is true only when the response JSON has mac ==
	 * 1.
	 */
	private boolean queryExperience(){
		boolean result = false;
		sendQueryJson();
		String xml = ComandUtil.webservices(sendQueryJsonData, "get_resume_gzjy");
		InputStream inStream;
		try {
			inStream = HttpParseXMLUtil.httpParseXML(xml, "http://api.example/" + "get_resume_gzjy");
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
			
		try {
			jsonString = XMLParseUtil.parseResponseXML(inStream, "get_resume_gzjyResult");
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		
		if(jsonString != null && !"".equals(jsonString)){
			// fastjson maps the whole response onto ResumeExpModel, which onPostExecute later
			// reads field by field.
			queryExpModel = JSON.parseObject(jsonString, ResumeExpModel.class);
			if (queryExpModel.getMac() == 1) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Compares dates as year, month and day arrays, field by field, using numbers rather than
	 * strings. For example [2015,3,7] against [2015,10,1] differs first at the month, 3 < 10, so
	 * it returns -1. If one array is shorter, only the shared prefix is compared, and an equal
	 * prefix gives 0.
	 */
	private int compareDates(int[] a, int[] b){
		for (int i = 0; i < a.length && i < b.length; i++) {
			if (a[i] != b[i]) {
				return a[i] < b[i] ? -1 : 1;
			}
		}
		return 0;
	}
	
	/**
	 * Edit-mode validation re-reads every field from the views, because the form may still hold
	 * the text the query filled in rather than picker results.
	 */
	private boolean editJudgeSaveData(){
		boolean result = true;
		
		companyName = companynameET.getText().toString();
		String natureName = xingzhiTV.getText().toString();
		natureId = GetKeyFromStringUtil.getNature(natureName);
		String scaleName = scaleTV.getText().toString();
		scaleId = GetKeyFromStringUtil.getScale(scaleName);
		department = departmentET.getText().toString();
		position = positionET.getText().toString();
		description = descriptionET.getText().toString();
		String tradeName = tradeTV.getText().toString();
		// Maps the displayed trade name to its id; the last matching entry wins, and with no match
		// tradeid keeps whatever the query or the picker last set.
		for(int i = 0;i < tradeList.size();i++){
			if(tradeList.get(i).contents.equals(tradeName)){
				tradeid =	tradeList.get(i).subId;
			}
		}
		startTime = starttimeTV.getText().toString();
		endTime = endtimeTV.getText().toString();
		
		// Dates must be digits separated by hyphens, as written by the dialogs or the query. For
		// example "2015-3-7" becomes [2015, 3, 7].
		String[] starts = startTime.split("-");
		String[] ends = endTime.split("-");
		// split on an empty string yields one empty element, so the length is forced to 0 to keep
		// Integer.valueOf from seeing "".
		int[] startTimes = new int["".equals(startTime) ? 0 : starts.length];
		int[] endTimes = new int["".equals(endTime) ? 0 : ends.length];
		for (int i = 0; i < startTimes.length; i++) {
			startTimes[i] = Integer.valueOf(starts[i]);
		}
		for (int i = 0; i < endTimes.length; i++) {
			endTimes[i] = Integer.valueOf(ends[i]);
		}

		// Checks run in order and only the first failure shows a toast.
		if("".equals(companyName)){
			Toast.makeText(this, "请填写公司名称", Toast.LENGTH_SHORT).show();
			result = false;
		}else if("".equals(position)){
			Toast.makeText(this, "请填写所在部门职位", Toast.LENGTH_SHORT).show();
			result = false;
		}else if(startTimes.length > 0 && endTimes.length > 0 && compareDates(startTimes, endTimes) > 0){
			Toast.makeText(this, "开始时间与结束时间不符合", Toast.LENGTH_SHORT).show();
			result = false;
		}else if("".equals(description)){
			Toast.makeText(this, "请填写工作情况", Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}
	
	/**
	 * Add-mode validation does not re-read nature, scale or trade from the views; those ids come
	 * from onActivityResult and stay 0 if never picked.
	 */
	private boolean addJudgeSaveData(){
		boolean result = true;

		companyName = companynameET.getText().toString();
		department = departmentET.getText().toString();
		position = positionET.getText().toString();
		description = descriptionET.getText().toString();
		
		// A date that was never picked leaves startTime or endTime null, and that fails with the
		// same toast as a start date after the end date.
		if("".equals(companyName)){
			Toast.makeText(this, "请填写公司名称", Toast.LENGTH_SHORT).show();
			result = false;
		}else if("".equals(position)){
			Toast.makeText(this, "请填写所在部门职位", Toast.LENGTH_SHORT).show();
			result = false;
		}else if(startTime == null || endTime == null || compareDates(new int[]{startYears, startMonth, startDay},
				new int[]{endYears, endMonth, endDay}) > 0){
			Toast.makeText(this, "开始时间与结束时间不符合", Toast.LENGTH_SHORT).show();
			result = false;
		}else if("".equals(description)){
			Toast.makeText(this, "请填写工作情况", Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}
	
	
	/**
	 * 添加工作经验
	 */
	private int addExperience() throws JSONException{
		// Returns 0 on any failure, 1 when mac is 1 and 2 when mac is 2, which AddExpAsyncTask
		// reports as the three-entry limit.
		int result = 0;
		setAddJsonData();
		
		String xml = ComandUtil.webservices(sendAddJsonData, "create_resume_gzjy");
		InputStream inStream;
		try {
			inStream = HttpParseXMLUtil.httpParseXML(xml, "http://api.example/" + "create_resume_gzjy");
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		try {
			jsonString = XMLParseUtil.parseResponseXML(inStream, "create_resume_gzjyResult");
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		if (jsonString != null && !"".equals(jsonString)) {
			// getInt throws JSONException if "mac" is missing or not numeric; the exception
			// propagates to doInBackground, which then returns 0.
			JSONObject mapJO = new JSONObject(jsonString);
			if (mapJO.getInt("mac") == 1) {
				result = 1;
			}else if(mapJO.getInt("mac") == 2){
				result = 2;
			}
		}
		return result;
	}
	
	/**
	 *编辑工作经验
	 */
	private boolean editExperience() throws JSONException{
		// Same request flow as addExperience, but only mac == 1 counts and every other outcome is
		// false.
		boolean result = false;
		setEditJsonData();
		
		String xml = ComandUtil.webservices(sendEditJsonData, "edit_resume_gzjy");
		InputStream inStream;
		try {
			inStream = HttpParseXMLUtil.httpParseXML(xml, "http://api.example/" + "edit_resume_gzjy");
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		try {
			jsonString = XMLParseUtil.parseResponseXML(inStream, "edit_resume_gzjyResult");
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		if (jsonString != null && !"".equals(jsonString)) {
			JSONObject mapJO = new JSONObject(jsonString);
			if (mapJO.getInt("mac") == 1) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Same payload as setAddJsonData plus "id", which tells the service which entry to overwrite.
	 */
	private void setEditJsonData(){
		JSONObject jso = new JSONObject();
		try {
			jso.put("id", expId);
			jso.put("resumeid", resumeid);
			jso.put("companyname", companyName);
			jso.put("xingzhi", natureId);
			jso.put("guimo", scaleId);
			jso.put("trade", tradeid);
			jso.put("bumen", department);
			jso.put("starttime", startTime);
			jso.put("endtime", endTime);
			jso.put("zhiwei", position);
			jso.put("gzms", description);
			sendEditJsonData = jso.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Serializes the fields set by addJudgeSaveData and the picker results; resumeid comes from
	 * the launching extras.
	 */
	private void setAddJsonData(){
		JSONObject jso = new JSONObject();
		try {
			jso.put("resumeid", resumeid);
			jso.put("companyname", companyName);
			jso.put("xingzhi", natureId);
			jso.put("guimo", scaleId);
			jso.put("trade", tradeid);
			jso.put("bumen", department);
			jso.put("starttime", startTime);
			jso.put("endtime", endTime);
			jso.put("zhiwei", position);
			jso.put("gzms", description);
			sendAddJsonData = jso.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 选择公司性质
	 */
	private void selectNature() {
		// Sends the id derived from the current label together with key 1 to the nature picker.
		intent.setClass(this, NatureActivity.class);
		String natureStr = xingzhiTV.getText().toString();
		natureId = GetKeyFromStringUtil.getNature(natureStr);
		intent.putExtra("nature", natureId);
		intent.putExtra("key", 1);
		startActivityForResult(intent, XINGZHI);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	/**
	 * 选择公司规模
	 */
	private void selectScale() {
		// Sends the id derived from the current scale label together with key 2 to the scale
		// picker.
		intent.setClass(this, ScaleActivity.class);
		String scaleStr = scaleTV.getText().toString();
		scaleId = GetKeyFromStringUtil.getScale(scaleStr);
		intent.putExtra("scale", scaleId);
		intent.putExtra("key", 2);
		startActivityForResult(intent, SCALE);
	}

	/**
	 * 选择所在行业
	 */
	private void selectTrade() {

		// The trade picker receives the current label text rather than an id.
		intent.setClass(this, ScreeningIndustryActivity.class);
		intent.putExtra("key", 3);
		intent.putExtra("tradeStr", tradeTV.getText().toString());
		startActivityForResult(intent, TRADE);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	/**
	 * 选择开始日期
	 */
	private void selectStartDate() {
		// The current text is given to the dialog as its starting value.
		String startRuzhiTime = starttimeTV.getText().toString();
		DateTimePickerDialog dialog = new DateTimePickerDialog(this,
				startRuzhiTime, new DateTimePickerDialog.OnDateTimeSetListener() {

					@Override
					public void onDateTimeSet(int years, int month, int day) {

						startYears = years;
						startMonth = month;
						startDay = day;
						// No zero padding, so 2015, 3 and 7 give "2015-3-7"; editJudgeSaveData
						// splits this format back into numbers.
						startTime = String.valueOf(startYears) + "-" + startMonth
								+ "-" + startDay;
						starttimeTV.setText(startTime);
					}
				});
		dialog.show();
	}

	/**
	 * 选择结束日期
	 */
	private void selectEndDate() {
		String endRuzhiTime = endtimeTV.getText().toString();
		DateTimePickerDialog edialog = new DateTimePickerDialog(this, endRuzhiTime,
				new DateTimePickerDialog.OnDateTimeSetListener() {

					@Override
					public void onDateTimeSet(int years, int month, int day) {

						endYears = years;
						endMonth = month;
						endDay = day;
						endTime = String.valueOf(endYears) + "-" + endMonth + "-"
								+ endDay;
						endtimeTV.setText(endTime);
					}
				});
		edialog.show();
	}

	/**
	 * Each request code updates both the stored id and the visible label, so the id used when
	 * saving matches what is shown.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle = data.getExtras();
		switch (requestCode) {
		case XINGZHI:
			natureId = bundle.getInt("nature");
			nature = GetStringFromKeyUtil.getCompanyNature(natureId);
			xingzhiTV.setText(nature);
			break;
		case SCALE:
			scaleId = bundle.getInt("scale");
			scale = GetStringFromKeyUtil.getNumber(scaleId);
			scaleTV.setText(scale);
			break;
		// The trade picker returns both the id and the display name, so no lookup in tradeList is
		// needed here.
		case TRADE:
			tradeid = bundle.getInt("trade");
			tradeName = bundle.getString("tradeName");
			tradeTV.setText(tradeName);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private class AddExpAsyncTask extends AsyncTask<Void, Void, Integer>{

		@Override
		protected Integer doInBackground(Void... params) {
			// Any exception from addExperience leaves the result at 0, which is reported as a
			// failed save.
			int result = 0;
			try {
				result = addExperience();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
		
			// Every outcome closes the screen; only the toast text differs.
			if(result == 0){
				Toast.makeText(ExperienceActivity.this, "保存失败，请重新操作", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			}else if(result == 1){
				Toast.makeText(ExperienceActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			}else if (result == 2){
				Toast.makeText(ExperienceActivity.this, "保存失败，最多只能添加3条工作经验", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			}
			
			super.onPostExecute(result);
		}
	
		
	}
	
	/**
	 * 编辑工作经验
	 */
	private class EditExpAsyncTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			// A JSONException from editExperience leaves the result false, so it shows the failure
			// toast.
			boolean result = false;
			try {
				result = editExperience();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Success and failure both finish the screen; only the message differs.
			if(result){
				Toast.makeText(ExperienceActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			}else {
				Toast.makeText(ExperienceActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			}
			super.onPostExecute(result);
		}
	
		
	}
	
	
	/**
	 * 传入id，查询工作经验
	 */
	private class QueryExpAsyncTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
		
			// Runs the blocking network request off the UI thread.
			return queryExperience();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Dismisses the dialog shown in onCreate whether or not the query succeeded.
			pd.dismissDialog();
			if(result){
				// resumeid is replaced by the value the server returns, so a later edit sends the
				// stored owner.
				resumeid = queryExpModel.getResumeid();
				companynameET.setText(queryExpModel.getCompanyname());
				xingzhiTV.setText(GetStringFromKeyUtil.getCompanyNature(queryExpModel.getXingzhi()));
				scaleTV.setText(GetStringFromKeyUtil.getNumber(queryExpModel.getGuimo()));
				String tradeName = "";
				// Looks the trade up by id; if nothing matches, the label stays empty and tradeid
				// is left unchanged.
				for(int i = 0;i < tradeList.size();i++){
					if(tradeList.get(i).subId == queryExpModel.getTrade()){
						tradeName = tradeList.get(i).contents;
						tradeid = tradeList.get(i).subId;
					}
				}
				tradeTV.setText(tradeName);
				departmentET.setText(queryExpModel.getBumen());
				starttimeTV.setText(queryExpModel.getStarttime());
				endtimeTV.setText(queryExpModel.getEndtime());
				positionET.setText(queryExpModel.getZhiwei());
				descriptionET.setText(queryExpModel.getGzms());
			}else{
				Toast.makeText(ExperienceActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
		
	}
	
}
