/*
 * Publishes a user's post from a background service and reports the outcome through a
 * notification. onStartCommand reads the user, content and user id from the start intent. With no
 * network it shows a resend notification and stops. Otherwise it Base64-encodes every bitmap in
 * Bimp.bmp into ja, shows a "sending" notification and calls getWebServiceData, which waits until
 * AMapLBSUtil holds coordinates. Once they arrive, CreateByAsyncTask runs sendJsonToWebService in
 * the background. onPostExecute then either broadcasts the returned FindItem or shows a resend
 * notification, and stops the service.
 */
package com.mironex.zjww.server;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.PublishedActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.fragment.FindFragment;
import com.mironex.zjww.network.NetworkConnection;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.Bimp;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.GetDateTimeUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.MyNotification;
import com.mironex.zjww.utils.XMLParseUtil;
import com.mironex.zjww.view.FindItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class messageservice extends Service {

	private String jsonString;
	private SharedPreferences sp;
	private Intent uploadIntent = null;
	
	private PendingIntent uploadPendingIntent = null;
	private MyNotification myNotification;
	private Context mContext = this;
	private AMapLBSUtil amapLBS;
	private FindItem item;
	private String mCity;
	/**
	 * 200 lies outside every valid latitude and longitude, so it marks "no fix yet";
	 * getWebServiceData sends only when both values differ from it.
	 */
	private double mLatitude= 200,mLongitude= 200;
	private String user;
	private String content;
	private int userId=0;
	private String sendJsonData;
	private AppConfig config = new AppConfig();
	private Handler handler = new Handler();
	/**
	 * Holds the Base64 JPEG strings for the request's "images" field; onStartCommand rebuilds it
	 * before each send.
	 */
	private JSONArray ja = new JSONArray();
	private GetDateTimeUtil date_util = new GetDateTimeUtil();
	private int key = 0;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void getWebServiceData() {
		
		// The static AMapLBSUtil fields are read right after the request; if they still hold 200,
		// the else branch polls them.
		amapLBS = new AMapLBSUtil(mContext);
		amapLBS.getAMapLocation();
		mLatitude = AMapLBSUtil.geoLat;
		mLongitude = AMapLBSUtil.geoLng;
		mCity = AMapLBSUtil.gaoCity;
		
		
		if(mLatitude !=200&& mLongitude!=200){
			// 发送请求
			new CreateByAsyncTask().execute();
		} else {
			// 定位未完成时轮询，直到拿到坐标
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mLatitude = AMapLBSUtil.geoLat;
					mLongitude = AMapLBSUtil.geoLng;
					mCity = AMapLBSUtil.gaoCity;
					
					if (mLatitude != 200 && mLongitude != 200) {
						// 发送请求
						handler.removeCallbacks(this);
						new CreateByAsyncTask().execute();
					} else {
						handler.postDelayed(this, 1000);
					}
				}
			},500);
		}
	}

	/**
	 * Runs the network call off the main thread; onPostExecute then acts on the outcome on the
	 * main thread.
	 */
	private class CreateByAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			try {
				// Any exception from building, sending or parsing is printed and becomes false, so
				// it takes the failure branch.
				result = sendJsonToWebService();
			 } catch (Exception e) {
					e.printStackTrace();
				}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if(result) {
				// Success path: the in-progress notification is removed and an "upload" broadcast
				// carries the parsed FindItem so listeners can refresh their list.
				uploadPendingIntent = PendingIntent.getActivity(messageservice.this, 0, uploadIntent, 0);
				myNotification.notification.defaults = Notification.DEFAULT_SOUND;
				myNotification.changeNotificationText("发送完成");
				myNotification.removeNotification();
				Intent intent = new Intent("upload");
				intent.putExtra("findItem", item);
				mContext.sendBroadcast(intent);//发送广播,更新界面
				stopSelf();//停止服务
			}else{
				// Failure path: tapping the notification opens PublishedActivity with the original
				// text under "messageservice_content" so it can be resent; FLAG_AUTO_CANCEL
				// dismisses it on tap.
				uploadIntent = new Intent(messageservice.this,PublishedActivity.class);
				uploadIntent.putExtra("messageservice_content", content);
				uploadPendingIntent = PendingIntent.getActivity(messageservice.this, 0, uploadIntent, 0);
				myNotification = new MyNotification(messageservice.this, uploadPendingIntent, 1);
				myNotification.showDefaultNotification(R.drawable.warn,"发现","发表失败,点击重发！");
				myNotification.notification.defaults = Notification.DEFAULT_SOUND;
				myNotification.notification.flags = Notification.FLAG_AUTO_CANCEL;
				stopSelf();//停止服务
			}
			
			super.onPostExecute(result);
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The system can redeliver a null intent; with nothing to send, the service stops and asks
		// not to be restarted.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		user = intent.getStringExtra("user");
		content = intent.getStringExtra("contents");
		userId = intent.getIntExtra("userid", 0);
		// Offline: no upload is attempted, and the same resend notification as the failure path is
		// shown.
		if (!NetworkConnection.isConnection(mContext)) {

			uploadIntent = new Intent(this, PublishedActivity.class);
			uploadIntent.putExtra("messageservice_content", content);
			uploadPendingIntent = PendingIntent.getActivity(this, 0, uploadIntent, 0);
			myNotification = new MyNotification(this, uploadPendingIntent, 1);
			myNotification.showDefaultNotification(R.drawable.warn, "发现",
					"网络中断,点击重发！");
			myNotification.notification.defaults = Notification.DEFAULT_SOUND;
			myNotification.notification.flags = Notification.FLAG_AUTO_CANCEL;
			stopSelf(startId);
			return super.onStartCommand(intent, flags, startId);
		}
		
		// Resetting ja keeps images from an earlier start out of this request; a bitmap whose
		// encoding throws is skipped, so ja can hold fewer entries than Bimp.bmp.
		ja = new JSONArray();
		if (Bimp.bmp.size() != 0) {
			for (int i = 0; i < Bimp.bmp.size(); i++) {
				try {
					ja.put(Bitmap2String(Bimp.bmp.get(i)));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		uploadIntent = new Intent(this, FindFragment.class);
		uploadPendingIntent = PendingIntent.getActivity(this, 0, uploadIntent, 0);
		myNotification = new MyNotification(this, uploadPendingIntent, 1);
		myNotification.showDefaultNotification(
				R.drawable.find_upload_animation, "发现","(发送中)"+ content);
		
		getWebServiceData();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Cancels pending location polls so they cannot start an upload after the service is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	 @SuppressLint("NewApi") private void initRequestData(){
			 try {
					// Must run before ComandUtil.webservices, because it sets sendJsonData; userid
					// is 0 when the start intent lacked "userid".
					JSONObject clientKey = new JSONObject();
					clientKey.put("lat_x", mLatitude);
					clientKey.put("lng_y", mLongitude);
					clientKey.put("city", mCity);
					clientKey.put("createtime", getTime());
					clientKey.put("userid",userId);
					clientKey.put("contents", content);
					clientKey.put("images",ja);
					sendJsonData = clientKey.toString();
					Log.i("qq", "创建发现请求的数据:"+sendJsonData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 
		 }
		
		/**
		 * Returns true only when a stream came back and create_shareResult held non-empty text; a
		 * parse failure in JSON.parseObject throws to doInBackground.
		 */
		private boolean sendJsonToWebService()throws Exception{
			initRequestData();
			String xmlfile = ComandUtil.webservices(sendJsonData, "create_share");
			InputStream is = HttpParseXMLUtil.httpParseXML(xmlfile,
					"http://api.service.example/" + "create_share");
			if(is != null) {
				jsonString = XMLParseUtil.parseResponseXML(is, "create_shareResult");
				if(jsonString != null && !"".equals(jsonString)) {
					Log.i("qq", "创建发现返回的数据:"+jsonString);
					item = JSON.parseObject(jsonString,FindItem.class);
					return true;
				}
			}
			return false;
		}
		
		// 将bitmap写成string
		public String Bitmap2String(Bitmap bitmap) throws IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			baos.close();
			return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		}

		/**
		 * Zero-padded local time, e.g. a quarter past eight gives "08:15:00" after the date.
		 */
		@SuppressLint("SimpleDateFormat") public String getTime(){
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return df.format(new Date());
		}
		

}
