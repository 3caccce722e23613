/*
 * Shows one job posting fetched from a SOAP web service and lets the user act on it. onCreate
 * reads the intent extras and the stored login, then starts GetJobAsyncTask, whose onPostExecute
 * fills the views and sets the fields (ids, company, coordinates, phone, collect status) that the
 * click handlers later read. Clicks open confirm dialogs whose listeners start CollectAsyncTask to
 * toggle the favourite state, open a map app or browser at the address, dial the listed numbers in
 * turn, open the company page, or show a share panel. A right fling or the back key finishes the
 * page; with key 10 the list position is returned when the job was un-collected.
 */
package com.mironex.zjww.activity.nearby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bidaround.youtui_template.YtTemplate;
import cn.bidaround.ytcore.ErrorInfo;
import cn.bidaround.ytcore.YtShareListener;
import cn.bidaround.ytcore.data.ShareData;
import cn.bidaround.ytcore.data.YtPlatform;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.model.GetJobDetailModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 招聘详细页面
 */
public class RecruitmentDetailActivity extends Activity implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener {
	
	/**
	 *  用于接收附近招聘列表附带的请求码 ,和收藏标记 
	 */
	private int key ;
	/**
	 * List position passed in by the caller; back() returns it as a result when key is 10 and the
	 * job was un-collected.
	 */
	private int position;
	// 职位ID
	private int jobId;
	/**
	 * Zero means no logged-in user. It is set from the intent extras first, then replaced by the
	 * id in the stored login JSON when that parses.
	 */
	private int userid = 0;
	//获取登陆用户信息
	private SharedPreferences preferences;
	private String userInfo;
	private JSONObject jsonObject;
	private LinearLayout layoutContents;  //内容布局, 监听滑动手势
	private ImageView imgBack;         //返回键按钮
	private ImageView imgPoint;      //获取地址经纬度定位按钮
	private LinearLayout apply;     //投递简历按钮
	private LinearLayout share;     //分享按钮
	private LinearLayout layoutCompany;    //企业详细页按钮
	private ImageView collection;   //收藏按钮
	private TextView tvDetailCompanyName;   //详细页面,公司名称
	private TextView tvDetailSkill;  		// 技能
	private TextView tvDetailTitle; 		// 职位名称
	private TextView tvDetailNumber;       //需求人数
	private TextView tvDetailExp;          //职位经验要求
	private TextView tvDetailEducation;    //学历
	private TextView tvDetailAge;          //年龄
	private TextView tvDetailMoney;        //工资
	private TextView tvCreateTime;        //创建时间
	private TextView tvDetailAddress;      //具体地址
	private WebView detailContentWV;		//描述内容
	private LinearLayout contactsPhone;    //联系电话
	private TextView tvContactsName; 		// 联系人名字
	private TextView tvContactsPhone; 		// 联系电话
	private LinearLayout fuliL;
	private TextView detail;
	private ImageView detailIV;
	
	//记录联系电话
	private String phoneString;
	//多个电话号码时轮流拨打的序号
	private int phoneCount;
	//具体地址
	private String strAddress;
	
	//记录收藏状态
	private int collect;
	//存放经纬度坐标
	private double lat = 200.0;
	/**
	 * Like lat above, starts at 200.0, which is outside any valid latitude or longitude. The
	 * address-pin click treats 200.0 in either field as "no position" and shows a toast instead of
	 * opening a map.
	 */
	private double lang = 200.0;
	
		
	//存放招聘岗位名称
	private String skillName;
	//存放企业名字
	private String companyName;
	//屏幕高度
	private int screenHeigh;
	//投递岗位需要数据对象
	private String regJobJson;
	//用于接受平台返回字符串
	private String regJobString;
	//登陆弹出提示对话框
	private LoginDialog l_dialog;
	//申请和收藏弹出对话框
	private LoginDialog mDialog;
	//进度条
	private ProgressDialogUtil pd;		
	//是否取消收藏
	private boolean isDelete;		
	// 弹出提示消息
	private Toast toast;
	//跳转页面
	private Intent intent;		
	/**
	 * Job id as returned by the server; collectJson sends this, not jobId, when collecting or
	 * un-collecting.
	 */
	private int recruitmentid;
	//存储企业ID
	private int companyId;
	
	private AppConfig config = new AppConfig();	
	
	private String sendJson;
	//接收页面传值
	private Bundle bundle;
	
	private AlertDialog.Builder dialog;
	
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	
	private GestureDetector mGestureDetector;
	
