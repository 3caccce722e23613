/*
 * Second step of password recovery: takes the phone, code and userid from the previous screen,
 * then lets the user type or auto-fill the SMS code. A receiver registered in onCreate and
 * unregistered in onDestroy reads incoming SMS and extracts a 4 to 6 digit number with
 * patternCode. It hands that number to the UI thread through handler, which writes it into codeET.
 * The resend button starts a countdown on the same handler and reruns passwordcode, storing the
 * reissued code in newCode. compareCode accepts either code and then calls msgpassword, whose
 * success shows a dialog leading back to LoginActivity.
 */
package com.mironex.zjww.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 * 
 */
public class ForgetPasswordActivity2 extends Activity implements
		OnClickListener {

	/* 返回按钮 */
	private ImageView backIV;

	/* 标题栏 */
	private TextView titleTV;

	/* 手机号码 */
	private TextView phoneTV;

	/* 验证码 */
	private EditText codeET;

	/* 重新发送验证码 */
	private Button freshBTN;

	/* 下一步 */
	private Button nextBTN;

	/* 系统常量类 */
	private AppConfig config = new AppConfig();

	/* bundle */
	private Bundle bundle;

	/* 电话号码 */
	private String phone;

	/* 验证码 */
	private int code;

	/* userid */
	private int userid;

	/* 倒计时 */
	private int recLen = 40;
	/**
	 * Replaced in onCreate by a subclass that fills the code box; the countdown runnable is later
	 * posted to that replacement, since no click can happen before onCreate ends.
	 */
	private Handler handler = new Handler();

	/* 短信接受 */
	private BroadcastReceiver smsReceiver;
	/**
	 * Latest code found in an SMS; the receiver writes it and handleMessage reads it.
	 */
	private String strContent;
	private IntentFilter filter2;
	/**
	 * Matches a run of 4 to 6 digits that is not part of a longer number. In "code 4821, valid" it
	 * finds 4821, while "1234567" gives no match because every candidate touches another digit.
	 */
	private String patternCoder = "(?<!\\d)\\d{4,6}(?!\\d)";

	/* 忘记密码JSON */
	private String forgetJsonData, forgetJsonString;

	/* 重新获取的验证码、输入的验证码 */
	private int newCode = -1, inputCode;

	/* new JsonString */
	private String getJsonString;

	/* AlertDialog */
	private AlertDialog dialog;

	/* 页面跳转 */
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.register_code);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		titleTV.setText("验证码");
		nextBTN.setText("获取密码");
		// Without extras, phone stays null and code and userid stay 0, so the label below reads
		// "+86 null".
		bundle = getIntent().getExtras();
		if (bundle != null) {
			phone = bundle.getString("phone");
			code = bundle.getInt("code");
			userid = bundle.getInt("userid");
		}
		phoneTV.setText("验证码已发送到 +86 " + phone);

		// Runnables posted with postDelayed are run directly and bypass handleMessage, so this
		// override only sees the message sent by the SMS receiver and copies strContent into the
		// code box on the UI thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				codeET.setText(strContent);
			}

		};
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Asks for the highest priority on the ordered SMS broadcast, so this receiver is offered
		// the message before lower-priority receivers.
		filter2.setPriority(Integer.MAX_VALUE);
		// 实例化BroadcastReceiver子类&监听短信
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 解析短信内容
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 短信正文
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					Log.d("qq", "from     " + from);
					// The sender address is only logged and checked to be non-empty; it is not
					// compared with any expected value.
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							handler.sendEmptyMessage(1);
						}
					}
				}
			}
		};
		// Paired with unregisterReceiver in onDestroy; both calls must move together if either
		// changes.
		registerReceiver(smsReceiver, filter2);
	}

	/**
	 * 从字符串中提取验证码
	 * 
	 * @param patternContent
	 */
	private String patternCode(String patternContent) {
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		// The pattern is compiled on each call; only the first match is returned, or null for
		// empty text or no match.
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}

	private void initView() {
		backIV = (ImageView) findViewById(R.id.img_back);
		titleTV = (TextView) findViewById(R.id.textview_title);
		phoneTV = (TextView) findViewById(R.id.textview_phone);
		codeET = (EditText) findViewById(R.id.edittext_code);
		freshBTN = (Button) findViewById(R.id.btn_afresh);
		nextBTN = (Button) findViewById(R.id.btn_auth_code_next);
	}

	private void initOnClick() {
		backIV.setOnClickListener(this);
		freshBTN.setOnClickListener(this);
		nextBTN.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		case R.id.btn_afresh:
			// Disabling the button first keeps repeated taps from stacking several countdown
			// runnables on the handler.
			freshBTN.setEnabled(false);
			handler.postDelayed(runnable, 1000);
			Drawable drawable = getResources().getDrawable(
					R.drawable.shape_light_blue_circular_bead);
			freshBTN.setBackgroundResource(R.drawable.shape_light_blue_circular_bead);
			// Requests a new code in the background; the toast below appears at once, before the
			// service answers.
			new ForgetPasswordAsyncTask().execute();
			Toast.makeText(this, "验证码已发送，请耐心等待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_auth_code_next:
			AndroidToolsUtil.hideInput(this);
			compareCode();
			break;
		default:
			break;
		}
	}

	Runnable runnable = new Runnable() {

		@Override
		@SuppressLint("NewApi")
		public void run() {
			// Trace with recLen starting at 40: the ticks at 1 s through 41 s show 40 down to 0.
			// The tick at 42 s sees -1, restores the label, resets recLen to 40 for the next
			// resend and re-enables the button. Otherwise the runnable reposts itself every
			// second.
			if (recLen < 0) {
				handler.removeCallbacks(this);
				freshBTN.setText("重新发送验证码");
				recLen = 40;
				final Drawable drawable = getResources().getDrawable(
						R.drawable.shape_blue_circular_bead);
				freshBTN.setBackground(drawable);
				freshBTN.setEnabled(true);
			} else {
				handler.postDelayed(this, 1000);
				freshBTN.setText("发送验证码(" + recLen + ")");
				recLen--;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops a running countdown so it cannot touch freshBTN after the activity is destroyed.
		handler.removeCallbacks(runnable);
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	/**
	 * 比对验证码，正确后获取新密码
	 */
	private void compareCode() {
		String codeStirng = codeET.getText().toString();
		if (!"".equals(codeStirng)) {
			try {
				// The comparison is numeric, so "0123" parses to 123; letters or a number too
				// large for an int end in the error toast via NumberFormatException.
				inputCode = Integer.valueOf(codeStirng);
			} catch (NumberFormatException e) {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// newCode starts at -1 and is set whenever a resend reply contains a code. Before any
			// resend, only the code from the first screen matches; after one, both the original
			// and the reissued code are accepted.
			if (inputCode == code || inputCode == newCode) {
				new GetPasswordAsyncTask().execute();
			} else {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 忘记密码
	 */
	private boolean forgetPassword() {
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
				// Same request and parsing as the first screen, except the reissued code goes to
				// newCode, so the code from the intent keeps matching in compareCode.
				this.newCode = jsonObject.getInt("code");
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
	 * webService调用获取发送短信
	 */
	private boolean getPassword() {
		// Sends the same {"phone": ...} body to msgpassword; success again means mac is 1, and
		// nothing else is read from the reply.
		boolean key = false;
		this.setForgetJson();
		String xmlString = ComandUtil.webservices(this.forgetJsonData,
				"msgpassword");
		InputStream inputStream = null;
		try {
			inputStream = HttpParseXMLUtil.httpParseXML(xmlString,
					"http://api.service.example/msgpassword");
			if (inputStream == null) {
				return key;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return key;
		}
		try {
			this.getJsonString = XMLParseUtil.parseResponseXML(inputStream,
					"msgpasswordResult");
		} catch (Exception e) {
			e.printStackTrace();
			return key;
		}
		if (this.getJsonString != null && !"".equals(getJsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(this.getJsonString);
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
			this.forgetJsonData = json.put("phone", phone).toString();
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
			// Null is checked before unboxing; a failed resend only shows a toast while the
			// countdown keeps running.
			if (result == null || !result) {
				Toast.makeText(ForgetPasswordActivity2.this, "验证码发送失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * description:通过异步加载
	 * 
	 */
	private class GetPasswordAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return getPassword();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog's button opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes
			// the screens above an existing LoginActivity in the task. It then finishes this one.
			if (result == true) {
				dialog = new AlertDialog.Builder(ForgetPasswordActivity2.this)
						.setTitle("提示")
						.setMessage("新密码已发送到手机上，请注意查看")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent(
												ForgetPasswordActivity2.this,
												LoginActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									}
								}).create();
				dialog.show();
			} else {
				Toast.makeText(ForgetPasswordActivity2.this, "找回密码失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}
}
