/*
 * Shows the signed-in user's profile and lets them edit it: name, sex, birthday, job-seeking
 * state, skills, self-description, avatar and photo album. onCreate parses the user JSON (from the
 * intent when key is 2, otherwise from the "loginvalue" preferences) and the skill list, then
 * waits for the photo grid's first pre-draw to call setText, which fills the views and sets
 * userid, sexNumber, stateNumber and skillId for later saves. Camera, gallery, crop, skill and
 * self-description screens report back through onActivityResult. Avatar, photo and profile uploads
 * run in AsyncTasks that post wrapped JSON to a web service, parse the XML reply, then update the
 * in-memory user, the "user_info" preference string and the cached FindItem2 row in the FinalDb.
 */
package com.mironex.zjww.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.screening.ScreeningSkillActivity;
import com.mironex.zjww.adapter.UserPhotosAdapter;
import com.mironex.zjww.animation.Rotate3dAnimation;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.app.Constant;
import com.mironex.zjww.component.DateTimePickerDialog;
import com.mironex.zjww.component.MyGridView;
import com.mironex.zjww.component.SelectPicPopupWindow;
import com.mironex.zjww.model.SaveUserInfo;
import com.mironex.zjww.model.SkillModel;
import com.mironex.zjww.model.UserModel;
import com.mironex.zjww.model.UserPhotoModel;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.Bimp;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.FileUtils;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ImageUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.mironex.zjww.view.FindItem2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for every tappable row and as the item listener for the photo
 * grid, so onClick and onItemClick dispatch by view id or grid position.
 */
