/*
 * Shows a four-field bank card form (bank, card number, holder name, branch) that either loads the
 * user's existing card for editing or saves a new one, chosen by the "text" extra. In edit mode
 * each field is read-only, and a tap opens UpdateBankMessagerActivity with all current values plus
 * a key from 1 to 4. The edited value comes back through onActivityResult into that field. Both
 * server calls run in AsyncTasks: JSON is wrapped by ComandUtil.webservices, sent through
 * HttpParseXMLUtil, its result element is pulled out by XMLParseUtil, and fastjson turns it into a
 * BankModel.
 */
package com.mironex.zjww.activity.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.app.SystemBarTintManager;
import com.mironex.zjww.model.BankModel;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.BankCardUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.umeng.message.PushAgent;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理银行卡信息界面
 * 
 * @类名 ManagerBankCardActivity
 */
public class ManagerBankCardActivity extends Activity implements
		OnClickListener {
	private ImageView backImg;

	private AppConfig config = new AppConfig();
	/**
	 * Replaced by the server's BankModel after a successful save.
	 */
	private BankModel model = new BankModel();
	/**
	 * Assigned in onResume, before any click can start a save, and written by the save task's
	 * success handler.
	 */
	private SharedPreferences preferences;
	private Editor editor;
	/**
	 * Shared by both request methods; holds the JSON string taken from the last response's result
	 * element.
	 */
	private String queryJsonString;
	/**
	 * key and date come from the edit screen's result: key picks the field and date is its new
	 * text.
	 */
	private int key;
	private String date, userInfo;
	private TextView titleTV;
	private Button saveBtn;
	private EditText accountTV, nameTV, numberTV, kaihuTV;
	private String bankCardNo;
	/**
	 * Taken from the intent extra, 0 when absent, and sent with both requests.
	 */
	private int userid;
	private Intent intent;
	/**
	 * Selects the mode: "修改" loads and edits an existing card, and any other value (or none) shows
	 * an empty add form.
	 */
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before any content is set, so it runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_bank_card);
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// A translucent status bar lets SystemBarTintManager paint it with the theme colour below.
		winParams.flags |= bits;
		win.setAttributes(winParams);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.theme);
		PushAgent.getInstance(this).onAppStart();
		intent = getIntent();
		if (intent != null) {
			userid = intent.getIntExtra("userid", 0);
			text = intent.getStringExtra("text");
		}
		initViews();
		initListener();
		if ("修改".equals(text)) {
			// 更改资料
			titleTV.setText("修改银行卡信息");
			// Making the fields non-focusable keeps the keyboard away, so a tap reaches onClick
			// and editing happens on the separate screen.
			accountTV.setFocusable(false);
			numberTV.setFocusable(false);
			nameTV.setFocusable(false);
			kaihuTV.setFocusable(false);

			accountTV.setOnClickListener(this);
			numberTV.setOnClickListener(this);
			nameTV.setOnClickListener(this);
			kaihuTV.setOnClickListener(this);
			saveBtn.setVisibility(View.GONE);
			// Fills the read-only fields from the server; the save button stays hidden in this
			// mode.
			new QueryBankCardAsyncTask().execute();
		} else {
			// 添加银行卡信息
			titleTV.setText("添加银行卡信息");
			accountTV.setHint("请输入开户银行");
			numberTV.setHint("请输入银行卡号");
			nameTV.setHint("请输入开户人姓名");
			kaihuTV.setHint("请输入开户支行");
			saveBtn.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		backImg = (ImageView) findViewById(R.id.manager_bank_card_backImg);
		titleTV = (TextView) findViewById(R.id.activity_title);
		saveBtn = (Button) findViewById(R.id.manager_bank_card_saveBtn);
		accountTV = (EditText) findViewById(R.id.manager_bank_card_account);
		nameTV = (EditText) findViewById(R.id.manager_bank_card_name);
		kaihuTV = (EditText) findViewById(R.id.manager_bank_card_zhihang);
		numberTV = (EditText) findViewById(R.id.manager_bank_card_number);
	}

	private void initListener() {
		backImg.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		/**
		 * 银行卡号每四位插入一个空格显示
		 */
		numberTV.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;
			int onTextLength = 0;
			// Guards the re-entry caused by setText in afterTextChanged: the nested onTextChanged
			// sees true, resets it and returns, so the nested afterTextChanged does nothing.
			boolean isChanged = false;

			int location = 0;// 记录光标的位置

			private char[] tempChar;

			private StringBuffer buffer = new StringBuffer();
			// Count of spaces in the text before the edit, compared later with the spaces inserted
			// to move the cursor.
			int konggeNumberB = 0;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Skips reformatting when the length did not change or the text has at most three
				// characters, because no group separator is needed yet.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}

			}

			public void afterTextChanged(Editable s) {

				if (isChanged) {
					location = numberTV.getSelectionEnd();
					int index = 0;
					// Strips every space first, so the grouping below always starts from bare
					// digits whether the user typed, pasted or deleted.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						// Because each insert shifts later characters, indexes 4, 9, 14 and 19
						// give groups of four: typing "12345" becomes "1234 5", and a 20-digit
						// number becomes four groups of four plus the rest.
						if (index == 4 || index == 9 || index == 14
								|| index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// The cursor only moves forward by the added spaces: in the "12345" example
					// one space is added where there were none, so the cursor goes from 5 to 6; it
					// is then clamped to the text bounds.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					numberTV.setText(str);
					Editable etable = numberTV.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		// All four values are read on every click; the card number has its spaces removed so the
		// edit screen and validation see only digits.
		String account = accountTV.getText().toString().trim();
		String num = numberTV.getText().toString().replace(" ", "").trim();
		String kaihu = kaihuTV.getText().toString().trim();
		String name = nameTV.getText().toString().trim();
		switch (v.getId()) {
		case R.id.manager_bank_card_backImg:
			finish();
			overridePendingTransition(R.anim.in_form_right,
					R.anim.out_of_left);
			break;
		case R.id.manager_bank_card_account:
			// 开户银行
			Intent intent = new Intent(this, UpdateBankMessagerActivity.class);
			intent.putExtra("bank", account);
			intent.putExtra("cardOwner", name);
			intent.putExtra("bankCardNo", num);
			intent.putExtra("branch", kaihu);
			intent.putExtra("userid", userid);
			intent.putExtra("key", 1);
			// Request code 1 for all four fields; the key extra (1 bank, 2 name, 3 number, 4
			// branch) tells the edit screen and onActivityResult which field is meant.
			startActivityForResult(intent, 1);
			break;
		case R.id.manager_bank_card_name:
			// 开户姓名
			Intent intent1 = new Intent(this, UpdateBankMessagerActivity.class);
			intent1.putExtra("bank", account);
			intent1.putExtra("cardOwner", name);
			intent1.putExtra("bankCardNo", num);
			intent1.putExtra("branch", kaihu);
			intent1.putExtra("userid", userid);
			intent1.putExtra("key", 2);
			startActivityForResult(intent1, 1);
			break;
		case R.id.manager_bank_card_number:
			// 银行卡号
			Intent intent2 = new Intent(this, UpdateBankMessagerActivity.class);
			intent2.putExtra("bank", account);
			intent2.putExtra("cardOwner", name);
			intent2.putExtra("bankCardNo", num);
			intent2.putExtra("branch", kaihu);
			intent2.putExtra("userid", userid);
			intent2.putExtra("key", 3);
			startActivityForResult(intent2, 1);
			break;
		case R.id.manager_bank_card_zhihang:
			// 开户支行
			Intent intent3 = new Intent(this, UpdateBankMessagerActivity.class);
			intent3.putExtra("bank", account);
			intent3.putExtra("cardOwner", name);
			intent3.putExtra("bankCardNo", num);
			intent3.putExtra("branch", kaihu);
			intent3.putExtra("userid", userid);
			intent3.putExtra("key", 4);
			startActivityForResult(intent3, 1);
			break;
		case R.id.manager_bank_card_saveBtn:
			// 保存银行卡信息
			AndroidToolsUtil.hideInput(this);
			// Checks run in order (bank, number, name, branch), showing one toast for the first
			// empty field; only then is the number checked by BankCardUtil before the save task
			// starts.
			if ("".equals(account)) {
				Toast.makeText(this, "开户银行不能为空", Toast.LENGTH_SHORT).show();
			} else if ("".equals(num)) {
				Toast.makeText(this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
			} else if ("".equals(name)) {
				Toast.makeText(this, "开户名称不能为空", Toast.LENGTH_SHORT).show();
			} else if ("".equals(kaihu)) {
				Toast.makeText(this, "开户支行不能为空", Toast.LENGTH_SHORT).show();
			} else if (BankCardUtil.checkBankCard(num.replace(" ", "").trim())) {
				new QueryAddBankCardAsyncTask().execute();
			} else {
				Toast.makeText(this, "您的银行卡号有误!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 如果按下的是回退键
			finish();
			// The hardware back key uses a different animation pair from the back image, and the
			// event still goes on to super.
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 保存银行卡信息
	 */
	private BankModel queryaddBankCard() {
		// Returns null when the request or the XML parsing throws, or when no stream comes back;
		// the save task shows a server error for null.
		BankModel model = null;
		// Reads the fields at the moment the background task runs, not when the button was tapped.
		String queryJsonData = setQueryAddJsonData();
		String xmlJsonString = ComandUtil.webservices(queryJsonData,
				"SaveBankInfo");
		InputStream inputStream = null;
		try {
			inputStream = HttpParseXMLUtil.httpParseXML(xmlJsonString,
					"http://api.example/" + "SaveBankInfo");
		} catch (Exception e) {
			e.printStackTrace();
			return model;
		}
		if (inputStream != null && !"".equals(inputStream)) {
			try {
				queryJsonString = XMLParseUtil.parseResponseXML(inputStream,
						"SaveBankInfoResult");
			} catch (Exception e) {
				e.printStackTrace();
				return model;
			}
			if (queryJsonString != null || !"null".equals(queryJsonString)) {
				// Success is decided by the caller through getMac() equal to 1 on the parsed
				// model.
				model = JSON.parseObject(queryJsonString, BankModel.class);
			}
		}
		return model;
	}

	/**
	 * 从服务器获取银行卡信息方法
	 * 
	 * @方法名 queryBankCard
	 * @返回类型 BankModel
	 */
	private BankModel queryBankCard() {
		BankModel model = null;
		// Must run first: it fills the queryJsonData field that the next line reads.
		setQueryJsonData();
		String xmlJsonString = ComandUtil.webservices(queryJsonData,
				"GetBankInfo");
		InputStream inputStream = null;
		try {
			inputStream = HttpParseXMLUtil.httpParseXML(xmlJsonString,
					"http://api.example/" + "GetBankInfo");
		} catch (Exception e) {
			e.printStackTrace();
			return model;
		}
		if (inputStream != null && !"".equals(inputStream)) {
			try {
				queryJsonString = XMLParseUtil.parseResponseXML(inputStream,
						"GetBankInfoResult");
			} catch (Exception e) {
				e.printStackTrace();
				return model;
			}
			if (queryJsonString != null || !"null".equals(queryJsonString)) {
				// The model keeps the stored card fields that onPostExecute copies into the form.
				model = JSON.parseObject(queryJsonString, BankModel.class);
			}
		}
		return model;
	}

	/**
	 * Written only by setQueryJsonData; if building the JSON throws, it keeps its previous value.
	 */
	private String queryJsonData;

	/**
	 * 设置传递的参数方法
	 * 
	 * @方法名 setQueryJsonData
	 * @返回类型 void
	 */
	private void setQueryJsonData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserID", userid);
			queryJsonData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加并保存银行卡信息
	 * 
	 * @方法名 setQueryAddJsonData
	 * @返回类型 String
	 */
	private String setQueryAddJsonData() {
		JSONObject jsonObject = new JSONObject();
		String header = null;
		try {
			// The bank name has all spaces removed and the card number is sent as bare digits; the
			// owner is only trimmed and the branch is sent as typed. This request uses the key
			// "userID" while the load request uses "UserID".
			jsonObject.put("bank", accountTV.getText().toString()
					.replace(" ", "").trim());
			jsonObject.put("bankCardNo", numberTV.getText().toString().replace(" ", "").trim());
			jsonObject.put("cardOwner", nameTV.getText().toString().trim());
			jsonObject.put("branch", kaihuTV.getText().toString());
			jsonObject.put("userID", userid);
			header = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null when a JSONException occurs.
		return header;
	}

	/**
	 * 从服务器获取银行卡信息 加载
	 * 
	 * @类名 QueryBankCardAsyncTask
	 */
	private class QueryBankCardAsyncTask extends
			AsyncTask<Void, Void, BankModel> {
		/**
		 * Created in onPreExecute on the UI thread and dismissed in onPostExecute, so the dialog
		 * covers the whole load.
		 */
		ProgressDialogUtil pd;

		@Override
		protected BankModel doInBackground(Void... params) {
			BankModel ms = queryBankCard();
			return ms;
		}

		@Override
		protected void onPostExecute(BankModel result) {
			pd.dismissDialog();
			if (result != null) {
				// A mac of 1 marks success; each non-empty value fills its field, and an empty one
				// leaves the field blank with a hint.
				if (result.getMac() == 1) {
					if (!"".equals(result.getBank())) {
						accountTV.setText(result.getBank());
					} else {
						accountTV.setHint("请输入开户银行");
					}
					if (!"".equals(result.getBankCardNo())) {
						numberTV.setText(result.getBankCardNo());
					} else {
						numberTV.setHint("请输入银行卡号");
					}

					if (!"".equals(result.getCardOwner())) {
						nameTV.setText(result.getCardOwner());
					} else {
						nameTV.setHint("请输入开户姓名");
					}

					if (!"".equals(result.getBranch())) {
						kaihuTV.setText(result.getBranch());
					} else {
						kaihuTV.setHint("请输入开户支行");
					}

					// Taps on the filled fields open the edit screen through onClick.
					accountTV.setOnClickListener(ManagerBankCardActivity.this);
					nameTV.setOnClickListener(ManagerBankCardActivity.this);
					kaihuTV.setOnClickListener(ManagerBankCardActivity.this);
					numberTV.setOnClickListener(ManagerBankCardActivity.this);
				} else {
					Toast.makeText(ManagerBankCardActivity.this, "服务器出错，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ManagerBankCardActivity.this, "服务器出错，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialogUtil(ManagerBankCardActivity.this);
			pd.showDialog("正在加载");
			super.onPreExecute();
		}

	}

	/**
	 * 保存方法
	 * 
	 * @类名 QueryAddBankCardAsyncTask
	 */
	private class QueryAddBankCardAsyncTask extends
			AsyncTask<Void, Void, BankModel> {

		@Override
		protected BankModel doInBackground(Void... params) {
			return queryaddBankCard();
		}

		@Override
		protected void onPostExecute(BankModel result) {
			// Only a non-null result with mac 1 counts as saved; anything else shows the server
			// error toast and keeps the screen open.
			if (result != null && result.getMac() == 1) {
				model = result;
				Toast.makeText(ManagerBankCardActivity.this, "添加成功",
						Toast.LENGTH_SHORT).show();
				userInfo = preferences.getString("user_info", "");
				editor = preferences.edit();
				// Stores the saved card number under "BankCardNo" in the "loginvalue" preferences;
				// commit writes synchronously before finish closes the screen.
				editor.putString("BankCardNo", result.getBankCardNo());
				editor.commit();
				finish();
			} else {
				Toast.makeText(ManagerBankCardActivity.this, "服务器出错，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 is the edit screen's success code, and the data must then carry "key" and
		// "date" extras; other results leave the fields unchanged.
		if (resultCode == 2) {
			key = data.getExtras().getInt("key");
			date = data.getExtras().getString("date");
			if (key == 1) {
				accountTV.setText(date);
				// 开户银行
				Log.i("qq", "key:" + key);
			} else if (key == 2) {
				// 开户姓名
				nameTV.setText(date);
			} else if (key == 3) {
				// 银行账号
				numberTV.setText(date);
			} else if (key == 4) {
				// 开户支行
				kaihuTV.setText(date);
			}

		}
	}

	@Override
	protected void onResume() {
		Log.i("qq", "onresume");
		// Reloaded on every resume, so preferences is set before the save task's success handler
		// uses it.
		preferences = getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
		userInfo = preferences.getString("user_info", "");
		if (!"".equals(userInfo)) {
			try {
				JSONObject jsonObject = new JSONObject(userInfo);
				// Throws when "BankCardNo" is missing; the exception is printed and bankCardNo
				// keeps its previous value.
				bankCardNo = jsonObject.getString("BankCardNo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onResume();
	}
}
