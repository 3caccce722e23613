/*
 * Shows a pull-to-refresh list of part-time jobs near the device, filtered by job type, pay type
 * and sort order picked from drop-down popups. Filter choices are saved in the "PartJobScreening"
 * preferences, and getPartCondition reads them back each time a request is built. The request also
 * carries a location fix, read from static fields of AMapLBSUtil or from the cached
 * "last_know_location" preferences. QueryPartTimeJobAsyncTask sends the request as a SOAP call off
 * the main thread and merges the parsed page into partData. The fields partRefresh, partpage and
 * key are set before each task starts and decide whether results replace or extend the list. A
 * touch hook registered with MainActivity slides the filter bar away on upward swipes and back on
 * downward ones.
 */
package com.mironex.zjww.fragment;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.MainActivity.MyOnTouchListener;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.nearby.PartRecruitmentDetailActivity;
import com.mironex.zjww.adapter.NearbyScreenAdapter;
import com.mironex.zjww.adapter.PartTimeJobAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.component.PullToRefreshListView.OnLoadMoreListener;
import com.mironex.zjww.component.PullToRefreshListView.OnRefreshListener;
import com.mironex.zjww.model.PartTimeJobModel;
import com.mironex.zjww.model.SkillModel;
import com.mironex.zjww.network.NetworkConnection;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.DataArrayUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for list taps, pull-to-refresh, load-more, filter-bar clicks, popup
 * dismissal and the filter bar's slide animations, so all of these share the fields below.
 */
