/*
 * Shows one user's posted finds in a pull-to-refresh list, fetched page by page from a web service
 * along with the device's location. onCreate reads the user id and name from the intent extras and
 * wires the list. It then starts polling the location utility and sends the first request once a
 * fix exists; it also sends a request directly when the network is up. Each request runs in
 * QueryYouFindAsyncTask, which posts a JSON body built by setYouFindJson and parses the
 * XML-wrapped JSON reply into youfindList. On the main thread the task merges that page into the
 * static list behind the adapter, and the onRefresh flag and page counter decide whether it
 * replaces or extends the rows.
 */
package com.mironex.zjww.activity.workcircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.FindDetailActivity;
import com.mironex.zjww.adapter.FindListviewAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.PullToRefreshListView;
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

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他的发现信息Activity
 * 
 */
public class YourFindActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadMoreListener {

	/** 判断用户 和 用户 key1 */
	private int key, key1 = 1;
	/** 控件 */
	private TextView title;
	private ImageView img_back;
	private PullToRefreshListView mListView;

	/** 地址 */
	private AMapLBSUtil amapLBS;
	/**
	 * 200 marks "no location yet": it lies outside every valid latitude and longitude, so
	 * getYouFindData and its retry loop compare against it before sending a request.
	 */
	private double mLatitude = 200, mLongitude = 200;
	private String mCity;

	/** Handler */
	private Handler handler = new Handler();
	/** List */
	private List<FindItem> youfindList;
	/**
	 * Static, so the rows outlive this activity instance and are shared by every instance of it;
	 * the adapter and onItemClick read this list, and within this class only onPostExecute changes
	 * it.
	 */
	public static List<FindItem> list = new ArrayList<FindItem>();
	/** adapter */
	private FindListviewAdapter adapter;
	/** userid */
	private int userId = 0;

	/** 定义页码 */
	private int page = 1;
	/** 每页10条 */
	private int pagesize = 10;
	/**
	 * Row count of the last result, compared with pagesize to decide whether another page may
	 * exist.
	 */
	private int mCount;

	/**
	 * True while the pending request is a page-1 refresh and false for load-more; onPostExecute
	 * reads it to choose between replacing and appending and to end the matching list animation.
	 */
	private boolean onRefresh = true;
	/**
	 * The loading dialog is dismissed only on the first refresh result, successful or not. Later
	 * refreshes leave it alone.
	 */
	private boolean firstRefresh = true;

	private boolean is_true = false;

	/** 传递过来的username */
	private String username;
	/** 参数bundle，传递 取到的用户信息里的 userid username */
	private Bundle bundle;

	/** 数据库 */
	private FinalDb db;
	private AppConfig config = new AppConfig();
	private String user;
	/** 存储的XML */
	private SharedPreferences preferences;
	private String userInfo;

