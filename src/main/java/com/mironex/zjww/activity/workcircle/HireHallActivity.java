/*
 * Shows a pull-to-refresh list of job-fair venues and caches them in the FinalDb database
 * "olp_zjww.db". On start a non-empty cache is shown at once; otherwise the device location is
 * polled every 500 ms until coordinates and a city are known. QueryVenueAsyncTask then calls the
 * "queryzphc" web service and parses the JSON it returns into VenueModel rows. onPostExecute
 * replaces or appends rows depending on onRefresh, enables paging only after a full page, and
 * either rewrites the cache or adds to it. The menu popup either relocates or opens
 * ProvinceActivity, whose picked city starts a fresh page-1 query.
 */
package com.mironex.zjww.activity.workcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.ProvinceActivity;
import com.mironex.zjww.adapter.VenueAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.component.SelectFindPopupWindow;
import com.mironex.zjww.model.VenueModel;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招聘大厅Activity
 *
 */
public class HireHallActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadMoreListener {
	private ImageView backIV, menuIV;
	private FinalDb db;
	/**
	 * page is one-based and is sent with pagesize in each request; a page shorter than pagesize
	 * ends paging.
	 */
	private int page = 1, pagesize = 20;
	private ProgressDialogUtil pd;
	private String queryJsonData, queryJsonString;
	private PullToRefreshListView mListView;
	private VenueAdapter adapter;
	private Intent intent = new Intent();
	private List<VenueModel> venueList;
	private SelectFindPopupWindow window;
	private final int CITY = 1;
	private int houseId, areaid;
	private List<VenueModel> venue;
	/**
	 * onRefresh decides how the next result is merged: true replaces the list and cache, false
	 * appends to both. firstLoad lets onLoadMore derive the page once from a list filled from the
	 * cache.
	 */
	private boolean onRefresh = true, firstRefresh = false, firstLoad = true;
	private String mCity;
	/**
	 * 200 lies outside any valid latitude or longitude, so it marks a position not yet known.
	 */
	private double mLatitude = 200, mLongitude = 200;
	/**
	 * Runs the location polling runnables; onDestroy drops them all.
	 */
	private Handler handler = new Handler();
    private AMapLBSUtil aMapLBS;
	private AppConfig config = new AppConfig();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hire_hall_layout);
		initView();
		initOnClick();
		venueList = new LinkedList<VenueModel>();
		//实例化FinalDb
		db = FinalDb.create(this, "olp_zjww.db");
		venue = db.findAll(VenueModel.class);
		adapter = new VenueAdapter(HireHallActivity.this, venueList);
		mListView.setAdapter(adapter);
		pd = new ProgressDialogUtil(HireHallActivity.this);
		// An empty cache triggers a network load behind a progress dialog. Otherwise the cached
		// rows are shown and load more is enabled, so scrolling fetches further pages.
		if (venue == null || venue.size() == 0) {
			pd.showDialog("正在加载...");
			// 请求用户位置并查询展会信息
			getWebServiceData();
		} else {//从缓存中读取展会信息
			mListView.setCanLoadMore(true);
			mListView.setAutoLoadMore(true);
			mListView.setOnLoadListener(this);
			venueList.addAll(venue);
			adapter.setList(venueList);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		backIV = (ImageView) findViewById(R.id.back_imageview);
		menuIV = (ImageView) findViewById(R.id.menu_imageview);
		mListView = (PullToRefreshListView) findViewById(R.id.venue_imageview);
		
	}

	/**
	 * 初始化监听事件
	 */
	private void initOnClick() {
		backIV.setOnClickListener(this);
		menuIV.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setCanRefresh(true);
		mListView.setMoveToFirstItemAfterRefresh(true);
	}

	/**
	 * 异步查询展会信息
	 */
	private class QueryVenueAsyncTask extends
			AsyncTask<Void, Void, List<VenueModel>> {

		@Override
		protected List<VenueModel> doInBackground(Void... params) {
			return queryVenue();
		}

		@Override
		protected void onPostExecute(List<VenueModel> result) {
			pd.dismissDialog();
			if (result != null) {
				if (result.size() > 0) {
				    //判断返回结果是否小于pagesize，如果小于，取消加载更多
					if(result.size()<pagesize){
						// E.g. 13 rows with pagesize 20 is the last page, so load more is turned
						// off.
						mListView.setCanLoadMore(false);
						mListView.setAutoLoadMore(false);
					}else{
						//大于pagesize，开启自动加载
						mListView.setCanLoadMore(true);
						mListView.setAutoLoadMore(true);
						mListView.setOnLoadListener(HireHallActivity.this);
					}
					// A refresh clears the list before the new rows are added; a load more keeps
					// the existing rows.
					if (onRefresh) {//判断是否刷新
						venueList.clear();
						mListView.onRefreshComplete();
					} else {//加载更多
						mListView.onLoadMoreComplete();
					}
					
					venueList.addAll(result);
					adapter.setList(venueList);
					adapter.notifyDataSetChanged();
					// The cache mirrors the list: a refresh deletes all cached venues before
					// saving this page, while a load more only adds its page.
					if (onRefresh) {
						db.deleteAll(VenueModel.class);
					}
					for (int i = 0; i < result.size(); i++) {
					    // 保存招聘大厅展会信息
						db.save(result.get(i));
					}
				} else if (result.size() == 0) {
					// 如果没有更多数据了，就不再调用加载更多方法
					if (onRefresh) {
						// On a refresh an empty page empties the list; paging stops after any
						// empty page.
						venueList.clear();
						adapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
					mListView.onLoadMoreComplete();
					mListView.setCanLoadMore(false);
					mListView.setAutoLoadMore(false);
				}
			} else if (onRefresh) {
				// A null result means the request or parsing failed. Only the pull or load state
				// is ended, and the list and cache are kept.
				mListView.onRefreshComplete();
			} else {
				mListView.onLoadMoreComplete();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 向服务端请求展会信息
	 */
	private void getWebServiceData() {
		aMapLBS= new AMapLBSUtil(this);
		aMapLBS.getAMapLocation();
		// getLocationAndCity reads geoLat and geoLng through the class, so they are static and can
		// still hold a fix from an earlier lookup. Overwriting mCity here means a relocate or
		// refresh replaces a city picked in ProvinceActivity.
		mLatitude = aMapLBS.geoLat;
		mLongitude = aMapLBS.geoLng;
		mCity = aMapLBS.gaoCity;
		if (mLatitude != 200 && mLongitude != 200 && mCity != null) {
			
			new QueryVenueAsyncTask().execute();
		} else {
			// Drops any earlier pending poll so only one polling chain runs at a time.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLatitude = aMapLBS.geoLat;
					mLongitude = aMapLBS.geoLng;
					mCity = aMapLBS.gaoCity;
					if (mLatitude != 200 && mLongitude != 200 && mCity != null) {
						handler.removeCallbacks(this);
						new QueryVenueAsyncTask().execute();
					} else {
						// Retries every 500 ms with no limit until a position and a city appear;
						// only onDestroy stops it.
						handler.postDelayed(this, 500);
					}
				}
			}, 500);
		}
	}
    /**
     * 从服务端获取数据，封装成VenueModel并返回
     * @return 展会信息列表，请求失败时为null
     */
	private List<VenueModel> queryVenue() {
		setQueryJsonData();
		// ComandUtil wraps the JSON parameters for the "queryzphc" method, and the reply's
		// "queryzphcResult" element holds the JSON array.
		String queryXMLData = ComandUtil.webservices(queryJsonData,"queryzphc");
		InputStream inputStream = null;
		try {
			inputStream = HttpParseXMLUtil.httpParseXML(queryXMLData,"http://api.example/" + "queryzphc");
			queryJsonString = XMLParseUtil.parseResponseXML(inputStream,"queryzphc"+"Result");
		} catch (Exception e) {
			// Any network or parse failure returns null, which onPostExecute treats as a failed
			// request.
			e.printStackTrace();
			return null;
		}
		List<VenueModel> venue = null;
		// A missing or empty result string also returns null rather than an empty list.
		if (queryJsonString != null && !"".equals(queryJsonString)) {
			venue = JSON.parseArray(queryJsonString, VenueModel.class);
		}
		return venue;
	}
	/**
	 * 查询展会信息，设置联网传递的参数
	 */
	private void setQueryJsonData() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("page", page);
			jsonObj.put("pagesize", pagesize);
			jsonObj.put("lng_y", mLongitude);
			jsonObj.put("lat_x", mLatitude);
			// mCity is the located city or the one picked in ProvinceActivity; area is sent as
			// areaid.
			jsonObj.put("city", mCity);
			jsonObj.put("area", areaid);
			queryJsonData = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Android手机返回键监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果点击的是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 各控件的点击监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageview:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		case R.id.menu_imageview:
			// 点击菜单按钮，显示菜单弹出框
			showPoupWindow();
			break;

		}
	}

	/**
	 * 点击菜单按钮，显示菜单弹出框
	 */
	public void showPoupWindow() {
		window = new SelectFindPopupWindow(this, listener,
				"当前城市", "选择城市");
		window.showAtLocation(findViewById(R.id.hire_hall_contain),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 20);
	}

	/**
	 * 查找条点击事件监听器
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			window.dismiss();
			// arg2 is the popup row: 0 relocates and reloads, and 1 opens the city picker with
			// flag 3.
			switch (arg2) {
			//重新定位，请求当前城市的展会信息
			case 0:
				getWebServiceData();
				break;
			//跳转选择省份和城市Activity
			case 1:
				Intent intent = new Intent();
				intent.setClass(HireHallActivity.this, ProvinceActivity.class);
				intent.putExtra("flag", 3);
				startActivityForResult(intent, CITY);
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one, so row position 1 maps to the first venue.
		VenueModel venue = venueList.get(position - 1);
		int venueId = venue.getId();
		intent.setClass(this, HireHallDetailActivity.class);
		intent.putExtra("venueId", venueId);
		intent.putExtra("companyName", venue.getTitle());
		intent.putExtra("startTime", venue.getStarttime());
		intent.putExtra("endTime", venue.getEndtime());
		intent.putExtra("address", venue.getAddress());
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	@Override
	public void onLoadMore() {
		// An empty list falls back to a page-1 refresh. For a list first filled from the cache,
		// the page is derived once from its size. E.g. 45 rows with pagesize 20 is 2 full pages
		// plus 5 rows, giving page 4, while 40 rows gives page 3.
		onRefresh = false;
		firstRefresh = false;
		page++;
		int count = venueList.size();
		if (venueList.size() == 0) {
			venueList.clear();
			onRefresh = true;
			page = 1;
			getWebServiceData();
		} else {
			if (firstLoad) {
				int mPage = count / pagesize;
				int nPage = count % pagesize;
				if (nPage != 0) {
					page = mPage + 2;
				} else {
					page = mPage + 1;
				}
				firstLoad = false;
			}
			// When a location is known, the page is recomputed from the list size (40 rows gives
			// page 3), overriding the value above. Otherwise the location lookup runs first and
			// then queries with the current page.
			if (mLatitude != 200 && mLongitude != 200 && mCity != null) {
				page = venueList.size() / pagesize;
				page++;
				new QueryVenueAsyncTask().execute();
			} else {
				getWebServiceData();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Pull to refresh restarts from page 1 and relocates before querying.
		onRefresh = true;
		page = 1;
		firstRefresh = true;
		getWebServiceData();
	}

	@Override
	protected void onDestroy() {
		// Stops pending location polls so no query starts after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 请求用户位置的经纬度
	 */
	private void getLocationAndCity() {
		// Updates only the coordinates, polling every 500 ms until both differ from 200. It
		// neither sets the city nor starts a query.
		aMapLBS= new AMapLBSUtil(this);
		aMapLBS.getAMapLocation();
		mLatitude = AMapLBSUtil.geoLat;
		mLongitude = AMapLBSUtil.geoLng;
		if (mLatitude == 200 || mLongitude == 200) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLatitude = aMapLBS.geoLat;
					mLongitude = aMapLBS.geoLng;
					if (mLatitude != 200 && mLongitude != 200) {
						handler.removeCallbacks(this);
					} else {
						handler.postDelayed(this, 500);
					}
				}
			}, 500);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CITY:
			// A cancelled picker or one that returns nothing leaves everything unchanged.
			if (data == null || data.getExtras() == null) {
				break;
			}
			Bundle bundle = data.getExtras();
			houseId = bundle.getInt("houseId");
			// The picked name replaces mCity before houseId is checked, so the name stays even
			// when houseId is 0 and no query runs.
			mCity = bundle.getString("houseName");
			if (houseId != 0) {
				// The query starts at once with the picked city, from page 1 as a refresh. It uses
				// whatever coordinates are set at that moment.
				getLocationAndCity();
				onRefresh = true;
				page = 1;
				new QueryVenueAsyncTask().execute();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