public class MainTab2Fragment extends Fragment implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener, OnClickListener,
											OnDismissListener, AnimatorListener{

	private View view;
	private Context context;
	private SharedPreferences sp;
	private SharedPreferences locationSP;
	private AppConfig config = new AppConfig();
	/**
	 * Position chosen in the sort popup, 0 or 1, sent as "orders" and used to highlight that
	 * popup's row; it is not saved to preferences, so it starts at 0 for each new fragment
	 * instance.
	 */
	private int order;
	private List<SkillModel> listType;
	private List<SkillModel> listMoney;
	private List<SkillModel> listOrder;
	private QueryPartTimeJobAsyncTask task;
	private PullToRefreshListView mListView;
	private LinearLayout nomsgLayout;
	private PartTimeJobAdapter partAdapter;
	private List<PartTimeJobModel> partData = new ArrayList<PartTimeJobModel>();
	private int partMoneytype;
	private int partJobtype;
	private String partKeyword;
	private int partArea;
	/**
	 * Raw JSON text of the last response, kept so onPostExecute can tell an empty array "[]" from
	 * a parse result.
	 */
	private String partJsonString;
	/**兼职页面用的第几页*/
	private int partpage = 1;
	/**兼职默认每页15条*/
	private int partpagesize = 15;
	/**
	 * 200 lies outside every valid latitude and longitude, so it marks "no fix yet" here and in
	 * the location checks below.
	 */
	private double mLatitude = 200;//纬度
	private double mLongitude = 200;//经度
	/**
	 * True for a pull-to-refresh or first load, which replaces partData; false for load-more,
	 * which appends to it. It also picks which list indicator is completed when a task ends or is
	 * cancelled.
	 */
	private boolean partRefresh = true;
	private RelativeLayout nearbyLoadLayout;
	/**
	 * Set on the worker thread by queryPartTimeJob: 1 when no response stream came back, 2 when
	 * the response body was empty. onPostExecute reads it to choose the toast, then clears it to
	 * 0.
	 */
	private int errorCode;
	private Handler handler = new Handler();
	/**
	 * The pending location-polling runnable; it is kept in a field so onPause and later searches
	 * can remove it from handler.
	 */
	private Runnable locationPoll;
	private LoginDialog dialog;//提示框
	private OnClickListener toastListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};
	/**
	 * Both values are in seconds and throttle onRefresh. oldTimeMillis starts at 0, so the first
	 * refresh is never throttled.
	 */
	private long currentTimeMillis;
	private long oldTimeMillis;
	private LinearLayout filterLL;
	private TextView filterTV1;
	private TextView filterTV2;
	private TextView filterTV3;
	/**
	 * 3 marks a search started from a filter popup: it shows a progress dialog, clears old rows,
	 * and shows a prompt when the result is empty. onPostExecute resets it to 0.
	 */
	private int key;
	private NearbyScreenAdapter nsAdapter;
	private ImageView filterImg1;
	private ImageView filterImg2;
	private ImageView filterImg3;
	private Receiver receiver;
	private ListView lv1;
	private ListView lv2;
	private String mCity;
	private LinearLayout filterLayout1;
	private LinearLayout filterLayout2;
	private LinearLayout filterLayout3;
	private AMapLBSUtil amapLBS;
	private MyOnTouchListener myOnTouchListener;
	/**
	 * mIsTitleHide tracks whether the filter bar is slid away, and mIsAnim blocks new swipes until
	 * the current slide ends.
	 */
	private boolean mIsTitleHide = false;
	private boolean mIsAnim = false;//是否动画效果中
	private float lastX = 0;
	private float lastY = 0;
	/**
	 * True while the list is empty; dispathTouchEvent then ignores gestures, so the bar is not
	 * hidden when there is nothing to scroll.
	 */
	private boolean allowScroll;
	/**
	 * Results of the last gesture check, read again in onAnimationEnd to set the bar's final
	 * visibility.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: the views must be found before listeners attach to them, and sp must be
		// loaded before setScreenText reads it. The filter bar stays hidden until the first result
		// arrives.
		view = inflater.inflate(R.layout.main_tab_nearby, null);
		context = getActivity();
		initView();
		initListeners();
		filterLL.setVisibility(View.GONE);
		sp = context.getSharedPreferences("PartJobScreening",Context.MODE_APPEND);
		locationSP = getActivity().getSharedPreferences("last_know_location", Context.MODE_APPEND);
		initListener();
		configurationParams();
		registerBoradcastReceiver();
		setScreenText();
		setPopupWindowData();
		return view;
	}
	
	/**
	 * 上次记录过的筛选条件，绑定过去
	 */
	private void setScreenText() {
		// Falls back to the default header labels when nothing was saved; the sort header is not
		// stored and always starts from initView's text.
		String part_jobtypeName = sp.getString("part_jobtypeName", "兼职类型");
		String part_moneytypeName = sp.getString("part_moneytypeName", "工资类型");
		filterTV1.setText(part_jobtypeName);
		filterTV2.setText(part_moneytypeName);
	}

	/**
	 * popupwindow里面的数据
	 */
	private void setPopupWindowData(){
		// Row ids are what the server expects for each type. Row 0 keeps id 0, and row i gets
		// i+19, so row 1 is sent as 20. showPopupWindow reverses this by subtracting 19.
		listType=new ArrayList<SkillModel>();
		String[] type=DataArrayUtil.getDataArray(15);
		for (int i = 0; i < type.length; i++) {
			SkillModel m=new SkillModel();
			m.setContents(type[i]);
			if (i==0) {
				m.setId(i);
			}else{
				m.setId(i+19);
			}
			listType.add(m);
		}
		listMoney=new ArrayList<SkillModel>();
		// Same scheme with an offset of 35: row 2 gets id 37, and 37-35 gives back row 2 for
		// highlighting.
		String[] money=DataArrayUtil.getDataArray(16);
		for (int i = 0; i < money.length; i++) {
			SkillModel m=new SkillModel();
			m.setContents(money[i]);
			if (i==0) {
				m.setId(i);
			}else{
				m.setId(i+35);
			}
			listMoney.add(m);
		}
		listOrder=new ArrayList<SkillModel>();
		// Sort rows use their position as id, which is what order stores.
		String[] order={"离我最近","最近更新"};
		for (int i = 0; i < order.length; i++) {
			SkillModel m=new SkillModel();
			m.setContents(order[i]);
			m.setId(i);
			listOrder.add(m);
		}
	}
	
	/**
	 * 判断是否获取数据
	 */
	private void getData() {
		// Rows kept from an earlier load are shown again without a request. Only an empty list
		// triggers the loading view and a fresh location-based query.
		if(partData.size()!=0){
			nearbyLoadLayout.setVisibility(View.GONE);
			partAdapter.setList(partData);	
			partAdapter.notifyDataSetChanged();
			mListView.setAutoLoadMore(true);
			mListView.setCanLoadMore(true);
		}else{
			nearbyLoadLayout.setVisibility(View.VISIBLE);
			if (!AndroidToolsUtil.isOPen(getActivity())) {
				AndroidToolsUtil.openGPS(getActivity());
			}
			getWebServiceData();
		}
	}

	/**
	 * Builds a new full-screen popup each time, anchored below the filter bar. flag 1, 2 or 3
	 * picks the job-type, pay-type or sort list, and the same flag controls how a tap is saved.
	 */
	public void showPopupWindow(View anchor,final int flag) {
		final PopupWindow popupWindow=new PopupWindow(getActivity());
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.windows_popupwindow, null);
		LinearLayout popupwindowLayout = (LinearLayout) contentView.findViewById(R.id.popupwindow_layout);
		// -1 means match parent width. The list area is two thirds of the screen height minus 160
		// px; for a 1920 px screen that is 1280-160 = 1120 px.
		LayoutParams params = new LayoutParams(-1,AndroidToolsUtil.getScreenHeight(getActivity())/3*2-160);
		popupwindowLayout.setLayoutParams(params);
		// Only lv1 is used; the second column and its divider are hidden for all three flags.
		lv1 = (ListView) contentView.findViewById(R.id.lv1);
		lv2 = (ListView) contentView.findViewById(R.id.lv2);
		View vline = contentView.findViewById(R.id.popupwindow_vline);
		switch (flag) {
		case 1:
			nsAdapter=new NearbyScreenAdapter(getActivity(), listType, true);
			lv2.setVisibility(View.GONE);
			vline.setVisibility(View.GONE);
			break;
		case 2:
			nsAdapter=new NearbyScreenAdapter(getActivity(), listMoney, true);
			lv2.setVisibility(View.GONE);
			vline.setVisibility(View.GONE);
			break;
		case 3:
			nsAdapter=new NearbyScreenAdapter(getActivity(), listOrder, true);
			lv2.setVisibility(View.GONE);
			vline.setVisibility(View.GONE);
			break;
		}
		lv1.setAdapter(nsAdapter);
		if (flag == 1) {
			// Restores the saved choice: a stored 20 highlights row 1. Results below 1 clamp to
			// row 0, and a stored 0 leaves the adapter's own default selection.
			int type = sp.getInt("part_jobtype", 0);
			if (type != 0) {
				nsAdapter.setSelectItem(type-19<1?0:type-19);
				nsAdapter.notifyDataSetChanged();
			}
		}else if (flag == 2) {
			int money = sp.getInt("part_moneytype", 0);
			if (money != 0) {
				nsAdapter.setSelectItem(money-35<1?0:money-35);
				nsAdapter.notifyDataSetChanged();
			}
		}else if (flag == 3) {
			nsAdapter.setSelectItem(order);
			nsAdapter.notifyDataSetChanged();
		}
		//设置监听事件
		lv1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Each choice saves its id and label, closes the popup, updates the header text,
				// and restarts from page 1 with key 3 so the old rows are replaced.
				if (parent.getAdapter() instanceof NearbyScreenAdapter) {
					nsAdapter.setSelectItem(position);
					nsAdapter.notifyDataSetChanged();
					int Id = ((SkillModel)parent.getAdapter().getItem(position)).getId();
					String Name = ((SkillModel)parent.getAdapter().getItem(position)).getContents();
					if (flag==1) {//兼职类型
						// Two separate edits, each committed at once, so getPartCondition sees the
						// new value when the request is built.
						sp.edit().putInt("part_jobtype", Id).commit();
						sp.edit().putString("part_jobtypeName", Name).commit();
						popupWindow.dismiss();
						setHeadText(flag, Name);//设置头上的文头
						key=3;
						partpage=1;
						getWebServiceData();
					}else if (flag==2) {//工资类型
						sp.edit().putInt("part_moneytype", Id).commit();
						sp.edit().putString("part_moneytypeName", Name).commit();
						popupWindow.dismiss();
						setHeadText(flag, Name);//设置头上的文头
						key=3;
						partpage=1;
						getWebServiceData();
					}else if (flag==3) {//离我最近
						order = position;
						popupWindow.dismiss();
						setHeadText(flag, Name);//设置头上的文头
						key=3;
						partpage=1;
						getWebServiceData();
					}
				}
			}
		});
		// A tap on the area outside the list closes the popup; onDismiss then resets the arrow
		// icons.
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(this);
		popupWindow.setWidth(AndroidToolsUtil.getScreenWidth(getActivity()));
		popupWindow.setHeight(AndroidToolsUtil.getScreenHeight(getActivity()));
		popupWindow.setContentView(contentView);
		// Focusable plus a background drawable lets outside touches and the back key dismiss the
		// popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.transparent)));
		popupWindow.showAsDropDown(anchor);
	}
	
	/**
	 * 头上筛选选项的文字框text
	 */
	private void setHeadText(int flag,String s){
		switch (flag) {
		case 1://兼职类型
			filterTV1.setText(s);
			break;
		case 2://工资类型
			filterTV2.setText(s);
			break;
		case 3://地理位置 离我最近
			filterTV3.setText(s);
			break;
		}
	}
	
	/**
	 * 配置参数，主要设置ListAdapter
	 */
	private void configurationParams() {
		// The adapter is given partData itself, so later changes to that list are shown after
		// notifyDataSetChanged.
		partAdapter = new PartTimeJobAdapter(context, partData);
		mListView.setAdapter(partAdapter);
	}

	/**
	 * 视图的初始化
	 */
	private void initView() {
		mListView=(PullToRefreshListView) view.findViewById(R.id.nearby_listview);
		nomsgLayout=(LinearLayout) view.findViewById(R.id.nomsg_layout);
		nearbyLoadLayout=(RelativeLayout) view.findViewById(R.id.loading_nearby_layout);
		
		filterTV1 = (TextView) view.findViewById(R.id.position_searchTV);
		filterTV2 = (TextView) view.findViewById(R.id.salaryTV);
		filterTV3 = (TextView) view.findViewById(R.id.geographical_positionTV);
		filterImg1 = (ImageView) view.findViewById(R.id.position_searchImg);
		filterImg2 = (ImageView) view.findViewById(R.id.salaryImg);
		filterImg3 = (ImageView) view.findViewById(R.id.geographical_positionImg);
		
		mListView = (PullToRefreshListView) view.findViewById(R.id.nearby_listview);
		filterLL = (LinearLayout) view.findViewById(R.id.LL);
		filterLayout1 = (LinearLayout) view.findViewById(R.id.position_searchLL);
		filterLayout2 = (LinearLayout) view.findViewById(R.id.salaryLL);
		filterLayout3 = (LinearLayout) view.findViewById(R.id.geographical_positionLL);
		
		filterTV1.setText("兼职类型");
		filterTV2.setText("工资类型");
		filterTV3.setText("离我最近");
	}

	/**
	 * 监听
	 */
	private void initListeners() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		filterLayout1.setOnClickListener(this);
		filterLayout2.setOnClickListener(this);
		filterLayout3.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		// Stops location polling and cancels any running query. The list indicator is completed
		// here because onPostExecute does not run after cancel.
		handler.removeCallbacks(locationPoll);
		//判断异步任务的状态
		if (task!=null && task.getStatus()!= AsyncTask.Status.FINISHED) {
			task.cancel(true);
			if (partRefresh) {
				mListView.onRefreshComplete();
			}else {
				mListView.onLoadMoreComplete();
			}
		}
		MobclickAgent.onPageEnd("MainScreen");
		super.onPause();
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("MainScreen");
		// Reloads or redisplays rows every time the tab comes back into view.
		getData();
		super.onResume();
	}
	
	/**
	 * 获取兼职数据 
	 */
	private void getWebServiceData() {		
		// Clears the old fix first so a stale position is not sent. The location request is
		// started, then the static fields are read at once; if they already hold a fix, the query
		// starts right away.
		mLatitude=200;
		mLongitude=200;
		mCity=null;
		handler.removeCallbacks(locationPoll);
		amapLBS = new AMapLBSUtil(context);
		amapLBS.getAMapLocation();
		mLatitude=AMapLBSUtil.geoLat;
		mLongitude=AMapLBSUtil.geoLng;
		mCity=AMapLBSUtil.gaoCity;
		if (mLatitude!=200 & mLongitude!=200 & mCity!=null) {
			task = new QueryPartTimeJobAsyncTask();
			task.execute();
		}else {
			// Otherwise a runnable checks the static fields every 500 ms and starts the query once
			// latitude, longitude and city are all set. Removing the earlier callback above keeps
			// only one poll running.
			locationPoll = new Runnable() {
		        @Override
		        public void run() {
		        	mLatitude=AMapLBSUtil.geoLat;
		    		mLongitude=AMapLBSUtil.geoLng;
		    		mCity=AMapLBSUtil.gaoCity;
		    		if (mLatitude!=200 & mLongitude!=200 & mCity!=null) {
		    			handler.removeCallbacks(this);
		    			task = new QueryPartTimeJobAsyncTask();
		    			task.execute();
					}else {
						handler.postDelayed(this, 500);
					}
		        }
		    };
			handler.postDelayed(locationPoll, 500);
		}
	}

	/**
	 * 无数据时的提示框
	 */
	private void showPrompt() {
		// The dialog's only button runs toastListener, which dismisses it; the cancel button is
		// hidden.
		dialog = new LoginDialog(getActivity(), toastListener, "确定", "没有数据可以加载，请重新选择", "提示", 1);
		dialog.hiddenCancel();
	}

	private class QueryPartTimeJobAsyncTask extends AsyncTask<String, Integer, List<PartTimeJobModel>> {
		/**
		 * Created with the task, so each query gets its own progress dialog, which is shown only
		 * for filter searches.
		 */
		ProgressDialogUtil pdu = new ProgressDialogUtil(context);
		@Override
		protected List<PartTimeJobModel> doInBackground(String... arg0) {
			return queryPartTimeJob();
		}
		
		@Override
		protected void onPreExecute() {
			if (key==3) {
				pdu.showDialog("正在搜索");
			}
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(List<PartTimeJobModel> result) {
			// Runs on the main thread. The filter bar becomes visible after the first answer,
			// whether it succeeded or failed.
			filterLL.setVisibility(View.VISIBLE);
			nearbyLoadLayout.setVisibility(View.GONE);
			pdu.dismissDialog();
			if (result != null) {
				// For a filter search, an empty JSON array clears the list and shows the no-data
				// prompt instead of merging.
				if (key==3 && ("[]".equals(partJsonString) || "[ ]".equals(partJsonString))) {
					partData.clear();
					showPrompt();
				}else {
					// Refresh and filter searches replace rows, and load-more appends them. For
					// example, page 2 adds its 15 rows after page 1's 15, for 30 in total.
					if (partRefresh || key==3) {
						partData.clear();
					}
					partData.addAll(result);
					partAdapter.setList(partData);
					partAdapter.notifyDataSetChanged();
					// Load-more is switched off only when a page comes back with no rows; any
					// non-empty page keeps it on.
					if (result.size()==0 && result.size( ) < partpagesize) {
						mListView.setOnLoadListener(null);
						mListView.setCanLoadMore(false);
						mListView.setAutoLoadMore(false);
					}else {
						mListView.setOnLoadListener(MainTab2Fragment.this);
						mListView.setCanLoadMore(true);
						mListView.setAutoLoadMore(true);
					}
				}
			} else {
				// A null result means the request or response failed; errorCode tells which one.
				if (errorCode==1) {
					Toast.makeText(getActivity(), "请求服务器失败,请重试", Toast.LENGTH_SHORT).show();
				}else if (errorCode==2){
					Toast.makeText(getActivity(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				}
				errorCode=0;
			}
			if (partRefresh) {
				mListView.onRefreshComplete();
			} else {
				mListView.onLoadMoreComplete();
			}
			// Swaps to the no-data layout when the list is empty and disables the swipe handling
			// through allowScroll.
			if (partData.size() == 0) {// 数据为0的情况显示
				mListView.setVisibility(View.GONE);
				nomsgLayout.setVisibility(View.VISIBLE);
				allowScroll = true;
			} else {
				mListView.setVisibility(View.VISIBLE);
				nomsgLayout.setVisibility(View.GONE);
				allowScroll = false;
			}
			key=0;
			super.onPostExecute(result);
		}
	}

	/**
	 * 请求兼职列表数据
	 */
	private List<PartTimeJobModel> queryPartTimeJob() {
		// Runs on the worker thread. It returns null on either failure, after setting errorCode,
		// and otherwise returns the parsed list, which may be empty.
		List<PartTimeJobModel> list = null;
		String json=setJsonData();
		String envelope=ComandUtil.webservices(json,"searchjianzhi");
		// The SOAP action is the service namespace joined with the method name, which must match
		// the name wrapped into the envelope above.
		String soapAction = "http://api.jobs.example/" + "searchjianzhi";
		InputStream inStream = HttpParseXMLUtil.httpParseXML(envelope, soapAction);
		if (inStream == null) {
			errorCode=1;
		} else {
			partJsonString = XMLParseUtil.parseResponseXML(inStream,"searchjianzhiResult");
			if (partJsonString == null || "".equals(partJsonString)) {
				errorCode=2;
			} else {
				Log.e("qq","结果" + partJsonString);
				// fastjson maps each array element onto a PartTimeJobModel.
				list = JSON.parseArray(partJsonString, PartTimeJobModel.class);
			}
		}
		return list;
	}
	
	/**
	 * Reloads the saved filters, then puts them together with the current location, sort order and
	 * paging into one JSON object. It returns null if building the object throws.
	 */
	private String setJsonData(){
		String partJson=null;
		getPartCondition();
		try {
			JSONObject client=new JSONObject();
			client.put("keyword", partKeyword);
			client.put("moneytype", partMoneytype);
			client.put("types", partJobtype);
			client.put("orders", order);
			client.put("lng_y", mLongitude);
			client.put("lat_x", mLatitude);
			client.put("city", mCity);
			client.put("page", partpage);
			client.put("pagesize", partpagesize);
			partJson=client.toString();
			Log.w("qq","兼职json： "+partJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return partJson;
	}
	
	/**
	 * 读取保存的筛选条件
	 */
	private void getPartCondition(){
		// Zero ids mean no filter was chosen, and the keyword defaults to empty.
		partJobtype=sp.getInt("part_jobtype", 0);
		partMoneytype=sp.getInt("part_moneytype", 0);
		partKeyword=sp.getString("part_keyword", "");
		partArea=sp.getInt("part_houseid", 0);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The tapped position is one higher than the data index, so list position 1 opens
		// partData's first item. The current location is passed along with the item.
		PartTimeJobModel item = partData.get(position-1);
		Intent intent = new Intent(context, PartRecruitmentDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putDouble("longitude", mLongitude);
		bundle.putDouble("latitude", mLatitude);
		bundle.putSerializable("data", item);
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_form_right,R.anim.out_of_left);
	}

	@Override
	public void onRefresh() {
		nearbyLoadLayout.setVisibility(View.GONE);
		if (!AndroidToolsUtil.isOPen(getActivity())) {
			AndroidToolsUtil.openGPS(getActivity());
		}
		if (!NetworkConnection.isConnect(getActivity())) {
			mListView.onRefreshComplete();
			Toast.makeText(getActivity(), "网络不可用，请重新设置", Toast.LENGTH_SHORT).show();											
		}else{
			long time = System.currentTimeMillis();
			currentTimeMillis=System.currentTimeMillis()/1000;
			// Compares whole seconds: a refresh 3 s after the last accepted one only closes the
			// spinner.
			if ((currentTimeMillis-oldTimeMillis)<5) {//防止频繁刷新
				mListView.onRefreshComplete();
			}else {
				oldTimeMillis = currentTimeMillis;
				partRefresh = true;
				partpage = 1;
				// Starts from the cached location. The "200" and null defaults mean no fix and
				// lead to a fresh lookup below only when the cache is stale.
				mLongitude=Double.valueOf(locationSP.getString("last_know_lng", "200"));
				mLatitude=Double.valueOf(locationSP.getString("last_know_lat", "200"));
				mCity=locationSP.getString("city", null);
				// The cache's age decides between a fresh lookup and reusing it. A missing "time"
				// defaults to now+150000 ms, making the age -150000, so the cached values are sent
				// as they are. A cache 200000 ms old, which is over the 150000 ms (2.5 min) limit,
				// triggers getWebServiceData.
				long outTime = locationSP.getLong("time", time+150000);
				if (time-outTime>=150000) {
					//大于2.5分钟 GPS可能没有数据了  重新获取数据
					getWebServiceData();
				}else {
					task = new QueryPartTimeJobAsyncTask();
					task.execute();
				}
			}
		}
	}

	@Override
	public void onLoadMore() {
		if (!AndroidToolsUtil.isOPen(getActivity())) {
			AndroidToolsUtil.openGPS(getActivity());
		}
		if (!NetworkConnection.isConnect(getActivity())) {
			mListView.onLoadMoreComplete();
			Toast.makeText(getActivity(), "网络不可用，请重新设置", Toast.LENGTH_SHORT).show();		
		}else{
			partRefresh = false;
			partpage++;
			mLongitude=Double.valueOf(locationSP.getString("last_know_lng", "200"));
			mLatitude=Double.valueOf(locationSP.getString("last_know_lat", "200"));
			mCity=locationSP.getString("city", null);
			// If any cached location value is missing, it waits for a new fix; otherwise it
			// queries at once with the cache.
			if (mLongitude==200 || mLatitude==200 || mCity==null) {
				getWebServiceData();
			}else {
				task = new QueryPartTimeJobAsyncTask();
				task.execute();
			}
		}
	}
	
	/**
	 * 设置广播
	 * */
	public void registerBoradcastReceiver() {
		receiver = new Receiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("doubleClick");
		// Registered on the activity, so onDestroy must unregister it from the same activity.
		getActivity().registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * 销毁接收 
	 * */
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/** 广播接收信息 */
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A "doubleClick" broadcast carrying tab index 1 scrolls this list back to the top and
			// slides the filter bar back in from above.
			if (intent.getAction().equals("doubleClick")) {
				int mainTabIndex = intent.getIntExtra("mainTabIndex", -1);
				if (mainTabIndex==1) {
					mListView.smoothScrollToPosition(1);
					ObjectAnimator ani = ObjectAnimator.ofFloat(filterLL,"translationY", -filterLL.getHeight(), 0f);
					ani.setDuration(100);
					ani.setInterpolator(new AccelerateDecelerateInterpolator());
					ani.start();
					ani.addListener(new AnimatorListener() {
						public void onAnimationStart(Animator animation) {
						}
						public void onAnimationRepeat(Animator animation) {
						}
						public void onAnimationEnd(Animator animation) {
							// 0 is View.VISIBLE. The flags are reset so swipes work again and the
							// bar counts as shown.
							filterLL.setVisibility(0);
							mIsAnim = false;
							allowScroll=false;
							mIsTitleHide=false;
						}
						public void onAnimationCancel(Animator animation) {
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each filter header flips its arrow icon and opens the matching popup below the filter
		// bar; onDismiss restores the arrows.
		switch (v.getId()) {
		case R.id.position_searchLL:
			filterImg1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.down1));//箭头向上
			showPopupWindow(filterLL, 1);
			break;
		case R.id.salaryLL:
			filterImg2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.down1));
			showPopupWindow(filterLL, 2);
			break;
		case R.id.geographical_positionLL:
			filterImg3.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.down1));
			showPopupWindow(filterLL, 3);
			break;
		}
	}
	
	/**
	 * 筛选弹窗的关闭回调
	 */
	@Override
	public void onDismiss() {
		// All three arrows are reset because the dismiss callback does not say which popup closed.
		filterImg1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.down));
		filterImg2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.down));
		filterImg3.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.down));
	}

	/**
	 * 向下滑动，头部加载
	 * 向上滑动，隐藏
	 */
	private void initListener(){
		// MainActivity passes touch events to this hook before its own dispatch. The hook always
		// returns false, so the list still scrolls normally.
		myOnTouchListener = new MyOnTouchListener() {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				return dispathTouchEvent(ev);
			}
		};
		((MainActivity) getActivity()).registerMyOnTouchListener(myOnTouchListener);
	}

	private boolean dispathTouchEvent(MotionEvent event) {
		// No gesture handling while the list is empty or a slide is still running.
		if (allowScroll || mIsAnim) {
			return false;// 如果没有数据不处理
		}
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Each MOVE is compared with the previous event, not with the DOWN point. One step
			// must move more than 8 px vertically and less than 8 px sideways to count.
			float dY = Math.abs(y - lastY);
			float dX = Math.abs(x - lastX);
			boolean down;// 向下动
			if (y > lastY)
				down = true;
			else
				down = false;
			lastY = y;
			lastX = x;
			// An upward step hides the bar only when it is shown, and a downward step shows it
			// only when it is hidden, so repeated steps do not animate twice.
			isUp = dX < 8 && dY > 8 && !mIsTitleHide && !down;
			isDown = dX < 8 && dY > 8 && mIsTitleHide && down;
			if (isUp) {
				// Slides the bar up by its own height; onAnimationEnd sets its final visibility
				// from isUp and isDown.
				ObjectAnimator ani = ObjectAnimator.ofFloat(filterLL,"translationY", 0f, -filterLL.getHeight());
				ani.setInterpolator(new AccelerateDecelerateInterpolator());
				ani.setDuration(100);
				ani.start();
				ani.addListener(this);
				filterLL.setVisibility(View.GONE);
			}else if (isDown) {
				ObjectAnimator ani = ObjectAnimator.ofFloat(filterLL,"translationY", -filterLL.getHeight(), 0f);
				ani.setDuration(100);
				ani.setInterpolator(new AccelerateDecelerateInterpolator());
				ani.start();
				ani.addListener(this);
				filterLL.setVisibility(View.VISIBLE);
			}else {
				break;
			}
			// The state is toggled only after an animation started; the else branch above leaves
			// it unchanged.
			mIsTitleHide=!mIsTitleHide;
			mIsAnim = true;
			break;
		}
		return false;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (isDown) {
			filterLL.setVisibility(View.VISIBLE);
		}else if (isUp) {
			filterLL.setVisibility(View.GONE);
		}
		mIsAnim = false;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
	
}