	/**
	 * A fling counts as "swipe right to close" when it moves more than 30 px to the right with any
	 * non-zero horizontal velocity.
	 */
	private static final int FLING_MIN_DISTANCE = 30;
	private static final int FLING_MIN_VELOCITY = 0;

	/**
	 * Order matters: extras first, then the stored login so its user id wins, then views and
	 * listeners, and pd is created before the task starts because onPreExecute shows it.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置该Activity为无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recruitment_details);
		super.onCreate(savedInstanceState);
		
		// The activity is its own gesture listener; only onFling reacts.
		mGestureDetector = new GestureDetector(this);
		
		bundle = getIntent().getExtras();
		
		if (bundle != null) {
			key = bundle.getInt("key");
			position = bundle.getInt("position");
			jobId = bundle.getInt("jobId");
			userid = bundle.getInt("userid");
		}
		preferences = getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
		// Runs after the extras are read, so a stored login id replaces the userid extra.
		getUserInfo();
		//获取屏幕高度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeigh = dm.heightPixels;
		
		initView();		
		
		initOnClick();
		
		// Key 2 hides the company-detail hint; the matching onClick branch also ignores taps on
		// the company row for this key.
		if (key == 2) {
			detail.setVisibility(View.GONE);
			detailIV.setVisibility(View.GONE);
		}
		
		// GetJobAsyncTask.onPreExecute calls pd.showDialog, so pd must exist before execute.
		pd = new ProgressDialogUtil(this);
		//执行GetJobAsyncTask
		new GetJobAsyncTask().execute();		
	}
	/***
	 * 获取用户ID
	 */
	private void  getUserInfo(){
		// An empty string means nobody is logged in and userid keeps its previous value. On
		// malformed JSON the exception is only logged and userid also stays unchanged.
		userInfo = preferences.getString("user_info", "");
		if(!"".equals(userInfo)){
			try {
				jsonObject = new JSONObject(userInfo);
				userid = jsonObject.getInt("id");				
			} catch (JSONException e) {
				e.printStackTrace();
			}																		
		}
	}
	/**
	 *	初始化视图
	 */
	private void initView() {
		// The share template library is set up here and released in onDestroy; sharedJob depends
		// on this init.
		YtTemplate.init(this);
		layoutContents = (LinearLayout) findViewById(R.id.layout_contents);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgPoint = (ImageView) findViewById(R.id.img_detail_addresspoint);
		apply = (LinearLayout) findViewById(R.id.apply);
		share = (LinearLayout) findViewById(R.id.share);
		layoutCompany = (LinearLayout) findViewById(R.id.layout_company);
		collection = (ImageView) findViewById(R.id.collection);
		tvDetailCompanyName = (TextView) findViewById(R.id.txt_detail_companyname);
		tvDetailSkill = (TextView) findViewById(R.id.detail_skill);
		tvDetailTitle = (TextView) findViewById(R.id.detail_title);
		tvDetailNumber = (TextView) findViewById(R.id.detail_number);
		tvDetailExp = (TextView) findViewById(R.id.detail_experience);
		tvDetailEducation = (TextView) findViewById(R.id.detail_education);
		tvDetailAge = (TextView) findViewById(R.id.detail_age);
		tvDetailMoney = (TextView) findViewById(R.id.detail_salarymoney);
		tvCreateTime = (TextView) findViewById(R.id.detail_createTime);
		tvDetailAddress = (TextView) findViewById(R.id.detail_address);// 具体地址
		detailContentWV = (WebView) findViewById(R.id.detail_content);	
		tvContactsName = (TextView) findViewById(R.id.contactsname_textview); 			
		tvContactsPhone = (TextView) findViewById(R.id.contactsphone_textview);
		contactsPhone = (LinearLayout) findViewById(R.id.contactsphone);
		fuliL = (LinearLayout)findViewById(R.id.fuli_l);
		detail = (TextView)findViewById(R.id.detail);
		detailIV = (ImageView)findViewById(R.id.img_company_detail);
	}

