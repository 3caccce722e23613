/*
 * Collects a phone number and checks it is non-blank and passes VerifyFormatUtil.isMobileNO. It
 * then asks the passwordcode web service, on a background AsyncTask, to issue a code.
 * forgetPassword builds the request through setForgetJson and sends it via ComandUtil and
 * HttpParseXMLUtil. It unwraps the passwordcodeResult element and reads code, phone and mac from
 * the returned JSON into fields. When mac is 1, onPostExecute opens ForgetPasswordActivity2 with
 * the phone, userid and code. next() must set phoneString before the task starts, because both the
 * request body and the extras read it.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.VerifyFormatUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 * 
 */
public class ForgetPasswordActivity extends Activity implements OnClickListener {

	/* 返回按钮 */
	private ImageView backIV;

	/* 标题栏 */
	private TextView activity_titleTV;

	/* 下一步按钮 */
	private Button nextBTN;

	/* 用户输入手机号 */
	private EditText phoneET;

	/* 系统常量类 */
	private AppConfig config = new AppConfig();

	/* 页面跳转 */
	private Intent intent = new Intent();

	/* 忘记密码JSON */
	private String forgetJsonData;

	/* webservice调用 code userid */
	private int code, userid;

	/* 输入电话号码 */
	private String phoneString;

	/* 返回JSON */
	private String forgetJsonString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content view is set, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.forget_password);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
	}

	private void initView() {
		backIV = (ImageView) findViewById(R.id.back_imageview);

		activity_titleTV = (TextView) findViewById(R.id.activity_title_textview);

		nextBTN = (Button) findViewById(R.id.next_button);

		phoneET = (EditText) findViewById(R.id.phone_edittext);
	}

	private void initOnClick() {
		backIV.setOnClickListener(this);

		nextBTN.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same slide-out animation as the back icon, and the event
		// is still passed on to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.in_form_left,
					R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageview:
			this.finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		case R.id.next_button:
			next();
			break;
		default:
			break;
		}
	}

	private void next() {
		AndroidToolsUtil.hideInput(this);
		// The raw, untrimmed text is what gets validated and later sent; trimming is used only for
		// the blank check below.
		phoneString = phoneET.getText().toString();
		if ("".equals(phoneString.trim())) {
			Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
		} else {
			// Only a non-blank entry reaches the format check, so blank input and malformed input
			// get different toasts.
			if (VerifyFormatUtil.isMobileNO(phoneString)) {
				// A new task is created on each tap because an AsyncTask instance can run only
				// once; the network call then happens off the UI thread.
				new ForgetPasswordAsyncTask().execute();
			} else {
				Toast.makeText(this, "手机号码不符合", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 忘记密码
	 */
	private boolean forgetPassword() {
		// key stays false on every failure path: a null stream, a transport or XML exception, an
		// empty result, a JSON error, or a mac other than 1.
		boolean key = false;
		this.setForgetJson();
		String xmlString = ComandUtil.webservices(this.forgetJsonData,
				"passwordcode");
		InputStream inputStream = null;
		try {
			inputStream = HttpParseXMLUtil.httpParseXML(xmlString,
					"http://api.service.example/passwordcode");
			if (inputStream == null) {
				return key;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return key;
		}
		try {
			this.forgetJsonString = XMLParseUtil.parseResponseXML(inputStream,
					"passwordcodeResult");
		} catch (Exception e) {
			e.printStackTrace();
			return key;
		}
		if (this.forgetJsonString != null && !"".equals(forgetJsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(this.forgetJsonString);
				// code and userid are written before mac is checked, so they can hold values from
				// a reply whose mac is not 1; they are only passed on when the task reports
				// success.
				this.code = jsonObject.getInt("code");
				// The reply's phone field is read as an int and stored as userid.
				this.userid = jsonObject.getInt("phone");
				int mac = jsonObject.getInt("mac");
				if (mac == 1) {
					key = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return key;
	}

	/**
	 * 填充JSON
	 */
	private void setForgetJson() {
		JSONObject json = new JSONObject();
		try {
			// Produces a one-key body such as {"phone":"<entered text>"}; on a JSONException
			// forgetJsonData keeps whatever it held before.
			this.forgetJsonData = json.put("phone", phoneString).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * description:通过异步加载
	 * 
	 */
	private class ForgetPasswordAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return forgetPassword();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread; on false nothing is shown and the user stays here. The Intent
			// field is reused, so setClass and the three extras overwrite those from an earlier
			// tap.
			if (result == true) {
				intent.setClass(ForgetPasswordActivity.this,
						ForgetPasswordActivity2.class);
				intent.putExtra("phone", phoneString);
				intent.putExtra("userid", userid);
				intent.putExtra("code", code);
				startActivity(intent);
				overridePendingTransition(R.anim.in_form_right,
						R.anim.out_of_left);
			}
			super.onPostExecute(result);
		}
	}
}
