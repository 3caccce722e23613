/*
 * Shows whether each of six resume sections is complete, opens an editing screen for each section,
 * and offers a server-side resume refresh. Each onResume sends the resume id to a status service
 * and parses the reply into the resume id and six status flags, which setText turns into labels.
 * The refresh button posts the same one-field payload to a second service and reports success only
 * when the reply's "mac" value is 1. resumeid is shared state: it starts from the extras, is
 * replaced by each successful status reply, and is what the section screens and the refresh
 * request receive.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeActivity extends Activity implements View.OnClickListener {
	private Bundle bundle;

	private ImageView backImageView;
	private Button refreshButton;
	private LinearLayout llInformation;
	private LinearLayout llExperience;
	private LinearLayout llEducation;
	private LinearLayout llIntension;
	private LinearLayout llTraining;
	private LinearLayout llLanguage;
	private LinearLayout llVideo;
	private TextView tvInformation;
	private TextView tvExperience;
	private TextView tvEducation;
	private TextView tvIntension;
	private TextView tvTraining;
	private TextView tvLanguage;
	private TextView tvVideo;
	
	private Intent intent = new Intent();
	/**
	 * Only forwarded to the video screen.
	 */
	private int loginnum;
	/**
	 * Overwritten by the server's value in parseJsonResume, so clicks made after a status load
	 * pass the server's id.
	 */
	private int resumeid = 0;
	
	private ProgressDialogUtil pd;
	private String sendJsonData;
	private String jsonString;
	private String refreshResumeString;
	/**
	 * Each status field holds 1 when its section is complete; any other value, including the
	 * default 0, is shown as 不完整.
	 */
	private int information;
	private int experience;
	private int education;
	private int intension;
	private int training;
	private int language;
	private AppConfig config = new AppConfig();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myresume);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();

		// 获取通过Intent传递进来的参数
		bundle = getIntent().getExtras();
		if (bundle != null) {
			loginnum = bundle.getInt("loginnum");
			resumeid = bundle.getInt("resumeid");
		}
		
		pd = new ProgressDialogUtil(this);
		// Shown once here. It is dismissed when the first status request ends.
		pd.showDialog("正在加载...");
	}
	
	@Override
	protected void onResume() {
		//每次回到页面都重新获取简历完整状态
		new MyResumeAsyncTask().execute();
		super.onResume();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backImageView = (ImageView) findViewById(R.id.img_back);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		llInformation = (LinearLayout) findViewById(R.id.ll_personal_information);
		llExperience = (LinearLayout) findViewById(R.id.ll_experience);
		llEducation = (LinearLayout) findViewById(R.id.ll_education);
		llIntension = (LinearLayout) findViewById(R.id.ll_intension);
		llTraining = (LinearLayout) findViewById(R.id.ll_training);
		llLanguage = (LinearLayout) findViewById(R.id.ll_language);
		llVideo =(LinearLayout)findViewById(R.id.ll_video);
		tvInformation = (TextView) findViewById(R.id.information_completeness);
		tvExperience = (TextView) findViewById(R.id.experience_completeness);
		tvEducation = (TextView) findViewById(R.id.education_completeness);
		tvIntension = (TextView) findViewById(R.id.intension_completeness);
		tvTraining = (TextView) findViewById(R.id.training_completeness);
		tvLanguage = (TextView) findViewById(R.id.language_completeness);
		tvVideo=(TextView)findViewById(R.id.video_completeness);
	}

	/**
	 * 初始化点击事件
	 */
	private void initOnClick() {
		backImageView.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		llInformation.setOnClickListener(this);
		llExperience.setOnClickListener(this);
		llEducation.setOnClickListener(this);
		llIntension.setOnClickListener(this);
		llTraining.setOnClickListener(this);
		llLanguage.setOnClickListener(this);
		llVideo.setOnClickListener(this);
	}

	/**
	 * 捕获BACK
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.in_form_left,
					R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			this.overridePendingTransition(R.anim.in_form_left,
					R.anim.out_of_right);
			break;
		case R.id.btn_refresh:
			new RefreshResumeAsyncTask().execute();
			break;
		case R.id.ll_personal_information:
			// The same Intent is reused for every click. putExtra replaces "resumeid", but extras
			// set by earlier clicks, such as "userid" and "loginnum", stay on it.
			intent.setClass(this, ResumeUserInformationActivity.class);
			intent.putExtra("resumeid", resumeid);
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
			break;
		case R.id.ll_experience:
			intent.setClass(this, ResumeExperienceActivity.class);
			intent.putExtra("resumeid", resumeid);
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
			break;
		case R.id.ll_education:
			intent.setClass(this, ResumeEducationActivity.class);
			intent.putExtra("resumeid", resumeid);
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
			break;
		case R.id.ll_intension:
			intent.setClass(this, ResumeIntensionActivity.class);
			intent.putExtra("resumeid", resumeid);
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
			break;
		case R.id.ll_training:
			intent.setClass(this, ResumeTrainingActivity.class);
			intent.putExtra("resumeid", resumeid);
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
			break;
		case R.id.ll_language:
			intent.setClass(this, ResumeLanguageActivity.class);
			intent.putExtra("resumeid", resumeid);
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
			break;
		case R.id.ll_video:
			intent.setClass(this, ResumeVideoActivity.class);
			// The video screen receives the resume id under the key "userid", together with
			// loginnum, and opens without the slide animation.
			intent.putExtra("userid", resumeid);
			intent.putExtra("loginnum",loginnum);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 刷新简历
	 * 
	 * 每天只能刷新一次
	 */
	private int refreshResume() {
		// Returns 0 on any network, XML or JSON failure, and otherwise the server's "mac" value.
		// RefreshResumeAsyncTask treats only 1 as success.
		setSendJsonData();
		String xmlSring = ComandUtil.webservices(sendJsonData, "get_resume_updatetime");	    
		//	请求服务器，获取响应数据
		InputStream rxml;
		try {
			rxml = HttpParseXMLUtil.httpParseXML(xmlSring, "http://api.example/" + "get_resume_updatetime");
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		
		//	解析服务器返回的xml数据，取得json字符串
		if (rxml != null && !"".equals(rxml)) {
			try {
				refreshResumeString = XMLParseUtil.parseResponseXML(rxml, "get_resume_updatetimeResult");
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			if (refreshResumeString != null && !"".equals(refreshResumeString)) {
				//			解析json字符串
				try {
					JSONObject jsonData = new JSONObject(refreshResumeString);
					// For example, a reply of {"mac":1} gives 1 and the success toast, while
					// {"mac":0} or a reply without "mac" (which throws JSONException) gives 0 and
					// the once-a-day failure message.
					return jsonData.getInt("mac");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * Writes 完整 only when the flag equals exactly 1. The video label is never set here.
	 */
	private void setText() {
		if (information==1) {
			tvInformation.setText("完整");
		}else {
			tvInformation.setText("不完整");
		}
		if (experience==1) {
			tvExperience.setText("完整");
		}else {
			tvExperience.setText("不完整");
		}
		if (education==1) {
			tvEducation.setText("完整");
		}else {
			tvEducation.setText("不完整");
		}
		if (intension==1) {
			tvIntension.setText("完整");
		}else {
			tvIntension.setText("不完整");
		}
		if (training==1) {
			tvTraining.setText("完整");
		}else {
			tvTraining.setText("不完整");
		}
		if (language==1) {
			tvLanguage.setText("完整");
		}else {
			tvLanguage.setText("不完整");
		}
	}
	
	/**
	 * 查看我的简历
	 */
	private boolean sendMyResume() throws Exception{
		// Network and XML errors propagate to the task, which turns them into false. A non-empty
		// JSON reply returns true even if parseJsonResume fails partway through.
		setSendJsonData();
		// 创建XML
		String sendXML = ComandUtil.webservices(sendJsonData, "get_resume_status");
		// 请求服务器，获取响应数据
		InputStream responseXML = HttpParseXMLUtil.httpParseXML(sendXML, "http://api.example/" + "get_resume_status");
		// 解析服务器返回的xml数据，取得json字符串
		if (responseXML != null && !"".equals(responseXML)) {
			jsonString = XMLParseUtil.parseResponseXML(responseXML, "get_resume_statusResult");
			if (jsonString != null && !"".equals(jsonString)) {
				parseJsonResume(jsonString);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Fields are assigned in order, so if one key is missing, the fields before it keep their new
	 * values and the ones after it keep their old values.
	 */
	private void parseJsonResume(String jsonString) {
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			resumeid = jsonObj.getInt("resumeid");
			information = jsonObj.getInt("status_grxx");
			experience = jsonObj.getInt("status_gzjy");
			education = jsonObj.getInt("status_jyjl");
			intension = jsonObj.getInt("status_qzyx");
			training = jsonObj.getInt("status_pxjl");
			language = jsonObj.getInt("status_yynl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The payload holds only resumeid and is used for both the status request and the refresh
	 * request.
	 */
	private void setSendJsonData() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("resumeid", resumeid);
			sendJsonData = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * 我的简历
     */
    private class MyResumeAsyncTask extends AsyncTask<Void, Void, Boolean> {
    	
    	@Override
    	protected Boolean doInBackground(Void... arg0) {	
    		// Any exception becomes false, which leaves the labels unchanged and says so.
    		boolean flag = false;
			try {
				flag = sendMyResume();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}
    	
    	@Override
    	protected void onPostExecute(Boolean result) {
    		pd.dismissDialog();
    		// On true the six labels are redrawn; on false they keep their earlier text and a
    		// failure toast is shown.
    		if (result){
    			setText();
			} else {
				Toast.makeText(MyResumeActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
    		super.onPostExecute(result);
    	}
    }
	
    /**
     * 刷新简历
     */
    private class RefreshResumeAsyncTask extends AsyncTask<Void, Void, Integer> {
    	
    	@Override
    	protected Integer doInBackground(Void... arg0) {	
			return refreshResume();
		}
    	
    	@Override
    	protected void onPostExecute(Integer result) {
    		if (result==1) {
    			Toast.makeText(MyResumeActivity.this, "简历刷新成功", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(MyResumeActivity.this, "简历刷新失败，每天只能刷新一次", Toast.LENGTH_SHORT).show();
			}
    		super.onPostExecute(result);
    	}
    }

}
