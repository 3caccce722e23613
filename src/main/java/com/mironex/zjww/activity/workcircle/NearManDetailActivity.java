/*
 * Shows another user's profile screen. It first fills the views from the launching intent's
 * extras, then replaces them with the result of a background "getuserinfo" web-service call. A
 * follow toggle asks for login or confirmation through a LoginDialog, then runs a second
 * background call that flips collectUser on success. Taps on the avatar, the photo grid and the
 * shares row open other activities. Leaving the screen returns the follow-cancel flag and the list
 * position to the caller.
 */
package com.mironex.zjww.activity.workcircle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.ImagePagerActivity;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.adapter.UserPhotoAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.MyGridView;
import com.mironex.zjww.model.NearManDetailModel;
import com.mironex.zjww.model.UserModel;
import com.mironex.zjww.model.UserPhotoModel;
import com.mironex.zjww.utils.Bimp;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.ExpressionUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NearManDetailActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ImageView backIV;
	private ImageView userlogoIV;
	private TextView nicknameTV;
	private TextView usernumTV;
	private ImageView sexIV;
	private TextView ageTV;
	private TextView stateTV;
	private TextView areaTV;
	private TextView educationTV;
	private TextView tradeTV;
	private TextView yearsTV;
	private TextView contentTV;
	private MyGridView imagesGV;
	private ImageView findsIV;
	private TextView findsTV;
	private TextView aTitleTV;
	private TextView messageTV;
	private ImageView collectIV;
	
	private RelativeLayout findsLL;
	private RelativeLayout tradeL;
	private RelativeLayout contentL;
	
	private Bundle bundle;
	private Intent intent = new Intent();
	private int myuserid;
	private int userid;
	private String nickName;
	private int sex;
	private String education;
	private String trade;
	private int state;
	private String year;
	private String usercontent;
	private String logoURL;
	/**
	 * Follow status from the server: 1 selects the "delcollectuser" path and the filled icon, any
	 * other value selects "createcollectuser". It is flipped by createCollectUser and passed on to
	 * ImagePagerActivity.
	 */
	private int collectUser;
	/**
	 * Sent back to the caller in mFinish; it is true only after a successful removal and false
	 * after a successful creation.
	 */
	private boolean cancelCollect;
	/**
	 * Width and height of the photo grid, captured once by the pre-draw listener in onCreate; they
	 * stay 0 until that pass runs.
	 */
	private int width;
	private int height;
	private boolean hasMeasured;
	/**
	 * Placeholder text that replaces the profile description when the server's usercontent is null
	 * or only whitespace.
	 */
	private String defaustStr = "这个人很懒，什么也没有留下。";
	private String[] photo;
	private UserPhotoAdapter adapter;
	private int imageWidth;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	private String queryJsonString;
	private String queryJsonData;
	private String publishJsonString;
	
	private View line;
	private View trade_line;
	private View contentLine;
	
	private SharedPreferences preferences;
	private LoginDialog login_dialog;
	private int position;//查询详细信息的条目在list中项数
	private AppConfig config = new AppConfig();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, or Android throws when the
		// title feature is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.near_man_detail);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		// Records the grid's measured size on the first pre-draw pass only, guarded by
		// hasMeasured. Returning true lets that frame draw. The width is later used to size the
		// photo cells.
		ViewTreeObserver vto = imagesGV.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			public boolean onPreDraw() {
				if (!hasMeasured) {
					height = imagesGV.getMeasuredHeight();
					width = imagesGV.getMeasuredWidth();
					hasMeasured = true;
				}
				return true;
			}
		});
		
		bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so without extras both ids are 0 and the
		// follow icon below is hidden.
		if(bundle != null){
			myuserid = bundle.getInt("myuserid");
			userid = bundle.getInt("userid");
			nickName = bundle.getString("nickName");
			sex = bundle.getInt("sex");
			education = bundle.getString("education");
			trade = bundle.getString("trade");
			state = bundle.getInt("state");
			year = bundle.getString("year");
			usercontent = bundle.getString("usercontent");
			logoURL = bundle.getString("logo");
			position = bundle.getInt("position");
		}
		
		// Hides the follow icon when the viewer is looking at their own profile.
		if(myuserid == userid){
			collectIV.setVisibility(View.GONE);
		}else {
			collectIV.setVisibility(View.VISIBLE);
		}
		nicknameTV.setText(nickName);
		// Sex code 1 selects the boy drawable, 2 the girl drawable, and any other value the mi
		// drawable; the same mapping is repeated when the server reply arrives.
		if(sex == 1){
			sexIV.setImageDrawable(getResources().getDrawable(R.drawable.boy));
		}else if(sex == 2){
			sexIV.setImageDrawable(getResources().getDrawable(R.drawable.girl));
		}else {
			sexIV.setImageDrawable(getResources().getDrawable(R.drawable.mi));
		}
		educationTV.setText(education);
		tradeTV.setText(trade);
		if(state == 1){
			stateTV.setBackgroundResource(R.drawable.onwork);
		}else if(state == 2){
			stateTV.setBackgroundResource(R.drawable.work);
		}else{
			stateTV.setBackgroundResource(R.drawable.unwork);
		}
		yearsTV.setText(year);
		contentTV.setText(usercontent);
		// Uses the gray logo for loading, empty-URI and failed states, and caches decoded images
		// in memory so that setLogo, called again after the server reply, can reuse them.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_gray_logo) // resource or
														// drawable
		.showImageForEmptyUri(R.drawable.icon_gray_logo) // resource or
															// drawable
		.showImageOnFail(R.drawable.icon_gray_logo) // resource or
													// drawable
		.cacheInMemory(true).build();
		// Shows the avatar from the extras right away; onPostExecute calls setLogo again with the
		// server's logo.
		if(logoURL != null && !"".equals(logoURL)){
			setLogo();
		}
		new QueryUserInfoAsyncTask().execute();
	}
	
	/**
	 * Loads logoURL into the avatar view and, once the bitmap arrives, replaces it with the
	 * rounded version from Bimp.toRoundBitmap. The other loading callbacks are empty, so on
	 * failure the fail image from options stays.
	 */
	private void setLogo(){
		imageLoader.displayImage(logoURL,
				userlogoIV, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(
							String imageUri,
							View view) {
					}

					@Override
					public void onLoadingFailed(
							String imageUri,
							View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(
							String imageUri,
							View view,
							Bitmap loadedImage) {
						ImageView iv = (ImageView)view;
						iv.setImageBitmap(Bimp.toRoundBitmap(loadedImage));
					}

					@Override
					public void onLoadingCancelled(
							String imageUri,
							View view) {
					}
				});
	}

	private void initView() {
		
		aTitleTV = (TextView)findViewById(R.id.activity_title_textview);
		backIV = (ImageView)findViewById(R.id.back_imageview);
		userlogoIV = (ImageView)findViewById(R.id.userlogo_imageview);
		nicknameTV = (TextView)findViewById(R.id.nickname_textview);
		usernumTV = (TextView)findViewById(R.id.usernum_textview);
		sexIV = (ImageView)findViewById(R.id.sex_imageview);
		ageTV = (TextView)findViewById(R.id.age_textview);
		stateTV = (TextView)findViewById(R.id.state_textview);
		areaTV = (TextView)findViewById(R.id.area_textview);
		educationTV = (TextView)findViewById(R.id.education_textview);
		tradeTV = (TextView)findViewById(R.id.trade_textview);
		yearsTV = (TextView)findViewById(R.id.years_textview);
		contentTV = (TextView)findViewById(R.id.content_textview);
		imagesGV = (MyGridView)findViewById(R.id.images_gv);
		findsLL = (RelativeLayout)findViewById(R.id.finds_ll);
		findsIV = (ImageView)findViewById(R.id.finds_imageview);
		findsTV = (TextView)findViewById(R.id.finds_textview);
		messageTV = (TextView)findViewById(R.id.textview);
		collectIV  = (ImageView)findViewById(R.id.collection);
		
		tradeL = (RelativeLayout)findViewById(R.id.trade_l);
		line = findViewById(R.id.image_line);
		trade_line = findViewById(R.id.trade_line);
		
		contentL = (RelativeLayout)findViewById(R.id.content_l);
		contentLine = findViewById(R.id.content_l);
	}
	private void initOnClick(){
		backIV.setOnClickListener(this);
		userlogoIV.setOnClickListener(this);
		imagesGV.setOnItemClickListener(this);
		findsLL.setOnClickListener(this);
		collectIV.setOnClickListener(this);
	}
	/**
	 * The back key goes through mFinish, so the caller gets the result extras.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mFinish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void mFinish() {
		// Reuses the intent field, which the shares-row click also fills, so any extras added
		// there are returned to the caller as well.
		intent.putExtra("cancel", cancelCollect);
		intent.putExtra("position", position);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageview:
			mFinish();
			break;
		case R.id.userlogo_imageview:
			// With no avatar URL it shows a toast; otherwise it opens the image pager on a
			// one-element URL array at index 0.
			if (logoURL == null || "".equals(logoURL)) {
				Toast.makeText(this, "TA没有设置头像", Toast.LENGTH_SHORT).show();
			} else {
				String[] url = {logoURL};
				Intent intent = new Intent(this, ImagePagerActivity.class);				
				intent.putExtra("image_urls",url);
				intent.putExtra("image_index", 0);
				intent.putExtra("userid", userid);
				intent.putExtra("key", 2);
				intent.putExtra("key1", 3);
				intent.putExtra("collectUser", collectUser);
				startActivity(intent);
			}
			break;
		case R.id.finds_ll:
			// The tap is ignored when publishJsonString is exactly "[]" or "[ ]".
			if (!"[]".equals(publishJsonString) && !"[ ]".equals(publishJsonString)) {
				intent.setClass(this, YourFindActivity.class);
				intent.putExtra("userid", userid);//访问的有分享的用户id
				intent.putExtra("key", 0);
				intent.putExtra("key1", 1);
				intent.putExtra("username", nickName);
				startActivity(intent);
				overridePendingTransition(R.anim.in_form_right, 
						R.anim.out_of_left);
			}
			break;
		case R.id.collection:
			preferences = getSharedPreferences("loginvalue",
					MODE_PRIVATE);
			String username = preferences.getString(
					"username", "");
			String password = preferences.getString(
					"password", "");
			// An empty stored username or password counts as logged out and opens the login prompt
			// instead of the follow dialog.
			if("".equals(username) || "".equals(password)){
				login_dialog = new LoginDialog(
						NearManDetailActivity.this, loginClickListener,
						"登录", "是否登录?",
						"登录提示");
			}else {
				// Refreshes myuserid from the stored user_info JSON before building the follow
				// request.
				myuserid = JSON.parseObject(preferences.getString("user_info", ""), UserModel.class).getId();
				setCollect();
			}
			
			break;
		default:
			break;
		}
	}
	
	private void setCollect() {
		// collectUser 1 opens the removal confirmation and anything else the follow confirmation.
		// Both dialogs share collectClickListener, which picks the web method from the same value.
		if(collectUser == 1){
			login_dialog = new LoginDialog(NearManDetailActivity.this, collectClickListener,
					"确定", "是否取消关注?", "关注提示");
		}else {
			login_dialog = new LoginDialog(NearManDetailActivity.this, collectClickListener,
					"关注", "是否关注?", "关注提示");
		}
}
	
	/**
	 * Builds {"myuserid":…,"youuserid":…} for the follow calls; it returns null if JSONObject.put
	 * throws.
	 */
	private String setCollectJson(){
		String json = null;
		try {
			JSONObject jo = new JSONObject();
			jo.put("myuserid", myuserid);
			jo.put("youuserid", userid);
			json = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	private class CreateCollectUserAsyncTask extends AsyncTask<String, Void, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false when createCollectUser throws JSONException, for example when the reply
			// is not JSON or has no "mac" key.
			Boolean c = false;
			try {
				c = createCollectUser(params[0], params[1], params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return c;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// collectUser has already been flipped in the background, so 1 here means the follow
			// was just created (cancelCollect false) and 0 means it was just removed
			// (cancelCollect true). A false result changes nothing on screen.
			if(result){
				if(collectUser == 1){
					cancelCollect = false;
					collectIV.setImageResource(R.drawable.collect2);
					Toast.makeText(NearManDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
				}else{
					cancelCollect = true;
					collectIV.setImageResource(R.drawable.collect);
					Toast.makeText(NearManDetailActivity.this, "取消关注", Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Wraps jsonData for the given method with ComandUtil.webservices, posts it to the endpoint
	 * plus method name, and reads the element named by result. It returns false on a transport or
	 * parse exception, an empty reply, or a "mac" value other than 1. Only when "mac" is 1 does it
	 * toggle collectUser, for example from 0 to 1 after createcollectuser.
	 */
	private boolean createCollectUser(String jsonData , String method, String result) throws JSONException{
		boolean createCollectUser = false;
		String XMLData = ComandUtil.webservices(jsonData, method);
		InputStream is = null;
		try {
			is = HttpParseXMLUtil.httpParseXML(XMLData,
					"http://api.service.example/" + method);
		} catch (Exception e) {
			e.printStackTrace();
			return createCollectUser;
		}
		if (is != null && !"".equals(is)) {
			String getdata = null;
			try{
				getdata = XMLParseUtil.parseResponseXML(is,
						result);
			}catch(Exception e){
				e.printStackTrace();
				return createCollectUser;
			}
			if (getdata != null && !"".equals(getdata)) {
				JSONObject jsonObject = new JSONObject(getdata);
				int rb = jsonObject.getInt("mac");
				if (rb == 1) {
					if(collectUser == 1){
						collectUser = 0;
					}else{
						collectUser = 1;
					}
					createCollectUser = true;
				}
			}
		}
		return createCollectUser;
		
	}
	
	/*
	 * 点击非login状态下登录或关注
	 */
	private View.OnClickListener loginClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The dialog closes on any button. Only the button with id my_find_dialog_delet opens
			// LoginActivity with key 1.
			login_dialog.dismiss();
			switch (v.getId()) {
			case R.id.my_find_dialog_delet:
				Intent intent = new Intent(NearManDetailActivity.this, LoginActivity.class);
				intent.putExtra("key", 1);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}; 
	
	private View.OnClickListener collectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			login_dialog.dismiss();
			switch (v.getId()) {
			// The confirm button sends either delcollectuser or createcollectuser; each method
			// name is paired with its matching "<method>Result" element name so the reply can be
			// parsed.
			case R.id.my_find_dialog_delet:
				if (collectUser == 1) {
					new CreateCollectUserAsyncTask().execute(
							setCollectJson(), "delcollectuser",
							"delcollectuserResult");
				}else {
					new CreateCollectUserAsyncTask().execute(
							setCollectJson(), "createcollectuser",
							"createcollectuserResult");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Fetches the full profile off the UI thread. A null result leaves the screen as filled from
	 * the extras.
	 */
	private class QueryUserInfoAsyncTask extends AsyncTask<Void, Void, NearManDetailModel>{

		@Override
		protected NearManDetailModel doInBackground(Void... params) {
			return queryUserInfo();
		}
		
		@Override
		protected void onPostExecute(NearManDetailModel result) {
			if(result != null){
				  aTitleTV.setText(result.getUsername()+"的资料");
				  nicknameTV.setText(result.getUsername());
				  // Appending "" turns the number into text; TextView.setText(int) would treat it
				  // as a string resource id.
				  usernumTV.setText(result.getLoginnum()+"");
				  if(result.getSex() == 1){
					  sexIV.setImageDrawable(getResources().getDrawable(R.drawable.boy));
				  }else if(result.getSex() == 2){
					  sexIV.setImageDrawable(getResources().getDrawable(R.drawable.girl));
				  }else {
					  sexIV.setImageDrawable(getResources().getDrawable(R.drawable.mi));
				  }
				  ageTV.setText(result.getAgetime());
				  // The work-state badge still uses the state value from the launch extras.
				  if(state == 1){
					  stateTV.setBackgroundResource(R.drawable.onwork);
				  }else if(state ==2){
					  stateTV.setBackgroundResource(R.drawable.work);
				  }else {
					  stateTV.setBackgroundResource(R.drawable.unwork);
				  }
				  areaTV.setText(result.getArea());
				  educationTV.setText(result.getEducation());
				  if(result.getZhiye() == null || "".equals(result.getZhiye())){
					  /*
					   * 职业为空时隐藏
					   */
					  trade_line.setVisibility(View.GONE);
					  tradeL.setVisibility(View.GONE);
				  }else{
					  tradeTV.setText(result.getZhiye());
				  }
				  // The work years and contents come straight from the server model.
				  yearsTV.setText(result.getWorkyears());
				  contentTV.setText(result.getContents());
				  // The server's logo replaces the one from the extras and is loaded again through
				  // setLogo.
				  logoURL = result.getLogo();
				  setLogo();
				  photo = result.getPhoto();//照片
				  if(photo != null && photo.length > 0){
						imagesGV.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
						imagesGV.setVerticalSpacing(4);
						imagesGV.setHorizontalSpacing(4);
						// Each grid cell is a quarter of the measured grid width minus 4 px
						// spacing; a 400 px grid gives 400/4-4 = 96 px cells.
						adapter = new UserPhotoAdapter(
								NearManDetailActivity.this, photo,width/4-4);
						imagesGV.setAdapter(adapter);
						adapter.notifyDataSetChanged();
				  }else {
					  line.setVisibility(View.GONE);
					  imagesGV.setVisibility(View.GONE);
				  }
				  // The first share image becomes the preview in the shares row, and the whole row
				  // is hidden when the server sends no share images.
				  if(result.getShareimages() != null && result.getShareimages().length > 0){
					  imageLoader.displayImage(
								result.getShareimages()[0], findsIV, options, null);
					  findsLL.setVisibility(View.VISIBLE);
				  }else{
					  findsLL.setVisibility(View.GONE);
				  }
				  // Share text is set only when non-empty and goes through showMeText so that
				  // expression codes render as images.
				  if(result.getSharecontents() != null && result.getSharecontents().length() != 0){
					  findsTV.setText(
							  showMeText(result.getSharecontents()));
				  }
				  // The description shown last is usercontent, or defaustStr when it is null or
				  // blank after trimming. This overrides the contents text set a few lines above.
				  if(result.getUsercontent() == null || "".equals(result.getUsercontent().trim())){
					  contentTV.setText(defaustStr);
				  }else {
					  contentTV.setText(result.getUsercontent());
				  }
				  // The server's care status seeds collectUser and picks the filled or plain
				  // follow icon.
				  collectUser = result.getCarestatus();
				  if(collectUser == 1){
					  collectIV.setImageResource(R.drawable.collect2);
				  }else{
					  collectIV.setImageResource(R.drawable.collect);
				  }
			}
					
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Removes a "[" that comes before "f" and passes the text and pattern to ExpressionUtil. The
	 * pattern matches f000 to f099 and f100 to f107. For example, "hi[f012]" becomes "hi f012]"
	 * without the bracket, and "f012" matches. The method returns null if ExpressionUtil throws
	 * one of the caught exceptions.
	 */
	private SpannableString showMeText(String txt) {
		if (txt != null) {
			txt = txt.replace("[f", "f");
		}
		SpannableString spannableString = null;
		String zhengze = "f0[0-9]{2}|f10[0-7]"; 
		try {
			spannableString = ExpressionUtil
					.getExpressionString(this,txt, zhengze);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return spannableString;
	}
	
	/**
	 * Builds the request JSON, posts it as "getuserinfo", reads the getuserinfoResult element and
	 * maps it onto NearManDetailModel with fastjson. A null stream or any transport or parse
	 * exception returns null.
	 */
	private NearManDetailModel queryUserInfo(){
		NearManDetailModel user = null;
		setQueryJsonData();
		String XMLData = ComandUtil.webservices(queryJsonData,
				"getuserinfo");
		InputStream is = null;
		try {
			is = HttpParseXMLUtil.httpParseXML(XMLData,
					"http://api.service.example/" + "getuserinfo");
			if (is == null) {
				return user;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return user;
		}
		try {
			queryJsonString = XMLParseUtil.parseResponseXML(is,"getuserinfoResult");
		} catch (Exception e) {
			e.printStackTrace();
			return user;
		}
		if (queryJsonString != null || !"".equals(queryJsonString)) {
			user = JSON.parseObject(queryJsonString, NearManDetailModel.class);
		}
		return user;
	}
	
	/**
	 * queryJsonData keeps its earlier value, null at first, if JSONObject.put throws.
	 */
	private void setQueryJsonData() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("youuserid", userid);
			jo.put("myuserid", myuserid);
			queryJsonData = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 条目的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		int lastPhotoId = 0;
		String temp = "";
		// Rebuilds the full-size URL list by dropping "min_" from each thumbnail path. For
		// example, "min_a.jpg" and "min_b.jpg" become "a.jpg,b.jpg", which is then split into two
		// entries. lastPhotoId ends up as the id of the last photo.
		for (int i = 0; i < photo.length; i++) {
			UserPhotoModel model = JSON.parseObject(photo[i],
					UserPhotoModel.class);
			temp = temp + model.getImages().replace("min_", "") + ",";
			lastPhotoId = model.getId();
		}
		String[] images = null;
		// With no photos, temp stays empty and images stays null. Otherwise the last trailing
		// comma is cut before splitting, so "a.jpg,b.jpg," becomes "a.jpg,b.jpg".
		if (!"".equals(temp)) {
			temp = temp.substring(0, temp.lastIndexOf(","));
			images = temp.split(",");
		}
		// The tapped grid position indexes the rebuilt list, which keeps the order of the photo
		// array.
		intent.putExtra("image_index", position);
		intent.putExtra("image_urls", images);
		// Passes the viewer's id as "useID" and the id of the last photo in the array as "ID".
		intent.putExtra("useID", myuserid);
		intent.putExtra("ID", lastPhotoId);
		intent.putExtra("collectUser", collectUser);
		intent.putExtra("key", 2);
		intent.putExtra("key1", 3);
		intent.setClass(this, ImagePagerActivity.class);
		startActivity(intent);
	}

}
