/*
 * Shows nearby jobs in two pull-to-refresh lists, full-time and part-time, with only the one
 * chosen by isType visible at a time. Full-time rows are first read back from a FinalDb cache,
 * then fetched by NearByAsyncTask, which builds a JSON query from the "JobScreening" filter
 * preferences and the current location, posts it as "searchjob" and writes a refreshed first page
 * back to the database. Part-time rows come from QueryPartTimeJobAsyncTask, which sends
 * "searchjianzhi" with filters from "PartJobScreening" and coordinates from "last_know_location".
 * Location comes from polling static AMapLBSUtil fields every 500 ms until none still holds its
 * placeholder. Fields such as onRefresh, page, mCount and jsonString are written on the main
 * thread or in doInBackground and read back in onPostExecute.
 */
package com.mironex.zjww.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.nearby.PartRecruitmentDetailActivity;
import com.mironex.zjww.activity.nearby.RecruitmentDetailActivity;
import com.mironex.zjww.activity.screening.PartTimeJobScreenActivity;
import com.mironex.zjww.activity.screening.ScreeningActivity;
import com.mironex.zjww.adapter.NearbyAdapter;
import com.mironex.zjww.adapter.PartTimeJobAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.model.NearbyJobModel;
import com.mironex.zjww.model.PartTimeJobModel;
import com.mironex.zjww.model.WelfareModel;
import com.mironex.zjww.network.NetworkConnection;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.NearByGetScreenUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One set of click, item-click, refresh and load-more callbacks serves both lists; each callback
 * picks the list by view id, by the parent adapter view or by isType.
 */
public class NearbyFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener,PullToRefreshListView.OnRefreshListener,PullToRefreshListView.OnLoadMoreListener{
	private static final String TAG = "NearbyFragment";
	private TextView title, type;
	private ImageView screenImg;
	private PullToRefreshListView mListView;
	private PullToRefreshListView partListView;
	/**  存储筛选的数据*/
	private SharedPreferences perferences;
	private SharedPreferences sps;
	private SharedPreferences locationSP;
	private FinalDb fdb;
	private ProgressDialogUtil pd;
	private ProgressDialogUtil pdu;
	private boolean allowPD;
	
	private Bundle bundle;
	private AMapLBSUtil amapLBS;
	private View view;
	private Intent intent;
	private AlertDialog dialog;
	private NearbyAdapter adapter;
	private PartTimeJobAdapter partAdapter;
	private NearbyJobModel nearby;
	
	/**
	 * 200 is the placeholder for "no fix yet"; the same value is compared against AMapLBSUtil
	 * results and used as the default when reading saved coordinates from locationSP.
	 */
	private double mLatitude = 200;
	private double mLongitude = 200;
	private String mCity;

	private Handler handler = new Handler();
	private NearByAsyncTask nearTask;
	private boolean taskCancelled = false;
	
	/**
	 * Full-time page number: reset to 1 on every refresh, raised before a load-more request and
	 * lowered again when that request fails, so a retry asks for the same page.
	 */
	private int page = 1;
	private int pagesize = 10;
  private int partpagesize = 10;
  /**
   * Part-time page number, kept by the same rules as page but in the part-time callbacks.
   */
  private int partpage = 1;

	// 附近请求参数
	private JSONArray skills;// 技能特长
	private JSONArray moneyType;// 薪资待遇
	private JSONArray workYears;// 最低工作年限
	private JSONArray trade;// 行业
	private JSONArray position;// 职位，技能种类
	private JSONArray keyWord;// 关键字
	private JSONArray county;// 区县
	private String sendJsonData;
	private String jsonString;
	private int area, salary, year;
	private String partJson;
	private String partJsonString;
	private int partJobtype;
	private int partMoneytype;
	private int partArea;
	private String partKeyword;//关键字
	
	/**
	 * The field is replaced by new list objects (from fdb.findAll or JSON.parseArray), so the
	 * adapter only sees the current rows after adapter.setList is called with it.
	 */
	private List<NearbyJobModel> nearbyList = new LinkedList<NearbyJobModel>();
	private List<WelfareModel> welfareList = new ArrayList<WelfareModel>();
	private List<String> arrayList = new ArrayList<String>();
  private List<PartTimeJobModel> partData = new ArrayList<PartTimeJobModel>();
	
