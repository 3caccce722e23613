/*
 * Lets the user pick a resume video, either by recording one with the camera or by browsing local
 * videos. The opening extras supply loginnum and userid. Tapping the upload label opens a two-item
 * popup, and the shared item listener acts on the chosen position. Recording hands the camera a
 * new timestamped file under FILE_PATH, and onActivityResult reads that location back through the
 * uri field. Separately, uploadData builds the JSON body that upload posts to the "createvideo"
 * endpoint, and UploadAsyncTask runs upload on a background thread.
 */
package com.mironex.zjww.activity.resume;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.SelectFindPopupWindow;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历视频
 */
public class ResumeVideoActivity extends Activity implements View.OnClickListener {

	private ImageView backIV;
	private TextView titleTV;
	private ListView videoLV;
	private TextView uploadTV;

	private Bundle bundle;
	private int loginnum;
	private int userid;
	
	/**
	 * Matched against requestCode in onActivityResult to recognise the camera's return.
	 */
	private final int REQUEST_CODE_TAKE_VIDEO = 1;
	/**
	 * Built once per instance from the external storage root; the trailing slash lets a file name
	 * be appended directly.
	 */
	private final String FILE_PATH = Environment.getExternalStorageDirectory() + "/video_zjww/";

	private SelectFindPopupWindow find_window;
	/**
	 * Holds the text of the "createvideoResult" element from the last upload reply; it stays null
	 * if parsing failed.
	 */
	private String uploadJsonString;
	/**
	 * Set just before the camera is launched and read back in onActivityResult, because the
	 * capture intent writes its video to this location.
	 */
	private Uri uri;

	private AppConfig config = new AppConfig();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resume_video);
		super.onCreate(savedInstanceState);
		initView();
		ininOnClick();
		titleTV.setText("视频简历");
		// Without extras, loginnum and userid stay 0.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			loginnum = bundle.getInt("loginnum");
			userid = bundle.getInt("userid");
		}
	}

	private void initView() {
		backIV = (ImageView) findViewById(R.id.img_back);
		titleTV = (TextView) findViewById(R.id.activity_title);
		uploadTV = (TextView) findViewById(R.id.upload_textview);
		videoLV = (ListView) findViewById(R.id.video_listview);
	}
	private void ininOnClick() {
		backIV.setOnClickListener(this);
		uploadTV.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		case R.id.upload_textview:
			showPoupWindow();
			break;
		}
	}
	/**
	 * Dismisses the popup first, then acts on the tapped position; positions other than 1 and 2
	 * only close the popup.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			find_window.dismiss();
			if (arg2 == 1) {
				//跳转摄像机
				Intent mIntent = new Intent("android.media.action.VIDEO_CAPTURE");
				mIntent.setAction("android.media.action.VIDEO_CAPTURE");  
		        mIntent.addCategory("android.intent.category.DEFAULT");
		        // Quality 1 asks for high quality, and the duration limit is 60 seconds.
		        mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);  
		        mIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);  
				// The name is the current time in milliseconds, so each recording gets a new file;
				// mkdirs creates the folder on first use.
				File file = new File(FILE_PATH+System.currentTimeMillis()+".3gp");
				file.getParentFile().mkdirs();
				uri = Uri.fromFile(file);
				mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri); 
				startActivityForResult(mIntent, REQUEST_CODE_TAKE_VIDEO);
					
			} else if (arg2 == 2) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("video/*");
				// Started without a request code, so no result comes back to onActivityResult from
				// the picker.
				startActivity(intent);
				
			}
		}
		
		
	};
	
	
	public void showPoupWindow() {
		// A new popup is built on each tap, with its labels in the order shown; showAtLocation
		// anchors it to the list's window.
		find_window = new SelectFindPopupWindow(this, listener, "拍摄", "本地视频");
		find_window.showAtLocation(findViewById(R.id.video_listview),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 20);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_TAKE_VIDEO:
			// Only the stored output uri is logged; resultCode and data are not read, so a
			// cancelled recording logs the same way.
			Log.i("qq", uri+"");
			break;

		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Wraps jsonData into an XML request and posts it to the endpoint named by methodName. It then
	 * stores the text of the matching "Result" element in uploadJsonString. On a network or parse
	 * failure it just returns.
	 */
	private void upload(String jsonData){
		final String methodName = "createvideo";

		String xml = ComandUtil.webservices(jsonData, methodName);

		InputStream is = null;
		try {
			String url = "http://api.jobportal.example/" + methodName;
			is = HttpParseXMLUtil.httpParseXML(xml, url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (is == null || "".equals(is))
			return;

		try {
			uploadJsonString = XMLParseUtil.parseResponseXML(is, methodName
					+ "Result");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (uploadJsonString == null || "".equals(uploadJsonString)) {

		}
	}
	/**
	 * Produces a JSON body with resumeid taken from userid, an empty "bytes" field, and loginnum;
	 * it returns null if building throws.
	 */
	private String uploadData() {
		JSONObject jsonObject = new JSONObject();
		String jsonData = null;
		try {
			jsonObject.put("resumeid", userid);
			jsonObject.put("bytes", "");
			jsonObject.put("loginnum", loginnum);
			jsonData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;

	}
	/**
	 * Runs upload on a background thread with the first string argument as the request body.
	 */
	private class UploadAsyncTask extends AsyncTask<String, Void, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			upload(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			result.booleanValue();
			super.onPostExecute(result);
		}
		
		
		
	}
	
}