	/**
	 * 初始化点击事件绑定
	 */
	private void initOnClick() {		
		imgBack.setOnClickListener(this);
		imgPoint.setOnClickListener(this);
		apply.setOnClickListener(this);
		share.setOnClickListener(this);
		layoutCompany.setOnClickListener(this);
		tvDetailAddress.setOnClickListener(this);
		// Touches on the content area go to the gesture detector. Because onDown returns false,
		// the listener does not consume ACTION_DOWN. Making the layout long-clickable lets the
		// view itself take the down event, so the later move and up events still reach the
		// detector and a fling can be recognised.
		layoutContents.setOnTouchListener(this);
		layoutContents.setLongClickable(true);
		tvDetailAddress.setOnClickListener(this);
		collection.setOnClickListener(this);

		// Both the phone row and the number text get listeners: the row dials, and the text shows
		// the full number in a toast.
		contactsPhone.setOnClickListener(this);
		tvContactsPhone.setOnClickListener(this);
	}

	/**
	 * 调用官方SDK销毁
	 */
	@Override
	protected void onDestroy() {
		// Pairs with YtTemplate.init in initView.
		YtTemplate.release(this);
		super.onDestroy();
	}
	
	/**
	 * Opens the job address in the first map app found, falling back to a web page. The first app
	 * gets the coordinates and the address. The second gets only the address through a parsed
	 * intent: URI; if that URI fails to parse, nothing opens. With neither installed, a browser
	 * opens a web geocoder page for the encoded address.
	 */
	private void goMap(){
		// The address and company name are URI-encoded because they may contain spaces, Chinese
		// text or reserved characters.
		if (isAppInstalled("com.autonavi.minimap")) {
			// 调取高德地图
			Intent amap = new Intent("android.intent.action.VIEW", Uri.parse("androidamap://viewGeo" + "?sourceApplication=朝九晚五" + "&poiid=BGVIS1" + "&addr=" + Uri.encode(strAddress) + "&lat=" + lat + "&lon=" + lang + "&level=17" + "&dev=0"));
			amap.setPackage("com.autonavi.minimap");
			startActivity(amap);
		} else if (isAppInstalled("com.baidu.BaiduMap")) {
			try {
				// 调用百度地图
				Intent baidumap = Intent.getIntent("intent://map/geocoder?address=" + Uri.encode(strAddress) + "&coord_type=gcj02&src=yourCompanyName|" + Uri.encode(companyName) + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				startActivity(baidumap);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else {
			// 浏览器查看地图
			Uri gmmIntentUri = Uri.parse("http://api.map.baidu.com/geocoder?address=" + Uri.encode(strAddress) + "&output=html");
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
			mapIntent.setData(gmmIntentUri);
			startActivity(mapIntent);
		}
	}
	
	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent, which is the
	 * only way this returns false.
	 */
	private boolean isAppInstalled(String uri) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getApplicationInfo(uri, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	/***
	 * 返回处理
	 */
	private void back(){
		// Common exit for the back arrow and the back key. It sets a result only for callers that
		// opened the page with key 10, and only after an un-collect succeeded, so the caller
		// receives the list position.
		Log.w("qq", "key"+key+", "+"isDelete "+isDelete);
		if (key == 10) {
			if (isDelete) {
				intent = new Intent();
				intent.putExtra("position", position);				
				setResult(Activity.RESULT_OK, intent);
			} 
		}
		finish();
		overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);		
	}
	
	@Override
	public void onClick(View v) {		
		// Dispatches on view id. Each branch reads fields filled by GetJobAsyncTask, so taps made
		// before loading finishes see defaults such as a null phoneString or the 200.0
		// coordinates.
		int id = v.getId();
		if (id == R.id.img_back) {// 返回键处理
			back();
		} else if (id ==R.id.collection) {
			// Re-reads the stored login so that a login completed after this page opened (through
			// the LoginActivity started by itemoClickListener) is seen.
			getUserInfo();
			//判断userId ,用于判断是否登录
			if (!"".equals(userInfo) && userid != 0) {
				//判断收藏状态, 如果已经收藏则显示取消收藏
				if (collect == 1) {
					// The dialog text depends on the current state (collect 1 offers to remove,
					// otherwise to add); collectClickListener chooses the matching service method.
					mDialog = new LoginDialog(this, collectClickListener, "确定", "是否取消收藏？", "收藏提示");			
				} else {
					mDialog = new LoginDialog(this, collectClickListener, "收藏", "是否收藏？", "收藏提示");	
				}
							
			} else {
				l_dialog = new LoginDialog(this, itemoClickListener, "登录", "是否登录?", "登录提示");
			}
		} else if (id == R.id.img_detail_addresspoint) {// 点击地址定位到地图
			// 判断是否有定位信息
			if (lat != 200.0 && lang != 200.0) {
				// 跳转到导航
				goMap();				
			} else {
				// 提示定位失败
				Toast.makeText(this, "获取位置失败", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.apply) {
			mDialog = new LoginDialog(this, applyClickListener, "确定", "暂不支持简历投递，建议直接拨打电话联系企业！", "简历提示");			
		} else if (id == R.id.share) {
			// 调用分享
			sharedJob();
		} else if (id == R.id.layout_company) {
			//如果企业ID不是0,则跳转查看企业详情
			if (key != 2) {
				// The company page opens only when the server gave a non-zero company id and a
				// non-empty name.
				if (companyId != 0 && !"".equals(companyName)) {
					// 将传过来的参数给到个人平台信息
					intent = new Intent(this, CompanyDetailActivity.class);
					intent.putExtra("userid", userid);
					intent.putExtra("companyId", companyId);
					intent.putExtra("companyName", companyName);
					startActivity(intent);
					overridePendingTransition(R.anim.in_form_right,R.anim.out_of_left);
				} else {
					Toast.makeText(this, "该企业没有详细信息", Toast.LENGTH_SHORT).show();
				}
			}			
		} else if (id == R.id.detail_address) {// 点击提示具体位置
			// 判断Toast是否存在
			if (toast != null) {
				// Cancels the earlier toast so repeated taps replace the message instead of
				// queueing them.
				toast.cancel();
			}
			// 创建显示地点的toast
			toast = Toast.makeText(this, strAddress,
					Toast.LENGTH_SHORT);
			toast.show();
		} else if (id == R.id.contactsphone) {// 拨打电话				
			// Splits the phone string on the first separator from the list that it contains,
			// checked in list order. For example "123/456" has no comma-like separator but has
			// "/", giving ["123", "456"]. split takes a regex, but each listed separator is
			// matched literally.
			int separatorFound = 0;
			String[] phone = null;
			// 添加联系电话的多种符号限制
			String[] symbol = { ",", "、", "，", "/", ";", "；", " " };
			// 遍历符号数组
			for (String s : symbol) {
				// 匹配是否包含符号
				if (phoneString.contains(s)) {
					phone = phoneString.split(s);
					separatorFound = 1;
					break;
				}
			}
			
			// With no separator, the whole trimmed string is dialled directly with ACTION_CALL.
			if (separatorFound == 0) {
				// 跳转拨打电话页面
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phoneString.trim()));
				startActivity(intent);
				return;
			}
			// phoneCount keeps its value between taps, so each tap dials the next number. With
			// ["123", "456"], the first tap dials 123 and sets phoneCount to 1; the second dials
			// 456, reaches length 2 and wraps to 0.
			if (separatorFound != 0 && phoneCount < phone.length) {
				// 多个号码时轮流拨打
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phone[phoneCount].trim()));
				phoneCount++;
				if (phoneCount == phone.length) {
					phoneCount = 0;
				}
				startActivity(intent);
			}
		} else if (id == R.id.contactsphone_textview) {// 点击提示完整电话号码
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(this, phoneString, Toast.LENGTH_SHORT);
			toast.show();
		} 
	}
	/**
	 * 分享招聘信息
	 */
	private void sharedJob(){
		// Builds the share content from skillName and jobId, which GetJobAsyncTask sets. The popup
		// takes half the screen height, for example 960 px on a 1920 px screen. One listener is
		// attached to all five platforms; it closes the popup on success or cancel and only shows
		// a toast on error.
		final YtTemplate blackTemp = new YtTemplate(this, 0, false);
		ShareData shareData = new ShareData();
		shareData.isAppShare = false;
		shareData.setDescription("朝九晚五");	
		shareData.setTitle("企业急招:"+skillName+ "-招聘信息来源朝九晚五,不能错过的好工作");
		shareData.setText("www.jobs.example");
		shareData.setTarget_url("http://share.jobs.example/zhaopin/show/"+jobId);
		shareData.setImageUrl("http://images.jobs.example/images/app-logo.png");
		blackTemp.setShareData(shareData);
		blackTemp.setCapData(shareData);
		blackTemp.setPopwindowHeight(screenHeigh/2);
		// 显示分享页面
		blackTemp.show();
		// 添加一个分享回调的跳转监听
		YtShareListener listener1 = new YtShareListener() {
			
			@Override
			public void onSuccess(ErrorInfo arg0) {
				// 当分享成功时调用
				blackTemp.dismiss();
				Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onPreShare() {
				// 当准备分享时
			}
			
			@Override
			public void onError(ErrorInfo arg0) {
				// 当分享出错的时候
				Toast.makeText(getApplicationContext(), "分享出错", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancel() {
				// 当分享取消的时候
				blackTemp.dismiss();
			}
		};
		
		// 将分享监听加入到模板中
		blackTemp.addListener(YtPlatform.PLATFORM_WECHAT, listener1);		
		blackTemp.addListener(YtPlatform.PLATFORM_QQ, listener1);
		blackTemp.addListener(YtPlatform.PLATFORM_SINAWEIBO,
		listener1);
		blackTemp.addListener(YtPlatform.PLATFORM_QZONE, listener1);
		blackTemp.addListener(YtPlatform.PLATFORM_WECHATMOMENTS, listener1);
	}
	/**
	 * 投递 点击取消
	 */
	private View.OnClickListener applyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The apply dialog is informational only: either button just closes it. The second
			// dismiss is repeated on the confirm path.
			mDialog.dismiss();
			int id = v.getId();
			if (id ==R.id.my_find_dialog_delet) {
				
				mDialog.dismiss();
			} 			
		}
	};
	/**
	 * 收藏,点击确定
	 */
	private View.OnClickListener collectClickListener = new View.OnClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// Only the my_find_dialog_delet button proceeds. The three strings become
			// CollectAsyncTask params: the request JSON, the service method name and the result
			// element name that createCollect reads.
			mDialog.dismiss();
			int id = v.getId();
			if (id ==R.id.my_find_dialog_delet) {
				if (collect == 1) {
					new CollectAsyncTask().execute(collectJson(), "delcollectjob", "delcollectjobResult");
				} else {
					new CollectAsyncTask().execute(collectJson(), "createcollectjob", "createcollectjobResult");
				}
			} 			
		}
	};
	
