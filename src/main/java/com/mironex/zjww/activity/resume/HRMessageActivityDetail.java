/*
 * Shows the detail of one HR message identified by the "emailID" extra. onCreate resolves the user
 * id, lowers the stored unread interview counter, shows a loading dialog and starts
 * QueryHRMessageDetailAsyncTask. On a worker thread, queryHRMessageDetail builds the JSON body
 * with setQueryJsonData, wraps it as a web-service call, posts it and parses the result element
 * into an HRMessageModel. On success, onPostExecute fills and reveals the company and content
 * sections and stores companyID and companyName, which the company-name click passes on to
 * CompanyDetailActivity.
 */
package com.mironex.zjww.activity.resume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.nearby.CompanyDetailActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.app.SystemBarTintManager;
import com.mironex.zjww.model.HRMessageModel;
import com.mironex.zjww.model.UserModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.umeng.message.PushAgent;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人事来信详情
 *
 */
public class HRMessageActivityDetail extends Activity implements View.OnClickListener {
	private TextView nameTV;
	private ImageView backImg;
	private TextView contentTV;
	private LinearLayout companyLL;
	private LinearLayout contentLL;
	private View lineImg;//分隔线

	private Intent intent;
	private int emailID;
	/**
	 * Stays 0 and companyName stays null until a successful load, so a tap on the name before then
	 * sends these defaults.
	 */
	private int companyID = 0;
	private String companyName;
	private int userid = 0;

	private ProgressDialogUtil pd;

	/**
	 * queryJsonData is the request body set by setQueryJsonData; queryJsonString holds the raw
	 * JSON taken from the response.
	 */
	private String queryJsonData;
	private String queryJsonString;
	private AppConfig config = new AppConfig();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hr_message_detail);
		PushAgent.getInstance(this).onAppStart();
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		// The translucent status flag lets SystemBarTintManager draw the theme colour behind the
		// status bar.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		winParams.flags |= bits;
		window.setAttributes(winParams);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.theme);

		intent = getIntent();
		emailID = intent.getIntExtra("emailID", 0);
		userid = intent.getIntExtra("userid", 0);
		// A userid of 0 means the caller passed none, so the id is read from the login JSON kept
		// under "user_info"; if that is empty it stays 0.
		if (userid == 0){
			String fileString = "loginvalue";
			SharedPreferences sp = getSharedPreferences(fileString, Context.MODE_PRIVATE);
			String userJson = sp.getString("user_info", "");
			if (!"".equals(userJson)){
				UserModel user = JSON.parseObject(userJson, UserModel.class);
				userid = user.getId();
			}
		}
		
		SharedPreferences sp_push = this.getSharedPreferences("push_msg", Context.MODE_PRIVATE);
		int unread = sp_push.getInt("job_interview_count", 0);
		if (unread > 0){  // 未读数大于0时减一
			// commit() writes synchronously, so the reduced count is stored before this screen
			// loads; a count of 3 becomes 2.
			sp_push.edit().putInt("job_interview_count", unread - 1).commit();
		}

		initViews();
		initListener();
		// 设置ProgressDialog
		pd = new ProgressDialogUtil(HRMessageActivityDetail.this);
		// The dialog is dismissed in onPostExecute whether the load succeeds or fails.
		pd.showDialog("正在加载...");
		new QueryHRMessageDetailAsyncTask().execute();
	}

	private void initViews() {
		backImg = (ImageView) findViewById(R.id.hr_message_detail_backImg);
		lineImg = findViewById(R.id.lineImg);
		nameTV = (TextView) findViewById(R.id.hr_message_detail_company);
		contentTV = (TextView) findViewById(R.id.hr_message_detail_content);
		companyLL = (LinearLayout) findViewById(R.id.companyll);//公司
		contentLL = (LinearLayout) findViewById(R.id.contentll);//来信内容
	}

	private void initListener() {
		backImg.setOnClickListener(this);
		nameTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.hr_message_detail_backImg:
			finish();
			overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
			break;
			
		case R.id.hr_message_detail_company:// 公司详情
			Intent intent = new Intent(HRMessageActivityDetail.this,CompanyDetailActivity.class);
			intent.putExtra("userid", userid);
			intent.putExtra("companyId", companyID);
			intent.putExtra("companyName", companyName);
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_right,R.anim.out_of_left);
			break;

		default:
			break;
		}
	}

	/**
	 * 加载人事来信详情
	 */
	private class QueryHRMessageDetailAsyncTask extends
			AsyncTask<Void, Void, HRMessageModel> {
		@Override
		protected void onPostExecute(HRMessageModel result) {
			pd.dismissDialog();
			// A mac of 1 marks success, and only then are the hidden sections shown; a null model
			// or any other mac gives a toast.
			if (result != null && result.getMac() == 1) {
				nameTV.setText(result.getCompanyname());
				contentTV.setText(result.getContents());
				companyID = result.getCompanyID();
				companyName = result.getCompanyname();
				companyLL.setVisibility(View.VISIBLE);
				contentLL.setVisibility(View.VISIBLE);
				lineImg.setVisibility(View.VISIBLE);
			}else {
				Toast.makeText(HRMessageActivityDetail.this, "服务器出错，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected HRMessageModel doInBackground(Void... params) {
			// Runs off the main thread, so no views are touched here.
			HRMessageModel model = queryHRMessageDetail();
			return model;
		}
	}
	
	/**
	 * Returns null when the request throws, the result element cannot be parsed, or the result is
	 * empty; otherwise the JSON is mapped onto HRMessageModel.
	 */
	private HRMessageModel queryHRMessageDetail() {
		HRMessageModel model = null;
		// Has to run first, because the call below reads queryJsonData.
		setQueryJsonData();
		String postXML = ComandUtil.webservices(queryJsonData, "get_hrmsg_detail");
		InputStream inputStream;
		try {
			inputStream = HttpParseXMLUtil.httpParseXML(postXML,
					"http://api.jobs.example/" + "get_hrmsg_detail");
		} catch (Exception e) {
			e.printStackTrace();
			return model;
		}
		if (inputStream != null && !"".equals(inputStream)) {
			try {
				// Takes the text of the get_hrmsg_detailResult element, which carries the JSON
				// payload.
				queryJsonString = XMLParseUtil.parseResponseXML(inputStream,
						"get_hrmsg_detailResult");
			} catch (Exception e) {
				e.printStackTrace();
				return model;
			}
			if (queryJsonString != null && !"".equals(queryJsonString)) {
				Log.i("qq","人事来信返回数据:"+queryJsonString);
				model = JSON.parseObject(queryJsonString, HRMessageModel.class);
			}
		}
		return model;
	}
	private void setQueryJsonData() {
		// Builds a body such as {"emailID":12}; on JSONException queryJsonData keeps its earlier
		// value, null on the first call.
		JSONObject json = new JSONObject();
		try {
			json.put("emailID", emailID);
			queryJsonData = json.toString();
			Log.i("qq","人事来信详情请求数据:"+queryJsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		/* 按下的如果是BACK */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key closes the screen with the same left-to-right slide as the
			// back image.
			finish();
			overridePendingTransition(R.anim.in_form_left,
					R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// JPush's onResume and onPause are called in step with the activity's lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
