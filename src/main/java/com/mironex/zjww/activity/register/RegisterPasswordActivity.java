/*
 * Final step of registration: takes the phone number from the launching Intent, collects a
 * password typed twice, and sends it with the device location to the server. On creation a
 * location poll starts on the shared Handler and refills the latitude, longitude and city fields
 * every 500 ms until all three are known. Pressing done validates the input on the UI thread, then
 * RegisterDoneAsyncTask calls sendRequestDoneData in the background, which builds the body via
 * setJsonData, posts it, and on a non-empty reply saves the login values to the "loginvalue"
 * preferences. The task's result decides between the user information screen and going back to
 * RegisterActivity.
 */
package com.mironex.zjww.activity.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.activity.UserInformationActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.MD5Util;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成注册,设置密码
 * 
 */
public class RegisterPasswordActivity extends Activity implements
		View.OnClickListener, View.OnFocusChangeListener {
	// 返回
	private ImageView backImg;
	// 密码
	private EditText passwordET, repasswordET;
	// 完成
	private Button doneBtn;

	/**
	 * Raw entries of the two password fields; setJsonData later replaces password with the
	 * uppercase MD5 of the entry, and that hash is the value stored in preferences.
	 */
	private String password, password2;

	private Intent intent;

	// 获取手机号
	private Bundle bundle;
	private String phone;

	// 经纬度
	private double mLongitude = 200, mLatitude = 200;
	// 获取城市
	private String mCity;

	private AMapLBSUtil amapLBS;

	// 注册成功，返回用户信息
	private String jsonstring;

	/**
	 * Runs the location poll; onDestroy clears every pending callback, so the poll stops with the
	 * activity.
	 */
	private Handler handler = new Handler();

	private AppConfig config = new AppConfig();

	// 本地偏好设置
	private SharedPreferences sharedPreference;
	private SharedPreferences.Editor editor;
	
	private Dialog alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.register_password);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		bundle = getIntent().getExtras();
		// Requires the launching Intent to carry extras holding the "phone" string, which is sent
		// in the request and saved as the username.
		phone = bundle.getString("phone");
		// 获取经纬度
		getLocation();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initOnClick() {
		backImg.setOnClickListener(this);
		doneBtn.setOnClickListener(this);
		// Only the first field gets the focus check; the second field is compared only when the
		// done button is pressed.
		passwordET.setOnFocusChangeListener(this);
	}

	private void initView() {

		backImg = (ImageView) findViewById(R.id.img_back);
		passwordET = (EditText) findViewById(R.id.password_first);
		repasswordET = (EditText) findViewById(R.id.password_second);		
		doneBtn = (Button) findViewById(R.id.password_done);
	}

	/**
	 * 获取经纬度
	 */
	private void getLocation() {
		// AMapLBSUtil exposes geoLat, geoLng and gaoCity as fields; they are read right after the
		// request and, if a coordinate still equals the starting 200 or the city is null, re-read
		// by the poll below.
		amapLBS = new AMapLBSUtil(this);
		// 获取经纬度
		amapLBS.getAMapLocation();
		mLatitude = amapLBS.geoLat;
		mLongitude = amapLBS.geoLng;
		mCity = amapLBS.gaoCity;
		if (mLatitude == 200 || mLongitude == 200 || mCity == null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLatitude = amapLBS.geoLat;
					mLongitude = amapLBS.geoLng;
					mCity = amapLBS.gaoCity;
					// 如果能获取到数据就取消handler，否则继续取，直到获取到为止
					if (mLatitude == 200 || mLongitude == 200 || mCity == null) {
						// Re-posts itself every 500 ms; the loop ends only on a complete fix or
						// when onDestroy clears the handler.
						handler.postDelayed(this, 500);
					} else {
						handler.removeCallbacks(this);
					}
				}
			}, 500);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.password_done:
			AndroidToolsUtil.hideInput(this);// 隐藏软键盘
			registerDone();
			break;
		default:
			break;
		}
	}

	// 提示用户输入密码长度不符的toast
	private Toast toast;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Checks length only when the first field loses focus; accepted lengths are 6 to 20, so 5
		// characters shows the short warning and 21 the long one.
		if (hasFocus) {
			return;
		}
		String password = passwordET.getText().toString();
		if (password.length() < 6) {
			// Cancels the previous toast so repeated warnings replace each other instead of
			// queuing.
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(RegisterPasswordActivity.this, "密码长度不小于6位",
					Toast.LENGTH_SHORT);
			toast.show();
		} else if (password.length() > 20) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(RegisterPasswordActivity.this, "密码长度需小于20位",
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	private String json;

	/**
	 * 完成注册
	 */
	private void registerDone() {
		password = passwordET.getText().toString();
		password2 = repasswordET.getText().toString();
		// Either field empty gives the "please enter" toast; otherwise length is checked before
		// equality, so a matching 4-character pair is still rejected for length.
		if (!"".equals(password) && !"".equals(password2)) {
			if (password.length() > 20) {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(this, "密码长度需小于20位", Toast.LENGTH_SHORT);
				toast.show();
			} else if (password.length() < 6) {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(this, "密码长度不能小于6位", Toast.LENGTH_SHORT);
				toast.show();
			} else if (password.equals(password2)) {
				// Only with 6 to 20 characters and both entries equal does the request start.
				RegisterDoneAsyncTask doneAsyncTask = new RegisterDoneAsyncTask();
				doneAsyncTask.execute();
			} else {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(this, "密码不一致！", Toast.LENGTH_SHORT);
				toast.show();
			}
		} else {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@SuppressLint("DefaultLocale")
	private void setJsonData() {
		// Hashes password2, which equals password at this point; the result overwrites password,
		// so the preference saved after success holds the uppercase hash, not the typed text.
		password = MD5Util.parse(password2).toUpperCase(); // md5加密并转换为大写字母
		JSONObject client = new JSONObject();
		try {
			client.put("phone", phone);
			client.put("password", password);
			client.put("lat_x", mLatitude);
			client.put("lng_y", mLongitude);
			client.put("city", mCity);
			if (!"".equals(client.toString())) {
				json = client.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private class RegisterDoneAsyncTask
			extends
			AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// Any exception from the request is printed and reported as false, which onPostExecute
			// shows as a failed registration.
			boolean b = false;
			try {
				b = sendRequestDoneData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean b) {
			if (!b) {
				alertDialog = new AlertDialog.Builder(RegisterPasswordActivity.this)
						.setTitle("友情提示")
						.setMessage("注册失败,请重新注册！")
						.setPositiveButton("确 定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										alertDialog.dismiss();
										// Returns to RegisterActivity with CLEAR_TOP so the
										// activities above it are dropped and the user starts
										// registration again.
										intent =new Intent(RegisterPasswordActivity.this, RegisterActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									}
								}).create();
				alertDialog.show();
			} else {
				intent = new Intent(RegisterPasswordActivity.this,	UserInformationActivity.class);
				// Passes key 2 and the raw reply string as user_info to UserInformationActivity;
				// the same reply was already saved to preferences.
				intent.putExtra("key", 2);
				intent.putExtra("user_info", jsonstring);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(intent);
				overridePendingTransition(R.anim.in_form_right,
						R.anim.out_of_left);
			}
			super.onPostExecute(b);
		}
	}

	/**
	 * 发送注册请求
	 * 
	 * @return
	 * @throws Exception
	 */
	private boolean sendRequestDoneData() throws Exception {
		boolean b = false;
		// Builds json on this background thread from the current fields, so the location sent is
		// whatever the poll has stored by then.
		setJsonData();
		String soapObject = ComandUtil.webservices(json,"register");
		InputStream inputStream = HttpParseXMLUtil.httpParseXML(soapObject,
				"http://service.example/" + "register");
		if (inputStream != null) {
			jsonstring = XMLParseUtil.parseResponseXML(inputStream,
					"registerResult");
			// Success is judged only by a non-null, non-empty registerResult text; its content is
			// not inspected.
			if (jsonstring != null && !"".equals(jsonstring)) {
				b = true;
				Log.i("qq", "注册成功：" + jsonstring);
				// Saves phone, hashed password and the reply under "loginvalue", the same
				// preferences file AttentionCompanyActivity reads user_info from.
				sharedPreference = getSharedPreferences("loginvalue", Context.MODE_APPEND);
				editor = sharedPreference.edit();
				editor.putString("username", phone);
				editor.putString("password", password);
				editor.putString("user_info", jsonstring);
				editor.commit();
			}
		}
		return b;
	}

}
