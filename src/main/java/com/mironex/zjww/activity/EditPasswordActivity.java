/*
 * Lets a user change their password. The three fields are checked locally, then a background task
 * sends the user id from the launching intent and the hashed old and new passwords as a
 * web-service call and reads a numeric result from the JSON reply. On success a dialog clears the
 * "loginvalue" preferences and returns to LoginActivity. Otherwise a toast, chosen by the
 * requestFailed field, tells a failed request apart from a rejected old password. judgeEmpty has
 * to run first because it fills the string fields that the request builder reads.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.MD5Util;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class EditPasswordActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {
	// 提示信息
	private Toast toast;
	// Intent
	private Intent intent = new Intent();
	// 用户信息
	private SharedPreferences perference;
	private SharedPreferences.Editor editor;
	// 用户ID
	private int userid;
	private String oldStr;
	private String newStr;
	private String newsStr;
	// 密码
	private String newpassword;
	private String oldpassword;
	// Dialog
	private Dialog alertDialog;
	// button
	private Button mButton;
	// imageview
	private ImageView backIV;
	// editText
	private EditText newsPWET;
	private EditText newPWET;
	private EditText oldPWET;
	// bundle
	private Bundle bundle;
	// AppConfig
	private AppConfig config = new AppConfig();
	// jsonData
	private String jsonData;
	private String jsonString;
	// 请求或解析失败
	private boolean requestFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不显示应用默认标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_password);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		bundle = this.getIntent().getExtras();
		if (null != bundle) {
			userid = bundle.getInt("userid");
		}

	}

	private void initView() {
		backIV = (ImageView) findViewById(R.id.back_imageview);
		mButton = (Button) findViewById(R.id.button);
		oldPWET = (EditText) findViewById(R.id.oldpassword_edittext);
		newPWET = (EditText) findViewById(R.id.newpassword_edittext);
		newsPWET = (EditText) findViewById(R.id.newpasswords_edittext);
	}

	private void initOnClick() {
		backIV.setOnClickListener(this);
		mButton.setOnClickListener(this);
		// Only the new-password field listens for focus, so the length hints show when the user
		// moves into it.
		newPWET.setOnFocusChangeListener(this);

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// These are hints only, and save does not check either length again. The old field is
		// checked first: an old value of "abc" gives the minimum-length toast even if the new text
		// is too long.
		if (hasFocus) {
			if (oldPWET.getText().length() < 6) {
				// Cancelling the previous toast stops repeated focus changes from queuing several
				// messages.
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(this, "密码长度不小于6位", Toast.LENGTH_SHORT);
				toast.show();
			} else if (newPWET.getText().length() > 20) {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(this, "密码长度需小于20位",
						Toast.LENGTH_SHORT);
				toast.show();
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_imageview:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		case R.id.button:
			save();
			break;
		}

	}

	/**
	 * save
	 */

	private void save() {
		// 隐藏键盘
		View localView = getWindow().peekDecorView();
		// peekDecorView returns null when the window has no decor view yet, and then there is no
		// token and hiding is skipped.
		if (null != localView) {
			InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService("input_method");
			localInputMethodManager.hideSoftInputFromWindow(
					localView.getWindowToken(), 0);
		}
		// 判断ET控件内容是否为空
		if (judgeEmpty()) {
			new ConfirmAsyncTask().execute();

		}

	}

	/**
	 * judgeEmpty
	 */
	private boolean judgeEmpty() {
		// Checks run in order, and the first that fails shows its toast; the method returns true
		// only when all pass. For example, old "abc123" with new "abc123" stops at the
		// same-password check, before the confirm field is read.
		oldStr = oldPWET.getText().toString();
		newStr = newPWET.getText().toString();
		newsStr = newsPWET.getText().toString();
		if ("".equals(oldStr)) {
			Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
		} else if ("".equals(newStr)) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (oldStr.equals(newStr)) {
			Toast.makeText(this, "新密码不能和旧密码相同", Toast.LENGTH_SHORT).show();
		} else if ("".equals(newsStr)) {
			Toast.makeText(this, "请输入新确认密码", Toast.LENGTH_SHORT).show();
		} else if (!newStr.equals(newsStr)) {
			Toast.makeText(this, "新密码不一致", Toast.LENGTH_SHORT).show();
		} else {

			return true;
		}
		return false;

	}

	/**
	 * confirm
	 */
	private boolean confirm() {
		// 网络请求
		boolean isSuccessed = false;
		// Counted as failed until a reply has been parsed and its mac value read, so every early
		// return and exception below reports a request failure.
		requestFailed = true;
		// 设置网络请求
		setEditPasswordJsonData();
		// Builds the request body from jsonData with the method name "password", so
		// setEditPasswordJsonData must run just before.
		String soapXml = ComandUtil.webservices(jsonData, "password");

		InputStream httpParseXML;
		try {
			httpParseXML = HttpParseXMLUtil.httpParseXML(soapXml,
					"http://api.jobs.example/" + "password");
		} catch (Exception e1) {
			e1.printStackTrace();
			return isSuccessed;
		}
		if (null != httpParseXML && !"".equals(httpParseXML)) {
			// 解析数据
			try {
				jsonString = XMLParseUtil.parseResponseXML(httpParseXML,
						"passwordResult");
			} catch (Exception e1) {
				e1.printStackTrace();
				return isSuccessed;
			}
			if (null != jsonString && !"".equals(jsonString)) {
				try {
					Log.i("qq", "" + jsonString);
					JSONObject jsonObject = new JSONObject(jsonString);
					// getInt throws if mac is missing or not numeric, which leaves requestFailed
					// true. {"mac":1} means success; {"mac":0} clears requestFailed and returns
					// false, which is shown as a wrong old password.
					int Result = jsonObject.getInt("mac");
					requestFailed = false;
					if (Result == 1) {
						return true;
					} else {
						return false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		return isSuccessed;

	}

	/**
	 * EditPasswordJsonData
	 */
	private void setEditPasswordJsonData() {
		// Both passwords go through MD5Util.parse and are upper-cased, and only these values are
		// put into the JSON.
		newpassword = MD5Util.parse(newStr).toUpperCase();
		oldpassword = MD5Util.parse(oldStr).toUpperCase();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", userid);
			// The key password carries the new value and outpassword the old one.
			jsonObject.put("password", newpassword);
			jsonObject.put("outpassword", oldpassword);
			jsonData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 网络嵌套类
	private class ConfirmAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs the blocking network call off the UI thread; its result decides which branch
			// onPostExecute takes.
			return confirm();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				alertDialog = new AlertDialog.Builder(EditPasswordActivity.this)
						.setTitle("友情提示").setMessage("密码修改成功")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clears every key in the loginvalue preferences, then opens
								// LoginActivity with CLEAR_TOP and closes this screen.
								perference = getSharedPreferences("loginvalue", 0);
								editor = perference.edit();
								editor.clear();
								editor.commit();
								alertDialog.dismiss();
								intent.setClass(EditPasswordActivity.this,
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						}).create();
				alertDialog.show();
			} else if (requestFailed) {
				Toast.makeText(EditPasswordActivity.this, "网络请求失败，密码修改失败",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(EditPasswordActivity.this, "旧密码错误，密码修改失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

}
