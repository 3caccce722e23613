/*
 * Runs the part-time job search screen: a keyword comes from the search box, a hot-search grid
 * cell or a history row, and goToSearch saves it to a local history of at most five entries,
 * resets paging, waits for a location fix and starts a QueryPartTimeJobAsyncTask. The task builds
 * a JSON request from shared fields, calls the web service in the background and fills the shared
 * data list shown in the pull-to-refresh list. The fields key, order and partpage decide what is
 * requested and whether results replace or extend the list. Each path that starts a query first
 * cancels any unfinished one held in task.
 */
package com.mironex.zjww.activity.nearby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.adapter.PartTimeJobAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.app.SystemBarTintManager;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.MyGridView;
import com.mironex.zjww.component.MyListView;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.component.PullToRefreshListView.OnLoadMoreListener;
import com.mironex.zjww.model.PartHistorySearchRecordModel;
import com.mironex.zjww.model.PartTimeJobModel;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.umeng.message.PushAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼职搜索页面
 * 
 */
public class PartSearchActivity extends Activity implements OnClickListener, OnItemClickListener, OnLoadMoreListener {
	
	private AppConfig config = new AppConfig();
	private AMapLBSUtil amapLBS;
	private FinalDb fdb;
	private SharedPreferences sp;// 轻量数据库
	
	private EditText mSearchET;// 搜索框
	private TextView mBackTV, mCancelTV;// 返回的文本框,取消的文本框
	private MyGridView mGridview;// 热门搜索
	private MyListView mListView;// 历史搜索的列表
	private LinearLayout nomsgLayout;// 暂无信息的布局
	private ScrollView mScrollview;//滚动的布局
	private RelativeLayout loadingLayout;// 加载进度条
	private LinearLayout screenLayout;//筛选的布局
	private RadioGroup screenRG;//筛选的组
	private PullToRefreshListView conListview;//显示内容的列表
	
	private View mListViewFooter;//历史搜索列表的脚布局
	
	private PartTimeJobAdapter adapter;
	private GridViewAdapter adapter0;
	private ListViewAdapter adapter1;
	
	/**
	 * The one query in flight; every caller cancels it when unfinished before replacing it.
	 */
	private QueryPartTimeJobAsyncTask task;
	
	/**
	 * partpage is reset to 1 by a new search or a sort change and raised by onLoadMore;
	 * partpagesize is both sent to the server and compared with the result count to decide whether
	 * more pages exist.
	 */
	private int partpage = 1, partpagesize = 15;//页号和每页数量
	private Handler handler = new Handler();
	private List<PartTimeJobModel> data = new ArrayList<PartTimeJobModel>();
	/**
	 * Loaded newest first by ListViewAdapter and read by the history click handler, so adapter
	 * rows and list indexes line up.
	 */
	private List<PartHistorySearchRecordModel> historyList = null;//数据库取出来的历史列表   
	/**
	 * Index 0 is drawn in orange as the grid's heading cell; grid positions index this array
	 * directly.
	 */
	private String[] hotSearchArray = {"热门搜索","派单","销售","礼仪","翻译","模特","服务员","演出","安保","促销"};
	/**
	 * key is 1 when the next result must replace data and may show the empty layout; onPostExecute
	 * resets it to 0 so later pages append. order is sent as orders: 0 default sort, 1 newest
	 * first.
	 */
	private int key,order;
	/**
	 * isLoading is true only until the first task's onPreExecute, so only the first query shows
	 * the modal dialog; isLoad marks a load-more request whose footer must be completed.
	 */
	private boolean isLoading = true,isLoad;

