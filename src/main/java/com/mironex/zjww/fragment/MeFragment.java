/*
 * Shows the "me" tab: the signed-in user's name, account, avatar and record counts, and links from
 * each row to a related screen. The login and a cached profile come from the "loginvalue"
 * SharedPreferences. onCreateView binds the views. Each onResume reads the stored username and
 * password and calls setViewData, which parses the cached user_info JSON into the user field or
 * shows logged-out texts. getWebServiceData polls the shared location fields until they hold a
 * fix, then MeAsyncTask logs in with the stored credentials and refreshes the header. Taps need a
 * network connection, and every row except the account row also needs loginState to be true,
 * otherwise a login dialog appears.
 */
package com.mironex.zjww.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.activity.MyFindActivity;
import com.mironex.zjww.activity.SystemSettingActivity;
import com.mironex.zjww.activity.UserInformationActivity;
import com.mironex.zjww.activity.my.MyCollectJobActivity;
import com.mironex.zjww.activity.my.MyCollectUserActivity;
import com.mironex.zjww.activity.record.RecordActivity;
import com.mironex.zjww.activity.resume.AttentionCompanyActivity;
import com.mironex.zjww.activity.resume.HRMessageActivity;
import com.mironex.zjww.activity.resume.LookResumeActivity;
import com.mironex.zjww.activity.resume.RecommendActivity;
import com.mironex.zjww.activity.resume.ResumeActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.model.UserModel;
import com.mironex.zjww.network.NetworkConnection;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.umeng.analytics.MobclickAgent;

public class MeFragment extends Fragment implements View.OnClickListener {
	private LinearLayout userLL;
	private LinearLayout resumeLL;
	private LinearLayout recordLL;
	private LinearLayout lookresumeLL;
	private LinearLayout messageLL;
	private LinearLayout attentionLL;
	private LinearLayout attentionJobLL;
	private LinearLayout attentionFindLL;
	private LinearLayout attentionPeopleLL;
	private LinearLayout recommendLL;
	private LinearLayout settingLL;
	
	private TextView usernameTV;
	private TextView useraccountTV;
	private TextView resumeTV;
	private TextView recordTV;
	private TextView lookresumeTV;
	private TextView messageTV;
	private TextView attentionTV;
	private TextView recommendTV;
	
	private ImageView logoImg;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private String url;
	
	private View view;
	private UserModel user;
	
	private boolean loginState;
	private boolean loginkey;
	
	private SharedPreferences settings;
	private String username;
	private String password;
	
	private LoginDialog l_dialog;//Dialog
	/**
	 * One Intent shared by most launch helpers; setClass keeps the extras from earlier launches on
	 * it, while job, find and people replace it with a new Intent.
	 */
	private Intent intent = new Intent();
	private AMapLBSUtil amapLBS;
	private int loginnum;
	/**
	 * 200 lies outside both the latitude range (-90 to 90) and the longitude range (-180 to 180),
	 * so it marks a location with no fix yet; the same value is compared against the AMapLBSUtil
	 * fields.
	 */
	private double mLatitude = 200;
	private double mLongitude = 200;
	private String mCity;
	/**
	 * Runs the 500 ms location retry on the thread that created the fragment; onDestroy clears it.
	 */
	private Handler handler = new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A "key" of 2 makes the next onResume with a stored login open the user information
		// screen once.
		Bundle bundle = getArguments();
		if(bundle != null){
			key = bundle.getInt("key");
		}
		//获取登录信息
		settings = getActivity().getSharedPreferences("loginvalue", 
				getActivity().MODE_PRIVATE);
		
