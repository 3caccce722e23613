/*
 * Shows the full details of one part-time job handed over in the launching Intent and lets the
 * user open the company, phone the contact or share the post. The fields first come from the
 * passed model. A background web-service query then fetches the job's HTML description, a fresh
 * phone string and the title used for sharing. userid is read from saved preferences before that
 * query is built, and again on every resume. Click handling reads phoneString and sharedName,
 * which stay at their initial values until the query returns.
 */
package com.mironex.zjww.activity.nearby;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bidaround.youtui_template.YtTemplate;
import cn.bidaround.ytcore.ErrorInfo;
import cn.bidaround.ytcore.YtShareListener;
import cn.bidaround.ytcore.data.ShareData;
import cn.bidaround.ytcore.data.YtPlatform;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.model.PartTimeJobModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PartRecruitmentDetailActivity extends Activity implements View.OnClickListener {
	private ImageView back, collect;
	private TextView title, companyName, jobtype, jobname, moneytype, updatetime, address, timeText;
	private ImageView point;
	private LinearLayout demand, companyLayout, phoneLayout, applyLayout, shareLayout;
	private TextView contactsname, contactsphone, experience, education, age;
	/**
	 * Phone text used for calling; it starts null, is filled from the passed model on the first
	 * call, and is replaced by the server's trimmed value once the detail query succeeds.
	 */
	private String phoneString;
	/**
	 * Read from the Intent with 200 as the value when an extra is absent, and sent unchanged in
	 * the detail request.
	 */
	private Float longitude, latitude;
	private AppConfig config = new AppConfig();
	private PartTimeJobModel data;
	private WebView contents;
	private Toast toast;
	private LoginDialog mDialog;
	private LoginDialog l_dialog;
	/**
	 * Stays 0 until a stored user record with an "id" is parsed; getUserInfo never clears it.
	 */
	private int userid;
	/**
	 * Index of the next number to dial when phoneString holds several numbers; it wraps back to 0
	 * after the last one.
	 */
	private int phoneCount;
	private SharedPreferences preferences;
	private String userInfo;
	/**
	 * Job title from the server detail, used in the share title; null until the query returns.
	 */
	private String sharedName;
	private Intent intent;
	private int screenHeigh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before content is added, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recruitment_details);
		super.onCreate(savedInstanceState);

		data = (PartTimeJobModel) getIntent().getSerializableExtra("data");
		// getFloatExtra returns a primitive float, which is boxed into the Float fields.
		longitude = getIntent().getFloatExtra("longitude", 200);
		latitude = getIntent().getFloatExtra("latitude", 200);
		preferences = getSharedPreferences("loginvalue", MODE_PRIVATE);

		// Screen height in pixels, later halved to size the share popup.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeigh = dm.heightPixels;

		initView();
		initOnclick();
		setContent();
		// Runs before the query is built so that setQueryPartDetail sends the stored user id
		// rather than 0.
		getUserInfo();
		// The three arguments are the JSON request, the command name and the XML element that
		// holds the result, in the order queryPartDetail takes them.
		new QueryPartDetailAsyncTask().execute(setQueryPartDetail(), "getjianzhi", "getjianzhiResult");
	}

	private void initOnclick() {
		back.setOnClickListener(this);
		collect.setOnClickListener(this);
		point.setOnClickListener(this);
		companyLayout.setOnClickListener(this);
		applyLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.txt_detail);
		back = (ImageView) findViewById(R.id.img_back);
		collect = (ImageView) findViewById(R.id.collection);

		companyName = (TextView) findViewById(R.id.txt_detail_companyname);
		companyLayout = (LinearLayout) findViewById(R.id.layout_company);
		jobtype = (TextView) findViewById(R.id.detail_skill);
		jobname = (TextView) findViewById(R.id.detail_title);
		moneytype = (TextView) findViewById(R.id.detail_salarymoney);
		updatetime = (TextView) findViewById(R.id.detail_createTime);
		address = (TextView) findViewById(R.id.detail_address);
		point = (ImageView) findViewById(R.id.img_detail_addresspoint);

		contactsname = (TextView) findViewById(R.id.contactsname_textview);
		contactsphone = (TextView) findViewById(R.id.contactsphone_textview);

		demand = (LinearLayout) findViewById(R.id.demand);
		experience = (TextView) findViewById(R.id.detail_experience);
		education = (TextView) findViewById(R.id.detail_education);
		age = (TextView) findViewById(R.id.detail_age);

		timeText = (TextView) findViewById(R.id.time_text);

		contents = (WebView) findViewById(R.id.detail_content);

		applyLayout = (LinearLayout) findViewById(R.id.apply);
		phoneLayout = (LinearLayout) findViewById(R.id.contactsphone);
		shareLayout = (LinearLayout) findViewById(R.id.share);

		timeText.setText("截至时间 : ");
		// Requirements, map pin, apply button and favourite are hidden on this screen; their
		// listeners are still set, but onClick has no branch for the pin, apply or favourite ids.
		demand.setVisibility(View.GONE);
		point.setVisibility(View.GONE);
		applyLayout.setVisibility(View.GONE);
		collect.setVisibility(View.GONE);
		address.setPadding(0, 0, 10, 0);
	}

	@Override
	protected void onResume() {
		// Re-reads the stored user so a record saved while another screen was in front is used for
		// later company lookups.
		getUserInfo();
		super.onResume();
	}

	private void getUserInfo() {
		userInfo = preferences.getString("user_info", "");

		// An empty stored value leaves userid as it was; a malformed record only prints the
		// exception.
		if (!"".equals(userInfo)) {
			JSONObject info = null;
			try {
				info = new JSONObject(userInfo);
				userid = info.getInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void setContent() {
		companyName.setText(data.getCompanyname());
		jobtype.setText(data.getTypes());
		jobname.setText(data.getTitle() + "（" + data.getNumber() + "人）");
		address.setText("地        址 : " + data.getAddress());
		moneytype.setText(data.getMoney() + " " + data.getMoneytype());
		// Each hyphen becomes the month character and the day character is appended, so "03-15"
		// shows as "03月15日".
		updatetime.setText(data.getOuttime().replace("-", "月") + "日");
		contactsname.setText(data.getContact());
		contactsphone.setText(data.getPhone());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		} else if (v.getId() == R.id.layout_company) {
			companyDetail();
		} else if (v.getId() == R.id.contactsphone) {
			callPhone();
		} else if (v.getId() == R.id.share) {
			sharedJob();
		}
	}

	private void companyDetail() {
		intent = new Intent(this, CompanyDetailActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("companyId", data.getCompany());
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	// Several numbers in one field are dialled in turn, one per click
	private void callPhone() {
		// The server value, once loaded, takes precedence because it is only overwritten here
		// while still null.
		if (phoneString == null) {
			phoneString = data.getPhone();
		}
		if (phoneString == null) {
			return;
		}
		boolean isYes = false;
		String[] date = null;
		String[] checkNum = new String[] { ",", "、", "，", "/", ";", "；", " " };
		// Separators are tried in list order and only the first one present is used to split, so
		// "a,b/c" yields "a" and "b/c".
		for (String str : checkNum) {
			if (phoneString.contains(str)) {
				isYes = true;
				date = phoneString.split(str);
				break;
			}
		}

		// ACTION_CALL places the call directly instead of opening the dialer.
		if (!isYes) {
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneString.trim()));
			startActivity(intent);
		} else if (phoneCount < date.length) {
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + date[phoneCount].trim()));
			phoneCount++;
			if (phoneCount == date.length) {
				phoneCount = 0;
			}
			startActivity(intent);
		}

	}

	/**
	 * Builds the share payload, opens the popup at half the screen height, and attaches one
	 * listener to five platforms. Success and cancel close the popup, while an error only shows a
	 * toast and leaves it open.
	 */
	private void sharedJob() {
		final YtTemplate blackTemp = new YtTemplate(PartRecruitmentDetailActivity.this, 0, false);
		ShareData shareData = new ShareData();
		shareData.isAppShare = false;
		shareData.setDescription("朝九晚五");
		shareData.setTitle("企业急招:" + sharedName + "-招聘信息来源朝九晚五,不能错过的好工作");
		shareData.setText("www.jobsite.example");
		shareData.setImageUrl("http://images.jobsite.example/images/app-logo.png");
		blackTemp.setShareData(shareData);
		blackTemp.setCapData(shareData);
		blackTemp.setPopwindowHeight(screenHeigh / 2);
		blackTemp.show();

		YtShareListener ytShareListener = new YtShareListener() {

			@Override
			public void onSuccess(ErrorInfo errorInfo) {
				blackTemp.dismiss();
				Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPreShare() {

			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				Toast.makeText(getApplicationContext(), "分享出错", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				blackTemp.dismiss();
			}
		};
		blackTemp.addListener(YtPlatform.PLATFORM_WECHAT, ytShareListener);
		blackTemp.addListener(YtPlatform.PLATFORM_QQ, ytShareListener);
		blackTemp.addListener(YtPlatform.PLATFORM_SINAWEIBO, ytShareListener);
		blackTemp.addListener(YtPlatform.PLATFORM_QZONE, ytShareListener);
		blackTemp.addListener(YtPlatform.PLATFORM_WECHATMOMENTS, ytShareListener);
	}

	/**
	 * Runs on the background thread. It wraps the JSON in a request, posts it to the service URL
	 * ending in the command name and extracts the named result element. It returns null when no
	 * response stream arrives or the extracted text is null or empty, and otherwise maps the JSON
	 * to a PartTimeJobModel.
	 */
	private PartTimeJobModel queryPartDetail(String jsonInfo, String comand, String result) {
		String xmlRequestString = ComandUtil.webservices(jsonInfo, comand);
		InputStream xmlResultIS = HttpParseXMLUtil.httpParseXML(xmlRequestString, "http://api.jobsite.example/" + comand);

		PartTimeJobModel partModel = null;
		if (xmlResultIS != null) {
			String jsonResult = XMLParseUtil.parseResponseXML(xmlResultIS, result);
			if (jsonResult != null && !"".equals(jsonResult)) {
				partModel = JSON.parseObject(jsonResult, PartTimeJobModel.class);
			}
		}
		return partModel;
	}

	/**
	 * Returns null if building the JSON throws, after printing the exception.
	 */
	private String setQueryPartDetail() {
		JSONObject jsonInfo = new JSONObject();
		String result = null;
		try {
			jsonInfo.put("id", data.getId());
			jsonInfo.put("userid", userid);
			jsonInfo.put("lng_y", longitude);
			jsonInfo.put("lat_x", latitude);
			result = jsonInfo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private class QueryPartDetailAsyncTask extends AsyncTask<String, Integer, PartTimeJobModel> {

		@Override
		protected PartTimeJobModel doInBackground(String... params) {

			return queryPartDetail(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(PartTimeJobModel model) {
			if (model != null) {
				sharedName = model.getTitle();
				phoneString = model.getPhone().trim();
				// Loads the description as HTML with UTF-8 encoding.
				contents.loadDataWithBaseURL("fake://not/needed", model.getContents(), "text/html", "utf-8", "");
			}
			super.onPostExecute(model);
		}

	}
}
