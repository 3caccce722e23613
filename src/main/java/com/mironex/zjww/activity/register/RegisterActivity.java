/*
 * Runs the first registration step: the user enters a phone number, which is checked locally and
 * then sent to a web service on a background task. The request is a small JSON body wrapped in XML
 * by ComandUtil. The reply is parsed from XML into a JSON string and then into a PhoneModel. When
 * the task finishes, the model's mac value decides the next step: open RegisterCodeActicity with
 * the returned phone and code, or show the prebuilt "already registered" dialog. Leaving by the
 * back key or by that dialog goes to LoginActivity.
 */
package com.mironex.zjww.activity.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.AboutProductActivity;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.PhoneModel;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.VerifyFormatUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private TextView phoneTextView;
	private EditText phoneEditText;
	private Button nextButton;
	private ProgressDialogUtil pd;
	/**
	 * json is the outgoing request body built by setJsonData, and jsonstring is the reply text
	 * taken from the response XML.
	 */
	private String jsonstring, json;// 网络请求返回的xml解析之后的json字符串
	private JSONObject clientKey;// 封装的json字符串
	private ImageView backImageView;
	private String telephoneStr;
	private PhoneModel phoneModel;
	private Intent intent;
	private Bundle bundle;
	private AppConfig config = new AppConfig();
	private RelativeLayout aboutLL;// 关于信息
	private Dialog alertDialog;
	private TextView dealTextView;// 用户协议
	private LinearLayout phoneLL;// 电话号码布局，点击之后提醒只支持中国大陆

	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature to be called before setContentView, so these two
		// calls must stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		super.onCreate(savedInstanceState);

		initView();
		initOnClick();
		// The dialog is built here, before any click, because both onPostExecute and onKeyDown
		// call alertDialog directly.
		createDialog();

	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		backImageView = (ImageView) findViewById(R.id.img_back);
		phoneTextView = (TextView) findViewById(R.id.text_phone);
		phoneEditText = (EditText) findViewById(R.id.et_phone);
		nextButton = (Button) findViewById(R.id.phone_next);
		dealTextView = (TextView) findViewById(R.id.textview_deal);
		phoneLL = (LinearLayout) findViewById(R.id.layout_phone);
		aboutLL = (RelativeLayout) findViewById(R.id.register_about);
	}

	// 控件监听事件
	private void initOnClick() {
		backImageView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		phoneLL.setOnClickListener(this);
		dealTextView.setOnClickListener(this);
		aboutLL.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// A fresh intent and bundle are made on every click. For the phone_next path they are left
		// empty here and filled later by SendPhoneAsyncTask.onPostExecute, so the last click's
		// objects are the ones used.
		intent = new Intent();
		bundle = new Bundle();
		if (id == R.id.img_back) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		} else if (id == R.id.layout_phone) {
			Toast.makeText(RegisterActivity.this, "目前只支持中国大陆的手机号码", 0)
					.show();
		} else if (id == R.id.phone_next) {
			submitPhone();
		} else if (id == R.id.textview_deal) {
			// 跳转到用户协议界面
			intent.setClass(RegisterActivity.this, RegisterDealActivity.class);
			startActivity(intent);
		} else if (id == R.id.register_about) {
			// 跳转到关于界面
			Intent aboutIntent = new Intent(RegisterActivity.this,
					AboutProductActivity.class);
			startActivity(aboutIntent);
		}
	}

	/**
	 * 提交电话号码并验证
	 */
	private void submitPhone() {
		telephoneStr = phoneEditText.getText().toString();
		AndroidToolsUtil.hideInput(RegisterActivity.this);// 隐藏软键盘
		// An empty field is rejected before the format check, so VerifyFormatUtil only ever sees
		// non-empty text.
		if ("".equals(telephoneStr)) {
			Toast.makeText(RegisterActivity.this, "请输入正确的手机号", 0).show();
		} else {
			if (VerifyFormatUtil.isMobileNO(telephoneStr)) {
				pd = new ProgressDialogUtil(RegisterActivity.this);
				pd.showDialog("加载中，请稍后...");
				// The progress dialog stays up until onPostExecute dismisses it, whether the
				// request succeeded or failed.
				new SendPhoneAsyncTask().execute();
			} else {
				Toast.makeText(RegisterActivity.this, "手机号码不符合", 0).show();
			}
		}
	}

	/**
	 * 封装的号码发送的json字符串
	 */
	private void setJsonData() {
		clientKey = new JSONObject();
		try {
			clientKey.put("phone", telephoneStr);
			// Only the phone varies in this request; mac and code are always sent as the string
			// "0".
			clientKey.put("mac", "0");
			clientKey.put("code", "0");
			json = clientKey.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在子线程中发送电话号码
	 */
	class SendPhoneAsyncTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// Any exception from the request is printed and becomes false, which onPostExecute
			// reports as a network error toast.
			Boolean result = false;
			try {
				result = sendPhoneToWebService();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		// 该结果能获取doInBackground执行完成之后的返回值,我们就在这里更新UI,安全
		protected void onPostExecute(Boolean result) {
			pd.dismissDialog();
			if (result) {
				// A mac of 5 forwards mac, phone and code as extras, which RegisterCodeActicity
				// reads in its onCreate. A mac of 6 shows the registered-number dialog. Any other
				// value does nothing beyond dismissing the progress dialog.
				if (phoneModel.mac == 5) {
					bundle.putInt("mac", phoneModel.mac);
					bundle.putString("phone", phoneModel.phone);
					bundle.putInt("code", phoneModel.code);
					intent.putExtras(bundle);
					intent.setClass(RegisterActivity.this,
							RegisterCodeActicity.class);
					startActivity(intent);
				} else if (phoneModel.mac == 6) {
					alertDialog.show();
				}
				super.onPostExecute(result);
			} else {
				Toast.makeText(RegisterActivity.this, "网络连接错误，请稍后重试...",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 请求webservice,并获取验证码
	 */
	private Boolean sendPhoneToWebService() throws Exception {
		setJsonData();
		String xml = null;
		String urlString = null;
		InputStream inputStream = null;
		Boolean mResult = false;
		// 调用webservice方法
		xml = ComandUtil.webservices(json, "phone");
		urlString = "http://api.service.example/" + "phone";
		// 解析请求后返回的xml
		inputStream = HttpParseXMLUtil.httpParseXML(xml, urlString);
		// The result stays false if the stream is null or the parsed string is null or empty.
		// phoneModel is assigned only on the true path, so onPostExecute reads it only when it has
		// been set.
		if (inputStream == null) {
		} else {
			jsonstring = XMLParseUtil.parseResponseXML(inputStream,
					"phoneResult");
			if (jsonstring == null || "".equals(jsonstring)) {
			} else {
				// JSON字符串反序列化为class对象
				phoneModel = JSON.parseObject(jsonstring, PhoneModel.class);
				mResult = true;
			}
		}
		return mResult;
	}

	/**
	 * 手机号已被注册提示
	 */
	private void createDialog() {
		alertDialog = new AlertDialog.Builder(RegisterActivity.this)
				.setTitle("友情提示")
				.setMessage("此号码已被注册!")
				.setPositiveButton("确 定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.dismiss();
								intent = new Intent(RegisterActivity.this,
										LoginActivity.class);
								// CLEAR_TOP brings back an existing LoginActivity instead of
								// stacking a new one, and this screen then finishes itself.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								activityFinish();
							}
						}).create();// 创建
	}

	private void activityFinish() {
		finish();
	}

	// 捕获返回键的方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key always goes to LoginActivity rather than to the previous screen.
			// Dismissing an unshown dialog is harmless.
			alertDialog.dismiss();
			intent = new Intent(RegisterActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		}
		// Other keys, and the back key after the redirect above, still reach the default Activity
		// handling.
		return super.onKeyDown(keyCode, event);
	}

}