public class UserInformationActivity extends Activity implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
	
	/**
	 * skillId and skillName hold comma-terminated lists such as "12,34," and "Cook,Driver,";
	 * setText, setUserDataJson and the SKILL result all rely on that trailing comma.
	 * PHOTO_FILE_NAME is set by camera() and read again when the camera result arrives.
	 */
	private String username ,skillId,skillName,phone, skill, explain, photo ,PHOTO_FILE_NAME;
	
	/**
	 * Full-size image URLs in grid order, with "min_" removed, handed to the image pager; stays
	 * null until setText or an upload result fills it.
	 */
	private String[] photoString = null;
	
	/**
	 * logo is written by upLoadImage on the background thread and read in
	 * UpLoadAsyncTask.onPostExecute after it returns.
	 */
	private String userStr ,logo, path = "/data/data/com.mironex.zjww/cache" ;
	
	/**
	 * sexNumber and stateNumber hold 0 for unset and 1 or 2 for the two choices. key comes from
	 * the launching intent; when it is 2, leaving the screen reopens MainActivity on tab 3 instead
	 * of just finishing.
	 */
	private int stateNumber,sexNumber,userid, key, width, height;
	
	/**
	 * Stops setText from running again, since the pre-draw listener is called on every frame and
	 * is never removed.
	 */
	private boolean hasMeasured;
	
	private List<UserPhotoModel> photoList = new ArrayList<UserPhotoModel>(); // 网络请求得到的相册数据
	
	/**
	 * The request codes must all differ because onActivityResult switches on them; 10, 12, 2, 5,
	 * 6, 22 and 33 do.
	 */
	private static final int TAKE_PICTURE = 10 ,PHOTO_REQUEST_CAMERA = 12 ; //相机
	
	private static final int SElECT_PICTURE = 2; // 图库
	private static final int KEY = 1,EXPLAIN = 5,SKILL = 6; // 功能模块
	private static final int PHOTO_REQUEST_GALLERY = 22 ,PHOTO_REQUEST_CUT = 33; // 图片处理模块
	private ProgressDialogUtil pd;
	private EditText etUserName;
	private SharedPreferences settings;
	private MyGridView photoGV; // 上传照片列表
	private SelectPicPopupWindow menuWindow; //弹出框
	private DisplayImageOptions options;
	/**
	 * Gives a 14-digit file name per shot, so two shots in the same second would share a name.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss"); //照片命名时间格式
	private File tempFile; // 拍照文件
	private Bitmap bitmap;
	/**
	 * Rebuilt by setUserPhotoList with the "min_" prefix removed from each image path.
	 */
	private List<UserPhotoModel> userPhotoSub = new ArrayList<UserPhotoModel>();
	private Intent intent;
	private RelativeLayout rlBirth,rlSkill,rlState,rlExplain;
	private LinearLayout llUserlogo;
	private TextView tvAccounts,tvBirth,tvExplain,save;
	private TextView tvSkill;
	private ImageView userlogoIV,sexIV,stateIV,backImg;
	private ScrollView scrollview;
	private UserModel user;
	private UserPhotosAdapter photoAdapter;
	/**
	 * Second-level skills from R.xml.skill_small; setText matches the user's stored skill ids
	 * against their ids.
	 */
	private ArrayList<SkillModel> list_third;
	private FinalDb fdb;
	
	private XmlResourceParser xmlPullparser_third;
	private AppConfig config = new AppConfig();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_information);
		super.onCreate(savedInstanceState);
		
		// Views must be looked up before initOnClick registers listeners on them.
		initView();
		initOnClick();
		// Local cache of FindItem2 rows; the save and avatar tasks update the row for this user so
		// other lists show the new name and logo.
		fdb = FinalDb.create(this,"olp_zjww_find.db");
		pd = new ProgressDialogUtil(this);
 		// Avatar display options: a round bitmap, with the gray logo shown when the URI is empty
 		// or loading fails.
 		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_gray_logo)
				.showImageOnFail(R.drawable.icon_gray_logo).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		// A missing extra gives 0, which falls into the branch that reads the user from
		// preferences.
		key = getIntent().getIntExtra("key", 0);
		settings = getSharedPreferences("loginvalue", 0);
		if (key == 2) {
			// 登陆
			userStr = getIntent().getStringExtra("user_info");
		} else {
			userStr = settings.getString("user_info", "");
		}
		// setText and the upload code dereference user, so this parse must give an object before
		// the first draw.
		user = JSON.parseObject(userStr, UserModel.class); // 解析获取用户信息
		
		XMLParseUtil xmlParser = new XMLParseUtil(); //获取解析XML对象
		xmlPullparser_third = getResources().getXml(R.xml.skill_small); //获取技能二级技能XML
		list_third = xmlParser.parserXmlSkill(xmlPullparser_third); //获取技能二级技能集合
				
		// 获取图片测量高度
		ViewTreeObserver vto = photoGV.getViewTreeObserver();
		// The grid has no size until layout, and setText needs its width to size cells; the first
		// pre-draw is the earliest point where the measured width is set.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (!hasMeasured) {
							height = photoGV.getMeasuredHeight();
							width = photoGV.getMeasuredWidth();
							hasMeasured = true;
							setText();
						}
						return true;
					}
				});
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.img_back); 
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		save = (TextView) findViewById(R.id.btn_save); // 保存按钮
		llUserlogo = (LinearLayout) findViewById(R.id.userlogo_ll); // 用户头像布局
		userlogoIV = (ImageView) findViewById(R.id.userlogo_imageview); // 用户头像
		rlBirth = (RelativeLayout) findViewById(R.id.layout_birth); // 修改生日的布局
		rlSkill = (RelativeLayout) findViewById(R.id.layout_skill); // 技能布局
		rlState = (RelativeLayout) findViewById(R.id.layout_state); // 求职状态布局
		rlExplain = (RelativeLayout) findViewById(R.id.layout_explain); // 自述
		etUserName = (EditText) findViewById(R.id.et_username); // 用户名
		tvAccounts = (TextView) findViewById(R.id.tv_accounts); // 用户账号
		sexIV = (ImageView) findViewById(R.id.sex); // 性别
		tvBirth = (TextView) findViewById(R.id.tv_birth); // 生日
		tvSkill = (TextView) findViewById(R.id.skill); //技能
		stateIV = (ImageView) findViewById(R.id.state); // 求职状态
		tvExplain = (TextView) findViewById(R.id.tv_explain); // 自述
		photoGV = (MyGridView) findViewById(R.id.photo); // 照片
	}

	private void initOnClick() {
		backImg.setOnClickListener(this);
		sexIV.setOnClickListener(this);
		stateIV.setOnClickListener(this);
		llUserlogo.setOnClickListener(this);
		save.setOnClickListener(this);
		rlBirth.setOnClickListener(this);
		rlSkill.setOnClickListener(this);
		rlState.setOnClickListener(this);
		rlExplain.setOnClickListener(this);
		photoGV.setOnItemClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same navigation as back(): key 2 reopens MainActivity on tab 3, any other key just
		// finishes with the slide-out animation.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if (key == 2) {
				intent = new Intent(UserInformationActivity.this, MainActivity.class);
				intent.putExtra("CurrentItem", 3);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
			}else if(key == 3){
				finish();
				overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
			}else {
				finish();
				overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any branch, so date and popup dialogs are not covered by
		// it.
		AndroidToolsUtil.hideInput(this); // 隐藏输入法
		int id = v.getId();
		// A fresh Intent is made for each click; editPhone and explainActivity fill it with
		// setClass instead of creating their own.
		intent = new Intent();
		if (id == R.id.img_back) {
			back();
		} else if (id == R.id.userlogo_ll) {
			// 修改用户头像
			editLogoImageView();
		} else if (id == R.id.btn_save){
			// 保存资料
			dataSave();
		} else if (id == R.id.layout_phone) {
			// 修改手机号码
			editPhone();
		} else if (id == R.id.sex) {
			// 选择性别
			selectSex();
		} else if (id == R.id.layout_birth) {
			// 选择生日
			selectDate();
		} else if (id == R.id.layout_skill) {
			//选择技能
			selectSkill();
		} else if (id == R.id.state) {
			//选择求职状态
			selectState();
		} else if (id == R.id.layout_explain) {
			// 自述
			explainActivity();
		}
	}
	
	/**
	 * Copies each photo into userPhotoSub and photoString with every "min_" removed, so
	 * ".../min_a.jpg" becomes ".../a.jpg" and pager positions follow the given list's order.
	 * photoList and the adapter are left untouched.
	 */
	public void setUserPhotoList(List<UserPhotoModel> userPhotoList) {
		userPhotoSub.clear();
		photoString = new String[userPhotoList.size()]; // 图片浏览用的地址随删除后的列表更新
		for (int i = 0; i < userPhotoList.size(); i++) {
			String image = userPhotoList.get(i).getImages().replace("min_", "");
			photoString[i] = image;
			UserPhotoModel user = new UserPhotoModel();
			user.setId(userPhotoList.get(i).getId());
			user.setImages(image);
			user.setUserid(userPhotoList.get(i).getUserid());
			userPhotoSub.add(user);
		}
	}

	
	/**
	 * 修改个人信息Activity销毁
	 */
	private void back() {
		// FLAG_ACTIVITY_CLEAR_TOP brings back the existing MainActivity and drops the activities
		// above it; CurrentItem 3 picks which tab it shows.
		if (key == 2) {
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("CurrentItem", 3);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
		} else if(key == 3){
			finish();
			overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
		} else {
			finish();
			overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
		}
	}
	
	/**
	 * 选择性别
	 */
	private void selectSex() {
		Drawable drawable = null;
		// Toggles 1 to 2 (girl) and 2 to 1 (boy). Any other value leaves sexNumber unchanged and
		// passes a null drawable to the flip.
		if ( sexNumber == 1 ) {
			drawable  = getResources().getDrawable(R.drawable.girl);
			sexNumber = 2;
		} else if ( sexNumber == 2 ) {
			drawable  = getResources().getDrawable(R.drawable.boy);
			sexNumber = 1;
		}
		applyRotation(0, 90, sexIV, drawable);
	}
	
	/**
	 * 选择技能
	 */
	private void selectSkill(){
		// Sends the current comma-terminated ids and names so the skill screen can preselect them;
		// the answer comes back under SKILL.
		intent = new Intent(this,ScreeningSkillActivity.class);
		intent.putExtra("key", 2);
		intent.putExtra("skillId",skillId);
		intent.putExtra("skillName", skillName);
		startActivityForResult(intent, SKILL);
		overridePendingTransition(R.anim.in_form_right,R.anim.out_of_left);
	}
	
	/**
	 * 选择求职状态
	 */
	private void selectState() {
		Drawable drawable = null;
		// Toggles 1 to 2 (work icon) and 2 to 1 (onwork icon); 0 leaves the state unchanged and
		// passes a null drawable.
		if ( stateNumber == 1 ) {
			drawable  = getResources().getDrawable(R.drawable.work);
			stateNumber = 2;
		} else if ( stateNumber == 2 ) {
			drawable  = getResources().getDrawable(R.drawable.onwork);
			stateNumber = 1;
		}
		applyRotation(0, 90, stateIV, drawable);
	}
	
	/**
	 *  头像修改弹出框
	 */
	private void editLogoImageView(){
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation(findViewById(R.id.userinfo_ll),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}
	
	/**
	 * 为弹出窗口设置单击监听器
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before starting the camera or gallery, so it is gone when the
			// user returns.
			menuWindow.dismiss();
			if (v.getId() == R.id.btn_take_photo) {
				// 拍照
				camera();
			} else if (v.getId() == R.id.btn_pick_photo) {
				// 选择相册
				gallery();
			}
		}
	};

	/**
	 * 相册
	 */
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");// 相片类型
		// The picked image's URI comes back under PHOTO_REQUEST_GALLERY, which sends it to crop.
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	
	/**
	 * 相机拍照
	 */
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The output file is only requested when external storage is mounted. The name is kept in
		// PHOTO_FILE_NAME so the result handler can rebuild the same File.
		if (hasSdcard()) {
			Date date = new Date();
			 PHOTO_FILE_NAME = format.format(date)+".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constant.picFilePath,PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}
	
	/**
	 *  头像裁剪
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks the system crop screen for a 1:1 crop scaled to 200x200. With return-data true the
		// bitmap comes back in the "data" extra, which the PHOTO_REQUEST_CUT case reads.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 *  Bitmap转String(Base64编码)
	 */
	public String Bitmap2String(Bitmap bitmap) throws IOException {
		// Encodes at JPEG quality 100 and Base64 DEFAULT, which inserts line breaks into the text.
		// The result is also stored in the photo field. Closing a ByteArrayOutputStream has no
		// effect, so toByteArray still works afterwards.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		baos.close();
		byte[] buffer = baos.toByteArray();
		photo = Base64.encodeToString(buffer, 0, buffer.length, Base64.DEFAULT);
		return photo;
	}


	

	/**
	 *  上传头像
	 *  @return 是否上传成功
	 */
	private boolean upLoadImage(String JsonData) throws Exception {
		// Wraps the JSON as the "userlogo" call and reads the "userlogoResult" element. It returns
		// true only when that JSON has status 1, and then stores the new URL in logo. JSON errors
		// propagate, and UpLoadAsyncTask turns them into false.
		boolean returnValue = true;
		String xml = ComandUtil.webservices(JsonData, "userlogo");
		InputStream inputStream = HttpParseXMLUtil.httpParseXML(xml,"http://api.service.example/" + "userlogin");
		if (inputStream == null || "".equals(inputStream)) {
			returnValue = false;
		} else {
			String json = XMLParseUtil.parseResponseXML(inputStream,
								"userlogoResult");
			if (json == null || "".equals(json)) {
				returnValue = false;
			} else {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.getInt("status") == 1) {
					//用户状态正常,保存头像地址
					logo = jsonObject.getString("logo");
				} else {
					returnValue = false;
				}
			}
		}
		return returnValue;
	}

	/**
	 *  检查SD卡
	 */
	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 修改手机号码
	 */
	private void editPhone(){
		// Reuses the Intent made in onClick.
		intent.setClass(UserInformationActivity.this,EditPhoneNumActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("phone", phone);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right,R.anim.out_of_left);
	}
	
	/**
	 * 选择生日日期
	 */
	private void selectDate(){
		// The current text seeds the dialog. The callback writes the parts without padding, so
		// 1990, 3 and 7 become "1990-3-7".
		String date = tvBirth.getText().toString();
		DateTimePickerDialog dialog = new DateTimePickerDialog(this,date,
					new DateTimePickerDialog.OnDateTimeSetListener() {
				
				@Override
				public void onDateTimeSet(int year, int amonth, int aday) {
					tvBirth.setText(year + "-" + amonth + "-" + aday);
				}
			});
		dialog.show();
	}
	
	/**
	 * 性别 ,求职状态动画
	 */
	private void applyRotation(float start, float end, View view, Drawable drawable) {
		// A two-phase flip. The view turns 0 to 90 degrees about its centre with depth 200 while
		// accelerating; at the end, edge-on and invisible, the background is swapped and the view
		// turns from -90 back to 0 while decelerating. Each phase lasts 500 ms.
		final View buttonView = view;// 视图
		final Drawable image = drawable;//图片
		// 计算中心点
		final float centerX = buttonView.getWidth() / 2.0f;
		final float centerY = buttonView.getHeight() / 2.0f;

		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 200.0f, true);
		rotation.setDuration(500);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Posting defers the swap and the second animation until after the current
				// animation callback has returned.
				buttonView.post(new Runnable() {
					@Override
					@SuppressLint("NewApi")
					public void run() {
						buttonView.setBackgroundDrawable(image);
						Rotate3dAnimation rotatiomAnimation = new Rotate3dAnimation(-90, 0, centerX,centerY, 200, false);
						rotatiomAnimation.setDuration(500);
						rotatiomAnimation.setInterpolator(new DecelerateInterpolator());
						buttonView.startAnimation(rotatiomAnimation);
					}
				});
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});

		buttonView.startAnimation(rotation);
	}
	
	/**
	 * 跳转到自述
	 */
	private void explainActivity(){
		String explain = tvExplain.getText().toString(); //获取自述数据
		intent.setClass(this,ExplainActivity.class);
		intent.putExtra("explain", explain);
		// The self-description screen returns its text under the "explain" extra with request code
		// EXPLAIN.
		intent.putExtra("key", 1);
		startActivityForResult(intent,EXPLAIN);
		overridePendingTransition(R.anim.in_form_right,R.anim.out_of_left);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For SElECT_PICTURE and TAKE_PICTURE, every path in the shared Bimp.drr list is decoded,
		// compressed by ImageUtil.comp to 480x480 bounds, Base64-encoded and sent in one
		// UploadPhotoAsyncTask.
		switch (requestCode) {
		case SElECT_PICTURE:
			if (data != null) {
				if (Bimp.drr.size() >= 0 && resultCode == RESULT_OK) {
					// 用户选择完 返回图片数组元素个数
					JSONArray arrayImages = new JSONArray(); //上传图片数组
					try {
						for (String path : Bimp.drr) {
							Bitmap bitmap = BitmapFactory.decodeFile(path);
							Bitmap compressBitmap = ImageUtil.comp(bitmap,480f, 480f);
							String base64Bitmap = Bitmap2String(compressBitmap);
							arrayImages.put(base64Bitmap);
						}
						new UploadPhotoAsyncTask().execute(setUploadPhotoData(arrayImages));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// The picked URI goes to crop first; the scan broadcast asks the media scanner to
			// re-index that URI.
			if (data != null) {
				//得到图片 Uri
				Uri uri = data.getData();
				crop(uri);
				// 刷新手机相册
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(uri);
				sendBroadcast(intent);
			}
			break;
		case PHOTO_REQUEST_CAMERA:
			// Rebuilds the camera output file from PHOTO_FILE_NAME and crops it.
			if (hasSdcard()) {
				tempFile = new File(Constant.picFilePath,PHOTO_FILE_NAME); //使用系统当前时间命名
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(UserInformationActivity.this, "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
			}
			break;
		case PHOTO_REQUEST_CUT:
			// A cancelled crop delivers null data; the NullPointerException this causes is caught
			// below, and nothing is uploaded.
			try {
				// 获取图像数据
				bitmap = data.getParcelableExtra("data");
				Bitmap logoBitmap = ImageUtil.compressImage(bitmap);
				String logoJsonData = setLogoJsonData(Bitmap2String(logoBitmap));
				// 在这里压缩图片并传给服务器端
				new UpLoadAsyncTask().execute(logoJsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TAKE_PICTURE:
			// 拍照图片路径
			String files = new File(Constant.picFilePath,Constant.picName+".jpg").getPath();
			fileScan(files);
			// Caps the album selection at 9 paths. A full list or a cancelled shot shows the
			// failure toast instead.
			if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
				Bimp.drr.add(files);
				JSONArray arrayImages = new JSONArray(); //图片数组
				try {
					for (String path : Bimp.drr) {
						Bitmap bitmap = BitmapFactory.decodeFile(path);
						Bitmap compressBitmap = ImageUtil.comp(bitmap,480f,480f);
						String base64Bitmap = Bitmap2String(compressBitmap);
						arrayImages.put(base64Bitmap);
					}
					
					new UploadPhotoAsyncTask().execute(setUploadPhotoData(arrayImages));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(UserInformationActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case EXPLAIN:
			if (data != null ) {
				Bundle bundle = data.getExtras();
				String string = bundle.getString("explain");						
				explain = string;
				tvExplain.setText(explain);
			}
			break;
		case SKILL:
			// skillName ends in a comma, so the substring drops it: "Cook,Driver," shows as
			// "Cook,Driver".
			if (data != null ) {	
				Bundle bundle = data.getExtras();
				skillId = bundle.getString("skillId");
				skillName = bundle.getString("skillName");
				if (!"".equals(skillName)) {
					tvSkill.setText(skillName.substring(0,skillName.length()-1));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 让图库广播界面更新
	 */
	public void fileScan(String file) {
		// Tells the media scanner about a file path so the gallery lists the new photo.
		Uri data = Uri.parse("file://" + file);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
		sendBroadcast(intent);
	}

	/**
	 * 组写照片 JSON 数据  
	 * @return
	 */
	private String setUploadPhotoData(JSONArray arrayImages){
		// Builds {"userid":…,"images":[base64,…]}; returns null if the JSON build fails.
		String result = null;
		JSONObject clientKey = new JSONObject();
		try {
			clientKey.put("userid", userid);
			clientKey.put("images", arrayImages);
			result = clientKey.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	
	}
	/**
	 * 网络接口请求服务器 上传照片(得到的格式为 min_图片)
	 * @return 上传结果列表, 网络或其它错误时为 null
	 */
	private List<UserPhotoModel> uploadPhoto(String JSONData) {
		// Sends the "createuserphoto" call and parses the result element as a list of
		// UserPhotoModel whose images point at "min_" thumbnails. Any exception, null stream or
		// empty reply gives null.
		List<UserPhotoModel> list = null;
		String xml = ComandUtil.webservices(JSONData, "createuserphoto");
		try {
			InputStream inputStream = HttpParseXMLUtil.httpParseXML(xml,"http://api.service.example/" + "createuserphoto");
			if (inputStream != null) {
				String json = XMLParseUtil.parseResponseXML(inputStream,
						"createuserphotoResult");
				if (json != null && !"".equals(json)) {
					list = JSON.parseArray(json, UserPhotoModel.class);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 接收到的数据 设置到组件控件
	 */
	private void setText() {
		// Each entry of user.getPhoto() is itself a JSON string of one UserPhotoModel, parsed one
		// at a time.
		String[] userPhoto = user.getPhoto(); // 照片数据
		photoList.clear(); // 清空照片集合
		photoGV.setVerticalSpacing(4);
		photoGV.setHorizontalSpacing(4);
		// Four columns with 4 px spacing: a width of 720 gives 720 / 4 - 4 = 176 px per cell.
		int imgW = width / 4 - 4 ;
		if (userPhoto != null) {
			photoString = new String[userPhoto.length];
			for (int i = 0; i < userPhoto.length; i++) {
				UserPhotoModel userPhotoModel = JSON.parseObject(userPhoto[i],UserPhotoModel.class);
				photoString[i] = userPhotoModel.getImages().replace("min_", "");
				photoList.add(userPhotoModel);
			}
		} 
	
		photoAdapter = new UserPhotosAdapter(UserInformationActivity.this, photoList, photoGV,imgW);
		photoGV.setAdapter(photoAdapter);
		photoAdapter.notifyDataSetChanged();
		
		imageLoader.displayImage(user.getLogo(), userlogoIV, options, null); //头像
		
		// These fields are read later by the toggles, setUserDataJson and the upload tasks, so
		// setText must have run before any save.
		userid = user.getId(); // 用户ID
		sexNumber = user.getSex(); // 性别
		if (sexNumber == 0) {
			sexIV.setBackgroundResource(R.drawable.mi);
		} else if (sexNumber == 1) {
			sexIV.setBackgroundResource(R.drawable.boy);
		} else if (sexNumber == 2) {
			sexIV.setBackgroundResource(R.drawable.girl);
		}
		etUserName.setText(user.getUsername());// 用户名
		// Puts the cursor after the existing name.
		etUserName.setSelection(user.getUsername().length());
		tvAccounts.setText(user.getLoginnum()); // 账号
		phone = user.getPhone();
		// The server sends "0" when no birthday is set; a default date is shown then.
		if ("0".equals(user.getAgetime())) {
			tvBirth.setText("1990-01-01"); // 生日
		}else{
			tvBirth.setText(user.getAgetime()); // 生日
		}
		// Each stored id is matched against every skill in list_third, and names and ids are
		// appended with trailing commas. For ids ["12",""] where 12 is "Cook", the result is
		// "Cook," and "12,". Empty ids are skipped before Integer.valueOf, and a non-numeric id
		// would throw NumberFormatException.
		String[] userSkill = user.getNow_skill_small(); // 技能名称
		if (userSkill != null) {
			String skill = "";
			String skillID = "";
			for (int i = 0; i < userSkill.length; i++) { //长度
				for (int j = 0; j < list_third.size(); j++) {
					if (!"".equals(userSkill[i]) && 
							Integer.valueOf(userSkill[i]).intValue() == list_third.get(j).getId()) {
						skill += list_third.get(j).getContents() +",";
						skillID += list_third.get(j).getId()+",";
					} 
				}
			}
			skillId = skillID;
			skillName = skill;
			if (!"".equals(skill)) {
				tvSkill.setText(skill.substring(0,skill.length() - 1));
			}
		}
		// 求职状态
		stateNumber = user.getQiuzhistatus(); 
		// 0 shows the unset icon, 1 onwork and 2 work, the same icons selectState toggles between.
		if (stateNumber == 0) {
			stateIV.setBackgroundResource(R.drawable.unwork);
		} else if (stateNumber == 1) {
			stateIV.setBackgroundResource(R.drawable.onwork);
		} else if (stateNumber == 2) {
			stateIV.setBackgroundResource(R.drawable.work);
		}
		explain = user.getUsercontent(); // 自述
		tvExplain.setText(explain);
	}
	
	/** 
	 * 保存按钮
	 */
	private void dataSave(){
		AndroidToolsUtil.hideInput(UserInformationActivity.this); // 隐藏输入法
		// judgeEmpty also stores username and skill in fields that setUserDataJson reads, so it
		// has to run first.
		boolean judge = judgeEmpty();
		if (judge) {
			String tvBirth1 = tvBirth.getText().toString(); //生日
			String tvExplain1 = tvExplain.getText().toString(); // 自述
			 //上传资料请求
			String userData = setUserDataJson(tvBirth1,tvExplain1);
			new SaveUserInfoDataAsyncTask().execute(userData);
		}
	}
	
	/**
	 * 判断空
	 */
	private boolean judgeEmpty(){
		boolean judge = false;
		username = etUserName.getText().toString();
		skill = tvSkill.getText().toString();
		// An empty skill text means no skill was chosen, since setText and the SKILL result only
		// set the text for non-empty lists.
		if ("".equals(username)) {
			Toast.makeText(UserInformationActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
		} else if ("".equals(skill)) {
			Toast.makeText(UserInformationActivity.this, "请选择所在职位", Toast.LENGTH_SHORT).show();
		} else {
			judge = true;
		}
		return judge;
	}
	/**
	 *  保存用户基础性息xml请求webservices
	 *  @return 保存结果, 网络或服务器出错时为 null
	 */
	private SaveUserInfo saveUserInfoData(String JsonData){
		// Sends the "saveuserinfo" call and parses its result element into a SaveUserInfo. A
		// network error, null stream or empty reply gives null, which onPostExecute reports as a
		// connection failure.
		SaveUserInfo returnValue = null;
		String xml = ComandUtil.webservices(JsonData, "saveuserinfo");
		try {
			InputStream inputStream = HttpParseXMLUtil.httpParseXML(xml,"http://api.service.example/" + "saveuserinfo");	
			if (inputStream != null) {
				String json = XMLParseUtil.parseResponseXML(inputStream,"saveuserinfoResult");
				if (json != null && !"".equals(json)) {
					returnValue = JSON.parseObject(json, SaveUserInfo.class);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return returnValue;
	}
	
	/**
	 * 用户头像保存JSON串拼写
	 * @param logoBase64 头像信息
	 */
	private String setLogoJsonData(String logoBase64) {
		// Builds {"userid":…,"bytes":base64,"status":"0"}, with status as a string; returns null
		// if the build fails.
		String returnValue = null;
		JSONObject clientKey = new JSONObject();
		try {
			clientKey.put("userid", user.getId());
			clientKey.put("bytes", logoBase64);
			clientKey.put("status", "0");
			returnValue = clientKey.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnValue;
	}
	
	
	/**
	 * 用户基本信息保存JSON串拼写
	 * @param birth  生日时间
	 * @param explain 自述内容
	 * @return
	 */
	private String setUserDataJson(String birth,String explain){
		// Turns the comma-terminated skillId into a JSON array: "12,34," is cut at its last comma
		// to "12,34" and split into ["12","34"]. An empty skillId sends an empty array.
		String returnValue = null;
		JSONObject clientKey = new JSONObject();
		JSONArray skillJson = new JSONArray(); 
		if (!"".equals(skillId)) {
			String skillNames = skillId.substring(0, skillId.lastIndexOf(","));
			String[] arrySkill = skillNames.split(",");
			for (int i = 0; i < arrySkill.length; i++) {
				skillJson.put(arrySkill[i]);
			}
		}
		try {
			clientKey.put("userid", userid);
			clientKey.put("username", username);
			clientKey.put("sex", sexNumber);
			clientKey.put("agetime", birth);
			clientKey.put("now_small_skill", skillJson);
			clientKey.put("qiuzhistatus", stateNumber);
			clientKey.put("usercontent", explain);
			returnValue = clientKey.toString();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// key and key1 are passed as 2 and 3 together with this user's id.
		intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_index", position);
		// The pager gets the full-size paths, and position indexes into photoString. That array is
		// set in setText and rebuilt after each upload or delete.
		intent.putExtra("image_urls", photoString);
		intent.putExtra("useID", userid);
		intent.putExtra("key", 2);
		intent.putExtra("key1", 3);
		intent.putExtra("key", 2);
		intent.putExtra("key1", 3);
		startActivity(intent);
	}		
	
	/**
	 * 照片上传更新
	 *
	 */
	private class UploadPhotoAsyncTask extends AsyncTask<String,Void, List<UserPhotoModel>> {

		@Override
		protected List<UserPhotoModel> doInBackground(String... params) {
			// Runs the network call off the UI thread; a null result means the request failed.
			return uploadPhoto(params[0]);
		}
		@Override
		protected void onPreExecute() {
			pd.showDialog("正在上传图片");
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(List<UserPhotoModel> result) {
			pd.dismissDialog();
			// Items whose mac is not 1 count as failed. Each success gets this userid and is
			// inserted at index 0, so a batch A, B ends up as B, A at the top of the grid.
			if (result != null && result.size() != 0) {
				int error = 0;
				for (int i = 0; i < result.size(); i++) {
					UserPhotoModel userPhotoModel = result.get(i);
					if (userPhotoModel.getMac() != 1) {
						error += 1;
					}else{
						userPhotoModel.setUserid(userid);
						photoList.add(0, userPhotoModel);
					}
				}
				//在头部显示
				photoAdapter.setList(photoList);
				photoAdapter.notifyDataSetChanged();
				// photoString and the stored photo array are rebuilt from the whole photoList in
				// grid order, so pager positions and the saved profile match the grid.
				JSONArray jsonArray = new JSONArray();
				String[] str = new String[photoList.size()];
				photoString = new String[photoList.size()];
				for (int i = 0; i < photoList.size(); i++) {
					try {
						UserPhotoModel userPhotoModel = photoList.get(i);
						photoString[i] = userPhotoModel.getImages().replace("min_", "");
						JSONObject jsonO = new JSONObject();
						jsonO.put("id", userPhotoModel.getId());
						jsonO.put("userid", userPhotoModel.getUserid());
						jsonO.put("images", userPhotoModel.getImages());
						str[i] = jsonO.toString();
						jsonArray.put(jsonO);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reads the user again from preferences and replaces only its photo array before
				// writing it back.
				UserModel userModel = JSON.parseObject(settings.getString("user_info", ""), UserModel.class);
				userModel.setPhoto(str);
				settings.edit().putString("user_info", JSON.toJSONString(userModel)).commit();
				if (error == 0) {
					Toast.makeText(UserInformationActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(UserInformationActivity.this, "有"+error+"张图片上传失败", Toast.LENGTH_SHORT).show();
				}
				// Clears the shared selection and temp files only after a non-empty reply; on
				// failure the selection is kept for another try.
				Bimp.bmp.clear();
				Bimp.drr.clear();
				Bimp.max = 0;
				FileUtils.deleteDir();
			} else {
				Toast.makeText(UserInformationActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * 保存用户基础性息
	 */
	private class SaveUserInfoDataAsyncTask extends AsyncTask<String, Void,SaveUserInfo> {
		@Override
		protected SaveUserInfo doInBackground(String... params) {
			return saveUserInfoData(params[0]);
		}

		@Override
		protected void onPostExecute(SaveUserInfo result) {
			// mac 1 means saved; the returned values replace the local copy instead of what was
			// typed.
			if (result != null) {
				if (result.getMac() == 1) {
					//返回的技能小类
					String[] strArray = result.getNow_small_skill();
					user.setNow_skill_small(strArray);
					user.setQiuzhistatus(result.getQiuzhistatus());
					user.setUsercontent(result.getUsercontent());
					user.setAgetime(result.getAgetime());
					user.setUsername(result.getUsername());
					user.setSex(result.getSex());
					settings.edit().putString("user_info", JSON.toJSONString(user)).commit();
					// Only the first cached FindItem2 row for this userid is updated. Its username
					// is always set, but its occupation only when skills came back.
					List<FindItem2> userFindList = fdb.findAllByWhere(FindItem2.class,"userid="+result.getUserid());
					if(userFindList != null && userFindList.size() != 0){
						FindItem2 findItem = (FindItem2) userFindList.get(0);
						findItem.setUsername(result.getUsername());
						if (result.getNow_small_skill() != null
								&& result.getNow_small_skill().length > 0) {
							// The saved occupation text is stored as the cached row's
							// occupation.
							findItem.setUserzhiye(result.getUserzhiye());}
						fdb.update(findItem);
					}
					Toast.makeText(UserInformationActivity.this,"保存成功", Toast.LENGTH_SHORT).show();
					// Navigation matches back() for key 2; any other key just finishes, without
					// the slide animation.
					if (key == 2) {
						intent = new Intent(UserInformationActivity.this, MainActivity.class);
						intent.putExtra("CurrentItem", 3);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
					} else {
						finish();
					}
				} else {
					Toast.makeText(UserInformationActivity.this,"保存失败，请重试...", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(UserInformationActivity.this,"服务器连接失败，请稍后重试...", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 上传头像
	 */
	private class UpLoadAsyncTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			try {
				// Any exception from the upload counts as a failure.
				result = upLoadImage(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPreExecute() {
			// 头像上传动画
			pd.showDialog("头像上传中...");
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Boolean result) {		
			pd.dismissDialog(); // 取消对话框
			// True only when upLoadImage stored a logo URL. That URL is then shown, written into
			// user and preferences, and copied to the cached FindItem2 row.
			if (result) {
				imageLoader.displayImage(logo, userlogoIV, options, null);
				user.setLogo(logo);
				settings.edit().putString("user_info", JSON.toJSONString(user)).commit();
				List<FindItem2> userFindList = fdb.findAllByWhere(
						FindItem2.class,"userid="+user.getId());
				if(userFindList != null && userFindList.size() != 0){
					 FindItem2 findItem = (FindItem2) userFindList.get(0);
					 findItem.setUserlogo(logo);
					 fdb.update(findItem);
				}
				Toast.makeText(UserInformationActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(UserInformationActivity.this, "修改失败",Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	} 
}
