/*
 * Shows one company's details and lets the user follow or unfollow it, call its phone number, open
 * its full job list, or swipe right to close. onCreate reads the extras and runs
 * ComapanyDetailAsyncTask, which fetches the company through the getcompany call and fills the
 * views and attentionCompany. The menu icon either asks for login, setting isLogin so that
 * onResume reloads userid from SharedPreferences, or confirms and runs CareCompanyAsyncTask with a
 * method name chosen from the current follow state. A successful follow or unfollow flips
 * attentionCompany and deleteTrue. back() and the back key return the position as a result when an
 * unfollow happened after arriving with key 1.
 */
package com.mironex.zjww.activity.nearby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.model.CompanyDetailModel;
import com.mironex.zjww.model.UserModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDetailActivity extends Activity implements OnClickListener,OnTouchListener, OnGestureListener{
	
	private GestureDetector mGestureDetector;
	/**
	 * A horizontal move of more than 30 pixels counts as a swipe; for example, going from x=100 to
	 * x=150 is 50 and passes.
	 */
	private static final int FLING_MIN_DISTANCE = 30; // 手势滑动的最小距离
	/**
	 * Because the minimum velocity is 0, any swipe with a nonzero horizontal speed passes the
	 * velocity test.
	 */
	private static final int FLING_MIN_VELOCITY = 0;// 手势滑动的最小速度
	private LinearLayout allJobLL;
	private LinearLayout contents_ll;
	private ImageView backIV;//返回按钮
	private TextView companyAddressTV;
	private SharedPreferences settings;
	private int key;//用于识别从哪个页面跳转过来的，1:从"关注"页面跳转过来
	private int userid = 0;	
	private AlertDialog.Builder dialog;
	private String jsonString;//从服务器返回的信息的json字符串
	private int position;//点击的位置，用于传入到关注页面中的删除位置信息
	private int companyId;//企业id
	private ImageView menuIV;
	private String companyName;//从上一个页面传入的企业信息
	private CompanyDetailModel companyDetail;
	private TextView allJobTV,companyNameTV;//所有职位、企业名称
	private ImageView phoneIV;
	private TextView companyContentsTV;//企业介绍
	private String careString;//从服务器返回的关注点击的json字符串信息
	/**
	 * 1 means the company is followed and 0 means it is not; it is set from carestatus on load and
	 * flipped by careCompany.
	 */
	private int attentionCompany;//判断是否已经收藏了该企业
	private boolean isLogin;//用于记录是否登录
	private LoginDialog l_dialog;//登录对话框
	private TextView contactTV;//企业联系人
	private TextView contactphoneTV;//联系人电话
	private ProgressDialogUtil pd;//滚动条对话框
	private Intent intent;//意图类
	private Bundle bundle;
	private String sendJsonData;//传递给服务器的json字符串
	private String caseJsonData;
	/**
	 * Set to true only by an unfollow that succeeds and back to false by a later follow; it
	 * decides whether back() returns a result.
	 */
	private boolean deleteTrue;//用于传入到关注页面中的删除识别码
	private String phoneString;
	private String[] photo;
	private String photoString;
		
	//登录对话框点击事件
	private OnClickListener itemOnClickListener = new OnClickListener() {
		// The dialog is dismissed for any button, but only the button with id my_find_dialog_delet
		// opens LoginActivity, passing key 1.
		public void onClick(View v) {
			l_dialog.dismiss();
			switch (v.getId()) {
			case R.id.my_find_dialog_delet:
				Intent intent = new Intent(CompanyDetailActivity.this,LoginActivity.class);
				intent.putExtra("key", 1);
				CompanyDetailActivity.this.startActivity(intent);	
				break;
			default:
				break;
			}
		}
	};
	
	private AppConfig config = new AppConfig();	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.company_detail);
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("loginvalue", 0);
		mGestureDetector = new GestureDetector(this);
		
		// 获取值
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			key = bundle.getInt("key");
			position = bundle.getInt("position");
			userid = bundle.getInt("userid");
			// Any missing extra leaves its field at 0 or null, so a missing userid means not
			// logged in for the menu check.
			companyId = bundle.getInt("companyId");
			companyName = bundle.getString("companyName");
		}
		// 初始化
		initView();
		// 初始化点击事件
		initOnClick();
		pd = new ProgressDialogUtil(this);
		//给控件赋值
		companyNameTV.setText(companyName);
		//实例化CompanyDetailModel
		companyDetail = new CompanyDetailModel();
		//开启异步任务
		ComapanyDetailAsyncTask cdat = new ComapanyDetailAsyncTask();
		// pd is created first because onPreExecute of this task shows it.
		cdat.execute();
	}

		//初始化控件
		private void initView() {
			allJobLL = (LinearLayout) findViewById(R.id.alljob_ll);
			contents_ll = (LinearLayout) findViewById(R.id.contents_ll);
			backIV = (ImageView) this.findViewById(R.id.img_back);
			menuIV = (ImageView) this.findViewById(R.id.menu_imageview);
			companyNameTV = (TextView) this.findViewById(R.id.companyname_textview);
			allJobTV = (TextView) this.findViewById(R.id.alljob_textview);
			companyContentsTV = (TextView) this.findViewById(R.id.company_contents_textview);		
			contactTV = (TextView) this.findViewById(R.id.contact_textview);
			contactphoneTV = (TextView) this.findViewById(R.id.contactphone_textview);
			phoneIV = (ImageView) this.findViewById(R.id.phone_imageview);
			companyAddressTV = (TextView) this.findViewById(R.id.address_textview);
		}
		
		//初始化点击事件
		private void initOnClick() {
			backIV.setOnClickListener(this);
			menuIV.setOnClickListener(this);
			allJobLL.setOnClickListener(this);
			phoneIV.setOnClickListener(this);

			contents_ll.setOnTouchListener(this);
			// Being long-clickable lets the layout keep receiving the whole touch sequence, so the
			// gesture detector can see the finger lift that ends a fling.
			contents_ll.setLongClickable(true);	
		}	
		
		//当提交数据的SharedPreferences过了，用于登录完成时进行运行判断
		protected void onResume() {
			// isLogin is set when the login dialog opens; from then on each resume rereads
			// user_info, and userid stays unchanged while that string is empty.
			if (isLogin) {
				String userString = settings.getString("user_info", "");// 用户信息，默认为空字符串
				if (!"".equals(userString)) {
					UserModel u = JSON.parseObject(userString, UserModel.class);
					userid = u.getId();
				}	}
			super.onResume();
		}
		
		//设置Dialog弹出框的信息
		private void collectionCompany(String message,String confirmLabel,String idKey,String methodName,String resultElement) {
			// The last three arguments travel as the task's String parameters in a fixed order
			// (json, method name, result element), which careCompany reads by index.
			dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(message);// 提醒对话框
			dialog.setPositiveButton(confirmLabel, new DialogInterface.OnClickListener() {	// 给对话框添加按钮
				public void onClick(DialogInterface dialog, int which) {
					CareCompanyAsyncTask ccat = new CareCompanyAsyncTask();
					// The JSON is built when the confirm button is pressed, so it uses the userid
					// current at that moment.
					ccat.execute(setCareJsonData(idKey),methodName,resultElement);		
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			dialog.create().show();
		}
		
		
		private void back() {
			// key 1 means the screen was opened from the follow list, as set by the caller.
			if ( key == 1 && deleteTrue ) {
				intent = new Intent();
				intent.putExtra("position", position);
				// It is sent only when opened from the follow list and the company was unfollowed.
				setResult(RESULT_OK, intent);
			}
			this.finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}

		//允许点击的按钮的事件
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_back:
				back();
				break;
			case R.id.menu_imageview:
				// A userid of 0 is treated as not logged in; the current attentionCompany decides
				// whether the confirm runs delcarecompany or createcarecompany.
				if (userid != 0) {
					if (attentionCompany == 1) {
						collectionCompany("是否取消关注？", "确定","company","delcarecompany","delcarecompanyResult");
					} else {
						  collectionCompany("是否关注该企业？", "关注","company","createcarecompany","createcarecompanyResult");
					}
				} else {
					isLogin = true;
					l_dialog = new LoginDialog(this, itemOnClickListener, "登录", "是否登录?", "登录提示");
				}
				break;
				
			case R.id.alljob_ll:
				intent = new Intent(this,CompanyAllJobActivity.class);
				intent.putExtra("companyId", companyId);
				this.startActivity(intent);
				overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
				break;
				
			case R.id.phone_imageview:
				// ACTION_CALL dials right away and needs the CALL_PHONE permission; the phone icon
				// is made visible only when a number was loaded.
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneString));
				this.startActivity(intent);
				break;
			default:
				break;
			}		
		}
		
		//当点击键盘时的点击事件
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Repeats back()'s result handling so that the hardware back key also reports an
				// unfollow to the follow list.
				if ( key == 1 && deleteTrue ) {
					intent = new Intent();
					intent.putExtra("position", position);
					setResult(RESULT_OK, intent);
				}
				this.finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
				break;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		//发送数据到服务器进行请求，并返回查询得到的数据
		private CompanyDetailModel sendJsonToWebserivce() throws Exception{
			// A null stream or an empty reply gives null; exceptions propagate to doInBackground,
			// which also turns them into null.
			CompanyDetailModel cdm = null;
			setSendJsonData();
			String soapXml = ComandUtil.webservices(sendJsonData, "getcompany");
			InputStream is = null;
			is = HttpParseXMLUtil.httpParseXML(soapXml, "http://jobservice.example/"+"getcompany");
			if (is != null) {
				jsonString = XMLParseUtil.parseResponseXML(is, "getcompanyResult");
			} else {
				return cdm;
			}

			if (jsonString != null && !"".equals(jsonString)) {
				cdm = JSON.parseObject(jsonString, CompanyDetailModel.class);
			}

			return cdm;
		}
		
		//发送到服务器的json数据赋值
		private void setSendJsonData() {
			// For companyId 7 and userid 0, the object holds id 7 and userid 0.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", companyId);
				jsonObject.put("userid", userid);
				sendJsonData = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		//触摸事件
		public boolean onTouch(View v, MotionEvent gestureEvent) {
			// Touch了就要给OnGestureListener
			return mGestureDetector.onTouchEvent(gestureEvent);
		}
		
		//按下事件
		public boolean onDown(MotionEvent e) {
			return false;
		}
		
		//手指离开屏幕时，向右滑动关闭页面
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			// A leftward swipe does nothing; only a rightward one closes the screen, and unlike
			// back() it sets no result.
			if ( e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY ) {
			} else if ( e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY ) {
				this.finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			}
			return false;
		}
		
		public void onLongPress(MotionEvent e) {
		}
		
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  float distanceY) {
			return false;
		}
		
		public void onShowPress(MotionEvent e) {
		}
		
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		//发送给服务器的json
		private String setCareJsonData(String idKey) {
			
			JSONObject jsonObject = new JSONObject();
			String careJson;
			try {
				// For userid 12 and companyId 7 with idKey "company", the body holds userid 12 and
				// company 7.
				jsonObject.put("userid",userid);
				// idKey is the key for the id, so "company" gives
				// {"userid":userid,"company":companyId}.
				jsonObject.put(idKey, companyId);
				Log.w("qq", "关注取消json： "+jsonObject.toString());
				careJson = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				careJson = null;
			}
			return careJson;
		}
		
		//请求服务器传递的json数据的处理
		private boolean careCompany(String json,String methodName,String resultElement) {
			boolean success = false;
			String soapXml = ComandUtil.webservices(json, methodName);
			InputStream is = null;
			try {
				is = HttpParseXMLUtil.httpParseXML(soapXml, "http://jobservice.example/" + methodName);
				if ( is == null ) {
					return success;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return success;
			}
			
			try {
				// The reply is kept in careString and parsed only when non-empty; any earlier
				// failure returns false without touching attentionCompany.
				careString = XMLParseUtil.parseResponseXML(is, resultElement);
			} catch (Exception e) {
				e.printStackTrace();
				return success;
			}
			
			if (careString != null && !"".equals(careString)) {
				Log.e("qq", "企业取消关注："+careString);
				try {
					JSONObject jsonObject = new JSONObject(careString);
					// The follow state flips only when "mac" is 1. If "mac" is missing, getInt
					// throws and false is returned.
					// Only mac == 1 counts as success.
					if (jsonObject.getInt("mac") == 1) {
						success = true;
						// The flip runs on the background thread, and onPostExecute then reads the
						// new value to pick the icon and message.
						if (attentionCompany == 1) {
							attentionCompany = 0;
						} else {
							attentionCompany = 1;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return success;
		}
		
		private class CareCompanyAsyncTask extends AsyncTask<String, Void, Boolean> {

			@Override
			protected Boolean doInBackground(String... params) {
				// params arrive in the order built by collectionCompany: the JSON body, the web
				// method name and the result element name.
				return careCompany(params[0],params[1],params[2]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (!isCancelled()) {
					if (result) {
						// After a flip, 1 means a follow just succeeded and 0 means an unfollow
						// just succeeded; a false result changes nothing on screen.
						if (attentionCompany == 1) {
							deleteTrue = false;
							menuIV.setImageResource(R.drawable.collect2);
							Toast.makeText(CompanyDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
						} else if( attentionCompany == 0){
							deleteTrue = true;
							menuIV.setImageResource(R.drawable.collect);
							Toast.makeText(CompanyDetailActivity.this, "取消关注", Toast.LENGTH_SHORT).show();
						}
					}
				}
				super.onPostExecute(result);
			}
		}
		
		//异步任务，在子线程中完成占用时间长的任务
		private class ComapanyDetailAsyncTask extends AsyncTask<Void, Void, CompanyDetailModel> {
			@Override
			// 后台的工作都在此方法中完成。 参数：开始的时候传递过来的参数
			protected CompanyDetailModel doInBackground(Void... params) {
				try {
					//在子线程中向服务器请求并解析数据
					companyDetail = sendJsonToWebserivce();
				} catch (Exception e) {
					e.printStackTrace();
					companyDetail = null;
				}
				return companyDetail;
			}
			
			@Override
			protected void onPostExecute(CompanyDetailModel result) {
				pd.dismissDialog();
				
				if (result != null) {
					companyNameTV.setText(result.getCompanyname());//设置企业名字
					
					// Each field is written only when the server sends a non-empty value, so the
					// layout's default text stays otherwise; the description is rendered as HTML.
					if ( result.getContents() != null && !"".equals(result.getContents()) ) {
						companyContentsTV.setText(Html.fromHtml(result.getContents()));//设置企业介绍
					}
					
					if ( result.getContactname() != null && !"".equals(result.getContactname())) {
						contactTV.setText(result.getContactname());
					}	
					
					phoneString = result.getPhone();  //获取拨打电话			
					Log.e("qq", "电话号码： "+phoneString);							
					if ( phoneString != null && !"".equals(phoneString) ) {
						phoneIV.setVisibility(View.VISIBLE);
						contactphoneTV.setText(phoneString);
					}
					if ( result.getAddress() != null && !"".equals(result.getAddress()) ) {
						companyAddressTV.setText(result.getAddress());//设置企业联系地址
					}
					
					//记录该企业是否已经被关注
					attentionCompany = result.getCarestatus();
					if (attentionCompany == 1) {
						menuIV.setImageResource(R.drawable.collect2);
					}else {
						menuIV.setImageResource(R.drawable.collect);
					}
					
				} else {
					// A null result from any failed stage closes the screen and shows the error
					// toast.
					finish();
					Toast.makeText(CompanyDetailActivity.this, "服务器出错了，请稍后重试",Toast.LENGTH_LONG).show();
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				pd.showDialog("加载中...");
				super.onPreExecute();
			}
		}
		
		//用于去掉textview链接下划线的span
		public class NoUnderlineSpan extends UnderlineSpan {
			@Override
			public void updateDrawState(TextPaint ds) {
				// Keeps the paint's link colour but turns off underlining, so links drawn with
				// this span look like coloured plain text.
				ds.setColor(ds.linkColor);
				ds.setUnderlineText(false);
			}
		}
}
