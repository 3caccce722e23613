/*
 * Album screen for one user. It loads the user's photos from a web service on a background task,
 * shows them in a grid sized for three columns, and uploads photos taken with the camera or picked
 * in SelectPicActivity. Each request is built as JSON and wrapped by ComandUtil.webservices. It is
 * sent through HttpParseXMLUtil, and the result element is read with XMLParseUtil and parsed by
 * fastjson into UserPhotoModel lists. Two lists are kept in step: userPhoto feeds the adapter, and
 * userPhotoSub holds copies with "min_" removed from each image URL, which are what a tap sends to
 * ImagePagerActivity. Upload paths waiting to be sent live in the static Bimp.drr.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.adapter.UserPhotosAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.UserPhotoModel;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.Bimp;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.FileUtils;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPhotoActivity extends Activity implements View.OnClickListener,AdapterView.OnItemLongClickListener,
AdapterView.OnItemClickListener{
	
	private ImageView backIV;
	
	private Bundle bundle;
	
	/**
	 * The query always asks for page 1 with up to 1000 photos, so the album arrives in one call.
	 */
	private int page=1;
	
	private int pagesize = 1000;
	
	private int userid,loginnum;
	
	private ProgressDialogUtil pd;
	
	/**
	 * Set by a long press and cleared by the done button. While it is set, taps do not open the
	 * pager.
	 */
	private boolean longOnClick;
	
	private TextView titleTV ;
	
	private ImageView addIV;
	
	private Button doneBTN;
	
	public static boolean fresh;
	
	private AppConfig config = new AppConfig();
	
	/** 用来判断是否要显示删除图像按钮图片 */
	private boolean isShowDelete;

	private UserPhotosAdapter adapter;
	
	/**
	 * userPhoto backs the grid. setUserPhotoList rebuilds userPhotoSub from it after every change,
	 * so positions in the two lists match.
	 */
	private List<UserPhotoModel> userPhoto,userPhotoSub;
	
	private GridView userPhotoGV;
	
	private String queryJsonString,queryJsonData,photo;
	
	private int screenWidth;
	
	private static final int TAKE_PICTURE = 0;
	
	private static final int SElECT_PICTURE = 2;
	/**
	 * Path of the file the camera was told to write. It is set in photo() and read when
	 * TAKE_PICTURE returns.
	 */
	private String path = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.user_photo); // 设置你自己给定的布局文件
		super.onCreate(savedInstanceState);
		
		initView();
		
		initOnClick();
		
		userPhoto = new ArrayList<UserPhotoModel>();
		userPhotoSub = new ArrayList<UserPhotoModel>();
		pd = new ProgressDialogUtil(UserPhotoActivity.this);
		
		titleTV.setText("相册");
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth=dm.widthPixels;
		
		bundle = this.getIntent().getExtras();
		if(bundle !=null){
			userid = bundle.getInt("userid");
			loginnum = bundle.getInt("loginnum");
		}
		
		// Each cell is a third of the screen width minus 4 pixels. For example, a 1080-pixel-wide
		// screen gives 356.
		adapter = new UserPhotosAdapter(this, userPhoto, userPhotoGV, screenWidth / 3 - 4);
		userPhotoGV.setAdapter(adapter);
		
		// The grid starts empty and is filled when the query task finishes.
		new QueryUserPhotoAsyncTask().execute();
	}
	
	private void initView(){
		backIV = (ImageView)findViewById(R.id.img_back);
		titleTV = (TextView)findViewById(R.id.activity_title);
		userPhotoGV = (GridView)findViewById(R.id.user_photo_gridview);
		addIV = (ImageView) findViewById(R.id.image_add_imageview);
		doneBTN = (Button) findViewById(R.id.done_button);
	}
	
	private void initOnClick(){
		backIV.setOnClickListener(UserPhotoActivity.this);
		addIV.setOnClickListener(UserPhotoActivity.this);
		doneBTN.setOnClickListener(UserPhotoActivity.this);
		userPhotoGV.setOnItemLongClickListener(UserPhotoActivity.this);
		userPhotoGV.setOnItemClickListener(UserPhotoActivity.this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UserPhotoActivity.this.finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.img_back) {
			UserPhotoActivity.this.finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		} else if (vid == R.id.image_add_imageview) {
			AndroidToolsUtil.hideInput(UserPhotoActivity.this);
			new PopupWindows(UserPhotoActivity.this,userPhotoGV);
		} else if (vid == R.id.done_button) {// 编辑完成
			isShowDelete = false;
			doneBTN.setVisibility(View.GONE);
			addIV.setVisibility(View.VISIBLE);
			longOnClick = false;
		}
	}
	
	/**
	 * Runs off the UI thread from QueryUserPhotoAsyncTask. It returns null if the stream is null,
	 * any step throws, the result element is empty, or fastjson fails to parse.
	 */
	private List<UserPhotoModel> queryUserPhoto(){
		List<UserPhotoModel> returnVlue = null;
		// Must run first, because it fills queryJsonData, which webservices wraps.
		setQueryUserPhoto();
		String xmlString = ComandUtil.webservices(queryJsonData, "getuserphoto");
		try {
			InputStream ins = HttpParseXMLUtil.httpParseXML(xmlString, "http://api.jobapp.example/" + "getuserphoto");
			if (ins ==null) {
				return returnVlue;
			}
			queryJsonString =XMLParseUtil.parseResponseXML(ins, "getuserphotoResult");
		} catch (Exception e) {
			e.printStackTrace();
			return returnVlue;
		}
		if (queryJsonString ==null || "".equals(queryJsonString)) {
			return returnVlue;
		}
		try {
			returnVlue=JSON.parseArray(queryJsonString,UserPhotoModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnVlue;
	}
	
	private void setQueryUserPhoto(){
		// Builds a body holding id, page, loginnum and pagesize. On a JSONException, queryJsonData
		// keeps its earlier value.
		JSONObject params = new JSONObject();
		try {
			params.put("id", userid);
			params.put("page", page);
			params.put("loginnum", loginnum);
			params.put("pagesize", pagesize);
			queryJsonData = params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private class QueryUserPhotoAsyncTask extends AsyncTask<Void, Void, List<UserPhotoModel>>{

		@Override
		protected List<UserPhotoModel> doInBackground(Void... params) {
			return queryUserPhoto();
		}
		
		@Override
		protected void onPostExecute(List<UserPhotoModel> result) {
			// A null result leaves the grid as it is. Results are appended to userPhoto.
			if(result !=null){
				userPhoto.addAll(result);
				adapter.setList(userPhoto);
				// The mirror list is rebuilt before the refresh, so pager URLs line up with grid
				// positions.
				setUserPhotoList(userPhoto);
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		isShowDelete = true;
		doneBTN.setVisibility(View.VISIBLE);
		addIV.setVisibility(View.GONE);
		longOnClick = true;
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!longOnClick){
			// URLs come from userPhotoSub, so position points at the same photo as in the grid.
			String[] url = new String[userPhotoSub.size()];
			for (int i = 0; i < userPhotoSub.size(); i++) {
				url[i] = userPhotoSub.get(i).getImages();
			}
			Intent intent = new Intent(UserPhotoActivity.this, ImagePagerActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}
	
	public void setUserPhotoList(List<UserPhotoModel> list){
		// Cleared first, so the list ends with exactly one entry per item in list.
		userPhotoSub.clear();
		for (int i = 0; i < list.size(); i++) {
			// replace removes every "min_" occurrence; for example "a/min_b.jpg" becomes
			// "a/b.jpg". New model objects are built, so the entries in userPhoto keep their
			// original URLs.
			String url = list.get(i).getImages().replace("min_", "");
			UserPhotoModel model = new UserPhotoModel();
       		model.setId(list.get(i).getId());
       		model.setImages(url);
       		model.setUserid(list.get(i).getUserid());
			userPhotoSub.add(model);
		}
	}
	
	private class UploadPhotoAsyncTask  extends AsyncTask<String, Void, List<UserPhotoModel>> {

		@Override
		protected List<UserPhotoModel> doInBackground(String... params) {
			return uploadPhoto(params[0]);
		}
		
		@Override
		protected void onPostExecute(List<UserPhotoModel> result) {
			// Dismisses the dialog shown in onActivityResult, whatever the outcome.
			pd.dismissDialog();
			if(result !=null && result.size() !=0){
				int num =0;
				for(UserPhotoModel item :result){
					// An item counts as uploaded only when getMac() is 1. Any other item is
					// counted as a failure and is not added to the grid.
					if(item.getMac() !=1){
						num++;
						continue;
					}
					// Inserted at index 0 so new uploads appear first. The mirror list and adapter
					// are refreshed after each one.
					userPhoto.add(0,item);
					setUserPhotoList(userPhoto);
					adapter.setList(userPhoto);
					adapter.notifyDataSetChanged();
				}
				// For example, three returned items with one failure: two are added and the toast
				// reports 1.
				if(num==0){
					Toast.makeText(UserPhotoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(UserPhotoActivity.this, "有"+num+"张图片上传失败", Toast.LENGTH_SHORT).show();
				}
				// Clears Bimp's pending paths, bitmaps and counter, and calls FileUtils.deleteDir,
				// but only after a non-empty reply. After a failed upload the paths stay in
				// Bimp.drr.
				Bimp.bmp.clear();
				Bimp.drr.clear();
				Bimp.max = 0;
				FileUtils.deleteDir();
			}else{
				Toast.makeText(UserPhotoActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
	}
	
	
	
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// File name is the current time in milliseconds, in zjww_image under external storage. The
		// camera writes there through EXTRA_OUTPUT, so onActivityResult never reads the returned
		// data.
		File file = new File(Environment.getExternalStorageDirectory()+"/zjww_image/",String.valueOf(System.currentTimeMillis()) + ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode != RESULT_OK) {
				break;
			}
			// The limit of 9 counts paths already pending in Bimp.drr.
			if (Bimp.drr.size() < 9) {
				// The new path joins any paths already waiting, and all of them are encoded and
				// uploaded together, not only the new photo.
				Bimp.drr.add(path);
				JSONArray images = new JSONArray();
				try {
					for (String source : Bimp.drr) {
						// Each path is resized by Bimp.revitionImageSize and then Base64-encoded.
						// An IOException stops the whole upload with a toast and leaves the paths
						// in Bimp.drr.
						images.put(Bitmap2String(Bimp.revitionImageSize(source)));
					}
					// The dialog is shown before the task starts and dismissed in its
					// onPostExecute.
					pd.showDialog("正在上传，请稍等...");
					new UploadPhotoAsyncTask().execute(setUploadPhotoData(images));
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(UserPhotoActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
			else{
				Toast.makeText(UserPhotoActivity.this, "最多只能上传9张", Toast.LENGTH_SHORT).show();
			}
			break;
		case SElECT_PICTURE:
			// This relies on Bimp.drr already holding the chosen paths.
			if (resultCode != RESULT_OK) {
				break;
			}
			// Same limit and encoding as TAKE_PICTURE, but no path is added here.
			if (Bimp.drr.size() < 9) {
				JSONArray images = new JSONArray();
				try {
					for (String source : Bimp.drr) {
						images.put(Bitmap2String(Bimp.revitionImageSize(source)));
					}
					pd.showDialog("正在上传，请稍等...");
					new UploadPhotoAsyncTask().execute(setUploadPhotoData(images));
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(UserPhotoActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(UserPhotoActivity.this, "最多只能上传9张", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Compresses to JPEG at quality 100, then encodes with Base64.DEFAULT, which breaks lines
	 * every 76 characters. The string is also stored in the photo field.
	 */
	public String Bitmap2String(Bitmap bmp) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the bytes.
		baos.close();
		byte[] buffer = baos.toByteArray();
		photo = Base64.encodeToString(buffer, 0, buffer.length, Base64.DEFAULT);
		return photo;
	}
	
	/**
	 * 上传照片，并返回这次上传的照片
	 * @param queryJsonData
	 */
	private List<UserPhotoModel> uploadPhoto(String queryJsonData){
		// Follows the same request path as queryUserPhoto against createuserphoto. It returns null
		// on any failure, and the caller judges success for each item.
		List<UserPhotoModel> returnVlue = null;
		String xmlString = ComandUtil.webservices(queryJsonData, "createuserphoto");
		String jsonString;
		try {
			InputStream ins = HttpParseXMLUtil.httpParseXML(xmlString, "http://api.jobapp.example/" + "createuserphoto");
			if (ins ==null) {
				return returnVlue;
			}
			jsonString =XMLParseUtil.parseResponseXML(ins, "createuserphotoResult");
		} catch (Exception e) {
			e.printStackTrace();
			return returnVlue;
		}
		if (jsonString ==null || "".equals(jsonString)) {
			return returnVlue;
		}
		try {
			returnVlue=JSON.parseArray(jsonString,UserPhotoModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnVlue;
	}
	
	/**
	 * Returns null if building the body throws.
	 */
	private String setUploadPhotoData(JSONArray images) {
		String returnValue = null;
		JSONObject params = new JSONObject();
		try {
			params.put("userid", userid);
			params.put("images", images);
			returnValue = params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * Full-screen popup at the bottom offering camera, album picker or cancel. The constructor
	 * shows it, so creating an instance is enough.
	 */
	private class PopupWindows extends PopupWindow {
 
		public PopupWindows(Context mContext, View parent) {
 
			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_1));
 
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A background drawable together with setOutsideTouchable lets a touch outside the
			// content dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// Content, size and flags are all set before the popup is shown at the bottom of the
			// grid's window.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
 
			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// photo() launches the camera for TAKE_PICTURE, then the popup closes.
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(UserPhotoActivity.this,
							SelectPicActivity.class);
					// The popup closes right after launching. The result arrives in
					// onActivityResult as SElECT_PICTURE.
					startActivityForResult(intent,SElECT_PICTURE);
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
 
		}
 
	}

}
