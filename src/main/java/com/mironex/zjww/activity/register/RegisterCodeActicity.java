/*
 * Runs the verification-code step of registration. It receives the phone number and the expected
 * code from RegisterActivity through intent extras. It compares the code the user types with that
 * code, or with the newer code returned by a resend request. While the screen is open, a broadcast
 * receiver reads incoming SMS bodies and fills the first 4 to 6 digit number it finds into the
 * code field, using the Handler. The resend button is disabled during a 40-second countdown that a
 * Runnable drives through the same Handler. A matching code opens RegisterPasswordActivity with
 * the phone number.
 */
package com.mironex.zjww.activity.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.PhoneModel;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCodeActicity extends Activity implements View.OnClickListener {

	private ImageView backImg;
	private TextView phoneTV;
	private EditText codeET;
	private Button afreshBtn;
	private Button nextBtn;
	private int mac;
	private String phone;
	private int code;
	private Bundle bundle;
	private Intent intent;
	/**
	 * -1 means no resend has succeeded yet, so next() still compares against the code from the
	 * intent.
	 */
	private int newCode = -1;
	private PhoneModel phoneModel;
	private String json; // 发送的json字符串
	private String jsonstring; // 解析xml之后得到的json字符串
	private AppConfig config = new AppConfig();
	private String codeString;

	private BroadcastReceiver smsReceiver;
	private IntentFilter filter2;

	private String strContent;
	// 定义短信内容的验证正则表达式
	private String patternCoder = "(?<!\\d)\\d{4,6}(?!\\d)";
	private Handler handler = new Handler();
	/**
	 * recLen counts down one per second and is reset to 40 when the countdown ends.
	 */
	private int recLen = 40;

	Runnable runnable = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
			// The first tick shows 40 and leaves 39. After the tick that shows 0, recLen is -1, so
			// the next tick restores the button instead of rescheduling.
			if (recLen < 0) {
				handler.removeCallbacks(this);
				afreshBtn.setText("重新发送验证码");
				recLen = 40;
				@SuppressWarnings("deprecation")
				Drawable drawable = getResources().getDrawable(
						R.drawable.shape_blue_circular_bead);
				afreshBtn.setBackground(drawable);
				afreshBtn.setEnabled(true);
			} else {
				handler.postDelayed(this, 1000);
				afreshBtn.setText("发送验证码(" + recLen + ")");
				--recLen;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_code);
		super.onCreate(savedInstanceState);

		initView();
		initOnClick();
		Bundle bundle = getIntent().getExtras();
		mac = bundle.getInt("mac");
		phone = bundle.getString("phone");
		code = bundle.getInt("code");
		phoneTV.setText("验证码已发送到+86 " + phone);

		// The field is replaced here, so the countdown posts in onClick and the removal in
		// onDestroy all go through this handler. handleMessage ignores msg.what and only copies
		// strContent into the field. Posted runnables run directly and never reach handleMessage.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				codeET.setText(strContent); // 进行UI改变
			};
		};

		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The SMS_RECEIVED broadcast carries its raw messages as an array of byte arrays
				// under "pdus", and each one is decoded separately.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody();

					// 获得发送短信的电话号码
					String from = sms.getOriginatingAddress();
					Log.d("logo", "from     " + from);

					// Only messages with a non-empty sender are scanned. When several messages
					// match, the last one processed wins, because strContent is overwritten each
					// time.
					if (!TextUtils.isEmpty(from)) {
						String Code = patternCode(message);
						if (!TextUtils.isEmpty(Code)) {
							strContent = Code;
							handler.sendEmptyMessage(1);
						}
					}
				}
			}
		};
		registerReceiver(smsReceiver, filter2); // 注册
	}

	@Override
	protected void onDestroy() {
		// Removing the runnable stops a countdown that is still running. The receiver registered
		// in onCreate is unregistered here, so the two calls stay paired.
		handler.removeCallbacks(runnable);
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}

	/**
	 * 通过正则表达式获取验证码
	 */
	private String patternCode(String patternContent) {
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		// Only the first qualifying digit run in the body is returned, and null means nothing
		// matched.
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}

	private void initView() {
		phoneTV = (TextView) findViewById(R.id.textview_phone);
		codeET = (EditText) findViewById(R.id.edittext_code);
		afreshBtn = (Button) findViewById(R.id.btn_afresh);
		nextBtn = (Button) findViewById(R.id.btn_auth_code_next);
		backImg = (ImageView) findViewById(R.id.img_back);
	}

	private void initOnClick() {
		backImg.setOnClickListener(this);
		afreshBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {

		int id = view.getId();

		if (id == R.id.img_back) {
			finish();
		} else if (id == R.id.btn_afresh) {
			// 重新发送验证码
			afreshBtn.setEnabled(false);
			// The first countdown tick runs one second after the tap, and the button is already
			// disabled so it cannot be tapped again meanwhile.
			handler.postDelayed(runnable, 1000);
			@SuppressWarnings("deprecation")
			Drawable drawable = getResources().getDrawable(
					R.drawable.shape_light_blue_circular_bead);
			afreshBtn.setBackgroundResource(R.drawable.shape_light_blue_circular_bead);
			// The resend runs in the background; when it succeeds, its onPostExecute stores the
			// new code in newCode.
			new ResendPhoneAsyncTask().execute();
			Toast.makeText(RegisterCodeActicity.this, "验证码已发送，请耐心等待", 0)
					.show();
		} else if (id == R.id.btn_auth_code_next) {
			AndroidToolsUtil.hideInput(RegisterCodeActicity.this);// 隐藏软键盘
			next();
		}
	}

	private void next() {
		codeString = codeET.getText().toString();
		if ("".equals(codeString)) {
			// 提醒输入验证码
			Toast.makeText(RegisterCodeActicity.this, "请输入验证码", 1).show();
		} else {
			intent = new Intent();
			bundle = new Bundle();
			intent.setClass(RegisterCodeActicity.this,
					RegisterPasswordActivity.class);
			bundle.putString("phone", phone);
			intent.putExtras(bundle);
			int inputCode;
			try {
				// Integer.valueOf drops leading zeros, so typing "0123" matches a code of 123.
				// Text that is not a number gets the error toast instead of a crash.
				inputCode = Integer.valueOf(codeString);
			} catch (NumberFormatException e) {
				Toast.makeText(RegisterCodeActicity.this, "验证码错误", 0).show();
				return;
			}
			// 验证码和过来的验证码判断
			if (newCode == -1) {
				if (inputCode == code) {
					// 跳转到输入密码界面
					startActivity(intent);
				} else {
					Toast.makeText(RegisterCodeActicity.this, "验证码错误", 0)
							.show();
				}
			} else {
				if (inputCode == newCode) {
					// 跳转到输入密码界面
					startActivity(intent);
				} else {
					Toast.makeText(RegisterCodeActicity.this, "验证码错误,请输入最新的验证码",
							0).show();
				}
			}

		}

	}

	/**
	 * 重新发送验证码
	 */
	private boolean resendPhoneToWebService() throws Exception {
		// Builds and sends the same request body as RegisterActivity, with the stored phone and
		// "0" for mac and code.
		boolean mResult = false;
		JSONObject clientKey = new JSONObject();// 封装的json字符串
		try {
			clientKey.put("phone", phone);
			clientKey.put("mac", "0");
			clientKey.put("code", "0");
			json = clientKey.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 调用webservice方法
		String xml = ComandUtil.webservices(json, "phone");
		String urlString = "http://api.service.example/" + "phone";
		// 解析请求后返回的xml
		InputStream inputStream = HttpParseXMLUtil.httpParseXML(xml, urlString);
		// The result is false for a null stream or an empty reply string. phoneModel is set only
		// when the result is true.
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
	 * 在子线程中重新请求验证码
	 */
	private class ResendPhoneAsyncTask extends
			AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			try {
				result = resendPhoneToWebService();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		// 该结果能获取doInBackground执行完成之后的返回值,我们就在这里更新UI,安全
		protected void onPostExecute(Boolean result) {
			if (result) {
				// A successful resend replaces the expected code for every later check in next().
				newCode = phoneModel.code;
			} else {
				Toast.makeText(RegisterCodeActicity.this, "请求验证码失败", 1).show();
			}
			super.onPostExecute(result);
		}
	}

}