    private long oldTimeMillis;
    private boolean requestTimeOut;
    /**
     * Load-more on a short page is turned off only when this is already true. With pagesize 10, a
     * 7-row page leaves load-more on; an empty "[]" reply then sets this flag, and the next short
     * or empty page switches load-more off.
     */
    private boolean loadDone;	//判断是否是最后一页
    /**
     * False for refreshes, whose results are written to the database; load-more sets it true so
     * appended pages are never persisted.
     */
    private boolean dbFlag = false;
    private int mCount;	//从服务器返回的数据条数
    /**
     * Taken from the "nearkey" argument. 1 starts a full-time search with a progress dialog, 0 or
     * 3 start a part-time query, and each task resets it to 0 both here and in the argument bundle
     * once it has acted on it.
     */
    private int key;
    private long currentTimeMillis;
    private boolean onRefresh = true; //是下拉还是加载更多
    private boolean firstInter = true;
    private boolean partRefresh=true;
    private boolean partLoadDone;
    /**
     * False until the first full-time pull-to-refresh, which always relocates; later pulls go
     * through the timing window in onRefresh.
     */
    private boolean is_true = false;
    private boolean isType = true;
    private boolean partScreen;
    /**
     * Set in onStop, so when the view is built again the existing partData is shown without a new
     * part-time query.
     */
    private boolean partStop;

