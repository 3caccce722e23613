/*
 * Shows a paginated list of companies near the user's location and city, fetched from a web
 * service and cached in a FinalDb table. On start it shows the cached rows if there are any.
 * Otherwise it polls the location from AMapLBSUtil's static fields every 100 ms until they are
 * set, then runs QueryHotCompanyAsyncTask. Pull-to-refresh resets to page 1 and clears the cache,
 * while load-more advances the page. Each result is appended to hotCompanyList, pushed to the
 * adapter and saved to the database. Tapping a row opens CompanyDetailActivity with the stored
 * user id and that company's id and name.
 */
package com.mironex.zjww.activity.workcircle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.nearby.CompanyDetailActivity;
import com.mironex.zjww.adapter.HotCompanyAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.component.PullToRefreshListView.OnLoadMoreListener;
import com.mironex.zjww.component.PullToRefreshListView.OnRefreshListener;
import com.mironex.zjww.model.HotCompanyModel;
import com.mironex.zjww.model.UserModel;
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

public class HotCompanyActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

	private ImageView backIV;
	private TextView titleTV;

	private AppConfig config = new AppConfig();
	private PullToRefreshListView mListView;
	private AMapLBSUtil amapLBS;
	private Handler handler;
	/**
	 * The shared backing list for the adapter; onPostExecute either clears it (refresh) or appends
	 * to it (load more).
	 */
	private List<HotCompanyModel> hotCompanyList;
	private Intent intent;
	private HotCompanyAdapter adapter;
	/**
	 * page is 1-based and goes into each request; pagesize also sets the threshold for the last
	 * page.
	 */
	private int page = 1, pagesize = 20;
	/**
	 * 200 lies outside any valid latitude or longitude, so it marks a location that is not yet
	 * known; getWebServiceData and onLoadMore compare against it.
	 */
	private double mLongitude = 200, mLatitude = 200;
	private String queryJsonData, queryJsonString, mCity;
	/**
	 * True while the pending query is a refresh, so its result replaces the list instead of
	 * appending; onLoadMore sets it false.
	 */
	private boolean onRefresh;
	private FinalDb db;
	private ProgressDialogUtil pd;
	/**
	 * Stays true until the first load-more after the cache was shown, when page must be worked out
	 * from the number of cached rows.
	 */
	private boolean firstLoad;

	public HotCompanyActivity() {
		handler = new Handler();
		intent = new Intent();
		hotCompanyList = new LinkedList<HotCompanyModel>();
		onRefresh = true;
		firstLoad = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_listview);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		db = FinalDb.create(this, config.DB_NAME);
		titleTV.setText("公司热度");
		pd = new ProgressDialogUtil(this);
		adapter = new HotCompanyAdapter(this, hotCompanyList);
		mListView.setAdapter(adapter);
		// Cached rows from an earlier visit are shown without any network call; load-more is
		// enabled because their total count is unknown.
		List<HotCompanyModel> tmphcList = db.findAll(HotCompanyModel.class);
		if (tmphcList == null || tmphcList.size() == 0) {
			pd.showDialog("正在加载...");
			getWebServiceData();
		} else {
			hotCompanyList.addAll(tmphcList);
			adapter.setList(tmphcList);
			adapter.notifyDataSetChanged();
			mListView.setOnLoadListener(this);
			mListView.setCanLoadMore(true);
			mListView.setAutoLoadMore(true);
		}
	}

	private void initOnClick() {
		backIV.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setCanRefresh(true);
		mListView.setMoveToFirstItemAfterRefresh(true);
	}

	private void initView() {
		backIV = (ImageView) this.findViewById(R.id.img_back);
		titleTV = (TextView) this.findViewById(R.id.activity_title);
		mListView = (PullToRefreshListView) this
				.findViewById(R.id.custom_listview);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending location-polling Runnable so it does not keep posting or start a query
		// after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private class QueryHotCompanyAsyncTask extends
			AsyncTask<Void, Void, List<HotCompanyModel>> {

		@Override
		protected List<HotCompanyModel> doInBackground(Void... params) {
			return queryHotCompany();
		}

		@Override
		protected void onPostExecute(List<HotCompanyModel> result) {
			pd.dismissDialog();
			if (result != null) {
				if (result.size() >= 0) {
					// A short page means the server has no more rows, so automatic load-more is
					// turned off; a full page of 20 keeps it on.
					if (result.size() < pagesize) {
						mListView.setCanLoadMore(false);
						mListView.setAutoLoadMore(false);
					} else {
						mListView.setCanLoadMore(true);
						mListView.setAutoLoadMore(true);
						mListView.setOnLoadListener(HotCompanyActivity.this);
					}

					// On refresh the old rows are cleared only now that new data has arrived, so a
					// failed refresh leaves the old list visible.
					if (onRefresh) {
						hotCompanyList.clear();
						mListView.onRefreshComplete();
					}
					hotCompanyList.addAll(result);
					adapter.setList(hotCompanyList);
					adapter.notifyDataSetChanged();
					// Each fetched row is stored so the next onCreate can show it from the cache;
					// onRefresh empties the table first, so rows do not pile up.
					for (HotCompanyModel model : result) {
						db.save(model);
					}
				} else {
					Toast.makeText(HotCompanyActivity.this, "数据加载完咯", 0).show();
				}
				mListView.onLoadMoreComplete();
			} else {
				Toast.makeText(HotCompanyActivity.this, "无法连接服务器，请稍后重试",
						Toast.LENGTH_SHORT).show();
				if (onRefresh) {
					mListView.onRefreshComplete();
				} else {
					// A failed load-more rolls the page back, so the next attempt asks for the
					// same page again: for example, page 3 fails, goes back to 2, and the next
					// onLoadMore asks for 3 again.
					page--;
				}
				mListView.onLoadMoreComplete();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The logged-in user is read from the JSON stored under user_info; with nothing stored,
		// userid stays 0.
		SharedPreferences sp = getSharedPreferences("loginvalue", 0);
		String useInfoString = sp.getString("user_info", "");
		int userid = 0;
		if (!"".equals(useInfoString)) {
			UserModel userModel = JSON.parseObject(useInfoString,
					UserModel.class);
			userid = userModel.getId();
		}
		// Rows are offset by one against hotCompanyList, so list position 1 maps to index 0.
		int companyId = hotCompanyList.get(position - 1).getId();
		String companyName = hotCompanyList.get(position - 1).getCompanyname();
		intent.setClass(HotCompanyActivity.this, CompanyDetailActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("companyId", companyId);
		intent.putExtra("companyName", companyName);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	/**
	 * Location comes from static fields on AMapLBSUtil that are filled after getAMapLocation; the
	 * query starts only once latitude, longitude and city are all known.
	 */
	private void getWebServiceData() {
		amapLBS = new AMapLBSUtil(this);
		amapLBS.getAMapLocation();
		mLatitude = AMapLBSUtil.geoLat;
		mLongitude = AMapLBSUtil.geoLng;
		mCity = AMapLBSUtil.gaoCity;
		if (mLatitude != 200 && mLongitude != 200 && mCity != null) {
			new QueryHotCompanyAsyncTask().execute();
		} else {
			// Poll until the location is available
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLatitude = AMapLBSUtil.geoLat;
					mLongitude = AMapLBSUtil.geoLng;
					mCity = AMapLBSUtil.gaoCity;
					if (mLatitude != 200 && mLongitude != 200 && mCity != null) {
						handler.removeCallbacks(this);
						new QueryHotCompanyAsyncTask().execute();
					} else {
						handler.postDelayed(this, 100);
					}
				}
			}, 100);
		}
	}

	/**
	 * Same chain as the other web calls: a JSON request wrapped into XML for the hotCompany
	 * method, sent, the hotCompanyResult element extracted, and fastjson turning it into a list.
	 * Any exception returns null, which onPostExecute treats as a connection failure.
	 */
	private List<HotCompanyModel> queryHotCompany() {
		List<HotCompanyModel> hotCompanyList = null;
		InputStream inStream;
		setQueryHotCompany();
		String xmldata = ComandUtil.webservices(queryJsonData,
				config.hotCompany);
		try {
			inStream = HttpParseXMLUtil.httpParseXML(xmldata, config.NAME_SPACE
					+ config.hotCompany);
		} catch (Exception e1) {
			e1.printStackTrace();
			return hotCompanyList;
		}

		if (inStream != null && !"".equals(inStream)) {
			try {
				queryJsonString = XMLParseUtil.parseResponseXML(inStream,
						config.hotCompanyResult);
			} catch (Exception e) {
				e.printStackTrace();
				return hotCompanyList;
			}
			if (queryJsonString != null && !"".equals(queryJsonString)) {
				hotCompanyList = JSON.parseArray(queryJsonString,
						HotCompanyModel.class);
			}
		}

		return hotCompanyList;
	}

	/**
	 * Serialises the current location, city and page into queryJsonData, which queryHotCompany
	 * sends right after.
	 */
	private void setQueryHotCompany() {
		try {
			JSONObject client = new JSONObject();
			client.put("lng_y", mLongitude);
			client.put("lat_x", mLatitude);
			client.put("page", page);
			client.put("pagesize", pagesize);
			client.put("arer", mCity);
			queryJsonData = client.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		onRefresh = false;
		page++;
		// With nothing shown yet, load-more turns into a fresh first-page query.
		if (hotCompanyList.size() == 0) {
			page = 1;
			onRefresh = true;
			getWebServiceData();
			return;
		}
		// Derive the next page from the cached items on the first load
		if (firstLoad) {
			int totalData = hotCompanyList.size();
			int mPage = totalData / pagesize;
			int nPage = totalData % pagesize;
			if (nPage != 0) {
				page = mPage + 2;
			} else {
				page = mPage + 1;
			}
			firstLoad = false;
		}

		// On the cached path no location was fetched yet, so it is fetched first;
		// getWebServiceData then starts the query.
		if (mLongitude == 200 && mLatitude == 200 && mCity == null) {
			getWebServiceData();
		} else {
			new QueryHotCompanyAsyncTask().execute();
		}
	}

	@Override
	public void onRefresh() {
		onRefresh = true;
		page = 1;
		// The cache is cleared before fetching, so after a refresh it holds only what the new
		// query saves.
		db.deleteAll(HotCompanyModel.class);
		getWebServiceData();
	}
}