	/**
	 * 200 is used as the not-yet-located marker because it lies outside any valid latitude or
	 * longitude.
	 */
	private double mLatitude,mLongitude;
	private String mCity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, which would otherwise make the window feature request
		// fail.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		PushAgent.getInstance(this).onAppStart();
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Makes the status bar translucent so the tint manager can paint it with the theme color.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		winParams.flags |= bits;
		win.setAttributes(winParams);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// 自定义颜色
		tintManager.setStatusBarTintResource(R.color.theme);
		// Holds the search history records read by ListViewAdapter and saveSearchKeyword.
		fdb = FinalDb.create(this, "olp_zjww.db");// 轻量级数据库
		sp = getSharedPreferences("PartJobScreening", Context.MODE_APPEND);
		// Views must exist before listeners and adapters are attached, and fdb must exist before
		// setAdapter because ListViewAdapter reads it in its constructor.
		initView();
		initOnclick();
		setAdapter();
		super.onCreate(savedInstanceState);
	}

	private void setAdapter() {
		adapter = new PartTimeJobAdapter(this, data);
		conListview.setAdapter(adapter);
		
		adapter0 = new GridViewAdapter(this);
		mGridview.setAdapter(adapter0);
		
		adapter1 = new ListViewAdapter(this);
		mListView.setAdapter(adapter1);
	}

	private void initView() {
		mSearchET = (EditText) findViewById(R.id.search_edittext);
		mBackTV = (TextView) findViewById(R.id.text_back);
		mCancelTV = (TextView) findViewById(R.id.search_cancel);
		nomsgLayout = (LinearLayout) findViewById(R.id.nomsg_layout);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		screenLayout = (LinearLayout)findViewById(R.id.screen_layout);
		screenRG = (RadioGroup)findViewById(R.id.radioGroup1);
		conListview = (PullToRefreshListView) findViewById(R.id.activity_search_listview);
		mScrollview = (ScrollView) findViewById(R.id.activity_search_scrollview);
		mGridview = (MyGridView) findViewById(R.id.search_hot);
		mListView = (MyListView) findViewById(R.id.search_history);
		mListViewFooter = LayoutInflater.from(this).inflate(R.layout.search_history_list_footer, null);
		// The footer is added before setAdapter runs, which older ListView versions require.
		mListView.addFooterView(mListViewFooter);
		//单选按钮
		RadioButton radio0 = (RadioButton)findViewById(R.id.radio0);
		RadioButton radio1 = (RadioButton)findViewById(R.id.radio1);
		RadioButton radio2 = (RadioButton)findViewById(R.id.radio2);
		RadioButton radio3 = (RadioButton)findViewById(R.id.radio3);
		// Only radio1 and radio3 stay visible; radioChangeListener reads their tags to pick the
		// sort order.
		radio0.setVisibility(View.GONE);
		radio2.setVisibility(View.GONE);
		radio1.setText("最近");
		radio3.setText("最新");
		// Checked here, before initOnclick registers radioChangeListener, so startup does not
		// trigger a search.
		radio1.setChecked(true);
	}
	
	private void initOnclick() {
		mListViewFooter.setOnClickListener(footerListener);
		mSearchET.setOnEditorActionListener(editor);
		screenRG.setOnCheckedChangeListener(radioChangeListener);
		//监听事件
		mBackTV.setOnClickListener(this);
		mCancelTV.setOnClickListener(this);
		conListview.setOnLoadListener(this);
		mGridview.setOnItemClickListener(this);
		mListView.setOnItemClickListener(this);
		mSearchET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-blank text turns the cancel button into a search button; clearing it
				// switches back and returns to the hot/history panel.
				if (s.toString().trim().length() != 0) {
					mCancelTV.setText("搜索");
				} else {
					mCancelTV.setText("取消");
					mScrollview.setVisibility(View.VISIBLE);
					nomsgLayout.setVisibility(View.GONE);
					conListview.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Also fires when goToSearch calls setText, so results stay hidden until the
				// query's onPostExecute shows them again.
				mScrollview.setVisibility(View.VISIBLE);
				nomsgLayout.setVisibility(View.GONE);
				conListview.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Re-runs the keyword currently in the box from page 1 with the chosen sort; it goes straight
	 * to the task, so it neither saves history nor refreshes the location.
	 */
	private OnCheckedChangeListener radioChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			RadioButton rb = (RadioButton) findViewById(group
					.getCheckedRadioButtonId());
			rb.setSelected(true);
			// Tag 1 gives order 0 and tag 3 gives order 1; any other tag leaves order as it was.
			int selectId = Integer.valueOf(rb.getTag().toString());
			if (selectId == 1) {// 默认排序
				order = 0;
			} else if (selectId == 3) {// 最新发布
				order = 1;
			}
			
			// key 1 makes the results replace the current list rather than append.
			key = 1;
			partpage = 1;
			String keyword = mSearchET.getText().toString().trim();
			if(task != null && task.getStatus() != Status.FINISHED){
				task.cancel(true);
			}
			conListview.setVisibility(View.GONE);
			task = new QueryPartTimeJobAsyncTask();
			task.execute(keyword);
		}
	};
	
	private    OnEditorActionListener editor  = new OnEditorActionListener() {  
		
		@Override  
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
			String   searchStr   =   mSearchET.getText().toString().trim();  
			
			boolean   flag   =   false;  
			// Fires on the keyboard's search action or an Enter key event; both are consumed by
			// returning true, even when a blank keyword only produces a toast.
			if   (actionId==EditorInfo.IME_ACTION_SEARCH   ||  (event  !=  null  &&  event.getKeyCode()  ==  KeyEvent.KEYCODE_ENTER))  {   
				//软键盘搜索键或回车键时触发   
				
				if(searchStr == null || "".equals(searchStr)){
					Toast.makeText(PartSearchActivity.this, "请输入关键词", Toast.LENGTH_LONG).show();
				}else{
					goToSearch(searchStr);
				}
				//处理事件   
				flag   =   true;   
			}   
			
			return  flag;   
		}   
		  
	};
	
	//脚布局监听
	private OnClickListener footerListener = new OnClickListener() {
		// Kept in a field so the confirm callback below can dismiss the same dialog.
		private LoginDialog dialog;
		@Override
		public void onClick(View v) {
			dialog = new LoginDialog(PartSearchActivity.this, new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					mListView.setVisibility(View.GONE);
					// Removes every stored history record; the list is hidden because nothing
					// remains to show.
					fdb.deleteAll(PartHistorySearchRecordModel.class);
				}
			}, "清除","确定清除搜索记录吗？", "提示", 1);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.search_cancel:
			// The label set by the text watcher decides the action: the search label searches, the
			// cancel label closes the screen.
			String btName = mCancelTV.getText().toString().trim();
			if ("搜索".equals(btName)) {
				// This local key shadows the field; the field key is set inside goToSearch.
				String key = mSearchET.getText().toString().trim();
				goToSearch(key);
			} else if("取消".equals(btName)){
				finish();
			}
			break;
		case R.id.text_back:// 返回
			finish();
			break;
		}
	}
	
	/**
	 * Keeps at most five history entries; a repeated keyword is deleted and saved again so it gets
	 * the newest tid and moves to the top of the tid DESC list.
	 */
	private void saveSearchKeyword(String key){
		boolean isExists = false;
		List<PartHistorySearchRecordModel> list = fdb.findAll(PartHistorySearchRecordModel.class);
		for(int i = 0; i < list.size(); i++){//遍历已保存的数据
			if(list.get(i).getText().equals(key)){
				isExists = true;
			}
		}
		if (isExists) {//存在
			// Double quotes in the keyword are doubled so it stays inside the quoted SQL string
			// literal.
			fdb.deleteByWhere(PartHistorySearchRecordModel.class, "text = \""+key.replace("\"", "\"\"")+"\"");
		}else {//不存在  判断最大保存五条
			// With five entries already stored, the first record findAll returns is removed, so
			// saving the new one leaves five again.
			if (list.size() >= 5) {
				fdb.deleteByWhere(PartHistorySearchRecordModel.class, "tid ="+list.get(0).getTid());
			}
		}
		PartHistorySearchRecordModel model = new PartHistorySearchRecordModel();
		model.setText(key);
		fdb.save(model);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One handler serves all lists, dispatching on which view raised the click.
		if (parent == mGridview) {
			gridviewItemOnClick(position);
		} else if (parent == mListView) {
			listviewItmeOnClick(position);
		}else if(parent == conListview){
			conListViewItemClick(position);
		}
	}
	
	private void conListViewItemClick(int position){
		// Subtracts one from the row position, so row 1 maps to data index 0; the current
		// coordinates go along to the detail screen.
		PartTimeJobModel item = data.get(position - 1);
		Intent intent = new Intent(this,PartRecruitmentDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putDouble("longitude", mLongitude);
		bundle.putDouble("latitude", mLatitude);
		bundle.putSerializable("data", item);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	private void gridviewItemOnClick(int position) {
		String key;
		// An out-of-range position yields an empty key, which goToSearch rejects with a toast.
		if (position >= 0 && position < hotSearchArray.length) {
			key = hotSearchArray[position];
		} else {
			key = "";
		}
		goToSearch(key);
	}
	
	private void listviewItmeOnClick(int position) {
		String key;
		if (historyList != null || position <= historyList.size()) {
			// Row positions index the newest-first history, so the top row repeats the latest
			// keyword.
			key = historyList.get(position).getText().toString().trim();
		} else {
			key = "";
		}
		goToSearch(key);
	}

	private void goToSearch(String keyword) {
		// The keyboard is hidden whether or not the keyword is accepted.
		AndroidToolsUtil.hideInput(this);
		if("".equals(keyword.trim())){
			Toast.makeText(this, "请输入关键词", Toast.LENGTH_SHORT).show();
		}else{
			// A fresh search always starts at page 1 with default order and replaces the current
			// results.
			key = 1;
			order = 0;
			partpage = 1;
			mSearchET.setText(keyword);
			// Puts the cursor after the keyword; the setText above also triggers the text watcher,
			// hiding old results.
			mSearchET.setSelection(keyword.length());
			saveSearchKeyword(keyword.trim());//放入数据库
			getWebServiceData(keyword.trim());
		}
	}
	
	/**
	 * Fetches a location before querying, since the request carries coordinates and city.
	 */
	private void getWebServiceData(final String keyword) {
		// Drops pending location polls from an earlier search so only one polling chain runs.
		handler.removeCallbacksAndMessages(null);
		/** 定位经纬度和 城市 */
		mLatitude = 200;
		mLongitude = 200;
		mCity = null;
		amapLBS = new AMapLBSUtil(this);
		amapLBS.getAMapLocation();
		// The location helper reports through static fields, which are read right after the
		// request and may still hold the 200 markers.
		mLatitude = AMapLBSUtil.geoLat;
		mLongitude = AMapLBSUtil.geoLng;
		mCity = AMapLBSUtil.gaoCity;
		/** 如果第一次定位失败 则开启延时定时器，直到找到经纬度和城市为止 */
		if (mLatitude == 200 || mLongitude == 200 || mCity == null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLatitude = AMapLBSUtil.geoLat;
					mLongitude = AMapLBSUtil.geoLng;
					mCity = AMapLBSUtil.gaoCity;
					if (mLatitude == 200 || mLongitude == 200
							|| mCity == null) {
						handler.postDelayed(this, 500);
					} else {
						handler.removeCallbacks(this);
						if (task != null
								&& task.getStatus() != Status.FINISHED) {
							task.cancel(true);
						}
						task = new QueryPartTimeJobAsyncTask();
						task.execute(keyword);
					}
				}
			}, 500);
		} else {
			if (task != null && task.getStatus() != Status.FINISHED) {
				task.cancel(true);
			}
			task = new QueryPartTimeJobAsyncTask();
			task.execute(keyword);
		}
	}
	
	private void updateHistoryList() {//更新历史列表
		// Called after every query so a keyword saved by goToSearch appears in the history list.
		adapter1.setList();
	}

	/**
	 * 搜索接口：keyword 关键词，moneytype 薪资区间，types 薪资类型，orders 排序 0默认排序 1最新发布
	 */
	private String setJsonSearchData(String keyword) {
		JSONObject client;
		String partJson = null;
		try {
			client = new JSONObject();
			// moneytype and types are always 0; order, location and page are read from fields, so
			// they must be set before the task runs. A first page sorted newest sends orders 1,
			// page 1, pagesize 15.
			client.put("keyword", keyword);
			client.put("moneytype", 0);
			client.put("types", 0);
			client.put("orders", order);
			/** 现在的经纬度 */
			client.put("lng_y", mLongitude);
			client.put("lat_x", mLatitude);
			// When mCity is null, org.json's put removes the key, so no city is sent.
			client.put("city", mCity);
			/** 页号 和页面大小 */
			client.put("page", partpage);
			client.put("pagesize", partpagesize);
			
			partJson = client.toString();
			Log.w("qq", "搜索兼职json： "+partJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stays null if building the JSON throws.
		return partJson;
	}
	
	/**
	 * The string result is either a JSON array of jobs or one of two error messages that
	 * onPostExecute compares against.
	 */
	private class QueryPartTimeJobAsyncTask extends AsyncTask<String, Integer, String>{
		
		String keyword;
		ProgressDialogUtil pdu = new ProgressDialogUtil(PartSearchActivity.this);
		
		@Override
		protected String doInBackground(String... params) {
			keyword = params[0];
			return searchPartJob(params[0]);
		}
		
		/**
		 * Wraps the JSON in a searchjianzhi web service call, posts it and reads the
		 * searchjianzhiResult element.
		 */
		private String searchPartJob(String keyword){
			String partJson = setJsonSearchData(keyword);
			String xmlFile = ComandUtil.webservices(partJson, "searchjianzhi");
			InputStream is = HttpParseXMLUtil.httpParseXML(xmlFile, "http://jobs-api.example/"+"searchjianzhi");
			String result;
			// A null stream means the connection failed; a null or empty parsed result means no
			// data was returned.
			if (is == null) {
				result = "连接服务器失败";
			} else {
				result = XMLParseUtil.parseResponseXML(is, "searchjianzhiResult");
				if (result == null || "".equals(result)) {
					result = "获取数据失败";
				}
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			// Only the first query shows the modal dialog; later new searches or sort changes show
			// the inline loading layout, and load-more requests show neither.
			if(isLoading){
				isLoading = false;
				pdu.showDialog("正在加载");
			}else{
				if(key == 1){
					loadingLayout.setVisibility(View.VISIBLE);
				}
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			Log.w("qq", "兼职搜索结果："+result);
			pdu.dismissDialog();
			loadingLayout.setVisibility(View.GONE);
			if (result != null) {
				if ("连接服务器失败".equals(result)) {
					Toast.makeText(PartSearchActivity.this,"连接服务器失败", Toast.LENGTH_SHORT).show();
				} else if ("获取数据失败".equals(result)) {
					Toast.makeText(PartSearchActivity.this,"获取数据失败", Toast.LENGTH_SHORT).show();
				} else {
					List<PartTimeJobModel> list = JSON.parseArray(result,PartTimeJobModel.class);
					// With key 1 the old rows are cleared first, so a new search or sort replaces
					// the list; load-more pages append to it.
					if (list.size() > 0) {
						if(key == 1){
							data.clear();
						}
						data.addAll(list);
						adapter.setList(data);
						adapter.notifyDataSetChanged();
						mScrollview.setVisibility(View.GONE);
						nomsgLayout.setVisibility(View.GONE);
						screenLayout.setVisibility(View.VISIBLE);
						conListview.setVisibility(View.VISIBLE);
					}else if(key == 1){
						nomsgLayout.setVisibility(View.VISIBLE);
						mScrollview.setVisibility(View.GONE);
						screenLayout.setVisibility(View.GONE);
						conListview.setVisibility(View.GONE);
					}
					Log.w("qq", "兼职："+list.size());
					// A full page enables load more; a short page disables it. With 15 results the
					// next scroll asks for page 2, with 7 it stops.
					if(list.size() >= partpagesize){
						conListview.setOnLoadListener(PartSearchActivity.this);
						conListview.setAutoLoadMore(true);
						conListview.setCanLoadMore(true);
					}else{
						conListview.setOnLoadListener(null);
						conListview.setAutoLoadMore(false);
						conListview.setCanLoadMore(false);
					}
				}
			}
			// Reset whatever the outcome, so the next load-more request appends.
			key = 0;
			updateHistoryList();// 更新历史搜索列表
			// Completes the footer only when this query came from onLoadMore.
			if(isLoad){
				isLoad = false;
				conListview.onLoadMoreComplete();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			pdu.dismissDialog();
			super.onCancelled();
		}
	}

	/**
	 * 热门搜索gridview的适配器
	 * 
	 */
	private class GridViewAdapter extends BaseAdapter {

		Context context;

		public GridViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return hotSearchArray.length;
		}

		@Override
		public Object getItem(int position) {
			return hotSearchArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.search_gridview_item, null);
				viewHolder.textview = (TextView) convertView
						.findViewById(R.id.search_gridview_item_txt);
				viewHolder.imageview = (ImageView) convertView
						.findViewById(R.id.search_gridview_item_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			int color;
			// The color is set on every bind because a recycled view may carry the other color.
			if (position == 0) {
				color = context.getResources().getColor(R.color.orange);
			} else {
				color = context.getResources().getColor(R.color.dark);
			}
			viewHolder.textview.setTextColor(color);
			viewHolder.textview.setText(hotSearchArray[position]);
			return convertView;
		}

		class ViewHolder {
			TextView textview;
			ImageView imageview;
		}
	}

	/**
	 * 近期搜索ListView的适配器
	 * 
	 */
	private class ListViewAdapter extends BaseAdapter {

		Context context;

		public ListViewAdapter(Context context) {
			this.context = context;
			historyList = fdb.findAll(PartHistorySearchRecordModel.class, "tid DESC");
			if (historyList != null && historyList.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
			}
		}

		public void setList() {
			historyList = fdb.findAll(PartHistorySearchRecordModel.class,"tid DESC");
			if (historyList != null && historyList.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reports no rows while historyList is null.
			return historyList == null ? 0 : historyList.size();
		}

		@Override
		public Object getItem(int position) {
			return historyList == null ? null : historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.search_listview_item, null);
				viewHolder.textview = (TextView) convertView
						.findViewById(R.id.search_history_txt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			PartHistorySearchRecordModel item = (PartHistorySearchRecordModel) getItem(position);
			viewHolder.textview.setText(item.getText().toString().trim());
			return convertView;
		}

		class ViewHolder {
			TextView textview;// 显示搜索历史文字文本框
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the running query and pending location polls so no callback touches views after
		// the screen is gone.
		if(task != null && task.getStatus() != Status.FINISHED){
			task.cancel(true);
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		// Requests the next page for the keyword now in the box; key is already 0 from the
		// previous onPostExecute, so results append, and the last location is reused.
		partpage = partpage + 1;
		isLoad = true;
		String keyword = mSearchET.getText().toString().trim();
		if(task != null && task.getStatus() != Status.FINISHED){
			task.cancel(true);
		}
		task = new QueryPartTimeJobAsyncTask();
		task.execute(keyword);
	}
}
