/*
 * Shows one image full screen with pinch zoom and, on long press, offers a popup to save the image
 * to external storage or to follow or unfollow the shared item. The arguments bundle built by
 * newInstance is read back in onCreate. After the image loads, and again on each resume, a
 * comment-list request fetches the follow status into careStatus and picks followText, which the
 * next long-press popup shows. Save, follow and unfollow each run in their own AsyncTask; the
 * network ones send JSON wrapped by ComandUtil to SERVICE_URL plus a method name and keep the
 * unwrapped reply in a field that onPostExecute reads.
 */
package com.mironex.zjww.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.SelectFindPopupWindow;
import com.mironex.zjww.component.SelectGzPopupWindow;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
	/**
	 * Base address for the web service; each request appends its method name, for example
	 * "get_commentlist".
	 */
	private static final String SERVICE_URL = "http://service.example/";
	private String mImageUrl;
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private  ProgressBar progressBar;
	private String comment_jsonString;
	private String gz_jsonString;
	private SelectFindPopupWindow pictrue_window;
	/**
	 * Label for the second popup item; getCommentAsyncTask, CreateGzAsyncTask and
	 * DeleteLookByAsyncTask each rewrite it, and it is read only when a popup is built.
	 */
	private String followText="关注";
	private JSONObject gz_result;
	private SharedPreferences preferences;
	private String username,password;
	private AppConfig config = new AppConfig();
	private int userID,ID,collectUser = 0;;
	/**
	 * careStatus 0 makes the follow item create a follow, and 1 makes it delete one; key and key1
	 * are only passed through to the popup.
	 */
	private int careStatus,key1=0,key=0;//关注状态
	private String delete_gz_JsonString;//删除关注所得的json字符串
	private LoginDialog l_dialog;
	/**
	 * Folder that SaveImage writes into; the trailing separator lets a file name be appended
	 * directly.
	 */
	private String path = Environment.getExternalStorageDirectory()+File.separator+"zhaojiuwanwu"+File.separator;
	/**
	 * Values go into the arguments bundle rather than fields so they survive the fragment being
	 * recreated; onCreate reads them back under the same keys.
	 */
	public static ImageDetailFragment newInstance(String imageUrl,int userID,int ID,int key,int key1,int collectUser) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putInt("userID", userID);
		args.putInt("ID", ID);
		args.putInt("key", key);
		args.putInt("key1", key1);
		args.putInt("collectUser", collectUser);
        f.setArguments(args);

        return f;
    }

	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		userID = getArguments() != null ? getArguments().getInt("userID") : null;
		ID = getArguments() != null ? getArguments().getInt("ID") : null;
		key = getArguments() != null ? getArguments().getInt("key") : null;
		key1 = getArguments() != null ? getArguments().getInt("key1") : null;
		collectUser= getArguments() != null ? getArguments().getInt("collectUser") : null;
		Log.i("qq", "key="+key+",key1="+key1);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		// The attacher adds zoom and pan to the view, so the tap and long-press listeners are
		// registered on it instead of on the ImageView.
		mAttacher = new PhotoViewAttacher(mImageView);
		//图片长按事件
		mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
					// The popup is built anew on each long press so it shows the current
					// followText; the listener below relies on item 0 being save and item 1 being
					// follow.
					pictrue_window = new SelectFindPopupWindow(getActivity(),listener,"保存到手机",followText,key,key1,userID,ID);
					pictrue_window.showAtLocation(getActivity().findViewById(R.id.pager), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 20);

				// Returning false reports the long press as not consumed.
				return false;
			}
			
		});
		
	   
				
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// A single tap on the photo closes the host activity.
				getActivity().finish();
			}
		});
		
		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}
	
	/**
	 * 点击长按事件 之后所触发的点击事件
	 */
	 AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Both positions dismiss the popup before starting their task, and any other position
			// only dismisses it.
			pictrue_window.dismiss();
			if(position == 0){
				new SaveImage().execute();
			}else if(position==1){
				// username and password come from setData and are "" when nothing is stored.
				if(!"".equals(username)||!"".equals(password)){
					if(careStatus==0){
						new CreateGzAsyncTask().execute();
						
					}else if(careStatus==1){
						new DeleteLookByAsyncTask().execute();
						
					}
				}else{
					// The dialog's buttons are handled by itemoClickListener below.
					l_dialog=new LoginDialog(getActivity(), itemoClickListener, "登录", "是否登录?","登录提示");
				}
			}
		}

    };
    //登录提示框
    private View.OnClickListener itemoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	l_dialog.dismiss();
    		// Only the dialog's confirm button opens LoginActivity, with extra key = 1; any other
    		// button just closes the dialog.
    		if (v.getId() == R.id.my_find_dialog_delet) {
    			//转向登录
    			Intent intent = new Intent(getActivity(), LoginActivity.class);
    			intent.putExtra("key", 1);
    			startActivity(intent);
    		} 
    	}
    	
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The listener drives the progress bar and starts the follow-status request once the
		// bitmap is shown.
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Fail types not named in the switch leave message null.
				String message = null;
				switch (failReason.getType()) {
					case IO_ERROR:
						message = "下载错误";
						break;
					case DECODING_ERROR:
						message = "图片无法显示";
						break;
					case NETWORK_DENIED:
						message = "网络有问题，无法下载";
						break;
					case OUT_OF_MEMORY:
						message = "图片太大无法显示";
						break;
					case UNKNOWN:
						message = "未知的错误";
						break;
				}
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				// update() makes the attacher recompute its zoom bounds for the newly set
				// drawable.
				mAttacher.update();
				new getCommentAsyncTask().execute();
			}
		});
	}
	/**
	 * 拼接所有评论请求数据
	 * 
	 * @return
	 */
	@SuppressLint("InlinedApi")
	private String initRequestData1() {

		JSONObject jb;
		String requestData = null;
		try {
			jb = new JSONObject();
			// Asks for page 1 with page size 1, since only the carestatus field of the reply is
			// used.
			jb.put("shareid", ID);

			jb.put("page", 1);

			jb.put("pagesize", 1);

			jb.put("userid", userID);

			requestData = jb.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return requestData;
	}
	/**
	 * 获取所有评论异步线程
	 *
	 */
	private class getCommentAsyncTask extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean isSucceeded;

			// Runs off the main thread; the reply text is left in comment_jsonString for
			// onPostExecute.
			isSucceeded = sendCommentJsonToWebService(initRequestData1());

			return isSucceeded;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				try {
					JSONObject jb = new JSONObject(comment_jsonString);
					careStatus=jb.getInt("carestatus");
						// Example: logged in with carestatus 1 gives "取消关注"; not logged in with 1
						// gives "关注"; not logged in with 0 leaves followText unchanged.
						if(!"".equals(username)&&careStatus==0){
							followText="关注";
						}else if(!"".equals(username)&&careStatus==1){
							followText="取消关注";
						}else if(careStatus==1){
							followText="关注";
						}
					} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Log.e("qq", "获取失败");
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * 获取所有评论数据
	 * 
	 * @param requestData
	 * @return
	 */
	@SuppressLint("NewApi")
	private boolean sendCommentJsonToWebService(String requestData) {

		// The JSON is wrapped in a request for "get_commentlist", and the reply is unwrapped from
		// its get_commentlistResult element.
		String xml = ComandUtil.webservices(requestData, "get_commentlist");
		InputStream is = null;
		try {
			is = HttpParseXMLUtil.httpParseXML(xml, String.valueOf(
					SERVICE_URL).concat("get_commentlist"));
		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}

		try {
			comment_jsonString = XMLParseUtil.parseResponseXML(is,
					"get_commentlistResult");
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}

		// A null or empty reply counts as failure, the same as a thrown exception.
		if (comment_jsonString != null && !"".equals(comment_jsonString)) {
			Log.i("qq", "获取所有评论:"+comment_jsonString);
			return true;
		}

		return false;
	}
	
	
	 
	 private class SaveImage extends AsyncTask<String, Void, String>{
			/**
			 * The application context is captured when the task is created on the main thread, so
			 * the result toast does not need the activity.
			 */
			private final Context appContext = getActivity().getApplicationContext();

			@Override
			protected String doInBackground(String... params) {
				String result;
				try {
					//判断文件是否存在
					File dirFile = new File(path);
					if(!dirFile.exists()){
						dirFile.mkdirs();
					}
					
					//获取文件名称
					int start = mImageUrl.lastIndexOf(".");
					String imageSubfix = start > mImageUrl.lastIndexOf("/") ? mImageUrl.substring(start) : "";
					File f = new File(path+String.valueOf(System.currentTimeMillis())+imageSubfix);
					//获取图片输入流
					InputStream is = null;
					FileOutputStream fos = null;
					URL tempUrl = new URL(mImageUrl);
					HttpURLConnection conn = (HttpURLConnection)tempUrl.openConnection();
					try {
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(20000);
						// A non-200 status throws, so the catch below turns it into a message such
						// as "保存失败！HTTP 404".
						if(conn.getResponseCode() == 200){
							is = conn.getInputStream();
						}else{
							throw new IOException("HTTP " + conn.getResponseCode());
						}
						byte[] buffer = new byte[4096];
						int len=0;
						fos = new FileOutputStream(f);
						while((len=is.read(buffer)) != -1){
							fos.write(buffer,0,len);
						}
						// The stream is closed here on success; the finally block closes it again
						// and ignores errors, which also covers failures midway.
						fos.close();
					} finally {
						if(fos != null){
							try { fos.close(); } catch (IOException ignored) { }
						}
						if(is != null){
							try { is.close(); } catch (IOException ignored) { }
						}
						conn.disconnect();
					}
					// The media scanner broadcast lets gallery apps list the new file.
					Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
					Uri uri=Uri.fromFile(f); 
					intent.setData(uri);
					appContext.sendBroadcast(intent);
					result = "图片已保存至："+f.getAbsolutePath();
				} catch (Exception e) {
					result="保存失败！"+e.getLocalizedMessage();
				}
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				Toast.makeText(appContext, result, Toast.LENGTH_SHORT).show();
			}
	    }
	 
	 /**
	  * 拼接关注请求数据
	  * 
	  * @return
	  */
	
	 private String initRequestData2() {

			JSONObject jb;
			String requestData = null;
			try {
				jb = new JSONObject();
				// Builds the same {"userid","id"} body that initRequestData3 builds for deletion.
				jb.put("userid", userID);

				jb.put("id", ID);

				requestData = jb.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return requestData;
		}
		/**
		 * 创建关注
		 *
		 */
		private class CreateGzAsyncTask extends AsyncTask<String, Void, Boolean> {

			@Override
			protected Boolean doInBackground(String... params) {
				boolean isSucceeded = false;

				try {
					isSucceeded = sendGzCommentJsonToWebService(initRequestData2());
				} catch (Exception e) {
					e.printStackTrace();
				}

				return isSucceeded;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					try {
						// Only "mac" == 1 counts as success; setting careStatus to 1 makes the
						// next tap on the follow item unfollow.
						if(gz_result.getInt("mac")==1){
							Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT).show();
							followText = "已关注";
							careStatus = 1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				} else {
					//关注失败
					showPopuwindow(getActivity(), "关注失败");
				}

				super.onPostExecute(result);
			}
		}
		/**
		 * 执行创建关注数据
		 * 
		 * @param requestData
		 * @return
		 */
		@SuppressLint("NewApi")
		private boolean sendGzCommentJsonToWebService(String requestData) {

			String xml = ComandUtil.webservices(requestData, "createcareshare");
			InputStream is = null;
			try {
				is = HttpParseXMLUtil.httpParseXML(xml, String.valueOf(
						SERVICE_URL).concat("createcareshare"));
			} catch (Exception e1) {
				e1.printStackTrace();
				return false;
			}

			try {
				gz_jsonString = XMLParseUtil.parseResponseXML(is,
						"createcareshareResult");
			} catch (Exception e) {

				e.printStackTrace();
				return false;
			}

			if (gz_jsonString != null && !"".equals(gz_jsonString)) {
				Log.i("qq", "关注返回的数据："+gz_jsonString);
				try {
					String gz_jsonStr = gz_jsonString;
					// The reply is parsed here in the background, and a parse failure reports the
					// request as failed.
					gz_result = new JSONObject(gz_jsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}

			return false;
		}
		/**
		 * 删除异步线程
		 *
		 */
		private class  DeleteLookByAsyncTask extends AsyncTask<String, Void, Boolean> {

			@Override
			protected Boolean doInBackground(String... params) {
				boolean isDelete_Succ = false;
				try {
					isDelete_Succ = sendDeleteJsonToWebService(initRequestData3());
				} catch (Exception e) {
					e.printStackTrace();
				}

				return isDelete_Succ;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					try {
						JSONObject json = new JSONObject(delete_gz_JsonString);
						// On success only followText is reset; careStatus keeps its value until
						// the next getCommentAsyncTask run, for example on resume.
						if (json.getInt("mac") == 1) {
							Toast.makeText(getActivity(), "取消关注成功", Toast.LENGTH_SHORT).show();
							followText = "关注";
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				super.onPostExecute(result);
			}
		}
		/**
		 * 执行删除关注
		 * 
		 * @return
		 */
		@SuppressLint("NewApi")
		private boolean sendDeleteJsonToWebService(String requestData) {

			// Same wrap-and-unwrap flow as the other requests, using the "delcareshare" method.
			String xml = ComandUtil.webservices(requestData, "delcareshare");
			InputStream is = null;
			try {
				is = HttpParseXMLUtil.httpParseXML(xml,
						String.valueOf(SERVICE_URL).concat("delcareshare"));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			try {
				delete_gz_JsonString = XMLParseUtil.parseResponseXML(is,
						"delcareshareResult");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
			if (delete_gz_JsonString != null && !"".equals(delete_gz_JsonString)) {
				Log.i("qq", "删除我的关注返回的:"+delete_gz_JsonString);
				return true;
			}

			return false;

		}
		/**
		 * 拼接删除信息
		 * @return
		 */
		private String initRequestData3() {

			JSONObject jb;
			String requestData = null;

			try {
				jb = new JSONObject();
				jb.put("userid", userID);

				jb.put("id", ID);

				requestData = jb.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return requestData;
		}
		
		
		 /**
	     * 显示失败的提示消息
	     *
	     * @param context
	     */
	    public void showPopuwindow(Activity context, String text){

	    	new SelectGzPopupWindow(context,text);

	    }
	    
	    /***
	     * 获取数据
	     */
	    public void setData(){
	    	// A missing key reads as "", which the click handler treats as not logged in.
	    	preferences = getActivity().getSharedPreferences("loginvalue",
					getActivity().MODE_PRIVATE);
			
			username = preferences.getString("username", "");
			password = preferences.getString("password", "");
	    }
	    
	    public void onResume(){
			 // setData runs before the status request so the follow label reflects the current
			 // login, for example after returning from LoginActivity.
			 setData();
			  new getCommentAsyncTask().execute();
			super.onResume();
	    }

}