		imageLoader = ImageLoader.getInstance();
		// Rounds the avatar with a 100 px corner radius, falls back to the userlogo drawable for
		// an empty URL or a failed load, caches in memory and on disk, and decodes as RGB_565 (2
		// bytes per pixel instead of 4 for ARGB_8888).
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.userlogo).showImageOnFail(R.drawable.userlogo)
				.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(100)).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		view = inflater.inflate(R.layout.main_tab_me, null);
		initView();
		initOnClick();
		return view;
	}
	private int key;
	@Override
	public void onResume() {
		// A login counts as stored only when both username and password are non-empty; an empty
		// default covers a missing key.
		username = settings.getString("username", "");
		//获取用户密码
		password = settings.getString("password", "");
		//设置TextView内容
		if(!"".equals(username) && !"".equals(password)){
			loginkey = settings.getBoolean("loginkey", false);
			if(loginkey){
				// The loginkey flag is read and reset to false here, and commit writes it
				// synchronously.
				settings.edit().putBoolean("loginkey", false).commit();
			}
			// Resetting both the field and the arguments Bundle to 0 means that coming back from
			// UserInformationActivity, or re-creating the view from the same arguments, does not
			// open it again.
			if(key == 2){
				intent.setClass(getActivity(), UserInformationActivity.class);
				startActivity(intent);
				key = 0;
				getArguments().putInt("key", 0);
			}else{
				setViewData();
			}
			setViewData();
			
		}else{
			// No stored login (first start, or back from a logout): show the logged-out state.
			setViewData();
		}
		//登录成功重新请求数据
		if(AppConfig.LOGIN){
			// Clearing AppConfig.LOGIN after the request makes the refresh happen once per set
			// flag rather than on every resume.
			getWebServiceData();
			AppConfig.LOGIN = false;
		}
		
		MobclickAgent.onPageStart("MainScreen"); //统计页面
		super.onResume();
	}
	
	@Override
	public void onPause() {
		 // Ends the "MainScreen" page period that onResume starts, so each visible stretch is
		 // counted once.
		 MobclickAgent.onPageEnd("MainScreen"); 
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Drops any pending location retry so the Runnable does not keep polling or start
		// MeAsyncTask after the fragment is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void setViewData(){
		final String userStr = settings.getString("user_info", "");
		// An empty user_info means no profile has been cached. The fragment counts as logged out,
		// shows the texts a fresh start shows, and the profile is fetched only if a username and
		// password are both stored.
		if("".equals(userStr)){
			loginState = false;
			usernameTV.setText("点击登录");
			useraccountTV.setText("");
			recordTV.setText("");
			lookresumeTV.setText("");
			messageTV.setText("");
			attentionTV.setText("");
			recommendTV.setText("");
			logoImg.setImageResource(R.drawable.userlogo);
			//如果没有用户数据，重新请求，获取数据
			if(!"".equals(username) && !"".equals(password)){
				getWebServiceData();
			}
		}else{
			loginState = true;
			// The parsed UserModel stays in the user field; the click helpers read its id and
			// resumeid when starting screens.
			user = JSON.parseObject(userStr, UserModel.class);
			//头像
			url = user.getLogo();
			//用户名称
			if(user.getUsername() != null && !"".equals(user.getUsername())){
				usernameTV.setText(user.getUsername());
			}else{
				usernameTV.setText(user.getLoginnum());
			}
			//帐号手机号
			useraccountTV.setText("帐号："+user.getPhone());
			//简历
			resumeTV.setText("完整");
			// The resume status text is set but kept hidden, taking no layout space.
			resumeTV.setVisibility(View.GONE);
			//个人简历投递记录
			recordTV.setText("共"+user.getSqzwnum()+"记录");
			//简历被查看
			lookresumeTV.setText("共"+user.getLookresumenum()+"记录");
			//站内信数量
			messageTV.setText("共"+user.getMsgnum()+"封信件");
			//关注公司的数量
			attentionTV.setText("共"+user.getCarecompanynum()+"家");
			//推荐的职位
			recommendTV.setText("共"+user.getZhaopinnum()+"条记录");
			//加载头像
			imageLoader.displayImage(url,logoImg, options,null);
		}
	}
	
	private void getWebServiceData(){
		// Reads the static fields of AMapLBSUtil right after requesting a location; if the fix has
		// not arrived yet, the posted Runnable checks again.
		amapLBS = new AMapLBSUtil(getActivity());
		amapLBS.getAMapLocation();
		mLatitude = AMapLBSUtil.geoLat;
		mLongitude = AMapLBSUtil.geoLng;
		mCity = AMapLBSUtil.gaoCity;
		// A city is also required, because MeAsyncTask sends latitude, longitude and city together
		// to the login call.
		if(mLatitude != 200 && mLongitude != 200 && mCity != null){
			new MeAsyncTask().execute();
		}else{
			//定位未完成时每500毫秒重试一次
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mLatitude = AMapLBSUtil.geoLat;
					mLongitude = AMapLBSUtil.geoLng;
					mCity = AMapLBSUtil.gaoCity;
					if(mLatitude != 200 && mLongitude != 200 && mCity != null){
						// Removing itself and not reposting ends the polling once a fix is in;
						// otherwise it reposts every 500 ms with no upper limit on attempts.
						handler.removeCallbacks(this);
						new MeAsyncTask().execute();
					}else{
						handler.postDelayed(this, 500);
					}
				}
			}, 500);
		}
	}
	
	private void initView(){
		logoImg = (ImageView) view.findViewById(R.id.logo_img);//头像
		userLL = (LinearLayout) view.findViewById(R.id.ll_user);//我的帐号信息
		resumeLL = (LinearLayout) view.findViewById(R.id.ll_resume);//我的简历
		attentionJobLL = (LinearLayout) view.findViewById(R.id.ll_attention_job);//收藏的职位
		recordLL = (LinearLayout) view.findViewById(R.id.ll_record);//我的投递记录
		lookresumeLL = (LinearLayout) view.findViewById(R.id.ll_lookresume);//简历被查看
		messageLL = (LinearLayout) view.findViewById(R.id.ll_message);//站内信
		attentionLL = (LinearLayout) view.findViewById(R.id.ll_attention);//收藏的公司
		attentionPeopleLL = (LinearLayout) view.findViewById(R.id.ll_attention_people);//收藏的人才
		attentionFindLL = (LinearLayout) view.findViewById(R.id.ll_attention_find);//我的发现；
		recommendLL = (LinearLayout) view.findViewById(R.id.ll_recommend);//推荐记录
		settingLL = (LinearLayout) view.findViewById(R.id.ll_setting);//系统设置
		
		usernameTV = (TextView) view.findViewById(R.id.tv_username);//用户名称
		useraccountTV = (TextView) view.findViewById(R.id.tv_useraccount);//用户帐号
		resumeTV = (TextView) view.findViewById(R.id.tv_resume);//简历
		recordTV = (TextView) view.findViewById(R.id.tv_record);//我的投递记录
		lookresumeTV = (TextView) view.findViewById(R.id.tv_lookresume);//简历被查看
		messageTV = (TextView) view.findViewById(R.id.tv_message);//站内信数量
		attentionTV = (TextView) view.findViewById(R.id.tv_attention);//关注公司数量
		recommendTV = (TextView) view.findViewById(R.id.tv_recommend);//推荐的职位
	}
	
	private void initOnClick(){
		attentionFindLL.setOnClickListener(this);//我的发现;
		attentionJobLL.setOnClickListener(this);//收藏的职位
		attentionPeopleLL.setOnClickListener(this);//收藏的人才
		userLL.setOnClickListener(this);//用户信息
		resumeLL.setOnClickListener(this);//简历
		recordLL.setOnClickListener(this);//投递信息
		lookresumeLL.setOnClickListener(this);//简历被查看
		messageLL.setOnClickListener(this);//站内信
		attentionLL.setOnClickListener(this);//关注公司
		recommendLL.setOnClickListener(this);//推荐记录
		settingLL.setOnClickListener(this);//系统设置
	}
	
	/**OnItemClick**/
	@Override
	public void onClick(View v) {
		// With no network every tap only shows a toast. With a network, the account row is handled
		// before the login check, so it always opens a screen.
		int id = v.getId();
		if(NetworkConnection.isConnect(getActivity())){
			if(id==R.id.ll_user){
				loginState = true;
				userInfo();
			}
			// The other rows open their screens only when setViewData found a cached profile, or
			// the account row set loginState; otherwise a LoginDialog is built with this
			// fragment's button listener.
			if(loginState){
				if(id==R.id.ll_resume){
					/*我的简历*/
					resume();
				}else if(id==R.id.ll_attention_job){
					/*关注职位*/
					job();
				}else if(id==R.id.ll_attention_find){
					/*我的发现*/
					find();
				}else if(id==R.id.ll_record){
					/*投递记录*/
					record();
				}else if(id==R.id.ll_lookresume){
					/*简历被查看*/
					lookResume();
				}else if(id==R.id.ll_message){
					/*站内信*/
					message();
				}else if(id==R.id.ll_attention){
					/*关注公司*/
					company();
				}else if(id==R.id.ll_attention_people){
					/*关注人才*/
					people();
				}else if(id==R.id.ll_attention_find){
					/*我的发现*/
					intent.setClass(getActivity(), MyFindActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.in_form_right, R.anim.out_of_left);
				}else if(id==R.id.ll_recommend){
					/*推荐记录*/
					recommend();
				}else if(id==R.id.ll_setting){
					/*系统设置*/
					setting();
				}
			}else{
				l_dialog = new LoginDialog(getActivity(), itemoClickListener,
						"登录","是否登录?", "登录提示");
			}
		}else{
			Toast.makeText(getActivity(), "网络不可用，请重新设置", Toast.LENGTH_SHORT)
			.show();
		}
	}
	
	/**
	 * Each dialog button dismisses the dialog first, and only the button with id
	 * my_find_dialog_delet goes on to LoginActivity. Any other button just closes it.
	 */
	private View.OnClickListener itemoClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			l_dialog.dismiss();
			if(v.getId() == R.id.my_find_dialog_delet){
				Intent intent = new Intent(MeFragment.this.getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}
	};
	
	/**帐号登录信息**/
	private class MeAsyncTask extends AsyncTask<Void, Void, UserModel> {
		
		@Override
		protected UserModel doInBackground(Void... params) {
			UserModel user = null;
			try {
				// Runs off the main thread with the credentials and location stored in the fields
				// when the task started. Any exception is printed and turns into a null result.
				user = ComandUtil.userLogin(getActivity(), username, password, mLatitude, mLongitude, mCity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return user;
		}

		@Override
		protected void onPostExecute(UserModel result) {
			// On the main thread, a null result leaves the current header unchanged. A non-null
			// result updates only the name, account and avatar, and the counts are left as they
			// are.
			if(result!=null){
				//头像
				url = result.getLogo();
				usernameTV.setText(result.getUsername());
				useraccountTV.setText("帐号："+result.getPhone());
				//加载头像
				imageLoader.displayImage(url,logoImg, options,null);
			}
			super.onPostExecute(result);
		}
	}
	
	private void userInfo(){
		// LoginActivity is chosen only when both the stored username and the cached profile are
		// empty. Either one being present opens the user information screen.
		if("".equals(settings.getString("username", ""))&&
				"".equals(settings.getString("user_info", ""))){
			intent.setClass(getActivity(), LoginActivity.class);
		}else{
			intent.setClass(getActivity(), UserInformationActivity.class);
		}
		startActivity(intent);
		getActivity().overridePendingTransition(
				R.anim.in_form_right, R.anim.out_of_left);
	}
	
	/**我的简历信息**/
	private void resume(){
		intent.setClass(getActivity(), ResumeActivity.class);
		// Passes the cached profile's resume id; look-resume does the same, while the other
		// helpers pass the user id.
		intent.putExtra("resumeid", user.getResumeid());
		startActivity(intent);
		getActivity().overridePendingTransition(
				R.anim.in_form_right, R.anim.out_of_left);
	}
	
	/**我的投递记录**/
	private void record(){
		int userid = user.getId();
		// An id of 0 is taken as no user, and the tap then does nothing.
		if(userid!=0){
			intent.setClass(getActivity(), RecordActivity.class);
			intent.putExtra("userid", userid);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.in_form_right, R.anim.out_of_left);
		}
	}
	
	/**简历被查看记录**/
	private void lookResume(){
		intent.setClass(getActivity(), LookResumeActivity.class);
		intent.putExtra("resumeid", user.getResumeid());
		startActivity(intent);
		getActivity().overridePendingTransition(
				R.anim.in_form_right, R.anim.out_of_left);
	}
	
	/**关注职位**/
	private void job(){
		// Replaced with a fresh Intent, so it carries only the userid extra, and later setClass
		// calls reuse this new object.
		intent = new Intent(getActivity(), MyCollectJobActivity.class);
		intent.putExtra("userid", user.getId());
		startActivity(intent);
		getActivity().overridePendingTransition(
				R.anim.in_form_right, R.anim.out_of_left);
	}
	
	/**我的发现**/
	private void find(){
		intent = new Intent(getActivity(), MyFindActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(
				R.anim.in_form_right, R.anim.out_of_left);
	}

	/**关注人才**/
	private void people(){
		intent = new Intent(getActivity(), MyCollectUserActivity.class);
		intent.putExtra("userid", user.getId());
		startActivity(intent);
		getActivity().overridePendingTransition(
				R.anim.in_form_right, R.anim.out_of_left);
	}
	
	/**站内信**/
	private void message(){
		intent.setClass(getActivity(), HRMessageActivity.class);
		intent.putExtra("userid", user.getId());
		startActivity(intent);
		getActivity().overridePendingTransition(
				R.anim.in_form_right, R.anim.out_of_left);
	}
	
	/**关注公司**/
	private void company(){
		intent.setClass(getActivity(), AttentionCompanyActivity.class);
		intent.putExtra("userid", user.getId());
		startActivity(intent);
		getActivity().overridePendingTransition(
				R.anim.in_form_right, R.anim.out_of_left);
	}
	
	/**推荐记录**/
	private void recommend(){
		intent.setClass(getActivity(), RecommendActivity.class);
		intent.putExtra("userid", user.getId());
		startActivity(intent);
		getActivity().overridePendingTransition(
				R.anim.in_form_right, R.anim.out_of_left);
	}
	
	/**系统设置**/
	private void setting(){
		// Settings also gets the user id. Each helper uses the same right-in, left-out transition
		// after starting its screen.
		intent.setClass(getActivity(), SystemSettingActivity.class);
		intent.putExtra("userid", user.getId());
		startActivity(intent);
		getActivity().overridePendingTransition(
			R.anim.in_form_right, R.anim.out_of_left);
	}
}
