/*
 * Lets the user edit one field at a time, chosen by the integer "key" extra: the bank, card owner,
 * card number or branch of a bank card (keys 1 to 4), a referrer number (5) or the user's name
 * (6). For keys 1 to 4 the fields not being edited arrive as intent extras and are sent back
 * unchanged, so every save sends the full card record. Saving happens from the save text or from
 * the confirm dialog shown on back. Either way it starts one of three AsyncTasks. Each task wraps
 * a JSON string in a web-service call and parses the XML reply off the UI thread, then updates the
 * cached "loginvalue" preferences and closes the screen on success. For key 3 a text watcher
 * regroups the typed digits into blocks of four separated by spaces.
 */
package com.mironex.zjww.activity.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.app.SystemBarTintManager;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.model.BankModel;
import com.mironex.zjww.model.SaveUserInfo;
import com.mironex.zjww.model.UserModel;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.BankCardUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.umeng.message.PushAgent;

import java.io.InputStream;
import java.lang.Character.UnicodeBlock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both the back image and the save text; onClick tells them apart
 * by view id.
 */
public class UpdateBankMessagerActivity extends Activity implements  OnClickListener{
	private ImageView backImg;
	private TextView saveTV,titleTV,reminderTV;
	private EditText contentET;
	private BankModel model;
	private String queryJsonString;
	/**
	 * Selects the edited field, 1 to 6; for any other value onClick and back match no branch and
	 * never send anything.
	 */
	private int key;
	private Intent intent;
	private AppConfig config = new AppConfig();
	/**
	 * For keys 1 to 4 these hold the intent's bank, bankCardNo, cardOwner and branch extras,
	 * except the one being edited, so setQueryJsonData can resend them.
	 */
	private String account,num,name,zhihang;
	private LoginDialog dialog;
	private int userid;
	/**
	 * Set by setJsonInviterNo when the request is built and read back in
	 * SaveInviterNoInfoAsyncTask to update the cached user, so the build must come before that
	 * task finishes.
	 */
	private String referrerStr;
	/**
	 * Written on the background thread by saveUserInfo (1 when no response stream, 2 when the
	 * parsed result is empty) and read and reset to 0 on the UI thread in onPostExecute.
	 */
	private int errorCode;
	/**
	 * True while the trimmed text is non-empty; it drives the save button state and whether back
	 * asks to save. It only changes in the watcher, so it stays false until the user first edits.
	 */
	private boolean check=false;
	private String userInfo;
	/**
	 * sp and user are filled by setJsonSaveUserInfo and reused by SaveUserInfoAsyncTask to write
	 * the new username back into the same preferences entry.
	 */
	private SharedPreferences sp;
	private Editor editor;
	private UserModel user;
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle arg0) {
		// The no-title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.update_message);
		PushAgent.getInstance(this).onAppStart();
		//透明状态栏     
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.theme);//通知栏所需颜色
		intent=getIntent();
		key=intent.getIntExtra("key",0);
		userid=intent.getIntExtra("userid", 0);
		// initViews prefills the text before initListener attaches the watcher, so the prefill
		// does not reformat the card number or flip check.
		initViews();
		initListener();
	}

	private void initViews() {
		backImg=(ImageView)this.findViewById(R.id.img_back);
		saveTV=(TextView)this.findViewById(R.id.upload_textview);
		titleTV=(TextView)this.findViewById(R.id.activity_title);
		contentET=(EditText)this.findViewById(R.id.change_name_edittext);
		reminderTV=(TextView)this.findViewById(R.id.reminder_textview);
		saveTV.setText("保存");
		// The save text starts in the grey used for the empty state; the watcher switches it to
		// the light colour once text is present.
		saveTV.setTextColor(Color.rgb(213, 211, 210));
		// Each branch puts the edited value into the text box and copies the other card extras
		// into fields; keys 5 and 6 need no card fields.
		if(key==1){//银行
			titleTV.setText("修改开户银行");
			contentET.setText(intent.getStringExtra("bank"));
			contentET.setSelection(contentET.getText().toString().trim().length());
			userid=intent.getIntExtra("userid", 0);
			name=intent.getStringExtra("cardOwner");
			num=intent.getStringExtra("bankCardNo");
			zhihang=intent.getStringExtra("branch");
			reminderTV.setVisibility(View.GONE);
		}else if(key==2){//户名
			num=intent.getStringExtra("bankCardNo");
			userid=intent.getIntExtra("userid", 0);
			zhihang=intent.getStringExtra("branch");
			account=intent.getStringExtra("bank");
			titleTV.setText("修改开户姓名");
			contentET.setText(intent.getStringExtra("cardOwner"));
			contentET.setSelection(contentET.getText().toString().trim().length());
			reminderTV.setVisibility(View.GONE);
		}else if(key==3){//卡号
			name=intent.getStringExtra("cardOwner");
			// Numeric input only; the grouping spaces are inserted by the watcher, not typed.
			contentET.setInputType(InputType.TYPE_CLASS_NUMBER);

			account=intent.getStringExtra("bank");
			userid=intent.getIntExtra("userid", 0);
			zhihang=intent.getStringExtra("branch");
			titleTV.setText("修改银行卡号");
			contentET.setText(intent.getStringExtra("bankCardNo"));
			reminderTV.setVisibility(View.GONE);
			contentET.setSelection(contentET.getText().toString().trim().length());
			contentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});//19位的银行卡号，四个空格，23位长度

		}else if(key==4){//支行
			name=intent.getStringExtra("cardOwner");
			num=intent.getStringExtra("bankCardNo");
			userid=intent.getIntExtra("userid", 0);
			account=intent.getStringExtra("bank");
			titleTV.setText("修改开户支行");
			contentET.setText(intent.getStringExtra("branch"));
			reminderTV.setVisibility(View.GONE);	
			contentET.setSelection(contentET.getText().toString().trim().length());
		}else if(key==5){//推荐号
			contentET.setText(intent.getStringExtra("referrerNum"));	
			titleTV.setText("修改推荐号");
			// The reminder stays visible here, since only keys 1 to 4 hide it.
			reminderTV.setText("推荐号只能修改一次，以后无法修改");
			contentET.setSelection(contentET.getText().toString().trim().length());
			contentET.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else if(key==6){//姓名

			titleTV.setText("修改姓名");

			// Caps the name at four characters to match the reminder text; whether they are
			// Chinese is checked only on save.
			contentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
			contentET.setText(intent.getStringExtra("username"));	
			reminderTV.setText("输入的只能是4个中文汉字，不能输入其他字符");
			reminderTV.setVisibility(View.VISIBLE);
			contentET.setSelection(contentET.getText().toString().trim().length());

		}
		contentET.setFocusable(true);
		InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so it shows when the screen opens.
		inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
	}
	private void initListener(){
		saveTV.setOnClickListener(this);
		backImg.setOnClickListener(this);
		saveTV.setOnClickListener(this);
		// The first part runs for every key to enable or disable saving. The card-number part
		// splits its work across three callbacks: before records length and space count, on text
		// collects the new text and decides whether to reformat, and after rebuilds the grouped
		// string and moves the cursor.
		contentET.addTextChangedListener(new TextWatcher() {
			// beforeTextLength and onTextLength compare lengths across one edit; isChanged marks a
			// pending reformat and also stops the reformat from running again when setText
			// re-enters the watcher.
			int beforeTextLength=0;
			int onTextLength=0;
			boolean isChanged=false;
			int location=0;
			private char[] tempChar;
			// Holds a copy of the current text that afterTextChanged strips and regroups; it is
			// cleared in beforeTextChanged for each edit.
			private StringBuffer buffer=new StringBuffer();
			int konggeNumberB=0;//加空格前空格的个数
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {	
				//用于判断输入框是否为空，改变保存按钮状态
				if (contentET.getText().toString().trim().length()>0) {
					check=true;
				}else if (contentET.getText().toString().trim().length()==0) {
					check=false;
				}
				// Disabling the save text also stops onClick from firing for it while the field is
				// empty.
				if (check) {
					saveTV.setEnabled(true);
					saveTV.setTextColor(Color.rgb(246, 244, 243));
				}else {
					saveTV.setEnabled(false);
					saveTV.setTextColor(Color.rgb(213, 211, 210));
				}
				//此方法中代码仅作用于卡号输入框
				//解析卡号本来已有卡号19位，每四位一个空格，需要23位
				if (key==3) {//key为3表示输入的是卡号，key为1表示输入的是开户行
					onTextLength=s.length();
					buffer.append(s.toString());
					// No reformat when the length is unchanged, when there are at most three
					// characters (no space is needed yet), or when isChanged is already set. The
					// last case happens during the nested call caused by setText, which clears the
					// flag and leaves the outer pass to finish.
					if(onTextLength==beforeTextLength||onTextLength<=3||isChanged){
						isChanged=false;
						return;
					}
					isChanged=true;	
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				if (key!=3) {
					return;
				}
				beforeTextLength=s.length();
				if (buffer.length()>0) {
					buffer.delete(0, buffer.length());
				}
				//计算字符串s中空格的个数,因为有原有主机上的空格是自动加上的，在经过自己处理的时候需要先删掉哪些空格，然后再加上，因此可能需要移动光标的位置才能达到效果，所以要在此计算一下空格个数，如果加上去的空格个数大于原有空格个数，将光标移动相应个数
				//判断原有空格个数
				konggeNumberB=0;
				// The old space count lets afterTextChanged tell how many spaces the regrouping
				// added, so it can shift the cursor past them.
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i)==' ') {//判断某个下标的字符是否为空格
						konggeNumberB++;
					}
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				//此方法中代码仅作用于卡号输入框
				//解析卡号本来已有卡号19位，每四位一个空格，需要23位
				if (key!=3) {
					return;
				}
				if(isChanged){
					//先获取光标位置
					location=contentET.getSelectionEnd();
					int index=0;
					// Removes every space first so grouping always starts from bare digits; index
					// only advances when no character was deleted.
					while (index<buffer.length()) {
						if (buffer.charAt(index)==' ') {
							buffer.deleteCharAt(index);
						}else{
							index++;
						}
					}
					index=0;
					int konggeNumberC=0;//计算加空格之后空格的个数
					// Inserting at 4, 9, 14 and 19 gives groups of four, because each earlier
					// insert shifts later positions by one. For example "12345" becomes "1234 5".
					// Nineteen digits become 23 characters, matching the length filter, and a
					// 16-digit number never reaches index 19, so no trailing space is added.
					while (index<buffer.length()) {
						if((index==4||index==9||index==14||index==19)){
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}
					//判断当前空格个数是否大于原来空格个数
					if (konggeNumberC>konggeNumberB) {
						// Example: typing the fifth digit after "1234" leaves the cursor at 5; one
						// new space (C=1, B=0) moves it to 6, after "1234 5".
						location+=(konggeNumberC-konggeNumberB);
					}
					tempChar=new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str=buffer.toString();
					// Clamps the cursor into the new string, since deletions can leave it past the
					// end.
					if (location>str.length()) {
						location=str.length();
					}else if (location<0) {
						location = 0;
					}
					// setText fires the watcher again while isChanged is still true; onTextChanged
					// then clears it and returns, so the nested afterTextChanged skips the
					// reformat.
					contentET.setText(str);
					Editable etable=contentET.getText();
					Selection.setSelection(etable,location);
					isChanged=false;
				}					
			}
		});
	}
	/**
	 * Sends the card record built from the edited value on a background thread and, on a success
	 * code, returns the new value to the caller.
	 */
	private class QueryEditBankCardAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			return queryEditBankCard(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {	
			if (result!=null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// A mac of 1 counts as success; any other value only shows the error toast,
					// and a null or unparsable result shows nothing.
					if (jsonObject.getInt("mac")==1) {
						Toast.makeText(UpdateBankMessagerActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(UpdateBankMessagerActivity.this,ManagerBankCardActivity.class);
						if (key==3) {
							Log.i("qq", contentET.getText().toString());
							preferences = UpdateBankMessagerActivity.this.getSharedPreferences("loginvalue",Context.MODE_PRIVATE);
							editor = preferences.edit();
							// Stores the field text as shown, with its grouping spaces, while the
							// request sent the digits without spaces.
							editor.putString("BankCardNo", contentET.getText().toString());
							editor.commit();
						}

						Bundle bundle = new Bundle();
						bundle.putInt("key", key);
						// The caller receives the key and the trimmed new value under "date" with
						// result code 2.
						bundle.putString("date", contentET.getText().toString().trim());
						intent.putExtras(bundle);
						setResult(2, intent);
						finish();
					}else {
						Toast.makeText(UpdateBankMessagerActivity.this, "服务器出错，请稍后重试", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
		
	}
	//修改银行卡信息
	private String queryEditBankCard(String content){
		InputStream inputStream=null;
		String jsonsString=null;
		// Builds the request from the shared fields, so key and the card fields must already be
		// set by initViews.
		String json=setQueryJsonData(content);
		String webDataStr = ComandUtil.webservices(json,
				"SaveBankInfo");
		try {
			inputStream= HttpParseXMLUtil.httpParseXML(webDataStr,"http://api.example/"+"SaveBankInfo");
		} catch (Exception e) {
			e.printStackTrace();
			return jsonsString;
		}
		// A null stream means no reply; the method then returns null and the task shows nothing.
		if(inputStream==null||"".equals(inputStream)){
			return jsonsString;
		}
		try {
			queryJsonString = XMLParseUtil.parseResponseXML(
					inputStream,"SaveBankInfoResult");
		} catch (Exception e) {
			e.printStackTrace();
			return jsonsString;
		}
		// The parsed result is also kept in queryJsonString.
		jsonsString=queryJsonString;
		Log.i("qq", "银行卡返回数据:"+jsonsString);
		return jsonsString;
	}
	/**
	 * Puts the edited content under its own key and the stored values under the rest, so all five
	 * properties are always sent for keys 1 to 4. For other keys the object stays empty, and null
	 * is returned only if a put throws.
	 */
	private String setQueryJsonData(String content){
		JSONObject json = new JSONObject();
		try {
			if (key==1) {
				json.put("bank", content);
				json.put("bankCardNo", num);
				json.put("cardOwner", name);
				json.put("branch", zhihang);
				json.put("userID", userid);
			}else if (key==2) {
				json.put("bank", account);
				json.put("bankCardNo", num);
				json.put("cardOwner", content);
				json.put("userID", userid);
				json.put("branch", zhihang);
			}else if (key==3) {
				json.put("bank", account);
				json.put("bankCardNo", content);
				json.put("userID", userid);
				json.put("cardOwner", name);
				json.put("branch", zhihang);
			}else if (key==4) {
				json.put("bank", account);
				json.put("userID", userid);
				json.put("bankCardNo", num);
				json.put("cardOwner", name);
				json.put("branch", content);
			}
			
			Log.i("qq", "银行卡请求数据:"+json.toString());
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	@Override
	public void onClick(View arg0) {
		AndroidToolsUtil.hideInput(UpdateBankMessagerActivity.this);// 隐藏输入法
		// The trimmed text is read once here and handed on to save or back.
		String content=contentET.getText().toString().trim();
		switch (arg0.getId()) {
		case R.id.img_back://返回
			back(content);
			break;
		case R.id.upload_textview://保存
			if (key==1||key==2||key==3||key==4) {
				if (key==3) {
					Log.i("qq", "content1:"+content.replace(" ", "").trim());
					Log.i("qq", "content2:"+content.trim());
					// Spaces are stripped before validation and sending, so the server gets bare
					// digits and an invalid number is never sent.
					if (BankCardUtil.checkBankCard(content.replace(" ", "").trim())) {
						new QueryEditBankCardAsyncTask().execute(content.replace(" ", "").trim());
					}else {
						Toast.makeText(this, "您的银行卡号有误!", Toast.LENGTH_SHORT).show();
					}
				}else {
					new QueryEditBankCardAsyncTask().execute(content.replace(" ", "").trim());
				}
				
			} else if (key==5) {
				saveInviterNoInfo(content);
			}else if (key==6) {
				
				// The name is validated first; setJsonSaveUserInfo then reads the text field again
				// rather than using content.
				if (checkNameChese(content)) {
					new SaveUserInfoAsyncTask().execute(setJsonSaveUserInfo());

				}else {
					Toast.makeText(this, "请输入中文，不能输入其他字符", Toast.LENGTH_LONG).show();
				}

			}	
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is only intercepted when there is unsaved text; otherwise the default handling
		// closes the screen.
		if (keyCode==KeyEvent.KEYCODE_BACK && check) {
			String content=contentET.getText().toString().trim();
			back(content);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void back(final String content) {
		// With an empty field nothing can be saved, so the screen closes at once with the
		// slide-out animation.
		if (!check) {
			finish();
			overridePendingTransition(R.anim.in_form_left,
					R.anim.out_of_right);
			return;
		}
		if (key==1||key==2||key==3||key==4) {
			// The first listener discards the edit and closes; the second saves using the same
			// rules as onClick, with the same validation for keys 3 and 6.
			dialog=new LoginDialog(UpdateBankMessagerActivity.this, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					finish();
					overridePendingTransition(R.anim.in_form_left,
							R.anim.out_of_right);
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					if (key==3) {
						if (BankCardUtil.checkBankCard(content.replace(" ", "").trim())) {
							new QueryEditBankCardAsyncTask().execute(content.replace(" ", "").trim());
						}else {
							Toast.makeText(UpdateBankMessagerActivity.this, "您的银行卡号有误!", Toast.LENGTH_SHORT).show();
						}
					}else {
						new QueryEditBankCardAsyncTask().execute(content.replace(" ", "").trim());
					}
					
				}
			}, "保存", "是否保存？", "提示", 2);
		} else if (key==5) {
			dialog=new LoginDialog(UpdateBankMessagerActivity.this, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					finish();
					overridePendingTransition(R.anim.in_form_left,
							R.anim.out_of_right);
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					saveInviterNoInfo(content);
				}
			}, "保存", "是否保存？", "提示", 2);

		}else if (key==6) {
			dialog=new LoginDialog(UpdateBankMessagerActivity.this, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					finish();
					overridePendingTransition(R.anim.in_form_left,
							R.anim.out_of_right);
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					if (checkNameChese(content)) {
						new SaveUserInfoAsyncTask().execute(setJsonSaveUserInfo());
					}else {
						Toast.makeText(UpdateBankMessagerActivity.this, "请输入中文，不能输入其他字符", Toast.LENGTH_LONG).show();
					}

				}
			}, "保存", "是否保存？", "提示", 2);
		}
	}

	/**
	 * 判断字符是否是中文
	 * @param c 字符
	 * @return 是否是中文
	 */
	public  boolean isChinese(char c) {
		// Counts a character as Chinese only if it lies in the CJK Unified Ideographs, its
		// Extension A or the Compatibility Ideographs block; any other character, such as a digit,
		// letter or space, returns false.
		UnicodeBlock ub = UnicodeBlock.of(c);
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				) {
			return true;
		}
		return false;
	}

	/**
	 * 判断一个字符串是否都为中文
	 * @param name 字符串
	 * @return 是否都为中文
	 */
	public  boolean checkNameChese(String name) {
		// Starts true and stops at the first non-Chinese character; an empty string therefore
		// passes.
		boolean res=true;
		char [] cTemp=name.toCharArray();
		for(int i=0;i<name.length();i++) {
			if(!isChinese(cTemp[i])) {
				res=false;
				break;
			}
		}
		return res;
	}
	
	private void saveInviterNoInfo(String inviterno) {
		// An empty referrer number is refused before any request is made.
		if (!TextUtils.isEmpty(inviterno)) {
			new SaveInviterNoInfoAsyncTask().execute(setJsonInviterNo(inviterno));
		}else {
			Toast.makeText(UpdateBankMessagerActivity.this, "请输入推荐号", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Sends the referrer number. On success it writes it into the cached user_info JSON and
	 * closes. Other codes map to specific error toasts.
	 */
	private class SaveInviterNoInfoAsyncTask extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			String json=params[0];
			InputStream inputStream = null;
			String webDataStr = ComandUtil.webservices(json,
					"Complain");
			inputStream= HttpParseXMLUtil.httpParseXML(webDataStr,"http://api.example/"+"Complain");
			String result = XMLParseUtil.parseResponseXML(
					inputStream,"ComplainResult");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result!=null) {
					// If the result is not valid JSON, mac stays 0 and the save-failed toast is
					// shown; codes other than 0, 1, 3, 4 and 5 show nothing.
					int mac = 0;
				try {
					mac = new JSONObject(result)
							.getInt("mac");
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
				if (mac==1) {
					SharedPreferences sp = getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
					String userStr = sp.getString("user_info", "");
					// Reads the cached user, sets the referrer number saved by setJsonInviterNo,
					// and writes the whole object back as JSON.
					UserModel user = JSON.parseObject(userStr, UserModel.class);
					user.setInvierNum(referrerStr);
					sp.edit().putString("user_info", JSON.toJSONString(user)).commit();
					finish();
					overridePendingTransition(R.anim.in_form_left,
							R.anim.out_of_right);
				}else if (mac==0) {
					Toast.makeText(UpdateBankMessagerActivity.this, "保存失败,请重试", Toast.LENGTH_SHORT).show();
				}else if (mac==3) {//工号输错
					Toast.makeText(UpdateBankMessagerActivity.this, "输入的工号错误", Toast.LENGTH_SHORT).show();
				}else if (mac==4) {
					Toast.makeText(UpdateBankMessagerActivity.this, "没有存在此用户", Toast.LENGTH_SHORT).show();
				}else if (mac==5) {
					Toast.makeText(UpdateBankMessagerActivity.this, "不能为自己的工号", Toast.LENGTH_SHORT).show();
				}
			}			
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}

	private String setJsonInviterNo(String inviterNo){
		JSONObject json = new JSONObject();
		try {
			// Recording the number here is what lets the task update the cache once the server
			// accepts it.
			referrerStr=inviterNo;
			json.put("UserID", userid);
			json.put("InviterNo", inviterNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// JPush's onResume and onPause calls are paired across the activity lifecycle.
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	private  class SaveUserInfoAsyncTask extends AsyncTask<String, Integer, String>{
		/**
		 * The progress dialog is shown in onPreExecute and dismissed first thing in onPostExecute,
		 * whatever the outcome.
		 */
		ProgressDialogUtil pdu = new ProgressDialogUtil(
				UpdateBankMessagerActivity.this);
		@Override
		protected String doInBackground(String... params) {
			return saveUserInfo(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			pdu.dismissDialog();
			if (result!= null) {
				SaveUserInfo u=JSON.parseObject(result, SaveUserInfo.class);
				// The username comes from the server reply rather than the text field. It is
				// written through the sp and user fields, which setJsonSaveUserInfo set before
				// execute ran.
				if (key==6&&u.getMac()==1) {
					user.setUsername(u.getUsername());
					sp.edit().putString("user_info", JSON.toJSONString(user)).commit();
					finish();

				}else {
					Toast.makeText(UpdateBankMessagerActivity.this, "修改姓名失败，请重试", Toast.LENGTH_SHORT).show();
				}

			}else {
				// With no result, errorCode from the background call picks the message; it is
				// reset so a later failure starts from 0.
				if (errorCode==1) {
					Toast.makeText(UpdateBankMessagerActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
				} else if (errorCode==2) {
					Toast.makeText(UpdateBankMessagerActivity.this, "获取数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				errorCode=0;
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			pdu.showDialog("正在保存");
			super.onPreExecute();
		}

	}

	private String setJsonSaveUserInfo(){
		JSONObject jsonObject = new JSONObject();
		// Loads the cached user so every profile field can be resent with only the name changed.
		sp =this.getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
		String userInfo=sp.getString("user_info", "");
		user=JSON.parseObject(userInfo, UserModel.class);
		String name="";
		// For key 6 the new name comes from the text field; for any other key the cached name is
		// kept, with null sent as an empty string.
		if (key==6) {
			name=contentET.getText().toString().trim();
		} else {
			if (user.getUsername()==null) {
				name="";				
			}else {
				name=user.getUsername();
			}
		}
		JSONArray array = new JSONArray();
		// Copies the cached skill array into a JSONArray; a null or empty array sends an empty
		// list.
		if (user.getNow_skill_small()!=null&&user.getNow_skill_small().length>0) {
			for (int i = 0; i < user.getNow_skill_small().length; i++) {
				array.put(user.getNow_skill_small()[i]);
			}
		}

		try {
			jsonObject.put("userid", user.getId());
			jsonObject.put("username", name);
			jsonObject.put("sex", user.getSex());
			jsonObject.put("agetime", (user.getAgetime()==null)?"":user.getAgetime());
			jsonObject.put("now_small_skill", array);
			jsonObject.put("qiuzhistatus", user.getQiuzhistatus());
			jsonObject.put("usercontent", (user.getUsercontent()==null)?"":user.getUsercontent());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i("qq", "用户信息json："+jsonObject.toString());

		return jsonObject.toString();
	}
	private String saveUserInfo(String json) {
		String jsonsString = null;

		String webDataStr = ComandUtil.webservices(json,
				"saveuserinfo");

		InputStream inputStream = HttpParseXMLUtil.httpParseXML(webDataStr,
				"http://api.example/" + "saveuserinfo");
		// A null stream means the request failed, so errorCode 1 selects the network-failure
		// toast.
		if (inputStream == null) {
			errorCode = 1;
			return jsonsString;
		}
		String result = XMLParseUtil.parseResponseXML(
				inputStream, "saveuserinfoResult");
		// A missing or empty result selects the data-failure toast through errorCode 2.
		if (result == null || "".equals(result)) {
			errorCode = 2;
			return jsonsString;
		}
		Log.w("qq", "保存资料结果：" + result);
		jsonsString = result;

		return jsonsString;
	}
}
