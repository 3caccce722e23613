/*
 * A login screen that checks the account and password fields, waits for a location fix, and then
 * logs in on a background task with the coordinates and city. It reads the server's mac code to
 * decide what happens next. Accounts saved in a local FinalDb database prefill the fields, and
 * typing a stored username fills in its password. After a successful login the account is saved or
 * updated with a timestamp. Setup runs once, on the first window focus change, guarded by fdb
 * still being null. The "key" extra chooses between simply closing this screen and opening
 * MainActivity with CurrentItem 3.
 */
package com.mironex.zjww.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.register.RegisterActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.UserModel;
import com.mironex.zjww.network.NetworkConnection;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.MD5Util;
import com.mironex.zjww.view.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class LoginActivity extends Activity implements OnClickListener {
	private EditText usernameET, passwordET;
	private TextView registerTV, retrievePasswordTV, companyTV, login_third_partyTV;
	private ImageView clearPsdImg, clearUserImg, backImg, dropdownImg;
	private LinearLayout loginLL;
	private Button loginBtn;
	private RelativeLayout login_about;
	private LayoutInflater inflater;
	private PopupWindow popView;
	private Intent intent;
	private Bundle bundle;
	private ScrollView loginSV;
	private Toast toast;
	private AppConfig config = new AppConfig();
	/**
	 * 200.0 lies outside every valid latitude and longitude, so getWebServiceData treats it as "no
	 * fix yet".
	 */
	private double mLatitude = 200.0;
	private double mLongitude = 200.0;
	/**
	 * username and pass are captured when login is clicked and reused in onPostExecute; password
	 * holds the uppercase MD5 of pass, which is what goes to the server.
	 */
	private String username, pass, mCity, password;
	private AMapLBSUtil amapLBS;
	private FinalDb fdb;
	private Handler handler = new Handler();

	/**
	 * Filled from the database on first focus and read by the username watcher to look up stored
	 * passwords.
	 */
	private List<User> list = new ArrayList<User>();
	/**
	 * Reused as the new row when no stored account matches the logged-in username.
	 */
	private User users = new User();
	/**
	 * A value of 1 makes a successful login just finish this activity instead of opening
	 * MainActivity.
	 */
	private int key = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus changes on every return to this window, so without this guard the fields would be
		// reloaded and the listeners added again.
		if (fdb != null) {
			super.onWindowFocusChanged(hasFocus);
			return;
		}
		int id = getIntent().getIntExtra("id", 0);
		initView();
		// 创建账号保存信息的数据库
		fdb = FinalDb.create(this, "olp_zjww_user.db");
		list = fdb.findAll(User.class); // 查询所有数据
		// The last stored row prefills both fields; with no stored accounts the dropdown icon is
		// hidden.
		if (list.size() != 0) {
			usernameET.setText(list.get(list.size() - 1).getUser());
			passwordET.setText(list.get(list.size() - 1).getPassword());
		} else {
			dropdownImg.setVisibility(View.GONE);
		}
		// Listeners are attached after the prefill, otherwise the username watcher would clear the
		// password that was just set.
		initOnClick();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			key = bundle.getInt("key");
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
		usernameET = (EditText) findViewById(R.id.et_username);
		passwordET = (EditText) findViewById(R.id.et_password);
		loginLL = (LinearLayout) findViewById(R.id.login_layout);
		login_about = (RelativeLayout) findViewById(R.id.login_about);
		registerTV = (TextView) findViewById(R.id.register_textview);
		loginBtn = (Button) findViewById(R.id.btn_login);
		retrievePasswordTV = (TextView) findViewById(R.id.retrieve_password__textview);
		backImg = (ImageView) findViewById(R.id.img_back);
		clearPsdImg = (ImageView) findViewById(R.id.clear_password);
		clearUserImg = (ImageView) findViewById(R.id.clear_username);
		dropdownImg = (ImageView) findViewById(R.id.dropdown_button);
		companyTV = (TextView) findViewById(R.id.company_textview);
	}

	private void initOnClick() {
		// 登录、返回、忘记密码、注册、创建公司、清除用户名/密码
		loginBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
		login_about.setOnClickListener(this);
		registerTV.setOnClickListener(this);
		retrievePasswordTV.setOnClickListener(this);
		companyTV.setOnClickListener(this);
		clearPsdImg.setOnClickListener(this);
		clearUserImg.setOnClickListener(this);
		dropdownImg.setOnClickListener(this);
		usernameET.addTextChangedListener(new TextWatcher() {
			@Override
			@SuppressLint("NewApi")
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s))
					clearUserImg.setVisibility(View.GONE);
				else
					clearUserImg.setVisibility(View.VISIBLE);
				// Any username edit clears the password. afterTextChanged runs after this, so an
				// exact match with a stored user refills it.
				passwordET.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (list.size() != 0) {
					// The loop does not stop at a match, so if a username is stored twice the last
					// row's password wins.
					for (int i = 0; i < list.size(); i++) {

						if (usernameET.getText().toString()
								.equals(list.get(i).getUser())) {
							passwordET.setText(list.get(i).getPassword());
						}
					}
				}
			}
		});
		usernameET.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			@SuppressLint("NewApi")
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear icon shows only while the field has focus and is non-empty.
				if (!hasFocus) {
					clearUserImg.setVisibility(View.GONE);
				} else {
					if (((EditText) v).getText().length() > 0)
						clearUserImg.setVisibility(View.VISIBLE);
					else
						clearUserImg.setVisibility(View.GONE);
				}
			}
		});
		passwordET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s))
					clearPsdImg.setVisibility(View.GONE);
				else
					clearPsdImg.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		passwordET.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					clearPsdImg.setVisibility(View.GONE);
				} else {
					if (((EditText) v).getText().length() > 0)
						clearPsdImg.setVisibility(View.VISIBLE);
					else
						clearPsdImg.setVisibility(View.GONE);
				}
			}
		});
	}

	private void back() {
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			back();
			break;
		case R.id.retrieve_password__textview:
			intent = new Intent(this, ForgetPasswordActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 销毁该Activity之上的Activity
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
			break;
		case R.id.register_textview:
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
			break;
		case R.id.company_textview:
			intent = new Intent(this, CompanyUserActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
			break;
		case R.id.btn_login:
			userLogin();
			break;
		case R.id.clear_password:
			passwordET.setText("");
			break;
		case R.id.clear_username:
			usernameET.setText("");
			break;
		case R.id.login_about:
			Intent intent = new Intent(this, AboutProductActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 实体类
	class ViewHolder {
		TextView AutoCompleteTextView_user; // 用户名
		ImageView clearImg; // 清空用户名
	}
	
	// 返回键返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 获取系统当前的时间
	@SuppressLint("SimpleDateFormat")
	public String getTime() {
		// 定义格式，不显示毫秒
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 当前时间
		String now = df.format(new Date());
		return now;
	}

	/**
	 * Checks run in order: blank account, blank password, no network. Only when all three pass
	 * does location and login start. Whitespace-only input counts as blank, but the untrimmed text
	 * is what gets sent.
	 */
	private void userLogin() {
		AndroidToolsUtil.hideInput(this);
		username = usernameET.getText().toString();
		pass = passwordET.getText().toString();
		if ("".equals(username.trim())) {
			Toast.makeText(this, "请输入帐号", Toast.LENGTH_LONG).show();
		} else if ("".equals(pass.trim())) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
		} else if (!NetworkConnection.isConnect(this)) {
			Toast.makeText(this, "网络不可用，请重新设置", Toast.LENGTH_LONG).show();
		} else {
			getWebServiceData();
		}
	}

	// 登录成功
	private void loginSuccess() {
		// Mode 0 is private; commit writes synchronously before MainActivity starts and reads the
		// flag.
		SharedPreferences settings = getSharedPreferences("loginvalue", 0);
		// 将flag状态改为true
		settings.edit().putBoolean("loginkey", true).commit();
		intent = new Intent(this, MainActivity.class);
		intent.putExtra("CurrentItem", 3);
		// CLEAR_TOP reuses an existing MainActivity in the back stack and removes the activities
		// above it; finish covers the case where none exists.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void getWebServiceData() {
		// Drops any poll still pending from an earlier click, so repeated taps do not stack
		// several retry loops.
		handler.removeCallbacksAndMessages(null);
		amapLBS = new AMapLBSUtil(this);
		// The location result is read from static fields on AMapLBSUtil straight after the
		// request. If a fix is not there yet, the values are polled instead.
		amapLBS.getAMapLocation();
		mLatitude = AMapLBSUtil.geoLat;
		mLongitude = AMapLBSUtil.geoLng;
		mCity = AMapLBSUtil.gaoCity;
		if (mLatitude != 200.0
				&& mLongitude != 200.0 && mCity != null) {
			new LoginAsyncTask().execute();
		} else {
			// 定位未完成时每500毫秒重试一次
			handler.postDelayed(new Runnable() {
				public void run() {
					mLatitude = AMapLBSUtil.geoLat;
					mLongitude = AMapLBSUtil.geoLng;
					mCity = AMapLBSUtil.gaoCity;
					if (mLatitude != 200.0
							&& mLongitude != 200.0
							&& mCity != null) {
						// Stops this runnable so the login task is started exactly once per poll
						// loop.
						handler.removeCallbacks(this);
						new LoginAsyncTask().execute();
					} else {
						// Polling has no limit and continues until a fix arrives or onDestroy
						// clears the handler.
						handler.postDelayed(this, 500);
					}
				}
			}, 500);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any location poll so no login task is started after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public class LoginAsyncTask extends AsyncTask<Void, Void, UserModel> {
		boolean result = false;
		UserModel user = null;

		@Override
		protected UserModel doInBackground(Void... params) {
			// Hashing runs off the UI thread and writes the outer password field used in the
			// request.
			password = MD5Util.parse(pass).toUpperCase();
			try {
				 user = ComandUtil.userLogin(LoginActivity.this, username, password,
				 mLatitude, mLongitude, mCity);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return user;
		}

		@Override
		protected void onPreExecute() {
			// The button stays disabled while the request is in flight, preventing a second
			// submission.
			loginBtn.setText("登录中");
			loginBtn.setEnabled(false);
			loginBtn.setBackgroundResource(R.drawable.login_shape_light_blue_circular_bead);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(UserModel result) {
			// A null result re-enables the button with its normal background and text.
			if (result == null) {
				loginBtn.setText("登录");
				loginBtn.setEnabled(true);
				loginBtn.setBackgroundResource(R.drawable.shape_blue_circular_bead);
				Toast.makeText(LoginActivity.this,
						"服务器连接失败，请稍后重试", Toast.LENGTH_LONG).show();
			} else {
				// From the messages shown, 3 means success, 4 an account and password mismatch,
				// and 5 an unregistered account; anything else is a generic error.
				int mac = result.getMac();
				
				if (mac == 3) {
					// Single quotes are doubled for the where clause, e.g. a'b becomes
					// user='a''b'.
					List<User> mlist = fdb.findAllByWhere(User.class, "user='"
							+ username.replace("'", "''") + "'");
					// Updates the first stored row for this user, or saves a new one. The typed
					// password is stored, not the hash, so the prefill can put it back into
					// passwordET.
					if (mlist.size() > 0) {
						mlist.get(0).setUser(username);
						mlist.get(0).setPassword(pass);
						mlist.get(0).setLoginTime(getTime());
						fdb.update(mlist.get(0));
					} else {
						users.setUser(username);
						users.setPassword(pass);
						users.setLoginTime(getTime());
						fdb.save(users);
					}
					// key 1 closes this screen and returns to the caller; otherwise MainActivity
					// is opened.
					if (key == 1) {
						finish();
						Toast.makeText(LoginActivity.this, "登录成功",
								Toast.LENGTH_LONG).show();
					} else {
						loginSuccess();
					}
				} else if (mac == 4) {
					loginBtn.setText("登录");
					loginBtn.setEnabled(true);
					loginBtn.setBackgroundResource(R.drawable.shape_blue_circular_bead);
					// Cancelling the previous toast replaces its message at once instead of
					// queueing a second one.
					if (toast != null)
						toast.cancel();
					toast = Toast.makeText(LoginActivity.this, "帐号密码不匹配",
							Toast.LENGTH_LONG);
					toast.show();
				} else if (mac == 5) {
					loginBtn.setText("登录");
					loginBtn.setEnabled(true);
					loginBtn.setBackgroundResource(R.drawable.shape_blue_circular_bead);
					if (toast != null)
						toast.cancel();
					toast = Toast.makeText(LoginActivity.this, "请先注册，再登录",
							Toast.LENGTH_LONG);
					toast.show();
				} else {
					loginBtn.setText("登录");
					loginBtn.setEnabled(true);
					loginBtn.setBackgroundResource(R.drawable.shape_blue_circular_bead);
					if (toast != null)
						toast.cancel();
					toast = Toast.makeText(LoginActivity.this, "登录错误，请重试",
							Toast.LENGTH_LONG);
					toast.show();
				}
				super.onPostExecute(result);
			}

		}
	}
}