    private AppConfig config = new AppConfig();
    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_tab_nearby, null);
		initView();
		initOnClick();
		sps = getActivity().getSharedPreferences("PartJobScreening", Context.MODE_APPEND);
		locationSP = getActivity().getSharedPreferences("last_know_location", Context.MODE_APPEND);
		perferences = getActivity().getSharedPreferences("JobScreening",
				Context.MODE_APPEND);
		// 初始化进度条
		pd = new ProgressDialogUtil(getActivity());
		pdu = new ProgressDialogUtil(getActivity());

		// finaldb数据库加载
		fdb = FinalDb.create(getActivity(), "olp_zjww.db");
		// 为ListView设置适配器
		adapter = new NearbyAdapter(getActivity(), nearbyList);
		mListView.setAdapter(adapter);
		partAdapter = new PartTimeJobAdapter(getActivity(), partData);
		partListView.setAdapter(partAdapter);

		bundle = getArguments();
		if(bundle!=null) {
			key = bundle.getInt("nearkey");
			isType = bundle.getBoolean("istype");
			partScreen = bundle.getBoolean("partscreen");
		}
		Log.w("qq", "key:  " + key);
		Log.v("qq", "oncreate: isType = " + isType + " partScreen: " + partScreen);
		// Clearing empties the list object the adapter was just given; the field is then replaced
		// by the cached rows.
		nearbyList.clear();
		welfareList.clear();
		welfareList = fdb.findAll(WelfareModel.class);
		nearbyList = fdb.findAll(NearbyJobModel.class);
		// Each WelfareModel row carries a job id and one label, as written in onPostExecute; this
		// rebuilds every job's label array from the rows with matching id. A job with id 7 and two
		// welfare rows for id 7 gets a label array of length 2.
		for (int i = 0; i < nearbyList.size(); i++) {
			for (int j = 0; j < welfareList.size(); j++) {
				if (nearbyList.get(i).getId() == welfareList.get(j).getId()) {
					arrayList.add(welfareList.get(j).getWelfare());
				}
			}
			String[] str = new String[arrayList.size()];
			for (int k = 0; k < str.length; k++) {
				str[k] = arrayList.get(k);
			}
			nearbyList.get(i).setLabel(str);
			// 最后必须要清空arrayList
			arrayList.clear();
		}
		// 请求筛选数据
		getScreeningData();
		// With key 1 the search starts regardless of the cache; the check below may start a second
		// locate-and-fetch when the cache is empty.
		if (key == 1) {
			if (NetworkConnection.isConnect(getActivity())) {
				allowPD = true;
				pd.showDialog("正在定位");
				this.getWebServiceData();
			} else {
				Toast.makeText(getActivity(), "网络不可用，请重新设置",
						Toast.LENGTH_SHORT).show();
			}
		}
		// Cached rows are shown at once with load-more enabled; with no cached rows the location
		// is fetched first and then the first page is requested.
		if(nearbyList.size()!=0){
			mListView.setCanLoadMore(true);
			mListView.setAutoLoadMore(true);
			mListView.setOnLoadListener(this);
			mListView.setCanLoadMore(true);
			mListView.setAutoLoadMore(true);
			//给自定义适配器不同的数据，就可以改变数据
			adapter.setList(nearbyList);	
			adapter.notifyDataSetChanged();
		} else {
			if (NetworkConnection.isConnect(getActivity())) {
				allowPD = true;
				pd.showDialog("正在定位");
				this.getWebServiceData();
			} else {
				Toast.makeText(getActivity(), "网络不可用，请重新设置",
						Toast.LENGTH_SHORT).show();
			}
		}
		// The part-time list is only loaded for keys 0 and 3; key 1 leaves it empty until a
		// part-time refresh.
		if(key == 0 || key == 3) {
			if(partStop) {
				partAdapter.setList(partData);
				partAdapter.notifyDataSetChanged();
			}else{
				getLocationAndQueryPartJob();
			}
		}
		// When arguments exist but lack "istype", getBoolean returns false, so the part-time list
		// is shown first.
		if(isType) {
			type.setText("兼职");
			title.setText("附近招聘（全职）");
			partListView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else{
			type.setText("全职");
			title.setText("附近招聘（兼职）");
			partListView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		return view;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		// cancel(true) returns true only while the task can still be stopped, so onResume restarts
		// a full-time request only when one was really interrupted, reusing the current page and
		// onRefresh values.
		if (nearTask != null && nearTask.cancel(true))
			taskCancelled = true;
		MobclickAgent.onPageEnd("MainScreen");
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("MainScreen");
		if (taskCancelled) {
			taskCancelled = false;
			nearTask = new NearByAsyncTask();
			nearTask.execute();
		}
		super.onResume();
	}
    
    @Override
    public void onStop() {
    	partStop = true;
    	super.onStop();
    }

	@Override
	public void onDestroy() {
		// Drops pending location-polling runnables so they do not run and start tasks after the
		// fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		title = (TextView) view.findViewById(R.id.activity_title);
		type = (TextView) view.findViewById(R.id.type);
		screenImg = (ImageView) view.findViewById(R.id.img_screen);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.nearby_listview);
		partListView = (PullToRefreshListView) view.findViewById(R.id.parttime_listview);
		// Hidden until onCreateView sets the final visibility from isType.
		partListView.setVisibility(View.GONE);
	}

	private void initOnClick() {
		type.setOnClickListener(this);
		screenImg.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setCanRefresh(true);
		mListView.setMoveToFirstItemAfterRefresh(true);
		partListView.setOnItemClickListener(this);
		partListView.setOnRefreshListener(this);
		partListView.setCanRefresh(true);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		intent = new Intent();
		// The filter screen opened matches the list currently shown.
		if (i == R.id.img_screen) {
			if(isType){
				intent.setClass(getActivity(), ScreeningActivity.class);
			}else {
				intent.setClass(getActivity(), PartTimeJobScreenActivity.class);
			}
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_form_right,
					R.anim.out_of_left);
		} else if(i == R.id.type) {
			setType();
		}
	}
	
	/**
	 * Only swaps labels and visibility and flips isType; neither list is reloaded, and later
	 * refresh or load-more callbacks act on the newly visible list.
	 */
	private void setType() {
		if(isType){
			type.setText("全职");
			title.setText("附近招聘（兼职）");
			partListView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			isType = false;
		}else {
			type.setText("兼职");
			title.setText("附近招聘（全职）");
			partListView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			isType = true;
		}
	}

	/** 服务器返回数据为空弹出对话框 */
	private void showAlertDialog() {
		dialog = new AlertDialog.Builder(getActivity())
				.setTitle("信息提示")
				.setMessage("没有相应的信息，请重新筛选")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
		if(isType) {
			// Load-more is switched off on whichever list isType marks as visible at the time the
			// dialog appears.
			mListView.setCanLoadMore(false);
			mListView.setAutoLoadMore(false);
			mListView.onLoadMoreComplete();
		}else{
			partListView.setCanLoadMore(false);
			partListView.setAutoLoadMore(false);
			partListView.onLoadMoreComplete();
		}
	}

	/** 访问webService服务器 */
	private boolean sendJsonToWebService() {
		boolean b = false;
		initRequestData();
		String xml = ComandUtil.webservices(sendJsonData,
				"searchjob");
		InputStream is = HttpParseXMLUtil.httpParseXML(
				xml,
				"http://jobapi.example/"
						+ "searchjob");
		if (is == null) {
			requestTimeOut = true;
		} else {
			try {
				jsonString = XMLParseUtil.parseResponseXML(is,
						"searchjobResult");
			} catch (Exception e) {
				e.printStackTrace();
				return b;
			}
			Log.i("qq", "附近数据:  " + jsonString);
			if (jsonString != null && !"".equals(jsonString)) {
				// A refresh replaces nearbyList with a new list object unless the page is empty (the
				// shown rows stay, so taps still read them), and load-more with a new one holding the
				// shown rows and this page; onPostExecute hands it to the adapter.
				// mCount always counts only this page, which is what the page-size test compares.
				List<NearbyJobModel> dataList = JSON.parseArray(
						jsonString, NearbyJobModel.class);
				mCount = dataList.size();
				if (onRefresh) {
					welfareList.clear();
					if (mCount > 0) nearbyList = dataList;
				} else {
					dataList.addAll(0, nearbyList);
					nearbyList = dataList;
				}
				b=true;
			}
		}
		return b;
	}

	/**
	 * Starts a location request and reads the shared static results; when all three are present
	 * the task starts immediately, otherwise the runnable below keeps reposting itself every 500
	 * ms until they are, and only then dismisses the "locating" dialog.
	 */
	private void getWebServiceData() {
		amapLBS = new AMapLBSUtil(getActivity());
		amapLBS.getAMapLocation();
		mLatitude = AMapLBSUtil.geoLat;
		mLongitude = AMapLBSUtil.geoLng;
		mCity = AMapLBSUtil.gaoCity;
		if(mLatitude  == 200 || mLongitude == 200 || mCity == null ) {
			// 定位未完成时每500毫秒重试一次
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mLatitude = AMapLBSUtil.geoLat;
					mLongitude =AMapLBSUtil.geoLng;
					mCity = AMapLBSUtil.gaoCity;
					if(mLatitude  == 200 || mLongitude == 200 || mCity == null ) {
						handler.postDelayed(this, 500);
					}else{
						pd.dismissDialog();
						handler.removeCallbacks(this);
						nearTask = new NearByAsyncTask();
						nearTask.execute();
					}
				}
			}, 500);
		}else{
			pd.dismissDialog();
			nearTask = new NearByAsyncTask();
			nearTask.execute();
		}
	}

	/** 匹配筛选数据 */
	private void getScreeningData() {
		NearByGetScreenUtil screen = new NearByGetScreenUtil();
		// 行业数据
		String[] industry = screen.getData(perferences,"industry");
		// 职位
		String[] job = screen.getData(perferences,"typeId");
		// 特长技能
		String[] special = null;
		
		//第一次进入搜索页面
		if (AppConfig.firstInter) {
			AppConfig.firstInter = false;
			special = screen.getData(perferences,"skillId");
		} else {
			//isSkill判断技能标签填写是否改变
			if (AppConfig.isSkill) {
				special = screen.getData(perferences, "skillId");
			} else {
				SharedPreferences sp = getActivity().getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
				special = screen.getData(sp, "skillId");	
			}
		}
		// 薪资
		salary = screen.getData("salaryId", perferences);
		// 经验
		year = screen.getData("yearId", perferences);
		// 区县
		area = screen.getData("areaId", perferences);
		keyWord = new JSONArray();
		// A null array from the preferences counts as zero entries.
		int trades = industry == null ? 0 : industry.length;
		int postions = job == null ? 0 : job.length;
		int skills = special == null ? 0 : special.length;
		trade = new JSONArray();
		for (int i = 0; i < trades; i++) {
			trade.put(Integer.parseInt(industry[i]));
		}
		position = new JSONArray();
		for (int i = 0; i < postions; i++) {
			position.put(Integer.parseInt(job[i]));
		}
		this.skills = new JSONArray();
		for (int i = 0; i < skills; i++) {
			this.skills.put(Integer.parseInt(special[i]));
		}
		moneyType = new JSONArray();
		// 0 means no choice, so the salary and years arrays stay empty; the county array always
		// holds area, even when it is 0.
		if (salary != 0) {
			moneyType.put(salary);
		}
		workYears = new JSONArray();
		if (year != 0) {
			workYears.put(year);
		}
		county = new JSONArray();
		county.put(area);
	}

	/** 组装向服务器发送的JSON请求数据 */
	private void initRequestData() {
		// Runs on the background thread after onPreExecute. allowPD is still true here only when
		// the search did not start with key 1, because onPreExecute clears it in that case;
		// otherwise the filters read in onCreateView are reused.
		if(allowPD){
			getScreeningData();
		}
		JSONObject jo = new JSONObject();
		try {
			String nearBy_key = perferences.getString("keyWords", "");
			// Salary, county and years go out as plain ints, skill as the JSON array, and the
			// keyword comes from the "keyWords" preference.
			jo.put("pagesize", pagesize);
			jo.put("county", area);
			jo.put("moneytype", salary);
			jo.put("city", mCity);
			jo.put("workyears", year);
			jo.put("page", page);
			jo.put("skill", skills);
			jo.put("lng_y", mLongitude);
			jo.put("lat_x", mLatitude);
			jo.put("keyword", nearBy_key);
			sendJsonData = jo.toString();
			Log.v("qq", "全职json:"+ sendJsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		if(parent == mListView) {
			// Data index is position minus one, as the subtraction assumes one leading row before
			// the data rows.
			int posId = nearbyList.get(position - 1).getId();
			intent = new Intent(getActivity(), RecruitmentDetailActivity.class);
			intent.putExtra("jobId", posId);
			intent.putExtra("key", 1);
			if (NetworkConnection.isConnect(getActivity())) {
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_form_right,
						R.anim.out_of_left);
			} else {
				Toast.makeText(getActivity(), "网络不可用，请重新设置",
						Toast.LENGTH_LONG).show();
			}
		} else if(parent == partListView) {
			final PartTimeJobModel model = partData.get(position - 1);
			Intent intent = new Intent(getActivity(), PartRecruitmentDetailActivity.class);
			Bundle bundle = new Bundle();
			// Saved coordinates are parsed from their stored strings; when none are saved both
			// default to 200. This branch opens the detail screen without checking the network.
			bundle.putFloat("longitude", Float.valueOf(locationSP.getString("last_know_lng", "200")));
			bundle.putFloat("latitude", Float.valueOf(locationSP.getString("last_know_lat", "200")));
			bundle.putSerializable("data", model);
			intent.putExtras(bundle);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_form_right,
					R.anim.out_of_left);
		}
	}

	@Override
	public void onRefresh() {
	  if(isType) { //结束加载更多
		  mListView.onLoadMoreComplete();
		  /**当前时间（秒）*/
		  currentTimeMillis = System.currentTimeMillis()/1000;
		  if (is_true == true) {
			  //5秒内不重复刷新，超过150秒重新定位
			  if (currentTimeMillis - oldTimeMillis < 5) {
				  mListView.onRefreshComplete();
			  } else if (currentTimeMillis - oldTimeMillis >= 150) {
				  onRefreshData();
			  } else {
				  page = 1;
				  onRefresh = true;
				  dbFlag = false;
				  mLongitude = Double.valueOf(locationSP.getString("last_know_lng", "200"));
				  mLatitude = Double.valueOf(locationSP.getString("last_know_lat", "200"));
				  // A refresh here reuses the saved location and falls back to relocating only if
				  // any saved value is still missing.
				  mCity = locationSP.getString("city", null);
				  if(mLongitude != 200 && mLatitude != 200 && mCity != null) {
					  nearTask = new NearByAsyncTask();
					  nearTask.execute();
				  }else{
					  onRefreshData();
				  }
			  }
		  } else {
			  is_true = true;
			  onRefreshData();
		  }
	  } else {
		  partpage = 1;
		  partRefresh = true;
		  long currentMillis = System.currentTimeMillis();
		  // Time here is in milliseconds, and 3*50000 is 150000 ms. A missing "time" defaults to
		  // 150001 ms in the future, which makes the difference negative, so in that case only
		  // missing saved coordinates and city force relocation.
		  long lastMillis = locationSP.getLong("time", currentMillis + 3*50000 + 1);
		  if(("".equals(locationSP.getString("last_know_lng", "")) && "".equals(locationSP.getString("last_know_lat", ""))
                  && locationSP.getString("city", null) == null) || currentMillis - lastMillis > 3*50000) {
			  getLocationAndQueryPartJob();
		  } else {
			  new QueryPartTimeJobAsyncTask().execute();
		  }
	  }
	}

  /**
   * Same polling as getWebServiceData but with no dialog; setJsonData still takes the coordinates
   * it sends from locationSP, not from these fields.
   */
  private void getLocationAndQueryPartJob() {
		amapLBS = new AMapLBSUtil(getActivity());
		amapLBS.getAMapLocation();
		mLatitude = AMapLBSUtil.geoLat;
		mLongitude = AMapLBSUtil.geoLng;
		mCity = AMapLBSUtil.gaoCity;
		if(mLatitude  == 200 || mLongitude == 200 || mCity == null ) {
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mLatitude = AMapLBSUtil.geoLat;
					mLongitude =AMapLBSUtil.geoLng;
					mCity = AMapLBSUtil.gaoCity;
					if(mLatitude  == 200 || mLongitude == 200 || mCity == null ) {
						handler.postDelayed(this, 500);
					}else{
						handler.removeCallbacks(this);
						new QueryPartTimeJobAsyncTask().execute();
					}
				}
			}, 500);
		}else{
				new QueryPartTimeJobAsyncTask().execute();
			}
	}
	
	private class NearByAsyncTask extends AsyncTask<Void, Void, Boolean> {
		/** 筛选完成（key 1）后的这次搜索：onPreExecute 已把 key 清零，结果为空时凭它提示 */
		private boolean screened;

		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean isLoaded = sendJsonToWebService();
			return isLoaded;
		}

		@Override
		protected void onPreExecute() {
			// key can only be 1 here if it was read from bundle, so bundle is non-null; writing 0
			// back keeps a rebuilt view from searching again.
			if(allowPD && key == 1) { 
				screened = true;
				pdu.showDialog("正在搜索附近全职");
				allowPD = false;
				key = 0;
				bundle.putInt("nearkey", 0);
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean b) {
			// Ends the spinner of whichever pull started this request, whether or not it
			// succeeded.
			if (onRefresh) {
				mListView.onRefreshComplete();
			} else {
				mListView.onLoadMoreComplete();
			}
			pdu.dismissDialog();
			pd.dismissDialog();
			if (b) {
				if (onRefresh) {
					mListView.onRefreshComplete();
				} else {
					mListView.onLoadMoreComplete();
				}
				// mCount is the size of this page alone. With pagesize 10, a full page of 10
				// re-arms load-more, while fewer rows stop it only when loadDone is already set.
				if (mCount < pagesize) {
					if(loadDone) {
						mListView.setOnLoadListener(null);
						mListView.setCanLoadMore(false);
						mListView.setAutoLoadMore(false);
					}
				} else {
					mListView.setOnLoadListener(NearbyFragment.this);
					mListView.setCanLoadMore(true);
					mListView.setAutoLoadMore(true);
				}
				// Emptiness is judged on the raw reply text, so only the exact strings "[]" and "[
				// ]" count as empty.
				if (!"[]".equals(jsonString) && !"[ ]".equals(jsonString) ) {
					loadDone = false;
					adapter.setList(nearbyList);
					adapter.notifyDataSetChanged();
					// Only refreshes reach this: both tables are emptied, then every job is saved
					// along with one WelfareModel per label, which is the layout onCreateView
					// reads back. Each row's getLabel() must be non-null.
					if(!dbFlag) {
						fdb.deleteAll(NearbyJobModel.class);
						fdb.deleteAll(WelfareModel.class);
						int count = nearbyList.size();
						if(count!=0){
							for (int i = 0; i < count; i++) {
								nearby = nearbyList.get(i);
								String[] label = nearby.getLabel();
								for (int j = 0; j < label.length; j++) {
									WelfareModel welfare = new WelfareModel();
									welfare.setId(nearby.getId());
									welfare.setWelfare(label[j]);
									fdb.save(welfare);
								}
								fdb.save(nearby);
							}
						}
					}
				} else {
					// The "no results" dialog appears only for the search that followed a filter;
					// other empty replies just set loadDone.
					if(screened) {
						showAlertDialog();
						mListView.setOnLoadListener(null);
						mListView.setCanLoadMore(false);
						mListView.setAutoLoadMore(false);
					}
					loadDone = true;
				}
			} else {
				// requestTimeOut is set only when no response stream came back. It is cleared here
				// so the next failure is judged again. A failed load-more page is asked for again.
				if (!onRefresh) page--;
				if (requestTimeOut) {
					requestTimeOut = false;
					new NearByAsyncTask().cancel(true);
					if (getActivity() != null)
						Toast.makeText(getActivity(), "请求超时",
								Toast.LENGTH_SHORT).show();
				} else {
					new NearByAsyncTask().cancel(true);
					if (getActivity() != null)
						Toast.makeText(getActivity(),
								"无法连接服务器，请稍后重试", Toast.LENGTH_SHORT)
								.show();
				}
			}
			super.onPostExecute(b);
		}
	}

	/**
	 * Relocates and reloads page one; oldTimeMillis records the start in seconds for onRefresh's
	 * timing window.
	 */
	private void onRefreshData() {
		if (NetworkConnection.isConnect(getActivity())) {
			Log.e("qq", "刷新加载数据");
			mListView.onLoadMoreComplete();
			mLatitude = 200;
			mLongitude = 200;
			mCity = null;
			oldTimeMillis = System.currentTimeMillis()/1000;
			page = 1;
			onRefresh = true;
			dbFlag = false;
			pd.showDialog("正在定位");
			getWebServiceData();
		} else {
			mListView.onRefreshComplete();
			Toast.makeText(getActivity(), "网络不可用，请重新设置",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 上拉 完成加载更多相应操作 ，填充数据
	 */
	@Override
	public void onLoadMore() {
		Log.i("qq", "加载更多");
		mLongitude = Double.valueOf(locationSP.getString("last_know_lng", "200"));
        mLatitude = Double.valueOf(locationSP.getString("last_know_lat", "200"));
        mCity = locationSP.getString("city", null);
      	if(NetworkConnection.isConnect(getActivity())) {
      		// Load-more pages are fetched with dbFlag set, so they are shown but never cached.
      		if(isType) {dbFlag = true;
      		onRefresh = false;
      		page++;
      		// With a complete saved location the next page is requested at once; otherwise it
      		// waits for a new fix.
      		if(mLongitude != 200 && mLatitude != 200 && mCity != null) {
      			nearTask = new NearByAsyncTask();
      			nearTask.execute();
      		}else{
      			pd.showDialog("正在定位");
      			getWebServiceData();
      		}
      		}else{
      			partRefresh = false;
      			partpage++;
      			long currentMillis = System.currentTimeMillis();
      			// Same 150000 ms relocation rule as the part-time branch of onRefresh, applied
      			// after partpage has already been raised.
      			long lastMillis = locationSP.getLong("time", currentMillis + 3*50000 + 1);
      			if(("".equals(locationSP.getString("last_know_lng", "")) && "".equals(locationSP.getString("last_know_lat", ""))
      					&& locationSP.getString("city", null) == null) || currentMillis - lastMillis > 3*50000) {
      				getLocationAndQueryPartJob();
      			} else {
      				new QueryPartTimeJobAsyncTask().execute();
      			}	
      		}
		} else {
			// Offline, only the visible list's load-more indicator is ended; the page counters are
			// left unchanged.
			if(isType) {mListView.onLoadMoreComplete();
			}else{
				partListView.onLoadMoreComplete();
			}
			Toast.makeText(getActivity(), "网络不可用，请重新设置",
					Toast.LENGTH_SHORT).show();
		}
	}
	
  /**
   * Returns null when no stream comes back or the body is empty; a body of "[]" parses to an
   * empty, non-null list.
   */
  private List<PartTimeJobModel> queryPartTimeJob() {
    List<PartTimeJobModel> parttimeJob = null;
    setJsonData();
    String xml = ComandUtil.webservices(partJson, "searchjianzhi");
    InputStream is = HttpParseXMLUtil.httpParseXML(xml, "http://jobapi.example/" + "searchjianzhi");
    if(is != null) {
      partJsonString = XMLParseUtil.parseResponseXML(is, "searchjianzhi" + "Result");
      if (partJsonString != null && !"".equals(partJsonString)) {
        Log.i("qq", "兼职数据： " + partJsonString);
        parttimeJob = JSON.parseArray(partJsonString, PartTimeJobModel.class);
      }
    }
    return parttimeJob;
  }
  
  private void setJsonData() {
  	getPartCondition();
  	try {
  		JSONObject jo = new JSONObject();
  		jo.put("keyword", partKeyword);
  		jo.put("moneytype", partMoneytype);
  		jo.put("types", partJobtype);
  		// Coordinates and city are sent as the saved strings, as empty strings when nothing is
  		// saved.
  		jo.put("lng_y", locationSP.getString("last_know_lng", ""));
  		jo.put("lat_x", locationSP.getString("last_know_lat", ""));
  		jo.put("city", locationSP.getString("city", ""));
  		jo.put("page", partpage);
  		jo.put("pagesize", partpagesize);
  		partJson = jo.toString();
  		Log.w("qq", "兼职json： " + partJson);
  	} catch (JSONException e) {
  		e.printStackTrace();
  	}
  }

	private void getPartCondition() {
		// Each missing preference falls back to 0 or "", which the request sends as is.
		partJobtype = sps.getInt("part_jobtype", 0);
		partMoneytype = sps.getInt("part_moneytype", 0);
		partKeyword = sps.getString("part_keyword", "");
		partArea = sps.getInt("part_houseid", 0);
	}

  private class QueryPartTimeJobAsyncTask extends AsyncTask<String, Integer, List<PartTimeJobModel>> {
	    /**
	     * This task's own dialog; it hides the fragment's pdu field of the same name.
	     */
	    ProgressDialogUtil pdu = new ProgressDialogUtil(getActivity());
	    
	    @Override
	    protected List<PartTimeJobModel> doInBackground(String... params) {
	      List<PartTimeJobModel> result = queryPartTimeJob();
	      return result;
	    }
	    
	    @Override
	    protected void onPreExecute() {
	      // The dialog appears for a first load into an empty visible list, or for key 3; bundle
	      // is non-null when key is 3, since key only takes that value from the arguments.
	      if(partData.size() == 0 && partListView.getVisibility() == View.VISIBLE) {
	        pdu.showDialog("正在搜索附近兼职");
	      }
	      if(key == 3) {
	        pdu.showDialog("正在搜索附近兼职");
	        bundle.putInt("nearkey", 0);
	        key = 0;
	      }
	      super.onPreExecute();
	    }
	    
	    @Override
	    protected void onPostExecute(List<PartTimeJobModel> result) {
    		pdu.dismissDialog();
    		// A null result, meaning no stream or an empty body, leaves partData unchanged, ends
    		// the pending refresh or load-more (whose page is asked for again) and says so.
    		if(result != null) {
    			// A refresh clears partData before appending this page; a load-more appends to the
    			// rows already shown.
    			if(partRefresh) {
    				partListView.onRefreshComplete();
    				partData.clear();
    			} else {
    				partListView.onLoadMoreComplete();
    			}
    			partData.addAll(result);
    			partAdapter.setList(partData);
    			partAdapter.notifyDataSetChanged();
				// Same page-size rule as the full-time list: a full page of 10 re-arms load-more,
				// and a short page stops it only when partLoadDone is already set.
				if (result.size() < partpagesize) {
					if (partLoadDone) {
						partListView.setOnLoadListener(null);
						partListView.setCanLoadMore(false);
						partListView.setAutoLoadMore(false);
					}
				} else {
					partListView.setOnLoadListener(NearbyFragment.this);
					partListView.setCanLoadMore(true);
					partListView.setAutoLoadMore(true);
				}
				// Any non-empty reply ends the "just filtered" state, so the empty-result dialog
				// is shown at most once per filter.
				if (!"[]".equals(partJsonString) && !"[ ]".equals(partJsonString)) {
					partLoadDone = false;
					partScreen = false;
				} else {
					if(partScreen) {
						partScreen = false;
						// showAlertDialog turns off load-more on the list isType marks as visible,
						// which is the part-time list only while isType is false.
						showAlertDialog();
						partData.clear();
						partAdapter.setList(partData);
						partAdapter.notifyDataSetChanged();
					}
					partLoadDone = true;
				}
    		} else {
    			if(partRefresh) {
    				partListView.onRefreshComplete();
    			} else {
    				partpage--;
    				partListView.onLoadMoreComplete();
    			}
    			if (getActivity() != null)
    				Toast.makeText(getActivity(), "无法连接服务器，请稍后重试", Toast.LENGTH_SHORT).show();
    		}
	    	super.onPostExecute(result);
	    }
	  }
}