	/**
	 * 未登录时的点击事件
	 */
	private View.OnClickListener itemoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the my_find_dialog_delet button opens LoginActivity, with key 1; any other
			// button just closes the dialog.
			l_dialog.dismiss();
			int id = v.getId();
			if (id ==R.id.my_find_dialog_delet) {
				// 跳转登录
				Intent intent = new Intent(RecruitmentDetailActivity.this, LoginActivity.class);
				intent.putExtra("key", 1);
				startActivity(intent);
			}
		}
	};	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back() so the key-10 result is set before finishing; the event
		// is still passed on to super.
		if (keyCode ==KeyEvent.KEYCODE_BACK) {				
			back();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 投递申请请求SOAP
	 * @return
	 * @throws Exception
	 */
	private String sendJsonToService() throws Exception {
		// Sends the apply request built by setRegJobJsonData and returns the "status" string from
		// the JSON inside the regjobResult element. The result is null when the response stream or
		// result is empty; parse and network errors propagate to the caller.
		String status = null;
		//获取投递简历JSON对象
		setRegJobJsonData();
		//获取回调数据
		String xmlString = ComandUtil.webservices(regJobJson, "regjob");
		//解析SOAP返回数据
		InputStream is = HttpParseXMLUtil.httpParseXML(xmlString, "http://api.jobs.example/" + "regjob");
		if (is != null) {
			regJobString = XMLParseUtil.parseResponseXML(is, "regjobResult");
			if (regJobString != null && !"".equals(regJobString)) {
				jsonObject = new JSONObject(regJobString);
				status = jsonObject.getString("status");
			}
		}
		return status;
	}
	/**
	 * 生成投递请求的JSON数据
	 */
	private void setRegJobJsonData() {
		// Request body: {"id": jobId, "userid": userid}. On a JSON error regJobJson keeps its
		// earlier value.
		JSONObject jsonObject = new JSONObject();
		// 职位ID
		try {
			jsonObject.put("id", jobId);			
			jsonObject.put("userid", userid);
			regJobJson = jsonObject.toString();
		} catch (JSONException e) {			
			e.printStackTrace();
		}		
	}
	/**
	 * 投递申请请求
	 */
	private class RegJobAsyncTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// Any exception is logged and turned into a null status, which onPostExecute ignores
			// without a toast.
			String status = null;
			try {
				status = sendJsonToService();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}
		
		@Override
		protected void onPostExecute(String result) {
			pd.dismissDialog();
			if (result != null) {
				// Two exact status strings from the server get their own messages; any other
				// non-null status is reported as a failed application.
				if ("申请成功".equals(result)) {
					Toast.makeText(RecruitmentDetailActivity.this, "投递成功", Toast.LENGTH_SHORT).show();
				} else if ("同一个职位一周内只能投递一次".equals(result)) {
					Toast.makeText(RecruitmentDetailActivity.this, "同一个职位一周内只能投递一次", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RecruitmentDetailActivity.this, "投递失败", Toast.LENGTH_LONG).show();
				}
			}			
			super.onPostExecute(result);
		}
	}
	/**
	 * 获取招聘岗位时使用SOAP
	 * @return
	 */
	private GetJobDetailModel sendJsonToWebService(){
		// Fetches the job detail: builds the JSON request, wraps it for the getjob method, posts
		// it, extracts the getjobResult element and maps that JSON onto GetJobDetailModel with
		// fastjson. Null is returned for a missing stream, any exception or an empty result, and
		// onPostExecute then shows a server-error toast.
		GetJobDetailModel getJobModel = null;
		//获取招聘岗位JSON数据
		setSendJsonData();
		//获取回调数据
		String xmlString = ComandUtil.webservices(sendJson, "getjob");
		String josnName = null;
		InputStream is;
		try {
			is = HttpParseXMLUtil.httpParseXML(xmlString, "http://api.jobs.example/" + "getjob");
			if (is == null) {
				return getJobModel;
			}
			josnName = XMLParseUtil.parseResponseXML(is, "getjobResult");
		} catch (Exception e1) {
			e1.printStackTrace();
			return getJobModel;
		}
		if (josnName != null && !"".equals(josnName)) {
			getJobModel = JSON.parseObject(josnName, GetJobDetailModel.class);
		}
		return getJobModel;
	}
	/**
	 * 获取招聘岗位详情  SOAP
	 */
	private class GetJobAsyncTask extends AsyncTask<Void, Void, GetJobDetailModel>{

		@Override
		protected GetJobDetailModel doInBackground(Void... params) {
			// Runs the network call off the UI thread; all view updates happen in onPostExecute.
			return sendJsonToWebService();
		}

		@Override
		protected void onPreExecute() {
			//显示进度条
			pd.showDialog("正在加载");
			super.onPreExecute();
		}

		@SuppressLint("ResourceAsColor") @Override
		protected void onPostExecute(GetJobDetailModel result) {
			// Besides filling the views, this sets the fields later read by clicks and sharing:
			// recruitmentid, companyName, companyId, lat and lang, skillName, strAddress,
			// phoneString and collect.
			pd.dismissDialog();
			if (result != null) {
				recruitmentid = result.getId();
				//获取公司名称
				companyName = result.getCompanyname();
				companyId = result.getCompany();
				// Server coordinates replace the 200.0 values, so the map button becomes active
				// once data arrives.
				lat = result.getLat_x();
				lang = result.getLan_y();
				//设置企业名称
				tvDetailCompanyName.setText(companyName);
				//设置职位名称
				skillName = result.getTitle();
				tvDetailTitle.setText(skillName);
				//设置技能
				tvDetailSkill.setText(result.getSkill());
				//设置人数
				tvDetailNumber.setText(result.getNumber()+"人");
				//设置经验要求
				tvDetailExp.setText(result.getYears());
				//设置学历
				tvDetailEducation.setText(result.getEducation());
				//设置年龄
				tvDetailAge.setText(result.getAge());
				//设置工资
				tvDetailMoney.setText(result.getMoney());
				//设置创建时间
				String[] createTimeArr = result.getUpdatetime().split(" ");
				// Keeps only the part of updatetime before the first space and turns slashes into
				// hyphens.
				tvCreateTime.setText(createTimeArr[0].replace("/", "-"));
				//具体地址
				strAddress = result.getAddress().trim();
				tvDetailAddress.setText("工作地点 : " + strAddress);
				//招聘岗位详情描述
				if (!"".equals(result.getContents())) {
					// The description is server HTML loaded as a string. The placeholder base URL
					// only gives relative links a base; nothing is fetched from it.
					detailContentWV.loadDataWithBaseURL("fake://not/needed", result.getContents(), "text/html", "utf-8", "");
				}				
				//联系人
				tvContactsName.setText(result.getContactname());
				phoneString = result.getPhone();
				// The phone row is shown only when a non-empty number exists, so the dial branch
				// of onClick is reachable only then.
				if (phoneString != null && !"".equals(phoneString)) {
					contactsPhone.setVisibility(View.VISIBLE);				
					tvContactsPhone.setText(phoneString);
				}
				//判断福利是否有值
				List<String> welfarelist = new ArrayList<String>();
				// Drops empty label strings so they do not become blank chips.
				if (result.getLabel() != null && result.getLabel().length>0) {
					for(int i=0;i<result.getLabel().length;i++) {
						if (!"".equals(result.getLabel()[i])) {
							welfarelist.add(result.getLabel()[i]);
						}
					}					
				}
				
				String[] welfare = new String[welfarelist.size()];
				for(int i=0;i<welfarelist.size();i++) {
					welfare[i] = welfarelist.get(i).toString();
				}
				// welfare is never null here, so only the length decides. An empty list hides the
				// welfare section.
				if (welfare != null && welfare.length>0) {
					setWelfare(welfare);
					fuliL.setVisibility(View.VISIBLE);
				}else {
					fuliL.setVisibility(View.GONE);
				}
				// Stored so the collect dialog and createCollect know the current state; 1 means
				// collected and shows the filled icon.
				collect = result.getCollectstatus();
				if (collect == 1) {
					collection.setImageResource(R.drawable.collect2);
				} else {
					collection.setImageResource(R.drawable.collect);
				}	
			} else {
				Toast.makeText(RecruitmentDetailActivity.this, "服务器出错了，请稍后重试", Toast.LENGTH_LONG).show();
			}			
			super.onPostExecute(result);
		}
	}
	/**
	 * 设置福利标签
	 */
	private void setWelfare(String[] welfare){
		// Lays the labels out in up to three horizontal rows of four inside R.id.fuli: indexes 0–3
		// go to the top row, 4–7 to the middle row and 8–11 to the bottom row. For 10 labels that
		// gives 4, 4 and 2. Labels past index 11 are not shown.
		LinearLayout ll_welfare = (LinearLayout) findViewById(R.id.fuli);
		LinearLayout topLinearLayout = new LinearLayout(this);
		topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout centerLinearLayout = new LinearLayout(this);
		centerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout footerLinearLayout = new LinearLayout(this);
		footerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(7, 4, 7, 2);
		if (welfare != null && welfare.length > 0) {
	        // Up to four labels fit in the top row alone; the other two rows stay empty but are
	        // still added.
	        if (welfare.length <= 4) {
	            for (int i = 0; i < welfare.length; i++) {	            	
	                View view = LayoutInflater.from(this).inflate(R.layout.welfare_item, null);
	                TextView welfare_textview = (TextView) view.findViewById(R.id.welfare);
	                welfare_textview.setText(welfare[i]);
	                welfare_textview.setLayoutParams(params);	                
	                topLinearLayout.addView(view);
	            }
	        } else if (welfare.length > 4 && welfare.length <= 8) {
	            for (int i = 0; i < 4; i++) {	            	
	                View view = LayoutInflater.from(this).inflate(R.layout.welfare_item, null);
	                TextView welfare_textview = (TextView) view.findViewById(R.id.welfare);
	                welfare_textview.setText(welfare[i]);
	                welfare_textview.setLayoutParams(params);	                
	                topLinearLayout.addView(view);
	            }
	            // The five-to-eight case puts the remainder, indexes 4 to length-1, in the middle
	            // row.
	            for (int i = 4; i < welfare.length; i++) {	            	
	                View view = LayoutInflater.from(this).inflate(R.layout.welfare_item, null);
	                TextView welfare_textview = (TextView) view.findViewById(R.id.welfare);
	                welfare_textview.setText(welfare[i]);
	                welfare_textview.setLayoutParams(params);	                
	                centerLinearLayout.addView(view);
	            }
	        } else if (welfare.length > 8) {
	            for (int i = 0; i < 4; i++) {	            	
	                View view = LayoutInflater.from(this).inflate(R.layout.welfare_item, null);
	                TextView welfare_textview = (TextView) view.findViewById(R.id.welfare);
	                welfare_textview.setText(welfare[i]);
	                welfare_textview.setLayoutParams(params);	                
	                topLinearLayout.addView(view);
	            }
	            for (int i = 4; i < 8; i++) {	            	
	                View view = LayoutInflater.from(this).inflate(R.layout.welfare_item, null);
	                TextView welfare_textview = (TextView) view.findViewById(R.id.welfare);
	                welfare_textview.setText(welfare[i]);
	                welfare_textview.setLayoutParams(params);	                
	                centerLinearLayout.addView(view);
	            }
	            // The bottom loop stops at the end of the array or at index 11, whichever comes
	            // first.
	            for (int i = 8; i < welfare.length && i < 12; i++) {	            	
	                View view = LayoutInflater.from(this).inflate(R.layout.welfare_item, null);
	                TextView welfare_textview = (TextView) view.findViewById(R.id.welfare);
	                welfare_textview.setText(welfare[i]);
	                welfare_textview.setLayoutParams(params);	                
	                footerLinearLayout.addView(view);
	            }
	        }
	        // All three rows are added every time, so calling this again would append another set
	        // of rows.
	        ll_welfare.addView(topLinearLayout);
	        ll_welfare.addView(centerLinearLayout);
	        ll_welfare.addView(footerLinearLayout);
	    }
    }	
	/**
	 * SOAP收藏或取消收藏
	 * @return
	 */
	private boolean createCollect(String companyCollectJson, String url, String resultUrl) {
		//标识是否执行成功
		boolean mac = false;
		//获取回调数据
		String xmlString = ComandUtil.webservices(companyCollectJson, url);
		// Calls the collect or un-collect service named by url and reads the resultUrl element. It
		// returns true only when that JSON has "mac" equal to 1; in that case collect is flipped
		// here on the background thread before onPostExecute reads it.
		String josonName = null;
		InputStream is = null;
		try {
			//解析SOAP返回数据			
			is = HttpParseXMLUtil.httpParseXML(xmlString, "http://api.jobs.example/" + url);
			if (is == null) {
				return mac;
			}
			josonName = XMLParseUtil.parseResponseXML(is, resultUrl);
		} catch (Exception e1) {
			e1.printStackTrace();
			return mac;
		}
		if (josonName != null && !"".equals(josonName)) {
			try {
				//判断是否传值并解析
				JSONObject nameArray = new JSONObject(josonName);
				int macInt = nameArray.getInt("mac");
				if (macInt == 1) {
					// The flip makes collect describe the state after the request: 1 becomes 0
					// after a removal, and 0 becomes 1 after an add.
					if (collect == 1) {
						collect = 0;
					} else {
						collect = 1;
					}
					mac = true;						
				}
			} catch (JSONException e) {					
				e.printStackTrace();
			}
		}
		return mac;
	}		
	
	private class CollectAsyncTask extends AsyncTask<String, Void, Boolean>{
		@Override
		protected Boolean doInBackground(String... params) {
			// The params order must match collectClickListener: JSON, method name, result element
			// name.
			return createCollect(params[0], params[1], params[2]);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {			
			// collect has already been flipped, so 0 here means the removal succeeded. isDelete
			// records this for back().
			if (result) {
				if (collect == 0) {
					isDelete = true;
					collection.setImageResource(R.drawable.collect);
					Toast.makeText(RecruitmentDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
				} else {
					isDelete = false;
					collection.setImageResource(R.drawable.collect2);
					Toast.makeText(RecruitmentDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}		
	}
	/**
	 * SOAP调用收藏接口数据 JSON
	 * @return
	 */
	private String collectJson(){
		// Collect request body: {"recruitmentid": recruitmentid, "userid": userid}. Returns null
		// if the JSON cannot be built.
		JSONObject jsonObject = new JSONObject();
		String builder = null;
		try {
			jsonObject.put("recruitmentid", recruitmentid);
			jsonObject.put("userid", userid);
			builder = jsonObject.toString();
		} catch (JSONException e) {			
			e.printStackTrace();
		}		
		return builder;
	}
	/**
	 * SOAP获取招聘岗位详情的JSON数据
	 */
	private void setSendJsonData() {
		// Detail request body: {"id": jobId, "userid": userid}. The userid lets the server report
		// the collect status for this user.
		JSONObject jsonObject = new JSONObject();
		// 职位ID
		try {
			jsonObject.put("id", jobId);			
			jsonObject.put("userid", userid);
			sendJson = jsonObject.toString();
		} catch (JSONException e) {			
			e.printStackTrace();
		}		
	}

	/**
	 * 给详情添加滑动监听 , 用以右滑返回
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {		
		// Returns whatever the detector returns; with onDown and onFling returning false this is
		// false, and the long-clickable layout consumes the events instead.
		return mGestureDetector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false leaves ACTION_DOWN unconsumed by the listener; the layout's own touch
		// handling keeps the gesture alive.
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A left fling of more than 30 px is deliberately ignored. A right fling of the same
		// distance finishes the page with the same animation as back(), but without setting the
		// key-10 result.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// 向左滑动不处理
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			finish();
			overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);	
		}
		return false;
	}
	/**
	 * A span that draws linked text in the paint's link colour with the underline turned off.
	 */
	public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
        }
    }
}
