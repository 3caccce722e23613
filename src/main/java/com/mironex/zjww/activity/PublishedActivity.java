/*
 * Lets a user write a post from text, emoji images and photos, and hands it off for publishing.
 * Init wires the views: the ResizeLayout reports when the layout shrinks or grows as the keyboard
 * appears or hides, and InputHandler turns that into curTat, which faceShow and setFaceVisible use
 * to switch between the soft keyboard and the FaceView emoji panel. Photos come from the camera
 * (photo, then onActivityResult) or from a picker activity, and the chosen set lives in the shared
 * Bimp lists that GridAdapter shows and that the discard and upload paths clear. A second path
 * waits for an AMap location fix, builds JSON with base64 images and posts it through
 * CreateByAsyncTask.
 */
package com.mironex.zjww.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.adapter.FindListviewAdapter;
import com.mironex.zjww.adapter.GridAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.bean.Business;
import com.mironex.zjww.component.FaceView;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.PageView;
import com.mironex.zjww.component.ResizeLayout;
import com.mironex.zjww.fragment.FindFragment;
import com.mironex.zjww.model.UserModel;
import com.mironex.zjww.server.messageservice;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.Bimp;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.FileUtils;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.mironex.zjww.view.FindItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表状态
 */
public class PublishedActivity extends Activity implements OnClickListener {
	/**
	 * True while the text field holds at least one character; onTextChanged uses it to enable or
	 * dim the send button.
	 */
	private boolean check = false;// 输入框输入状态；
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private Button cancel;
	private TextView activity_selectimg_send;
	private Button sure;
	private Dialog dialog;
	/**
	 * Request code for the camera; onActivityResult reads the photo from path when this code
	 * returns.
	 */
	private static final int TAKE_PICTURE = 0;
	/**
	 * Request code for SelectPicActivity; it shares the value 1 with MSG_RESIZE, but the two are
	 * read by different dispatchers, so they don't clash.
	 */
	private static final int SelectCode=1;
	private ImageView btn_back;
	private EditText send;
    private Intent intent;
    private String content;
    private ImageView faceBtn;// 表情按钮；
	private int screenWidth;//屏幕宽度
    private SharedPreferences  preferences; //登录信息保存；
    private String username;
    private String password;
    private String userInfo;
    private String user;
    private LoginDialog l_dialog;//提示框
    private static final int MSG_RESIZE = 1;
	private FaceView faceView;
	private LinearLayout face_contain;
	private ImageView face_line;
	private FindItem item;
	/**
	 * BIGGER after the layout last grew (keyboard hidden), SMALLER after it shrank (keyboard
	 * shown); faceShow reads it to decide whether the keyboard must be toggled first.
	 */
	private int curTat;// 输入键盘状态
	private final static int BIGGER = 1;
	private final static int SMALLER = 2;
	private ResizeLayout publish_contain; 
	private String jsonString;
	private String sendJsonData;
	/**
	 * Stays 0 until setData finds a stored user_info with an "id".
	 */
	private int userId=0;
	/**
	 * Request code for PhotoActivity, which is opened when an existing thumbnail is tapped.
	 */
	private static final int Code = 2;
	private String photo;// 图片的base64字符串;
	private Handler handler = new Handler();

    private String mCity;
    /**
     * 200 lies outside every valid latitude and longitude, so it marks "no fix yet" in
     * getWebServiceData.
     */
    private double mLatitude = 200;
	private double mLongitude = 200;

	private AMapLBSUtil amapLBS;
	