	/** loading */
	private ProgressDialogUtil pd;
	private FindItem item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youfind);

		/** 获取值 */
		bundle = this.getIntent().getExtras();

		if (bundle != null) {
			userId = bundle.getInt("userid");
			key = bundle.getInt("key");
			key1 = bundle.getInt("key1");
			username = bundle.getString("username");
		}
		preferences = getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
		userInfo = preferences.getString("user_info", "");
		/** 初始化控件 */
		initView();

		/** 初始化事件监听 */
		initListener();

		/** 获取数据 */
		getYouFindData();

		pd = new ProgressDialogUtil(this);
		db = FinalDb.create(this, "olp_zjww_find.db");
		adapter = new FindListviewAdapter(list, YourFindActivity.this, userId,
				user, key,key1);
		mListView.setAdapter(adapter);

		if (NetworkConnection.isConnect(YourFindActivity.this)) {
			// The dialog shows only while config.LOAD4 is true, and the flag is cleared right
			// after showing it.
			if (config.LOAD4) {
				pd.showDialog("正在加载...");
				config.LOAD4 = false;
			}

			new QueryYouFindAsyncTask().execute(setYouFindJson(),
					"yousharelist", "yousharelistResult");
		} else {
			Toast.makeText(YourFindActivity.this, "网络不可用，请重新设置",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化控件s
	 */
	public void initView() {

		mListView = (PullToRefreshListView) findViewById(R.id.you_find_listview);
		title = (TextView) findViewById(R.id.activity_title);
		img_back = (ImageView) findViewById(R.id.you_find_back);
		title.setText(username + "的发现");
	}

	/**
	 * 初始化事件监听
	 */
	public void initListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);

		img_back.setOnClickListener(this);

		mListView.setCanRefresh(true);
		mListView.setMoveToFirstItemAfterRefresh(true);
	}

	/**
	 * Starts a location request, then sends the first page request as soon as the static
	 * coordinates in AMapLBSUtil both differ from 200. Until then a Runnable re-reads them every
	 * 500 ms. The coordinates are read from static fields, so a fix obtained earlier is used at
	 * once.
	 */
	private void getYouFindData() {
		amapLBS = new AMapLBSUtil(YourFindActivity.this);
		amapLBS.getAMapLocation();

		mLatitude = AMapLBSUtil.geoLat;
		mLongitude = AMapLBSUtil.geoLng;
		mCity = AMapLBSUtil.gaoCity;

		if (mLatitude != 200 && mLongitude != 200) {
			new QueryYouFindAsyncTask().execute(setYouFindJson(),
					"yousharelist", "yousharelistResult");
		} else {
			// 定位尚未完成时每500毫秒重试一次
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mLatitude = AMapLBSUtil.geoLat;
					mLongitude = AMapLBSUtil.geoLng;
					mCity = AMapLBSUtil.gaoCity;
					if (mLatitude != 200 && mLongitude != 200) {
						handler.removeCallbacks(this);

						new QueryYouFindAsyncTask().execute(setYouFindJson(),
								"yousharelist", "yousharelistResult");
					} else {
						handler.postDelayed(this, 500);
					}
				}
			}, 500);
		}
	}

	/**
	 * 连接获取服务器数据
	 * 
	 * @param jsonstr
	 */
	private Boolean queryYouFind(String jsonstr, String urlStr,
			String filterString) {
		// Wraps the JSON body for the named service method, posts it to the service path, and
		// extracts the element named filterString from the XML reply. Any exception or an empty
		// result returns false and leaves youfindList as it was; otherwise the JSON array text is
		// parsed into FindItem objects. This runs on the background thread, so it only fills
		// youfindList and leaves the shown list alone.
		String myString = ComandUtil.webservices(jsonstr, urlStr);
		InputStream inputStream = null;

		/** 取xml */
		try {
			String path = "http://service.example/" + urlStr;
			inputStream = HttpParseXMLUtil.httpParseXML(myString, path);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		String mResponseString = null;
		try {
			mResponseString = XMLParseUtil.parseResponseXML(inputStream,
					filterString);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (mResponseString == null || "".equals(mResponseString)) {
			return false;
		} else {
			Log.e("qq", "jsonResult：  " + mResponseString);

			youfindList = JSON.parseArray(mResponseString, FindItem.class);

		}

		return true;
	}

	/**
	 * Resets paging to page 1 and marks the request as a refresh, so the result replaces the list
	 * instead of being appended.
	 */
	private void onRefreshData() {
		page = 1;
		onRefresh = true;
		new QueryYouFindAsyncTask().execute(setYouFindJson(), "yousharelist",
				"yousharelistResult");
	}

	/**
	 * Runs queryYouFind off the main thread with three params in order: the JSON body, the service
	 * method name and the XML result element name. onPostExecute applies the outcome on the main
	 * thread.
	 */
	private class QueryYouFindAsyncTask extends
			AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			return queryYouFind(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// The page joins the list here, on the main thread, since list is the adapter's data.
				// On refresh, mCount is the size of the whole new list, which is page 1. On load-more
				// it is only the size of the new page, and an empty page appends nothing.
				if (onRefresh) {
					list.clear();
					list.addAll(youfindList);
					mCount = list.size();
				} else {
					mCount = youfindList.size();
					if (mCount != 0) {
						list.addAll(youfindList);
					}
				}
				// Fewer rows than pagesize means no further page. With pagesize 10, a page of 7
				// turns load-more off, while a full page of 10 turns it on and registers this
				// activity as the load listener.
				if (mCount < pagesize) {
					mListView.setCanLoadMore(false);
					mListView.setAutoLoadMore(false);
				} else {
					mListView.setCanLoadMore(true);
					mListView.setAutoLoadMore(true);
					mListView.setOnLoadListener(YourFindActivity.this);
				}

				adapter.setList(list);
				adapter.notifyDataSetChanged();
				if (onRefresh) {
					if (firstRefresh) {
						if(adapter != null){
							pd.dismissDialog();
							firstRefresh = false;
						}
					}

					mListView.onRefreshComplete();
				} else {
					mListView.onLoadMoreComplete();
				}
			} else {
				if (onRefresh) {
					if (firstRefresh) {
						pd.dismissDialog();
						firstRefresh = false;
					}
					mListView.onRefreshComplete();
				} else {
					// A failed load-more undoes the increment made in onLoadMore, so the next
					// attempt asks for the same page again: a failed request for page 3 leaves
					// page at 2, and the retry sends 3.
					page -= 1;
					mListView.onLoadMoreComplete();
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 组装服务器响应json数据对象
	 */
	private String setYouFindJson() {

		// Builds the request body from the current page, pagesize, userId and coordinates, so it
		// must be called after those fields are updated. It returns null if JSONObject.put throws.
		JSONObject object = null;
		String jsonString = null;
		try {
			object = new JSONObject();
			object.put("pagesize", pagesize);
			object.put("page", page);
			object.put("userid", userId);
			object.put("lng_y", mLongitude);
			object.put("lat_x", mLatitude);
			Log.e("qq", "you : " + object.toString());
			jsonString = object.toString();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonString;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(YourFindActivity.this,
				FindDetailActivity.class);
		Bundle bundle = new Bundle();

		// Row positions are one ahead of list indexes: position 1 maps to list entry 0, and that
		// shifted index is what is passed on as position.
		item = list.get(position - 1);
		bundle.putInt("position", position - 1);
		bundle.putSerializable("item", item);
		bundle.putInt("keys", 5);
		bundle.putInt("key", 4);
		bundle.putInt("userID", userId);

		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	@Override
	public void onRefresh() {
		// Without a network the pull is ended at once with onRefreshComplete, so the list does not
		// stay in its refreshing state.
		if (NetworkConnection.isConnect(YourFindActivity.this)) {
			if (is_true) {
				onRefreshData();
			} else {
				is_true = true;
				onRefreshData();
			}
		} else {
			Toast.makeText(YourFindActivity.this, "网络不可用，请重新设置",
					Toast.LENGTH_SHORT).show();
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onLoadMore() {
		// Marks the request as load-more and advances the page before the body is built, since
		// setYouFindJson reads page.
		onRefresh = false;
		page += 1;

		new QueryYouFindAsyncTask().execute(setYouFindJson(), "yousharelist",
				"yousharelistResult");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.you_find_back:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		}
		// Returns false for every key, Back included after finishing, so no key is marked as
		// handled here.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-binds and redraws the static list each time the screen comes back to the front.
		adapter.setList(list);
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the pending 500 ms location retry so polling stops once the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
