/*
 * Lets the user type a withdrawal amount on an on-screen keypad, checks it against the balance and
 * fixed limits as it changes, and submits it in the background. Each key tap edits the shared
 * buffer sb and copies it into moneyET. The text watcher then re-parses sb, sets five flags, and
 * afterTextChanged turns those flags into an enabled or greyed submit button plus a Toast.
 * onResume loads the balance and user id from the "loginvalue" preferences, so validation and the
 * request depend on it having run. On success the task broadcasts "shengge", stores the returned
 * balance and finishes, while a "clear" broadcast empties sb.
 */
package com.mironex.zjww.activity.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.app.SystemBarTintManager;
import com.mironex.zjww.component.ClearEditText;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.umeng.message.PushAgent;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawsCashActivity extends Activity implements View.OnClickListener {

	private Button submit_btn;
	private LinearLayout deleteLL;
	private ImageView backImg;
	private TextView oneTV, twoTV, threeTV, fourTV, fiveTV, sixTV, sevenTV,
			eightTV, nineTV, zeroTV;
	private TextView moneyTvAll, moneyTV, dotTV;
	private ClearEditText moneyET;
	private int userid = 0;
	private String userInfo;
	/**
	 * Every branch of onTextChanged writes all five flags, leaving either all true or exactly one
	 * false. Which one is false (formatOk counts as the "bad format" case) selects the branch in
	 * afterTextChanged.
	 */
	private boolean formatOk = false, withinBalance = false, withinLimit = false,
			atLeastOneYuan = false, decimalsOk = false;
	private SharedPreferences preferences;
	/**
	 * Balance parsed from preferences in onResume; it is the upper bound for withinBalance and the
	 * value the "all" shortcut fills in.
	 */
	private double money;
	private LinearLayout keyboardView;
	/**
	 * This buffer holds the typed amount; moneyET only mirrors it, because the watcher reads sb
	 * and never the edit text's own content.
	 */
	public StringBuffer sb = new StringBuffer();
	/**
	 * Set only when sb parses, so it keeps the last value that parsed; this is what submit sends.
	 */
	private double withdrawscash_money;
	private AppConfig config = new AppConfig();
	private Receive receive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawscash);
		// 推送
		PushAgent.getInstance(this).onAppStart();
		// 透明状态栏
		Window window = getWindow();
		// Transparent status bar
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Colours the area behind the translucent status bar set just above.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// 状态栏颜色渲染（可选）
		tintManager.setStatusBarTintResource(R.color.theme);
		// Views must be bound first, since initListener dereferences every field initViews
		// assigns.
		initViews();
		initListener();

	}

	private void initViews() {

		moneyET = (ClearEditText) findViewById(R.id.withdrawscash_moneyET);
		// TYPE_NULL keeps the system soft keyboard from opening, so digits arrive only through the
		// keypad TextViews below.
		moneyET.setInputType(InputType.TYPE_NULL);
		moneyET.requestFocus();
		deleteLL = (LinearLayout) findViewById(R.id.deleteLL);
		backImg = (ImageView) findViewById(R.id.withdrawscash_backImg);
		moneyTV = (TextView) findViewById(R.id.withdrawscash_moneyTV);
		moneyTvAll = (TextView) findViewById(R.id.withdrawscash_allTV);
		oneTV = (TextView) findViewById(R.id.textView1);
		twoTV = (TextView) findViewById(R.id.textView2);
		threeTV = (TextView) findViewById(R.id.textView3);
		fourTV = (TextView) findViewById(R.id.textView4);
		fiveTV = (TextView) findViewById(R.id.textView5);
		sixTV = (TextView) findViewById(R.id.textView6);
		sevenTV = (TextView) findViewById(R.id.textView7);
		eightTV = (TextView) findViewById(R.id.textView8);
		nineTV = (TextView) findViewById(R.id.textView9);
		zeroTV = (TextView) findViewById(R.id.textView0);
		dotTV = (TextView) findViewById(R.id.dotTV);
		submit_btn = (Button) findViewById(R.id.withdrawscash_saveBtn);
		keyboardView = (LinearLayout) findViewById(R.id.keyboardView);

	}

	/**
	 * moneyTvAll is deliberately not wired here; onResume attaches it only when the balance is
	 * non-zero.
	 */
	private void initListener() {
		submit_btn.setOnClickListener(this);
		backImg.setOnClickListener(this);
		oneTV.setOnClickListener(this);
		twoTV.setOnClickListener(this);
		threeTV.setOnClickListener(this);
		fourTV.setOnClickListener(this);
		fiveTV.setOnClickListener(this);
		sixTV.setOnClickListener(this);
		sevenTV.setOnClickListener(this);
		eightTV.setOnClickListener(this);
		nineTV.setOnClickListener(this);
		dotTV.setOnClickListener(this);
		zeroTV.setOnClickListener(this);
		deleteLL.setOnClickListener(this);
		moneyET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty buffer falls to the last else, giving formatOk false, which greys the
				// button without a Toast.
				if (sb.toString().length() != 0) {
					// Rejects a leading or trailing dot, so partial input like ".5" or "12." is
					// treated as bad format rather than parsed.
					if (!".".equals(sb.toString().trim().substring(0, 1))
							&& !(sb.toString()
									.substring(sb.toString().length() - 1,
											sb.toString().length()))
									.equals(".")) {
						// Two-dot strings such as "1.2.3" are caught here before parseDouble,
						// which would not accept them.
						if (hasAtMostOneDot(sb.toString())) {
							withdrawscash_money = Double.parseDouble(sb
									.toString());
							// The minimum is tested before decimals, so "0.123" reports the 1 yuan
							// minimum, not the decimal rule.
							if (withdrawscash_money < 1) {
								atLeastOneYuan = false;
								formatOk = true;
								withinBalance = true;
								withinLimit = true;
								decimalsOk = true;
							} else {
								// Order is decimals, then balance, then the 5000 cap; with a
								// balance of 300, "6000" reports exceeding the balance because
								// that check comes first.
								if (!hasAtMostTwoDecimals(sb.toString())) {
									formatOk = true;
									withinBalance = true;
									withinLimit = true;
									atLeastOneYuan = true;
									decimalsOk = false;
								} else if (withdrawscash_money > money) {
									formatOk = true;
									withinBalance = false;
									withinLimit = true;
									atLeastOneYuan = true;
									decimalsOk = true;
								} else if (withdrawscash_money > 5000) {
									formatOk = true;
									withinBalance = true;
									withinLimit = false;
									atLeastOneYuan = true;
									decimalsOk = true;
								} else {
									formatOk = true;
									withinBalance = true;
									withinLimit = true;
									atLeastOneYuan = true;
									decimalsOk = true;
								}
							}
						} else {
							formatOk = false;
							withinBalance = true;
							withinLimit = true;
							atLeastOneYuan = true;
							decimalsOk = true;
						}

					} else {
						formatOk = false;
						withinBalance = true;
						withinLimit = true;
						atLeastOneYuan = true;
						decimalsOk = true;
					}
				} else {
					formatOk = false;
					withinBalance = true;
					withinLimit = true;
					atLeastOneYuan = true;
					decimalsOk = true;
				}
				Log.i("qq", "formatOk:" + formatOk + "," + "withinBalance:" + withinBalance + ","
						+ "withinLimit:" + withinLimit + "," + "atLeastOneYuan:" + atLeastOneYuan + ","
						+ "decimalsOk:" + decimalsOk);
				// Logs the balance left after the parsed amount.
				Log.i("qq", (money - withdrawscash_money) + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// afterTextChanged follows onTextChanged for the same edit, so the flags are
				// current. This first case shows no Toast, so incomplete input such as "12." only
				// greys the button.
				if (!formatOk && withinBalance && withinLimit && atLeastOneYuan && decimalsOk) {
					submit_btn.setEnabled(false);
					submit_btn.setBackgroundColor(Color.rgb(182, 185, 186));
				} else if (formatOk && !atLeastOneYuan && withinLimit && withinBalance && decimalsOk) {
					submit_btn.setEnabled(false);
					submit_btn.setBackgroundColor(Color.rgb(182, 185, 186));
					Toast.makeText(WithDrawsCashActivity.this, "提现金额不能低于1元",
							Toast.LENGTH_SHORT).show();
				} else if (formatOk && atLeastOneYuan && withinLimit && withinBalance && !decimalsOk) {
					submit_btn.setEnabled(false);
					submit_btn.setBackgroundColor(Color.rgb(182, 185, 186));
					Toast.makeText(WithDrawsCashActivity.this, "提现金额小数点后不能超过2位",
							Toast.LENGTH_SHORT).show();
				} else if (formatOk && atLeastOneYuan && withinLimit && !withinBalance && decimalsOk) {
					submit_btn.setEnabled(false);
					submit_btn.setBackgroundColor(Color.rgb(182, 185, 186));
					Toast.makeText(WithDrawsCashActivity.this,
							"提现金额不能超过可提现金额", Toast.LENGTH_SHORT)
							.show();
				} else if (formatOk && atLeastOneYuan && !withinLimit && withinBalance && decimalsOk) {
					submit_btn.setEnabled(false);
					submit_btn.setBackgroundColor(Color.rgb(182, 185, 186));
					Toast.makeText(WithDrawsCashActivity.this, "提现金额不能5000元",
							Toast.LENGTH_SHORT).show();
				} else {
					submit_btn.setEnabled(true);
					submit_btn.setBackgroundColor(Color.rgb(52, 152, 219));
				}

			}
		});

	}

	/** Check moneyET is have two dots */
	private boolean hasAtMostOneDot(String str) {

		// The pattern matches any string containing two or more dots, and the result is negated:
		// "1.25" gives true, "1.2.3" false.
		return !str.matches("^.*[.].*[.].*$");

	}

	/** Check moneyET is exceeded two place after the decimal */
	private boolean hasAtMostTwoDecimals(String str) {
		// Digits after the dot are length minus one minus the dot index; "12.345" gives 6-1-2 = 3,
		// which exceeds 2, so false. A string with no dot is true.
		if (str.contains(".")
				&& ((str.length() - 1) - str.indexOf(".")) > 2) {

			return false;

		} else {
			return true;
		}

	}

	@Override
	public void onClick(View v) {
		// Digit, dot and delete keys change sb and then call setText, which fires the watcher to
		// revalidate.
		switch (v.getId()) {
		case R.id.withdrawscash_saveBtn:
			// A fresh task is needed per press because an AsyncTask instance can execute only
			// once.
			WithdrawsCashAsyncTask wca = new WithdrawsCashAsyncTask();
			wca.execute(withdrawscash_money);
			break;
		case R.id.withdrawscash_backImg:
			finish();
			overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
			break;
		case R.id.withdrawscash_allTV:
			// Replaces the buffer with the whole balance; appending a double uses Double.toString,
			// so 100 becomes "100.0", which still passes every check.
			sb.setLength(0);
			sb.append(money);
			moneyET.setText(money + "");
			break;
		case R.id.textView1:
			moneyET.setText(sb.append(oneTV.getText().toString()));
			break;
		case R.id.textView2:
			moneyET.setText(sb.append(twoTV.getText().toString()));
			break;
		case R.id.textView3:
			moneyET.setText(sb.append(threeTV.getText().toString()));
			break;
		case R.id.textView4:
			moneyET.setText(sb.append(fourTV.getText().toString()));
			break;
		case R.id.textView5:
			moneyET.setText(sb.append(fiveTV.getText().toString()));
			break;
		case R.id.textView6:
			moneyET.setText(sb.append(sixTV.getText().toString()));
			break;
		case R.id.textView7:
			moneyET.setText(sb.append(sevenTV.getText().toString()));
			break;
		case R.id.textView8:
			moneyET.setText(sb.append(eightTV.getText().toString()));
			break;
		case R.id.textView9:
			moneyET.setText(sb.append(nineTV.getText().toString()));
			break;
		case R.id.textView0:
			moneyET.setText(sb.append(zeroTV.getText().toString()));
			break;
		case R.id.deleteLL:
			// Guards deleteCharAt, which would throw on an empty buffer.
			if (!"".equals(sb.toString())) {
				moneyET.setText(sb.deleteCharAt(sb.length() - 1));
			}
			break;
		case R.id.dotTV:
			moneyET.setText(sb.append(dotTV.getText().toString()));
			break;

		default:
			break;
		}
	}

	/**
	 * Builds {"userId":…, "Money":…}; a JSONException is caught, so the text of whatever was put
	 * so far is still returned.
	 */
	private String setJsonWithdrawsCash(double money) {
		JSONObject client = new JSONObject();
		try {
			client.put("userId", userid);
			client.put("Money", money);
			Log.i("qq", "申请提现:" + client.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return client.toString();
	}

	/**
	 * 申请提现 异步加载类
	 */
	private class WithdrawsCashAsyncTask extends
			AsyncTask<Double, Integer, String> {
		ProgressDialogUtil pd;

		@Override
		protected String doInBackground(Double... param) {
			// Runs off the UI thread: the JSON is wrapped by ComandUtil.webservices under
			// "WithdrawsCash", posted through HttpParseXMLUtil, and the WithdrawsCashResult
			// element is read back as the result string.
			String json = setJsonWithdrawsCash(param[0]);
			String soapXml = ComandUtil.webservices(json,
					"WithdrawsCash");
			InputStream is = HttpParseXMLUtil
					.httpParseXML(
							soapXml,
							"http://api.example/"
									+ "WithdrawsCash");
			String result = XMLParseUtil.parseResponseXML(is,
					"WithdrawsCashResult");
			Log.i("qq", "申请提现:" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first so the progress dialog closes on success, failure and parse error
			// alike.
			pd.dismissDialog();
			try {
				JSONObject jb = new JSONObject(result);
				// The returned "money" becomes both the shown balance and the stored "money"
				// string, so later reads of "loginvalue" see the reduced balance.
				if (jb.getInt("mac") == 1) {// 申请成功
					Toast.makeText(WithDrawsCashActivity.this, "申请成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setAction("shengge");
					sendBroadcast(intent);
					moneyTV.setText(jb.getDouble("money") + "");
					// preferences is assigned in onResume, which runs before any button can be
					// pressed.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("money", jb.getDouble("money") + "");
					editor.commit();
					finish();
				} else {// 申请失败
					Toast.makeText(WithDrawsCashActivity.this, "服务器出错,请重试!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(WithDrawsCashActivity.this, "服务器出错,请重试!",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog exists by the time
			// onPostExecute dismisses it.
			pd = new ProgressDialogUtil(WithDrawsCashActivity.this);
			pd.showDialog("正在提交");
			super.onPreExecute();
		}

	}

	@Override
	protected void onResume() {
		Log.i("qq", "onresume");
		// The null check registers the receiver once across repeated resumes, matching the single
		// unregister in onDestroy.
		if (receive == null) {
			receive = new Receive();
			// 创建广播接收器,用来接收Intent消息
			IntentFilter filter = new IntentFilter("clear");
			// 给Intent添加filter，这样可以接收特定的广播（一个receiver可以有多个filter）
			registerReceiver(receive, filter);
		}
		// Balance and user info are reloaded on every resume, so a balance changed elsewhere is
		// picked up when returning here.
		preferences = getSharedPreferences("loginvalue", MODE_PRIVATE);
		userInfo = preferences.getString("user_info", "");
		money = Double.parseDouble((preferences.getString("money", "")));
		moneyTV.setText(preferences.getString("money", ""));
		if (!"".equals(userInfo)) {
			try {
				userid = new JSONObject(userInfo).getInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The "all" shortcut becomes clickable only for a non-zero balance; once attached it stays
		// attached.
		if (money != 0) {
			moneyTvAll.setOnClickListener(this);
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		Log.i("qq", "onDestroy");
		if (receive != null) {
			unregisterReceiver(receive);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back finishes with the opposite slide animation to the back image, then still passes the
		// key to super.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);

	}

	private class Receive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the buffer is emptied; moneyET keeps its text until the next key tap rewrites
			// it from the now-empty sb.
			if (intent.getAction().equals("clear")) {
				// 处理Intent
				Log.i("qq", "收到广播!");
				sb.setLength(0);

			}

		}

	}
}
