/*
 * Shows a pull-to-refresh list of nearby users, fetched from a SOAP web service 15 at a time.
 * Creating the activity reads the current user id, shows a progress dialog and calls
 * getWebServiceData. That method waits until AMapLBSUtil holds a latitude, longitude and city,
 * then runs QueryNearManAsyncTask. In the background the task calls queryNearMan, which builds the
 * JSON request from the shared page and location fields, sends it and parses the JSON array that
 * comes back. onPostExecute then replaces or appends to nearManList according to the onRefresh
 * flag. onRefresh and onLoadMore set page and onRefresh before each query.
 */
package com.mironex.zjww.activity.workcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.adapter.NearManAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.model.NearManModel;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.GetStringFromKeyUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class NearManActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadMoreListener {

	private AppConfig config = new AppConfig();

	private ImageView backIV;

	private Bundle bundle;
	private Intent intent = new Intent();

	/**
	 * One-based page number sent with each request; onRefresh resets it to 1, onLoadMore advances
	 * it, and a failed load-more steps it back.
	 */
	private int page = 1;
	private int pagesize = 15;
	private Handler handler = new Handler();
	private AMapLBSUtil amapLBS;
	// 200 means no location has been obtained yet
	private double mLongitude = 200;
	private double mLatitude = 200;
	private String mCity;

	/**
	 * True means the next result replaces the list and closes the refresh header; false means it
	 * is appended as a further page.
	 */
	private boolean onRefresh = true;
	/**
	 * Lets onLoadMore recompute page from the list size only on its first call with a non-empty
	 * list.
	 */
	private boolean firstLoad = true;

	private PullToRefreshListView mListView;

	private String queryJsonData; // 查询附近的人 提交的json串
	private String queryJsonString; // 返回的json串

	/**
	 * The adapter is given this same list, so changing it and calling notifyDataSetChanged updates
	 * the screen.
	 */
	private List<NearManModel> nearManList = new LinkedList<NearManModel>();
	private NearManAdapter adapter;

	private int userid; // 当前用户id
	private ProgressDialogUtil pd;
	
	private FinalDb db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.near_man);
		super.onCreate(savedInstanceState);

		initView();
		initOnClick();
		
		db = FinalDb.create(this, "olp_zjww.db");
		pd = new ProgressDialogUtil(this);

		// Without extras, userid stays 0 and is sent as such.
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			userid = bundle.getInt("userid");
		}
		adapter = new NearManAdapter(this, nearManList);
		mListView.setAdapter(adapter);
		pd.showDialog("正在搜索附近的人");
		getWebServiceData();

	}

	private void initView() {
		backIV = (ImageView) findViewById(R.id.back_imageview);
		mListView = (PullToRefreshListView) findViewById(R.id.near_listview);

	}

	private void initOnClick() {
		backIV.setOnClickListener(this);
		mListView.setOnItemClickListener(this);

		mListView.setOnRefreshListener(this);
		// The load-more listener is not set here; onPostExecute registers it only once a full page
		// has arrived.
		mListView.setCanRefresh(true);
		mListView.setMoveToFirstItemAfterRefresh(true);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back_imageview:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;

		default:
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

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list has a header row, so positions are shifted by one
		NearManModel near = nearManList.get(position - 1);
		// One Intent is reused for every click, so each click overwrites the previous extras.
		intent.setClass(this, NearManDetailActivity.class);
		intent.putExtra("myuserid", userid);
		intent.putExtra("userid", near.getUserid());
		intent.putExtra("nickName", near.getUsername());
		intent.putExtra("sex", near.getSex());
		// Education and years are turned into display strings; the other fields are passed as the
		// model holds them.
		intent.putExtra("education", GetStringFromKeyUtil.getEducation(near
				.getEducation()));
		intent.putExtra("trade", near.getUserzhiye());
		intent.putExtra("state", near.getQiuzhistatus());
		intent.putExtra("year", GetStringFromKeyUtil.getYears(near.getYears()));
		intent.putExtra("usercontent", near.getUsercontent());
		intent.putExtra("logo", near.getLogo());
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);

	}

	private void getWebServiceData() {
		amapLBS = new AMapLBSUtil(this);
		// The location fields are read straight after locating starts, so they may still hold 200
		// or null, which sends control to the polling branch.
		amapLBS.getAMapLocation();
		mLatitude = AMapLBSUtil.geoLat;
		mLongitude = AMapLBSUtil.geoLng;
		mCity = AMapLBSUtil.gaoCity;
		if (mLatitude != 200 && mLongitude != 200 && mCity != null) {
			QueryNearManAsyncTask queryNearManAsyncTask = new QueryNearManAsyncTask();
			queryNearManAsyncTask.execute();
		} else {
			// poll every 500 ms until a location is available
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mLatitude = AMapLBSUtil.geoLat;
					mLongitude = AMapLBSUtil.geoLng;
					mCity = AMapLBSUtil.gaoCity;
					if (mLatitude != 200 && mLongitude != 200 && mCity != null) {
						// Moving on to the query, this run does not post itself again, which ends
						// the polling loop.
						handler.removeCallbacks(this);
						QueryNearManAsyncTask queryNearManAsyncTask = new QueryNearManAsyncTask();
						queryNearManAsyncTask.execute();
					} else {
						// Keeps polling until a location arrives or onDestroy clears the handler.
						handler.postDelayed(this, 500);
					}
				}
			}, 500);

		}

	}

	private List<NearManModel> queryNearMan() {
		// Stays null when the request or XML parsing throws or the response is empty;
		// onPostExecute reports null as a connection failure, while an empty JSON array gives an
		// empty list.
		List<NearManModel> nearManlist = null;
		setQueryNearMan(); // 设置查询附近的人的json数据
		// Builds the SOAP envelope around the JSON for the get_talents method.
		String soapXml = ComandUtil.webservices(queryJsonData, "get_talents");
		InputStream in;
		try {
			in = HttpParseXMLUtil.httpParseXML(soapXml,
					"http://api.example/" + "get_talents");
		} catch (Exception e) {
			e.printStackTrace();
			return nearManlist;
		}
		if (in != null && !"".equals(in)) {
			try {
				// Takes the JSON text from the get_talentsResult element of the response.
				queryJsonString = XMLParseUtil.parseResponseXML(in,
						"get_talentsResult");
			} catch (Exception e) {
				e.printStackTrace();
				return nearManlist;
			}
			if (queryJsonString != null && !"".equals(queryJsonString)) {
				Log.e("qq", "fujin:  " + queryJsonString);
				nearManlist = JSON.parseArray(queryJsonString,
						NearManModel.class);
			}
		}

		return nearManlist;
	}

	private class QueryNearManAsyncTask extends
			AsyncTask<Void, Void, List<NearManModel>> {

		@Override
		protected List<NearManModel> doInBackground(Void... params) {
			return queryNearMan();
		}

		@Override
		protected void onPostExecute(List<NearManModel> result) {
			pd.dismissDialog();
			if (result != null) {
				if (result.size() > 0) {
					// A short page is the last one: for example 9 items against a page size of 15
					// turns load-more off.
					if (result.size() < pagesize) {
						mListView.setCanLoadMore(false);
						mListView.setAutoLoadMore(false);
					} else {
						mListView.setCanLoadMore(true);
						mListView.setAutoLoadMore(true); // 设置列表 滑到底部自动加载
															// （可选）
						mListView.setOnLoadListener(NearManActivity.this);
					}
					// A refresh drops the old entries before adding the new page; a load-more
					// keeps them.
					if (onRefresh == true) {
						nearManList.clear();
						mListView.onRefreshComplete(); // 重新刷新之后调用
					}
					nearManList.addAll(result);
					adapter.setList(nearManList);
					adapter.notifyDataSetChanged();
				} else if (result.size() == 0) {
					// An empty result on refresh clears stale entries; either way load-more is
					// turned off and the user is told the data has all been loaded.
					if (onRefresh == true) {
						nearManList.clear();
						adapter.setList(nearManList);
						adapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
					mListView.onLoadMoreComplete();
					mListView.setCanLoadMore(false);
					mListView.setAutoLoadMore(false);
					Toast.makeText(NearManActivity.this, "数据加载完咯",
							Toast.LENGTH_SHORT).show();
				}
				mListView.onLoadMoreComplete();
			} else {
				if (onRefresh == true) {
					mListView.onRefreshComplete();
				} else {
					page--;
				}
				mListView.onLoadMoreComplete();
				Toast.makeText(NearManActivity.this, "无法连接服务器，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	private void setQueryNearMan() {
		try {
			JSONObject client = new JSONObject();
			client.put("userid", userid);
			// Longitude goes under lng_y and latitude under lat_x. If building the object throws,
			// queryJsonData keeps its earlier value.
			client.put("lng_y", mLongitude);
			client.put("lat_x", mLatitude);
			client.put("city", mCity);
			client.put("page", page);
			client.put("pagesize", pagesize);
			queryJsonData = client.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLoadMore() {
		onRefresh = false;
		page++;
		// An empty list means nothing has loaded yet, so this turns into a fresh first-page query.
		if (nearManList.size() == 0) {
			page = 1;
			onRefresh = true;
			getWebServiceData();
		} else {
			if (firstLoad == true) {
				// derive the next page from the number of items already loaded
				int count = nearManList.size();
				// For example 30 items give mPage 2 and remainder 0, so page 3; 20 items give
				// mPage 1 and remainder 5, so also page 3. Either way this overrides the increment
				// above.
				int mPage = count / pagesize;
				int nPage = count % pagesize;
				if (nPage != 0) {
					page = mPage + 2;
				} else {
					page = mPage + 1;
				}
				firstLoad = false;
			}
			// All three still holding their initial values means no location yet, so the polling
			// path is used.
			if (mLongitude == 200 && mLatitude == 200 && mCity == null) {
				getWebServiceData();
			} else {
				QueryNearManAsyncTask qnma = new QueryNearManAsyncTask();
				qnma.execute();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Removes any pending location-polling runnable so it cannot start a query after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		onRefresh = true;
		page = 1;
		// Clears every stored NearManModel row in the local database before the list is reloaded.
		db.deleteAll(NearManModel.class);
		getWebServiceData();
	}

}