	/**
	 * Stays null until initRequestData runs with at least one bitmap.
	 */
	String[] imageKey;// 转成base64的图片;
	private AppConfig config  = new AppConfig();
	private InputHandler mHandler = new InputHandler();
	private ProgressDialogUtil pd;
	/**
	 * Saved in onSaveInstanceState and restored in onCreate, so if the activity is recreated while
	 * the camera is open, onActivityResult still knows which file the camera wrote.
	 */
	private String path = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null && savedInstanceState.getString("path") != null){
			path = savedInstanceState.getString("path");
		}
		setContentView(R.layout.activity_hair_dynamic);
		// Init also fills the text field from this extra; the second setText below also stores the
		// value in content.
		intent=getIntent();
		Init();
		if(intent != null){
		content=intent.getStringExtra("messageservice_content");
		send.setText(content);
		}
		setData();
	};
	//获取登录信息；
	   public void setData(){
		// Missing keys read as empty strings, which the send button treats as not logged in.
		// userId and user change only when user_info is non-empty JSON; a parse failure leaves
		// their earlier values.
		preferences=getSharedPreferences("loginvalue",Context.MODE_PRIVATE);
		username =preferences.getString("username", "");
		password=preferences.getString("password", "");
		userInfo=preferences.getString("user_info", "");
		if(!"".equals(userInfo)){
	    JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(userInfo);
			userId=jsonObj.getInt("id");
		    user =jsonObj.getString("username");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
	    }
	
	public void Init() {
		faceBtn=(ImageView) findViewById(R.id.publish_face_img);//表情键盘开关按钮；
		faceBtn.setOnClickListener(this);
		btn_back=(ImageView)findViewById(R.id.img_find_back);
		face_line=(ImageView)findViewById(R.id.face_line);
		activity_selectimg_send=(TextView)findViewById(R.id.img_save);
		faceView = (FaceView) findViewById(R.id.face_view);//表情选择view；
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Kept so the discard dialog can be sized to 80% of the screen width.
		screenWidth = wm.getDefaultDisplay().getWidth();
		faceBtn.setImageResource(R.drawable.btn_face_selector);// 表情按钮
		// The tag records which icon is showing; faceShow and setFaceVisible read it as the wanted
		// panel state.
		faceBtn.setTag(R.drawable.btn_face_selector);
		faceView.setVisibility(View.GONE);
		curTat = BIGGER;//默认为放大；
		face_contain=(LinearLayout) findViewById(R.id.face_contain);//表情键盘开关包布局
		publish_contain=(ResizeLayout) findViewById(R.id.public_contain);
		// 点击布局时隐藏键盘和表情
		publish_contain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the empty layout dismisses both the keyboard and the emoji bar and
				// panel.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				send.setCursorVisible(false);//设置评论回复框光标消失
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                if(face_contain.getVisibility()==View.VISIBLE||faceView.getVisibility()==View.VISIBLE){
                	face_contain.setVisibility(View.GONE);
                	faceView.setVisibility(View.GONE);
				}
			} 
			
			
		});

		// 屏幕自适应监听事件
		publish_contain.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A smaller height means the keyboard came up. Example: oldh 1800, h 1100 gives
				// result -700, so change is SMALLER and the emoji bar is shown above the keyboard.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				int result = h-oldh;
				//输入法弹出状态；
				if(result<0){
					face_contain.setVisibility(View.VISIBLE);
				}
				//输入法隐藏，表情布局隐藏
				else if(!isShow){
					face_contain.setVisibility(View.GONE);
				}
				//输入法隐藏，表情布局显示；
				else{
					face_contain.setVisibility(View.VISIBLE);
					isShow = false;
				}
				// Sending through mHandler runs the panel change on a later pass of the main
				// looper, outside the resize callback.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);

			}
		});
        //表情点击监听事件；
		faceView.setActfaceItemListener(new PageView.OnFaceItemListener() {

			// 接口回调
			@Override
			public void clickItem(final Business faceBss) {
				// An item of Del_Type acts as backspace; any other item inserts its image.
				if (faceBss.getType() == Business.Del_Type) {
					MsgDel(faceBss);
				} else {
					faceAdd(faceBss);
				}
			}
		});
		noScrollgridview =(GridView)findViewById(R.id.noScrollgridview);
		send=(EditText)findViewById(R.id.writerecord_content);
		if(intent!=null){
		send.setText(intent.getStringExtra("messageservice_content"));
		}
		//监听评论回复框点击状态，每第二次点击评论回复框，显示表情开关布局；
		send.setOnTouchListener(new View.OnTouchListener() {
			// Counts every touch event, not taps; a plain tap usually delivers a down and an up
			// event, which reaches 2 and shows the emoji bar.
			int touch_flag = 0;
            
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;
				if (touch_flag == 2) {
					face_contain.setVisibility(View.VISIBLE);
					touch_flag = 0;
				}

				// Returning false lets the EditText still handle the touch for focus and cursor
				// placement.
				return false;
			}
		});
		btn_back.setOnClickListener(this);
		activity_selectimg_send.setOnClickListener(this);
		send.addTextChangedListener(new TextWatcher() {
    		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enables send only while there is text; the lighter colour marks enabled, the
				// dimmer one disabled.
				if(send.getText().toString().length()>0){
					check=true;
				}else if(send.getText().toString().length()==0){
					check=false;
				}
				if(check){
					activity_selectimg_send.setEnabled(true);
	        		activity_selectimg_send.setTextColor(Color.rgb(246, 244, 243));
	        		}else{
	        		activity_selectimg_send.setEnabled(false);
	        		activity_selectimg_send.setTextColor(Color.rgb(213, 211, 210));
	        		}
			}
			 
            @SuppressLint("ResourceAsColor")
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		// A transparent selector hides the default press highlight on grid cells.
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// Loads the thumbnails from the shared Bimp state, so photos chosen earlier still appear.
		adapter.update();//刷新已选图片
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The code treats the position just past the last bitmap as the add cell. With 3
				// photos, positions 0 to 2 open PhotoActivity and position 3 opens the camera or
				// album popup.
				if (arg2 == Bimp.bmp.size()) {
					AndroidToolsUtil.hideInput(PublishedActivity.this);//隐藏键盘
					
					if(face_contain.getVisibility()==View.VISIBLE){
						face_contain.setVisibility(View.GONE);
					}
					new PopupWindows(PublishedActivity.this, noScrollgridview);
				} else {
					Intent intent = new Intent(PublishedActivity.this,	PhotoActivity.class);
					// PhotoActivity gets the index as "ID" and answers under request code Code
					// with a boolean "flag".
					intent.putExtra("ID", arg2);
					startActivityForResult(intent, Code);
				}
			}
			

		});
	}
	
	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity closes the emoji bar and toggles the keyboard.
		if(face_contain.getVisibility()==View.VISIBLE){
			face_contain.setVisibility(View.GONE);
			changeInput();
		}
	  return super.onTouchEvent(event);    
	} 
	@SuppressLint("SimpleDateFormat")
	public String getTime(){
		// Local time to the second, sent as createtime.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate =  new Date();
		return df.format(curDate);
	}
	//提交数据到服务器
	private boolean sendJsonToWebService() throws Exception{
		// Runs on the AsyncTask worker thread. The payload is wrapped as XML for the create_share
		// method and posted, and the create_shareResult text is read back; only a non-empty result
		// counts as success, and it is parsed into item for insertion into the feed list. A null
		// stream returns false.
		boolean status=false;
		initRequestData();//初始化JSON数据；	
		String keyXML=ComandUtil.webservices(sendJsonData, "create_share");// 把需要传输的数据设置成xml;
		InputStream input=HttpParseXMLUtil.httpParseXML(keyXML,"http://publish-api.example/"+"create_share");//获取服务器返回的xml
		if(input!=null){
			jsonString=XMLParseUtil.parseResponseXML(input,"create_shareResult"); //解析服务器返回数据  
			if(jsonString!=null&&!"".equals(jsonString)){
				Log.i("qq", "创建发现返回的:"+jsonString);
				item=JSON.parseObject(jsonString, FindItem.class);
				status=true;
			}
			}
		return status;
	}
	//获取高德定位，定位成功后提交数据
	private void getWebServiceData(){
		// Reads the static geo fields of AMapLBSUtil. When either is still 200, it checks again
		// after 500 ms and then every second until both are set, then starts the upload. Example:
		// a fix that lands at 1.7 s fails the checks at 0.5 s and 1.5 s and passes at 2.5 s.
		amapLBS=new AMapLBSUtil(this);
		amapLBS.getAMapLocation();
		handler=new Handler();
		mLatitude=AMapLBSUtil.geoLat;
		mLongitude=AMapLBSUtil.geoLng;
		mCity = AMapLBSUtil.gaoCity;
		if( mLatitude != 200 && mLongitude != 200){
			new CreateByAsyncTask().execute();
		}else{
			handler.postDelayed(new Runnable() {
				
					public void run() {
						mLatitude=AMapLBSUtil.geoLat;
						mLongitude=AMapLBSUtil.geoLng;
						mCity = AMapLBSUtil.gaoCity;
						if( mLatitude != 200 && mLongitude != 200){
							// The runnable is dropped before the upload starts, so it no longer
							// reschedules itself.
							handler.removeCallbacks(this);
							new CreateByAsyncTask().execute();
						}else{
							handler.postDelayed(this, 1000);
						}
						
					}
				}, 500);

			}
	
	}
	
	
	
	 //Bitmap转换成String
	  public String Bitmap2String(Bitmap bitmap) throws IOException{   
		  // Encodes as JPEG at quality 100; Base64.DEFAULT wraps lines. The result is also stored
		  // in photo, which holds the last image converted.
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		  bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	      // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the bytes.
	      baos.close();
	      byte[] buffer = baos.toByteArray(); 
	      photo = Base64.encodeToString(buffer, 0, buffer.length,Base64.DEFAULT );
	      return photo;    
	  } 
	//封装需要传送到服务器的json数据
	private void initRequestData() {
		// With no bitmaps, imageKey keeps whatever the previous call left, null on the first call.
		// If an exception is thrown, sendJsonData keeps its earlier value.
		JSONObject clientKey=new JSONObject();
		try{
			if(Bimp.bmp.size()!=0){
				imageKey=new String[Bimp.bmp.size()];
				for(int i=0;i<Bimp.bmp.size();i++){
				imageKey[i]=Bitmap2String(Bimp.bmp.get(i));
			}
			}
			// These come from the location fix gathered in getWebServiceData.
			clientKey.put("lat_x", mLatitude);
			clientKey.put("lng_y", mLongitude);
			clientKey.put("city", mCity);
			clientKey.put("createtime", getTime());
			clientKey.put("userid", userId);
			clientKey.put("contents", send.getText().toString());
			clientKey.put("images", imageKey);
			sendJsonData=clientKey.toString();		
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("SimpleDateFormat")
	public  void photo() { 
	    Intent openCameraIntent = new Intent(
	            MediaStore.ACTION_IMAGE_CAPTURE);
	    File ff = new File(Environment.getExternalStorageDirectory()
	            .toString()+File.separator+ "zhaojiuwanwu"+File.separator+ "zhaojiuwanwu");
	    if(!ff.exists()){
	    	ff.mkdirs();
	    }
	    File file1 = new File(Environment.getExternalStorageDirectory()
	            .toString()+File.separator+ "zhaojiuwanwu"+File.separator+ "zhaojiuwanwu", new SimpleDateFormat(
	            "yyyyMMddHHmmss").format(new Date()) + ".jpg");
	    path = file1.getPath();
	    Uri imageUri = Uri.fromFile(file1);
	    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	    startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Log.i("qq", path);
	    switch (requestCode) {
	    case TAKE_PICTURE:
	        // At most 9 entries are kept, and path is the file that photo() handed to the camera.
	        if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
	        	Bimp.drr.add(path);
	        	adapter.update();
	        }
	        // Once at least one photo is present, send is enabled even with empty text.
	        if(Bimp.drr.size()>0){
	    		activity_selectimg_send.setEnabled(true);
	    		activity_selectimg_send.setTextColor(Color.rgb(246, 244, 243));
	    		}else{
	    		activity_selectimg_send.setEnabled(false);
	    		activity_selectimg_send.setTextColor(Color.rgb(213, 211, 210));
	    		}
	        // The media scan broadcast runs for every camera result, so the gallery indexes the
	        // new file.
	        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");   
	        Uri uri = Uri.fromFile(new File(path));   
	        intent.setData(uri);   
	        sendBroadcast(intent);// 通知图库更新，相册中即可找到保存的图片
	        break;

	    // From PhotoActivity: a true flag with empty text disables send; a false flag enables it.
	    case Code:
	        if(data != null){
	            boolean MarsMessage = data.getExtras().getBoolean("flag");  
	            if(MarsMessage == true ){
	            	if(send.getText().toString().equals("")){
	            	activity_selectimg_send.setEnabled(false);
	        		activity_selectimg_send.setTextColor(Color.rgb(213, 211, 210));
	            }
	            }else{
	    		activity_selectimg_send.setEnabled(true);
        		activity_selectimg_send.setTextColor(Color.rgb(246, 244, 243));
	            }
	        }
	        break;
	    // From the picker: a true flag with empty text enables send; a false flag disables it.
	    case SelectCode:
	        if(data != null){
	            boolean MarsMessage = data.getExtras().getBoolean("flag");  
	            if(MarsMessage == true ){
	            	if(send.getText().toString().equals("")){
	    	    		activity_selectimg_send.setEnabled(true);
	    	    		activity_selectimg_send.setTextColor(Color.rgb(246, 244, 243));
	    	    	}
	            }else{
	            	activity_selectimg_send.setEnabled(false);
	        		activity_selectimg_send.setTextColor(Color.rgb(213, 211, 210));
	            }
	        }
	        break;
	    }        
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving without a prompt happens only when there is no text and no entry in the list;
		// otherwise the discard dialog opens.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if(face_contain.getVisibility()==View.VISIBLE){
				face_contain.setVisibility(View.GONE);
        	}
			if("".equals(send.getText().toString()) && Bimp.drr.size() <=0){
				finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			}else{
			// Same discard dialog as the back button's; its buttons are routed to onClick.
			dialog = new Dialog(PublishedActivity.this,R.style.myDialogTheme);
        	dialog.setContentView(R.layout.publish_dialog_exsit);
        	Window dialogWindow = dialog.getWindow();    
        	WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
	        dialogWindow.setGravity(Gravity.CENTER);  
	        // Example: a 1080 px wide screen gives an 864 px dialog.
	        lp.width = (int) (screenWidth * 0.8); 
	        dialog.onWindowAttributesChanged(lp);    
	        dialogWindow.setAttributes(lp);    
        	dialog.show();
        	// The buttons are found only after show(), once the dialog's content exists.
        	cancel=(Button)dialogWindow.findViewById(R.id.publish_dialog_exist_cancel);
        	sure=(Button)dialogWindow.findViewById(R.id.publish_dialog_exist_sure);
        	cancel.setOnClickListener(this);
        	sure.setOnClickListener(this);
        }
		}
	return false;
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		//dialog 取消
		if(v.getId()==R.id.publish_dialog_exist_cancel){
		dialog.dismiss();
		}
		//dialog 确定
		else if(v.getId()==R.id.publish_dialog_exist_sure){
		// Discard: Bimp's lists are class-level, so they must be cleared here or the photos would
		// reappear the next time a GridAdapter calls update().
		dialog.dismiss();
		send.setText("");
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		FileUtils.deleteDir();
		finish();
		}
		//返回按钮
		else if(v.getId()==R.id.img_find_back){
			// Same rule as the back key: leave at once only when nothing was entered.
			if("".equals(send.getText().toString())&&Bimp.drr.size() <=0){
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			}else{
			AndroidToolsUtil.hideInput(this);
			if(face_contain.getVisibility()==View.VISIBLE){
				face_contain.setVisibility(View.GONE);
			}
			dialog = new Dialog(PublishedActivity.this,R.style.myDialogTheme);
			dialog.setContentView(R.layout.publish_dialog_exsit);
			Window dialogWindow = dialog.getWindow();
		    WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
			dialogWindow.setGravity(Gravity.CENTER);  
			lp.width = (int) (screenWidth * 0.8);  
			dialog.onWindowAttributesChanged(lp);    
			dialogWindow.setAttributes(lp);    
			dialog.show();
			cancel=(Button)dialogWindow.findViewById(R.id.publish_dialog_exist_cancel);
			sure=(Button)dialogWindow.findViewById(R.id.publish_dialog_exist_sure);
			cancel.setOnClickListener(this);
			sure.setOnClickListener(this);
			}
		}
		//完成按钮
		else if(v.getId()==R.id.img_save){
			AndroidToolsUtil.hideInput(this);
			if(face_contain.getVisibility()==View.VISIBLE){
				face_contain.setVisibility(View.GONE);
			}
			// Empty stored username and password mean not logged in, so the login prompt opens
			// instead of sending.
			if("".equals(username)&&"".equals(password)){
				//登录提示dialog 弹出
				l_dialog= new LoginDialog(PublishedActivity.this, itemoClickListener,"登录","是否登录?","登录提示");
			}else{
				// When the profile is complete, text and user details go to the messageservice
				// service and the screen closes. The photos are not put in the intent; they remain
				// in Bimp's shared lists.
				if(judgeEmpty()){
					Intent it=new Intent(PublishedActivity.this,com.mironex.zjww.server.messageservice.class);
					it.putExtra("userid", userId);
					it.putExtra("user", user);
					it.putExtra("contents", send.getText().toString());
					startService(it);
					finish();
				}else{
					//完善信息提示dialog 弹出
			        l_dialog= new LoginDialog(PublishedActivity.this, messageClickListener,"确定","是否完善个人信息?","信息提示");
				}
			}
		
		}
		//评论回复框表情键盘显示按钮
		else if(v.getId()==R.id.publish_face_img){
			// Focus is requested first because faceShow checks send.isFocused().
			send.requestFocus();
			faceShow();
		}
	}

	//接受表情view显示状态；
	private void setFaceVisible(boolean vbl) {
		// Shows the panel only when asked and the button already shows the back icon that faceShow
		// sets. A keyboard hide alone (BIGGER) with the normal icon therefore hides the panel.
		if (faceView != null && faceBtn != null) {
			int id = (Integer) faceBtn.getTag();
			if (vbl && id == R.drawable.btn_faceback_selector) {
				faceView.setVisibility(View.VISIBLE);
				face_line.setVisibility(View.VISIBLE);
				onlyChangeFaceBtn(true);
			} else {
				faceView.setVisibility(View.GONE);
				face_line.setVisibility(View.GONE);
				onlyChangeFaceBtn(false);
			}
		}
	}
	 //设置表情view tag(id);
	private void onlyChangeFaceBtn(boolean vbl) {
		// Keeps the icon and the tag in step, since the tag is what other methods read.
		if (faceBtn != null) {
			if (!vbl) {
				faceBtn.setImageResource(R.drawable.btn_face_selector);
				faceBtn.setTag(R.drawable.btn_face_selector);
			} else {
				faceBtn.setImageResource(R.drawable.btn_faceback_selector);
				faceBtn.setTag(R.drawable.btn_faceback_selector);
			}
		}
	}
	
	//表情删除
	private void MsgDel(Business bss) {
		// Looks only at text before the cursor. If the last "[f" starts a run of exactly 5
		// characters ending at the cursor, the whole emoji token is removed; otherwise one
		// character is. Example: cursor at 7 after "hi" and a five-character token deletes 2 to 7;
		// one extra letter makes the run 6, so only that letter goes.
		if (send != null) {
			int SelectionStart = send.getSelectionStart();
			if (SelectionStart > 0) {
				String body = send.getText().toString();
				if (!TextUtils.isEmpty(body)) {
					String tempStr = body.substring(0, SelectionStart);
					int i = tempStr.lastIndexOf("[f");// 匹配正确表情规则
					if (i != -1) {
						CharSequence cs = tempStr.subSequence(i, SelectionStart);
						if (cs.length() == 5) {
							send.getEditableText().delete(i, SelectionStart);
							return;
						}
					}
					send.getEditableText().delete(tempStr.length() - 1, SelectionStart);
				}
			}
		}
	}
    //添加表情
	private void faceAdd(Business bss) {
		if (send != null) {
			// 加载获取资源
			Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),bss.getImgId());
			ImageSpan img = new ImageSpan(this, bmp);
			String str = "[" + bss.getName();
			SpannableString spStr = new SpannableString(str);
			spStr.setSpan(img, 0, 5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 追加
			send.append(spStr);
		}
	}

	/**
	 * Set when emojis are requested while the keyboard is up; the next grow in OnResize reads and
	 * clears it.
	 */
	boolean isShow = false;
	//表情view 按钮动画；
	private void faceShow() {
		if (faceBtn != null) {
			// From the normal icon: if the keyboard is up, it is toggled off and the following
			// resize shows the panel, because the tag now says back. Otherwise the panel opens at
			// once. From the back icon: if the panel is open with the keyboard hidden, the
			// keyboard is toggled on and the shrink then hides the panel.
			int id = (Integer) faceBtn.getTag();
			if (id == R.drawable.btn_face_selector) {// 显示表情
				faceBtn.setImageResource(R.drawable.btn_faceback_selector);
				faceBtn.setTag(R.drawable.btn_faceback_selector);
				 //如果点击时，软键盘没弹出，往上顶；
				if (curTat == SMALLER) {
					changeInput();
					 isShow = true;
				} else {
					setFaceVisible(true);// 直接显示
				}
			} else {
				// 显示普通键盘
				faceBtn.setImageResource(R.drawable.btn_face_selector);
				faceBtn.setTag(R.drawable.btn_face_selector);
				if (curTat == BIGGER && send.isFocused()
						&& faceView.getVisibility() == View.VISIBLE) {
					changeInput();
				} else {
					setFaceVisible(false);

				}
			}

		}
	}
    //表情键盘切换
	private void changeInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard, so callers rely on curTat to know which way it goes.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	//判断个人信息是否完善；
	private boolean judgeEmpty(){
		// user_info is parsed with fastjson; the profile counts as complete only when username and
		// agetime are non-empty and now_skill_small has entries. The log tags 1 to 3 mark which
		// check failed.
		boolean judge=false;
		String info_user=getSharedPreferences("loginvalue",Context.MODE_PRIVATE).getString("user_info","");
		UserModel user = JSON.parseObject(info_user, UserModel.class);
		if("".equals(user.getUsername())){
			Log.i("qq", "1");
		}else if("".equals(user.getAgetime())){
			Log.i("qq", "2");
		}else if(user.getNow_skill_small().length==0){
			Log.i("qq", "3");
		}
		else{
		judge = true ;
		}
		return judge;
	}
	
	/**
	 * 弹窗
	 */

	public class PopupWindows extends PopupWindow {
		
		/**
		 * The constructor shows the popup at once, full screen over the parent. A background
		 * drawable is set so the outside-touch and back dismissal of PopupWindow take effect.
		 */
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_1));
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					photo();// 调取系统相机
					Log.i("qq", "qqq");
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The album result returns under SelectCode and is handled in
					// onActivityResult.
					Intent intent = new Intent(PublishedActivity.this,SelectPicActivity.class);
					startActivityForResult(intent, SelectCode);// 调取相册
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}
	
	//个人信息点击监听
	private OnClickListener messageClickListener = new OnClickListener() {

		public void onClick(View v) {
			// The dialog is dismissed on any button; only my_find_dialog_delet opens the profile
			// screen, with key 3.
			l_dialog.dismiss();
			if (v.getId() == R.id.my_find_dialog_delet) {
				Intent intent = new Intent(PublishedActivity.this, UserInformationActivity.class);
				intent.putExtra("key", 3);
				startActivity(intent);
			} 
		}
	};
	//登录点击提示监听
	private OnClickListener itemoClickListener = new OnClickListener() {

		public void onClick(View v) {
			// Only my_find_dialog_delet opens LoginActivity, with key 1; onRestart then reloads
			// the login values.
			l_dialog.dismiss();
			if (v.getId() == R.id.my_find_dialog_delet) {
				Intent intent = new Intent(PublishedActivity.this, LoginActivity.class);
				intent.putExtra("key", 1);
				startActivity(intent);
			} 
		}
	};
   //异步提交发表内容
	private class CreateByAsyncTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			// Any exception during the upload becomes false, which shows the failure toast.
			boolean status=false;
			try {
				status=sendJsonToWebService();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return status;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				pd.dismissDialog();
				// On success the shared draft is cleared, and the parsed item is put at the top of
				// FindFragment's static list so the feed shows the new post first.
				Bimp.bmp.clear();
				Bimp.drr.clear();
				Bimp.max = 0;
				FileUtils.deleteDir();
				FindFragment.list.add(0, item);
				FindListviewAdapter adpAdapter=new FindListviewAdapter(FindFragment.list,PublishedActivity.this,userId, user,0,3);
				adpAdapter.setList(FindFragment.list);
				adpAdapter.notifyDataSetChanged();	
				finish();
			}else{
				pd.dismissDialog();
				Toast.makeText(PublishedActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
    	
    }
	//评论回复框处理值；
	 private class InputHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				// Records the keyboard state for faceShow and shows or hides the panel to match.
				switch (msg.what) {
				case MSG_RESIZE:
					if (msg.arg1 == BIGGER) {
						curTat = BIGGER;
						setFaceVisible(true);
					} else {
						curTat = SMALLER;
						setFaceVisible(false);
					}
				}
				super.handleMessage(msg);
			}
		}

	 @Override
	    protected void onSaveInstanceState(Bundle outState) {
	    	super.onSaveInstanceState(outState);
	    	outState.putString("path", path);
	    }

	 @Override
	    protected void onRestart() {
	    	// Runs when returning from login, profile or photo screens: it rereads the stored
	    	// login values and reloads the grid from Bimp.
	    	setData();
	    	adapter.update();
	    	super.onRestart();
	    }
	
	
	 }
