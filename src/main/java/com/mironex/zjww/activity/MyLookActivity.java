/*
 * Shows the signed-in user's followed shares in a pull-to-refresh list, fetched page by page from
 * the getcaresharelist SOAP call, with rows deletable through delcareshare. Each fetch first needs
 * a location: getWebServiceData reads the static AMapLBSUtil fields and, while they still hold
 * 200, polls every 500 ms before starting MyLookByAsyncTask. The task builds its request from
 * fields set on the main thread (location, page, userId), parses the reply into mylookList2 in the
 * background, and merges it into the static list in onPostExecute. Pull-down, load-more and
 * long-press delete all drive the two tasks through shared fields such as page, onRefresh, item
 * and positions.
 */
package com.mironex.zjww.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.adapter.FindListviewAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.component.PullToRefreshListView.OnLoadMoreListener;
import com.mironex.zjww.component.PullToRefreshListView.OnRefreshListener;
import com.mironex.zjww.network.NetworkConnection;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.mironex.zjww.view.FindItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLookActivity extends Activity implements OnClickListener,
		OnRefreshListener, OnLoadMoreListener, OnItemClickListener,OnItemLongClickListener{
	private ImageView btn_back;
	/**
	 * Static, so it persists across instances of this activity; the adapter is bound to it, and in
	 * this class it is changed only in the two onPostExecute methods on the main thread.
	 */
	public static List<FindItem> list = new ArrayList<FindItem>();
	/**
	 * The last page parsed by sendJsonToWebService on the background thread; it is read only in
	 * onPostExecute.
	 */
	private List<FindItem> mylookList2;
	private PullToRefreshListView mListView;
	private AMapLBSUtil amapLBS;
	private double mLatitude,mLongitude;
	private String mCity;
	private ProgressDialogUtil pd;
	private FindListviewAdapter adapter;
	/**
	 * Stays 0 if no login info is stored or it fails to parse; it is sent as userid in both
	 * requests.
	 */
	private int userId = 0;
	/**
	 * 1-based page number; onLoadMore raises it before the request and a failed load-more lowers
	 * it back, so a retry asks for the same page.
	 */
	private int page = 1;
	/**
	 * positions is the list view position of the long-pressed row, one ahead of its index in list;
	 * mCount is how many rows the last successful fetch counted.
	 */
	private int positions = 0,mCount;
	/**
	 * Rows requested per page; a reply shorter than this is treated as the last page.
	 */
	private int pagesize = 11;
	/**
	 * perferences caches the last location fix in "nearbyfind" for quick refreshes; preferences
	 * holds the login JSON from "loginvalue".
	 */
	private SharedPreferences perferences, preferences;
	private AppConfig config = new AppConfig();
	private String user,delete_gz_JsonString;
	private String userInfo,jsonStringList;
	/**
	 * Row chosen by a click or long-press; the delete request reads its id, and a successful
	 * delete replaces it with the parsed reply.
	 */
	private FindItem item;
	private boolean onRefresh = true;// true:原始加载数据 false:加载更多数据
	private boolean firstRefresh = true;// 是否第一次刷新
	private boolean is_true = false;// 是否第一次刷新
	private Handler handler = new Handler();
	private LoginDialog delete_dialog;
	/**
	 * Both in seconds; oldTimeMillis is reset only when onRefreshData re-locates, so the 10 s and
	 * 300 s checks in onRefresh measure time since the last re-location.
	 */
	private long oldTimeMillis,currentTimeMillis;// 记录上一次刷新时间，用来限制刷新频率

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_look);
		preferences = getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
		userInfo = preferences.getString("user_info", "");
		initView();
		initListener();
		// Login info is parsed before the adapter is built so that userId and user are ready for
		// it.
		setData();
		// Must be set before getWebServiceData, whose polling runnable writes the location fix
		// into it.
		perferences = getSharedPreferences("nearbyfind",
				Context.MODE_APPEND);
		pd = new ProgressDialogUtil(this);
		// The adapter wraps the static list and must exist before any fetch, since onPostExecute
		// calls it.
		adapter = new FindListviewAdapter(list, this, userId, user, 2, 3);
		mListView.setAdapter(adapter);
		if (NetworkConnection.isConnect(this)) {
			// The loading dialog is shown only while config.LOAD2 is true, and the flag is then
			// cleared so this config does not show it again.
			if (config.LOAD2) {
				pd.showDialog("正在加载...");
				config.LOAD2 = false;
			}
			getWebServiceData();
		} else {
			Toast.makeText(this, "网络不可用，请重新设置", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 组件初始化
	 */
	public void initView() {
		btn_back = (ImageView) findViewById(R.id.my_look_back);
		mListView = (PullToRefreshListView) findViewById(R.id.my_look_listview);
	}

	/**
	 * 监听
	 */
	public void initListener() {
		btn_back.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setCanRefresh(true);
	}
   
	/**
	 * 读取登录用户信息
	 */
	public void setData() {
		// An empty string means no stored login; a malformed one leaves userId and user at their
		// previous values.
		if (!"".equals(userInfo)) {
			try {
				JSONObject jsonObj = new JSONObject(userInfo);
				userId = jsonObj.getInt("id");
				user = jsonObj.getString("username");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Json数据
	 * 
	 * @return
	 */
	private String initRequestData() {
		// Returns null if a put fails; the location comes from the fields set in getWebServiceData
		// or onRefresh, and page from onLoadMore or a refresh.
		String data = null;
		JSONObject clientKey = new JSONObject();
		try {
			clientKey.put("lng_y", mLongitude);
			clientKey.put("lat_x", mLatitude);
			clientKey.put("city", mCity);
			clientKey.put("page", page);
			clientKey.put("pagesize", pagesize);
			clientKey.put("userid", userId);
			data = clientKey.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 删除发现数据
	 * 
	 * @return
	 */
	private String initRequestData1() {
		String data = null;
		JSONObject clientKey = new JSONObject();
		// Reads item, so it must run after onItemLongClick has chosen the row.
		try {
			clientKey.put("userid", userId);
			clientKey.put("id", item.getId());
			data = clientKey.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * 删除上传json数据
	 * 
	 * @param json
	 */
	@SuppressLint("NewApi")
	private boolean sendDeleteJsonToWebService(String json) {
		boolean result = false;
		String soapXml = ComandUtil.webservices(json,
				"delcareshare");
		InputStream isr;
		String response;
		// A failure in either the HTTP call or the XML parse returns false without touching item;
		// only a non-empty result counts as success.
		try {
			isr = HttpParseXMLUtil.httpParseXML(soapXml,
					"http://service.example/" + "delcareshare");
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}

		try {
			response = XMLParseUtil.parseResponseXML(isr,
					"delcareshareResult");
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}

		if (response != null && !"".equals(response)) {
			Log.i("qq", "删除我的关注返回的:" + response);
			delete_gz_JsonString = response;
			// A successful delete replaces item with the object parsed from the reply.
			item = JSON.parseObject(delete_gz_JsonString, FindItem.class);
			result = true;
		}
		return result;
	}
	/**
	 * 上传json数据
	 * 
	 * @param json
	 */
	@SuppressLint("NewApi")
	private boolean sendJsonToWebService(String json) {
		boolean result = false;
		String soapXml = ComandUtil.webservices(json,
				"getcaresharelist");
		InputStream isr;
		String response;
		try {
			isr = HttpParseXMLUtil.httpParseXML(soapXml,
					"http://service.example/" + "getcaresharelist");
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}

		try {
			response = XMLParseUtil.parseResponseXML(isr,
					"getcaresharelistResult");
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}

		if (response != null && !"".equals(response)) {
			jsonStringList = response;
			// Parsed here on the background thread but merged into list only in onPostExecute.
			mylookList2 = JSON.parseArray(jsonStringList, FindItem.class);
			result = true;
		}
		return result;
	}

	/**
	 * 得到服务数据
	 */
	private void getWebServiceData() {
		// 如果启用定位，mLatitude和mLongitude为(200,200),所以需要等待结果进行赋值
		amapLBS = new AMapLBSUtil(this);
		// The location arrives asynchronously through AMapLBSUtil's static fields; a value of 200
		// means there is no fix yet.
		amapLBS.getAMapLocation();
		mLatitude = AMapLBSUtil.geoLat;
		mLongitude = AMapLBSUtil.geoLng;
		mCity = AMapLBSUtil.gaoCity;
		if (mLatitude == 200 || mLongitude == 200) {// 重新定位
			// Polls every 500 ms until both coordinates differ from 200, caches the fix for later
			// refreshes, then starts the fetch; onDestroy removes the runnable if the screen
			// closes first.
			handler.postDelayed(new Runnable() {
				// 在Runnable中得到定位信息，并继续执行网络请求并更新UI
				public void run() {
					mLatitude = AMapLBSUtil.geoLat;
					mLongitude = AMapLBSUtil.geoLng;
					mCity = AMapLBSUtil.gaoCity;
					if (mLatitude != 200 && mLongitude != 200) {
						Editor editor = perferences.edit();
						editor.putFloat("longitude", (float) mLongitude);
						editor.putFloat("latitude", (float) mLatitude);
						editor.putString("city", mCity);
						editor.commit();
						// 获取定位信息后移除自身的Runnable
						handler.removeCallbacks(this);
						new MyLookByAsyncTask().execute();
					} else {
						// 每500毫秒执行一次
						handler.postDelayed(this, 500);
					}
				}
			}, 500);
		}else{
		// A fix is already known, so the fetch starts right away.
		new MyLookByAsyncTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.my_look_back) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
	}

	/**
	 * 在执行关注操作或其他修改操作后，需要在onResume更新一下这个数据源的信息 oncreat只是首次加载，interest在其他地方会引用。
	 */ 
	@Override
	public void onResume() {
		super.onResume();
		setData();
		adapter.setList(list);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// *******************************************************************************//
	/*
	 * 上拉加载更多(non-Javadoc)
	 * 
	 * @see com.mironex.zjww.component.PullToRefreshListView.OnLoadMoreListener
	 * #onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		// Marks this fetch as an append so onPostExecute adds to the list instead of replacing it.
		onRefresh = false;
		page++;
		new MyLookByAsyncTask().execute();
	}

	/**
	 * 刷新数据
	 */
	private void onRefreshData() {
		mLatitude = 200;
		mLongitude = 200;
		mCity = null;
		// 得到系统时间戳（单位：秒）
		oldTimeMillis = System.currentTimeMillis() / 1000;
		// Starts a full reload from page 1 and restarts the throttle clock used by onRefresh.
		page = 1;
		onRefresh = true;
		getWebServiceData();
	}

	/*
	 * 下拉刷新(non-Javadoc)
	 * 
	 * @see com.mironex.zjww.component.PullToRefreshListView.OnRefreshListener#
	 * onRefresh()
	 */
	@Override
	public void onRefresh() {
		if (NetworkConnection.isConnect(this)) {
			// 得到系统是时间戳（单位：秒）
			currentTimeMillis = System.currentTimeMillis() / 1000;
			// The first pull always re-locates. On later pulls, under 10 s since the last
			// re-location the spinner is stopped at once but a fetch still follows; from 300 s on
			// the app re-locates, and otherwise it reuses the cached fix, re-locating only if the
			// cache lacks one. For example, a pull 40 s after the last re-location reads
			// "nearbyfind" and fetches page 1 directly.
			if (is_true) {
				// 两次时间差小于10秒时先结束刷新状态
				if ((currentTimeMillis - oldTimeMillis) < 10) {
					mListView.onRefreshComplete();
				}
				// 刷新时间超过5分钟也重新加载页面数据，首先判断经纬度是否为200，如果为200则定位在执行
				if ((currentTimeMillis - oldTimeMillis) >= 300) {
					onRefreshData();
				} else {
					page = 1;
					onRefresh = true;
					mLongitude = perferences.getFloat("longitude", 200);
					mLatitude = perferences.getFloat("latitude", 200);
					mCity = perferences.getString("city", null);
					if (mLongitude == 200 || mLatitude == 200 || mCity == null) {
						onRefreshData();
					} else {
						new MyLookByAsyncTask().execute();
					}
				}
			} else {
				is_true = true;
				onRefreshData();
			}
		} else {
			Toast.makeText(this, "网络不可用，请重新设置", Toast.LENGTH_SHORT).show();
			mListView.onRefreshComplete();
		}
	}

	/*
	 * 跳转到发现详情,或者修改关注状态(non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 往详情页面传递状态。在详情页面点击后改变
		Intent intent = new Intent(this, FindDetailActivity.class);
		Bundle bundle = new Bundle();
		// 每条发现集合，在详情页面点击后，数据才会刷新
		item = list.get(position - 1);
		// key 等于当前页面，不关注时，不影响当前页面
		bundle.putInt("keys", 2);
		// 返回点标记
		bundle.putInt("key", 3);
		// 具体的发现数据
		bundle.putSerializable("item", item);
		// 本条在上一界面list集合中的位置，从1开始，所以参数要减一
		bundle.putInt("position", position - 1);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	} 

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row index is position - 1; positions keeps the raw position so the delete result can
		// remove the same row, and returning true consumes the long press.
		item = list.get(position - 1);
		positions = position;
		delete_dialog = new LoginDialog(this, itemoClickListener, "删除",
				 "确认要删除该条内容么 ?", "删除提示");
		return true;
	}
	private android.view.View.OnClickListener itemoClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			delete_dialog.dismiss();
			// Only the delete button starts the request; any other button just closes the dialog.
			if(v.getId() == R.id.my_find_dialog_delet){
				new DeleteLookByAsyncTask().execute();
			}
		}
	};
	

	/**
	 * 异步获得服务器数据
	 * 
	 */
	private class MyLookByAsyncTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {

			boolean result = false;
			try {
				String jsonObject = initRequestData();
				result = sendJsonToWebService(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// The page joins the list here, on the main thread, since list is the adapter's data.
				// A refresh replaces the shared list and counts it all, which is just page 1.
				// Load-more appends and counts only this response. An empty page leaves the list
				// unchanged with mCount 0.
				if (onRefresh) {// 刷新
					list.clear();
					list.addAll(mylookList2);
					mCount = list.size();
				} else {// 加载
					mCount = mylookList2.size();
					if (mCount != 0) {
						list.addAll(mylookList2);
					}
				}
				// 每次加载的数据
				if (mCount < pagesize) {
					// 隐藏加载更多的视图
					mListView.setCanLoadMore(false);
					// For example, a page of 7 rows is shorter than 11, so load-more is switched
					// off, as it is for an empty load-more page.
					mListView.setAutoLoadMore(false);
				} else {
					// A full page of 11 rows means more may follow, so auto load-more is enabled
					// and this activity is registered as its listener.
					mListView.setCanLoadMore(true);
					mListView.setAutoLoadMore(true);
					mListView.setOnLoadListener(MyLookActivity.this);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// 刷新,不显示加载
				if (onRefresh) {
					// The dialog is dismissed once, on the first successful refresh; a failed
					// first refresh dismisses it too but leaves firstRefresh set.
					if (firstRefresh) {// 第一次加载是，需要关闭对话框
						if (adapter != null) {
							pd.dismissDialog();
							firstRefresh = false;
						}
					}
					mListView.onRefreshComplete();
				} else {
					mListView.onLoadMoreComplete();
				}
			} else if (onRefresh) {
				if (firstRefresh) {
					pd.dismissDialog();
				}
				mListView.onRefreshComplete();
			} else {
				// Undoes the increment made in onLoadMore so the next load-more requests the same
				// page.
				page--;
				mListView.onLoadMoreComplete();
			}
			super.onPostExecute(result);
		}
	}
	private class DeleteLookByAsyncTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {

			boolean result = false;
			try {
				String deletedata = initRequestData1();
				result = sendDeleteJsonToWebService(deletedata);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// 关闭确认对话框
				delete_dialog.dismiss();
				// positions holds the raw list view position, so the row index is one less; the
				// row is dropped locally only after the server call succeeds.
				list.remove(positions - 1);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the location-polling runnable so it cannot start a fetch after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the same slide-out as the back button; returning false reports the key as
		// not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return false;
	}
}
