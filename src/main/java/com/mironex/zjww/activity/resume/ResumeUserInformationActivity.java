/*
 * Lets the user view and edit the personal section of one resume, chosen by the "resumeid" extra.
 * On create, a background task loads the record from a SOAP web service, caches the raw JSON in
 * shared preferences, parses it into a ResumePersonalInfoModel and fills the form. Coded fields
 * (sex, education, years, job state, salary) are shown as text via GetStringFromKeyUtil and turned
 * back into keys via GetKeyFromStringUtil. Tapping a row opens a chooser activity for a result,
 * and onActivityResult writes the choice into the matching view. Saving validates in judgeEmpty,
 * copies the values into the loaded model, serializes it and posts it on a second task.
 */
package com.mironex.zjww.activity.resume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.EducationActivity;
import com.mironex.zjww.activity.ProvinceActivity;
import com.mironex.zjww.activity.SalaryActivity;
import com.mironex.zjww.activity.SexActivity;
import com.mironex.zjww.activity.StateActivity;
import com.mironex.zjww.activity.YearsActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.DateTimePickerDialog;
import com.mironex.zjww.model.AreaModel;
import com.mironex.zjww.model.ProvinceModel;
import com.mironex.zjww.model.ResumePersonalInfoModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.GetKeyFromStringUtil;
import com.mironex.zjww.utils.GetStringFromKeyUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.VerifyFormatUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeUserInformationActivity extends Activity implements View.OnClickListener {
	
	private ImageView back;
	private Button save;
	private LinearLayout llUsername;
	private EditText etUserName;
	private LinearLayout llSex;
	private TextView tvSex;
	private LinearLayout llPhone;
	private EditText etPhone;
	private LinearLayout llEmail;
	private EditText etEmail;
	private LinearLayout llEducation;
	private TextView tvEducation;
	private LinearLayout llApartment;
	private EditText etApartment;
	private LinearLayout llBirthday;
	private TextView tvBirthday;
	private LinearLayout llYears;
	private TextView tvyears;
	private LinearLayout llHouse;
	private TextView tvHouse;
	private LinearLayout llState;
	private TextView tvState;
	private LinearLayout llMoney;
	private TextView tvMoney;
	private LinearLayout llKeyword;
	private EditText etKeyword;
	
	private Intent intent;
	/**
	 * Resume key read from the launching intent; it is the only field of the load request.
	 */
	private int resumeid;
	/**
	 * Record set by userMessage and read by setTextData; setJsonData writes the form values into
	 * this same instance, so any model fields the form does not edit are sent back with their
	 * loaded values.
	 */
	private ResumePersonalInfoModel personalInfoModel;
	private String userMsgJson;
	private String jsonString;
	private String sendJsonData;
	/**
	 * This field and the ones below, up to keywordStr and sexInt, are filled by judgeEmpty and
	 * read by setJsonData; the int fields hold keys from GetKeyFromStringUtil, not display text.
	 */
	private String userNameStr;
	private String apartmentStr;
	private String phoneStr;
	private String birthStr;
	private String emailStr;
	private int educationInt;
	/**
	 * Hukou id, set from the loaded record and replaced by the ProvinceActivity result; unlike the
	 * other coded fields it is never derived from its text view.
	 */
	private int HouseId;
	private String HouseName;
	private int yearsInt;
	private int stateInt;
	private int moneyInt;
	private String keywordStr;
	private int sexInt;
	/**
	 * Dialog shown while saving; pdu below serves the load, so each task dismisses its own
	 * instance.
	 */
	private ProgressDialogUtil pd;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they must
	 * stay distinct.
	 */
	private final int SEX = 1;
	private final int EDUCATION = 2;
	private final int YEARS = 3;
	private final int STATE = 4;
	private final int SALARY = 5;
	private final int HOUSE = 6;
	/**
	 * Both lists are rebuilt from XML resources on every getHouseString call.
	 */
	private ArrayList<ProvinceModel> provinceList;
	private ArrayList<AreaModel> cityList;
	private AppConfig config = new AppConfig();
	private ProgressDialogUtil pdu;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws once content is
		// added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resume_personal_information);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		pd = new ProgressDialogUtil(this);
		pdu = new ProgressDialogUtil(this);
		
		// The launcher must supply extras; Bundle.getInt yields 0 if "resumeid" is absent.
		resumeid = this.getIntent().getExtras().getInt("resumeid");
		pdu.showDialog("正在加载...");
        new ResumeUserMsgAsyncTask().execute();
	}
	
	/**
	 * 返回键操作
	 */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if(keyCode == KeyEvent.KEYCODE_BACK){  
            this.finish();
            this.overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right); 
        }  
        return super.onKeyDown(keyCode, event);  
    }
	
	/**
	 * 网络连接
	 */
		private class ResumeUserMsgAsyncTask extends AsyncTask<Void, Void, ResumePersonalInfoModel> {

	    	@Override
	    	protected ResumePersonalInfoModel doInBackground(Void... params) {
	    		
	    		// Network and parsing run off the UI thread; userMessage also sets
	    		// personalInfoModel, which setTextData then reads.
	    		return userMessage();
	    		
	    	}
	    	
	    	@Override
	    	protected void onPostExecute(ResumePersonalInfoModel result) {
	    		pdu.dismissDialog();
	    		// A null result covers a failed request, a failed parse, or an empty response; the
	    		// screen then closes.
	    		if (result != null) {
	    			setTextData();
				} else {
					Toast.makeText(ResumeUserInformationActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					finish();
				}
	    		super.onPostExecute(result);
	    	}

	    }
		/**
		 * 获取个人信息Json数据
		 */
	 private ResumePersonalInfoModel userMessage() {
			ResumePersonalInfoModel model = null;
			// Builds userMsgJson, which must exist before the next line uses it.
			setUserMsgJsonData();
			String xmlData = ComandUtil.webservices(userMsgJson, "getresume_grxx");
			InputStream is;
			try {
				is = HttpParseXMLUtil.httpParseXML(xmlData, "http://api.jobs.example/" + "getresume_grxx");
			} catch (Exception e) {
				e.printStackTrace();
				return model;
			}
			// If no stream comes back, the method returns whatever personalInfoModel already
			// holds, which is null on the first load, so onPostExecute reports failure.
			if (is != null && !"".equals(is)) {
				String jsonString;
				try {
					jsonString = XMLParseUtil.parseResponseXML(is, "getresume_grxxResult");
				} catch (Exception e) {
					e.printStackTrace();
					return model;
				}
				if (jsonString != null && !"".equals(jsonString)) {
					// Caches the raw JSON under "resumePersonalInfo" before parsing; commit writes
					// synchronously, which is acceptable on this background thread.
					sharedPreferences = this.getSharedPreferences("resumeValue", Context.MODE_APPEND);
					sharedPreferences.edit().putString("resumePersonalInfo", jsonString).commit();
					// fastjson maps the JSON keys onto the model's fields.
					personalInfoModel = JSON.parseObject(jsonString, ResumePersonalInfoModel.class);
					model = personalInfoModel;
				}
			} else {
				model = personalInfoModel;
			}
			return model;
		}
	 
	 /**
	  * 设置json数据内容
	  */
	 private void setUserMsgJsonData() {
		 JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("resumeid", resumeid);
				userMsgJson = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * 设置文本数据
	 */
	private void setTextData() {	
		   
		// setTextData expects every text field to be non-null and the coded string fields to hold
		// decimal integers; otherwise it throws on the UI thread. Each setSelection call puts the
		// caret at the end of the loaded text.
		etUserName.setText(personalInfoModel.name);
		etUserName.setSelection(personalInfoModel.name.length());
		tvSex.setText(GetStringFromKeyUtil.getSex(Integer.valueOf(personalInfoModel.sex)));
		etPhone.setText(personalInfoModel.phone);
	    etEmail.setText(personalInfoModel.email);
	    etEmail.setSelection(personalInfoModel.email.length());
		tvEducation.setText(GetStringFromKeyUtil.getEducation(personalInfoModel.education));
		etPhone.setSelection(personalInfoModel.phone.length());
		etApartment.setText(personalInfoModel.jzd);
		etApartment.setSelection(personalInfoModel.jzd.length());
		tvBirthday.setText(personalInfoModel.cxrq);
		tvyears.setText(GetStringFromKeyUtil.getYears(Integer.valueOf(personalInfoModel.gznx)));
	    // HouseId is kept so that saving sends the id even if the user never opens the hukou
	    // chooser.
	    HouseId = Integer.valueOf(personalInfoModel.hukou);
	    HouseName = this.getHouseString(HouseId);
		tvHouse.setText(HouseName);
		tvState.setText(GetStringFromKeyUtil.getJobState(Integer.valueOf(personalInfoModel.qzzt)));
		tvMoney.setText(GetStringFromKeyUtil.getMoney(Integer.valueOf(personalInfoModel.mqxz)));
		etKeyword.setText(personalInfoModel.keyword);
		etKeyword.setSelection(personalInfoModel.keyword.length());
	}
	
	private void initView() {
		back = (ImageView) findViewById(R.id.img_back);
		save = (Button) findViewById(R.id.btn_save);
		llUsername = (LinearLayout) findViewById(R.id.layout_username);
		etUserName = (EditText) findViewById(R.id.username_edittext);
		llSex = (LinearLayout) findViewById(R.id.layout_sex);
		tvSex = (TextView) findViewById(R.id.sex_textview);
		llPhone = (LinearLayout) findViewById(R.id.layout_phone);
		etPhone = (EditText) findViewById(R.id.phone_edittext);
		llEmail = (LinearLayout) findViewById(R.id.layout_email);
		etEmail = (EditText) findViewById(R.id.email_edittext);
		llEducation = (LinearLayout) findViewById(R.id.layout_education);
		tvEducation = (TextView) findViewById(R.id.education_textview);
		llApartment = (LinearLayout) findViewById(R.id.layout_apartment);
		etApartment = (EditText) findViewById(R.id.apartment_edittext);
		llBirthday = (LinearLayout) findViewById(R.id.layout_birthday);
		tvBirthday = (TextView) findViewById(R.id.birthday_textview);
		llYears = (LinearLayout) findViewById(R.id.layout_years);
		tvyears = (TextView) findViewById(R.id.years_textview);
		llHouse = (LinearLayout) findViewById(R.id.layout_house);
		tvHouse = (TextView) findViewById(R.id.house_textview);
		llState = (LinearLayout) findViewById(R.id.layout_state);
		tvState = (TextView) findViewById(R.id.state_textview);
		llMoney = (LinearLayout) findViewById(R.id.layout_money);
		tvMoney = (TextView) findViewById(R.id.money_textview);
		llKeyword = (LinearLayout) findViewById(R.id.layout_keyword);
		etKeyword = (EditText) findViewById(R.id.keyword_edittext);
	}
	
	/**
	 * Rows backed by an EditText are registered here but fall through to the default branch of
	 * onClick.
	 */
	private void initOnClick() {
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		llUsername.setOnClickListener(this);
		llSex.setOnClickListener(this);
		llPhone.setOnClickListener(this);
		llEducation.setOnClickListener(this);
		llApartment.setOnClickListener(this);
		llBirthday.setOnClickListener(this);
		llYears.setOnClickListener(this);
		llHouse.setOnClickListener(this);
		llState.setOnClickListener(this);
		llMoney.setOnClickListener(this);
		llKeyword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent on each click keeps extras from an earlier chooser from carrying over.
		intent = new Intent();
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right); 
			break;
			
		case R.id.btn_save:
			savePersonalInfoData();
			break;
			
		case R.id.layout_sex:
			sexActivity();
			break;
			
		case R.id.layout_birthday:
			selectDate();
			break;
			
		case R.id.layout_years:
			yearsActivity();
			break;
			
		case R.id.layout_education:
			educationActivity();
			break;
			
		case R.id.layout_house:
			houseActivity();
			break;
			
		case R.id.layout_state:
			stateActivity();
			break;
			
		case R.id.layout_money:
			salaryActivity();
			break;

		default:
			break;
		}
		
	}
	
	private String houseText = "";
	/**
	 * 获取户口所在地
	 */
	private String getHouseString(int id) {
		XMLParseUtil xmlParse = new XMLParseUtil();
		XmlResourceParser xmlResourceParser = getResources().getXml(R.xml.province);
		provinceList = xmlParse.parserXml(xmlResourceParser);
		
		XmlResourceParser xmlParser = getResources().getXml(R.xml.city);
		cityList = xmlParse.parserXml(xmlParser, "city");
		
		// An id of 0 skips both searches.
		if (id != 0) {
			for (int i = 0; i < provinceList.size(); i++) {
				if (provinceList.get(i).id == id) {
					houseText = provinceList.get(i).contents;
				}
			}
			for (int j = 0; j < cityList.size(); j++) {
				if (cityList.get(j).id == id) {
					houseText = cityList.get(j).contents;
				}
			}
		}
		// houseText is a field, so when nothing matches this returns the value from the previous
		// call, or "" on the first call.
		return houseText;
	}
	
	/**
	 * 时间选择器
	 */
	private void selectDate() {
	// The current text is handed to the dialog as its starting date.
	String date = tvBirthday.getText().toString();
		DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog( 
	        this, date, new DateTimePickerDialog.OnDateTimeSetListener() { 

	          @Override
	          public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth) {
	             // Formats without zero padding: year 1990, month 3, day 7 gives "1990-3-7", using
	             // the month exactly as the dialog passes it.
	             tvBirthday.setText(year + "-" + monthOfYear  + "-" + dayOfMonth);
	          }
	        });
		    dateTimePicKDialog.show();
		}
	

	/**
	 * Reads every form value into fields, then checks in order: required emptiness, phone format,
	 * email format. It shows one toast for the first failure and returns false. Keyword is read
	 * but not required, so it may be empty.
	 */
	private boolean judgeEmpty() {
		userNameStr = etUserName.getText().toString();
		String sex = tvSex.getText().toString();
		phoneStr = etPhone.getText().toString();
		emailStr = etEmail.getText().toString();
		apartmentStr = etApartment.getText().toString();
		String house = tvHouse.getText().toString();
		birthStr = tvBirthday.getText().toString();
		keywordStr = etKeyword.getText().toString();
		String years = tvyears.getText().toString();
		String education = tvEducation.getText().toString();
		String state = tvState.getText().toString();
		String money = tvMoney.getText().toString();
		
		if ("".equals(userNameStr) || "".equals(sex) || "".equals(phoneStr) || "".equals(apartmentStr) || "".equals(birthStr) || "".equals(emailStr)
				|| "".equals(years) || "".equals(state) || "".equals(money) || "".equals(house) || "".equals(education)) {
			Toast.makeText(this, "请填写完整再保存", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (!VerifyFormatUtil.isMobileNO(phoneStr)) {
			Toast.makeText(this, "手机号码不符合", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!VerifyFormatUtil.isEmail(emailStr)) {
			Toast.makeText(this, "邮箱格式错误", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// Text is mapped to keys only after validation passes, so the int fields are set only on a
		// true return.
		sexInt = GetKeyFromStringUtil.getSex(sex);
		yearsInt = GetKeyFromStringUtil.getYears(years);
		stateInt = GetKeyFromStringUtil.getJobState(state);
		moneyInt = GetKeyFromStringUtil.getMoney(money);
		educationInt = GetKeyFromStringUtil.getEducation(education);
		return true;
	}
	
	private void savePersonalInfoData() {
		// The decor view's window token is used to hide the soft keyboard; peekDecorView returns
		// null if no decor exists yet.
		View view = this.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// The save task starts only when validation succeeds, so the fields it reads are always
		// freshly captured.
		if (judgeEmpty()) {
			pd.showDialog("正在保存...");
			new SaveDataAsyncTask().execute();
		}
	}
	
	private class SaveDataAsyncTask extends AsyncTask<Void, Void, Boolean> {

    	@Override
    	protected Boolean doInBackground(Void... params) {
    		boolean success = false;
			try {
				// Any exception from the network or JSON parsing is logged and treated as failure.
				success = sendJsonToWebservice();
			} catch (Exception e) {
				e.printStackTrace();
			}
    		return success;
    		
    	}
    	
    	@Override
    	protected void onPostExecute(Boolean result) {
    		pd.dismissDialog();
    		// doInBackground always returns a non-null Boolean, so unboxing here is safe from
    		// nulls.
    		if (result) {
    			Toast.makeText(ResumeUserInformationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
    			finish();
    		} else {
    			Toast.makeText(ResumeUserInformationActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
    		}
    		super.onPostExecute(result);
    	}

    }
	
	/**
	 * Returns true only when the response parses to a JSON object whose "mac" is 1. For example,
	 * {"mac":1} gives true and {"mac":0} gives false. A missing "mac" makes getInt throw
	 * JSONException, which SaveDataAsyncTask catches and turns into false.
	 */
	private boolean sendJsonToWebservice() throws Exception {
		// setJsonData must run first to build sendJsonData from the current form values.
		setJsonData();
		String soapXml = ComandUtil.webservices(sendJsonData, "editeresume_grxx");
		InputStream is = HttpParseXMLUtil.httpParseXML(soapXml, "http://api.jobs.example/" + "editeresume_grxx");
		if (is != null) {
			jsonString = XMLParseUtil.parseResponseXML(is, "editeresume_grxxResult");
			if (jsonString != null && !"".equals(jsonString)) {
				JSONObject jsonObject = new JSONObject(jsonString);
				int mac = jsonObject.getInt("mac");
				if (mac == 1) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}
	
	private void setJsonData() {
		// Writes into the loaded model rather than a new object; most codes are stored as strings
		// of their int keys, while education is assigned as an int.
		personalInfoModel.name = userNameStr;
		personalInfoModel.cxrq = birthStr;
		personalInfoModel.education = educationInt;
		personalInfoModel.gznx = String.valueOf(yearsInt);
		// The hukou comes from HouseId, not from the text in tvHouse.
		personalInfoModel.hukou = String.valueOf(HouseId);
		personalInfoModel.jzd = apartmentStr;
		personalInfoModel.keyword = keywordStr;
		personalInfoModel.mqxz = String.valueOf(moneyInt);
		personalInfoModel.phone = phoneStr;
		personalInfoModel.qzzt = String.valueOf(stateInt);
		personalInfoModel.sex = String.valueOf(sexInt);
		personalInfoModel.email = emailStr;
		sendJsonData = JSON.toJSONString(personalInfoModel);
	}

	/**
	 * 性别
	 */
	private void sexActivity() {
		// Each chooser receives the current key, mapped back from the displayed text, so it can
		// preselect it.
		String sexStr = tvSex.getText().toString();
		int sexValue = GetKeyFromStringUtil.getSex(sexStr);
		intent.setClass(this, SexActivity.class);
		intent.putExtra("sex", sexValue);
		startActivityForResult(intent, SEX);
	}
	
	/**
	 * 学历
	 */
	private void educationActivity() {
		String educationStr = tvEducation.getText().toString();
		int educationValue = GetKeyFromStringUtil.getEducation(educationStr);
		intent.setClass(this, EducationActivity.class);
		intent.putExtra("education", educationValue);
		startActivityForResult(intent, EDUCATION);
	}
	
	/**
	 * 工作年限
	 */
	private void yearsActivity() {
		String yearsStr = tvyears.getText().toString();
		// This local shadows the field yearsInt; the field changes only in judgeEmpty.
		int yearsInt = GetKeyFromStringUtil.getYears(yearsStr);
		intent.setClass(this, YearsActivity.class);
		intent.putExtra("years", yearsInt);
		startActivityForResult(intent, YEARS);
	}

	/**
	 * 户口所在地
	 */
	private void houseActivity() {
		// This local shadows the field HouseName; the current id and name go to ProvinceActivity
		// along with flag 2.
		String HouseName = tvHouse.getText().toString();
		intent.setClass(this, ProvinceActivity.class);
		intent.putExtra("flag", 2);
		intent.putExtra("houseId", HouseId);
		intent.putExtra("houseName", HouseName);
		startActivityForResult(intent, HOUSE);
	}
	
	/**
	 * 求职状态
	 */
	private void stateActivity() {
		String stateStr = tvState.getText().toString();
		int stateInt = GetKeyFromStringUtil.getJobState(stateStr);
		intent.setClass(this, StateActivity.class);
		// Passes the extra "key" as 1 along with the current state key.
		intent.putExtra("key", 1);
		intent.putExtra("state", stateInt);
		startActivityForResult(intent, STATE);
	}
	
	/**
	 * 期望薪资
	 */
	private void salaryActivity() {
		String salaryStr = tvMoney.getText().toString();
		int salaryInt = GetKeyFromStringUtil.getMoney(salaryStr);
		intent.setClass(this, SalaryActivity.class);
		intent.putExtra("salary", salaryInt);
		startActivityForResult(intent, SALARY);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; each return is applied from the chooser's extras by request
		// code.
		Bundle bundle = data.getExtras();
		switch (requestCode) {
		case SEX:
			tvSex.setText(GetStringFromKeyUtil.getSex(bundle.getInt("sex")));
			break;
			
		case EDUCATION:
			tvEducation.setText(GetStringFromKeyUtil.getEducation(bundle.getInt("education")));
			break;
			
		case YEARS:
			tvyears.setText(GetStringFromKeyUtil.getYears(bundle.getInt("years")));
			break;
			
		case STATE:
			tvState.setText(GetStringFromKeyUtil.getJobState(bundle.getInt("state")));
			break;
			
		case SALARY:
			tvMoney.setText(GetStringFromKeyUtil.getMoney(bundle.getInt("salary")));
			break;
			
		case HOUSE:
			// The hukou result carries both the display name and the id; only the id is used when
			// saving.
			tvHouse.setText(bundle.getString("houseName"));
			HouseId = bundle.getInt("houseId");
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
