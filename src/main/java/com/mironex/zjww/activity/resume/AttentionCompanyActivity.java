/*
 * Shows the companies the user follows in a pull-to-refresh list, fetched page by page from the
 * getcarecompany service. Each query first waits for a location: queryAttentionData polls
 * AMapLBSUtil every 500 ms and starts QueryAttentionAsyncTask once coordinates arrive, and the
 * task's onPostExecute merges the page into attentionList for the adapter. The page and onrefresh
 * fields, shared by onRefresh, onLoadMore and the task, decide whether results replace or extend
 * the list. A menu toggles edit mode, or without a user id offers login and reloads the id in
 * onResume; returning from a company's detail can remove its row.
 */
package com.mironex.zjww.activity.resume;

import android.app.Activity;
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
import com.mironex.zjww.activity.LoginActivity;
import com.mironex.zjww.activity.nearby.CompanyDetailActivity;
import com.mironex.zjww.adapter.AttentionCompanyAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.model.AttentionCompanyModel;
import com.mironex.zjww.model.UserModel;
import com.mironex.zjww.utils.AMapLBSUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionCompanyActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadMoreListener {
	private ImageView backIV;
	private PullToRefreshListView mListView;
	private TextView title, menu;
	private ProgressDialogUtil pd;

	/**
	 * 0 means no user id was passed, which edit() treats as not logged in.
	 */
	private int userid;

	private Bundle bundle;

	// 判断是否为编辑状态
	private boolean isEdit;

	/**
	 * 200 is the starting value; the location poll keeps waiting while either coordinate still
	 * equals it.
	 */
	private double mLatitude = 200;
	private double mLongitude = 200;

	private String mCity;

	private AMapLBSUtil amapLBS;

	/**
	 * page is 1-based; pagesize also decides in onPostExecute whether another page may exist.
	 */
	private int page = 1, pagesize = 15;
	/**
	 * True when the next result should replace the list (first load or pull-down), false when it
	 * should be appended.
	 */
	private boolean onrefresh = true;

	private Handler handler = new Handler();

	private AttentionCompanyAdapter adapter;

	private List<AttentionCompanyModel> attentionList = new LinkedList<AttentionCompanyModel>();

	private AppConfig config = new AppConfig();


	// 读取本地偏好设置中的用户信息
	private SharedPreferences settings;
	private LoginDialog l_dialog; // 未登录自定义弹窗

	/**
	 * Request code for the detail screen, matched in onActivityResult.
	 */
	private final int Detail = 1;

	/**
	 * Reused for each item click; the same extras keys are set every time, so earlier values are
	 * overwritten.
	 */
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_listview);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		// Mode 0 is MODE_PRIVATE; this is the file RegisterPasswordActivity writes user_info to.
		settings = getSharedPreferences("loginvalue", 0);
		title.setText("关注的企业");
		bundle = getIntent().getExtras();
		if (bundle != null) {
			userid = bundle.getInt("userid");
		}
		pd = new ProgressDialogUtil(this);
		pd.showDialog("正在加载...");
		// isEdit is still false here, so the list starts in normal mode.
		adapter = new AttentionCompanyAdapter(this, attentionList, isEdit,
				userid);
		mListView.setAdapter(adapter);
		queryAttentionData();
	}

	private void initView() {
		backIV = (ImageView) findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.activity_title);
		menu = (TextView) findViewById(R.id.menu);
		mListView = (PullToRefreshListView) findViewById(R.id.custom_listview);
		menu.setVisibility(View.VISIBLE);
	}

	private void initOnClick() {
		backIV.setOnClickListener(this);
		menu.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		// Only refresh is enabled here; load-more is turned on by the task once a full page
		// arrives.
		mListView.setCanRefresh(true);
		// 是否滚动第一行数据到最下层，默认为滚动
		mListView.setMoveToFirstItemAfterRefresh(true);
	}

	/**
	 * Set when the login prompt is shown, so onResume knows to re-read the user id.
	 */
	private boolean isLogin;

	/**
	 * 登录后返回时，更新用户id
	 */
	@Override
	protected void onResume() {
		if (isLogin) {
			String jsonuser = settings.getString("user_info", "");
			if (!"".equals(jsonuser)) {
				// fastjson maps the stored user_info into UserModel; the adapter receives the new
				// id and redraws.
				userid = (JSON.parseObject(jsonuser, UserModel.class)).getId();
				adapter.setUserid(userid);
				adapter.notifyDataSetChanged();
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		pd.dismissDialog();
		super.onDestroy();
	}

	/**
	 * 点击返回键时关闭页面并播放返回动画
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the reverse slide animation, then still passes the event on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		case R.id.menu:
			edit();
			break;
		}
	}

	/**
	 * 切换编辑状态，未登录时提示登录
	 */
	private void edit() {
		// A zero id shows the login dialog instead of entering edit mode.
		if (userid == 0) { // 未登录
			isLogin = true;

			// 自定义Dialog
			l_dialog = new LoginDialog(this, // 上下文
					itemOnClickListener, // 监听事件
					"登录",
					"是否登录?",
					"登录提示");
		} else { // 已登录的情况下
			if (isEdit) { // 如果已进入编辑状态
				mListView.setEnabled(true);
				isEdit = false;
				menu.setText("编辑");
				adapter.setEdit(isEdit);
				adapter.notifyDataSetChanged();
			} else { // 如果未进入编辑状态
				// The list view is disabled while editing, and the menu label switches between 编辑
				// and 完成 as the mode flips.
				mListView.setEnabled(false);
				isEdit = true;
				menu.setText("完成");
				adapter.setEdit(isEdit);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 未登录，执行点击登录
	 */
	private View.OnClickListener itemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 隐藏弹窗
			l_dialog.dismiss();
			// 判断操作
			switch (v.getId()) {
			// 跳转至登录页面
			case R.id.my_find_dialog_delet:
				Intent intent = new Intent(AttentionCompanyActivity.this,
						LoginActivity.class);
				intent.putExtra("key", 1);
				startActivity(intent);
				break;
			}
		}
	};

	private void queryAttentionData() {
		// 获取经纬度城市
		amapLBS = new AMapLBSUtil(this);
		amapLBS.getAMapLocation();
		mLatitude = amapLBS.geoLat;
		mLongitude = amapLBS.geoLng;
		mCity = amapLBS.gaoCity;
		// Unlike registration, the city is not required here: coordinates alone are enough to send
		// the query.
		if (mLatitude == 200 || mLongitude == 200) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLatitude = amapLBS.geoLat;
					mLongitude = amapLBS.geoLng;
					mCity = amapLBS.gaoCity;
					// 如果能获取到数据就取消handler，否则继续取，直到获取到为止
					if (mLatitude == 200 || mLongitude == 200) {
						handler.postDelayed(this, 500);
					} else {
						handler.removeCallbacks(this);
						// 发送请求查询关注
						QueryAttentionAsyncTask attentionAsyncTask = new QueryAttentionAsyncTask();
						attentionAsyncTask.execute();
					}
				}
			}, 500);
		} else {
			// 发送请求查询关注
			QueryAttentionAsyncTask attentionAsyncTask = new QueryAttentionAsyncTask();
			attentionAsyncTask.execute();
		}
	}

	private class QueryAttentionAsyncTask
			extends
			AsyncTask<Void, Void, List<AttentionCompanyModel>> {
		@Override
		protected List<AttentionCompanyModel> doInBackground(Void... params) {
			return queryAttention();
		}

		@Override
		protected void onPostExecute(List<AttentionCompanyModel> list) {
			pd.dismissDialog();
			if (list != null) {
				if (list.size() >= 0) {
					// Fewer than pagesize rows marks the last page: 15 rows enables auto load-more
					// for the next page, 7 rows turns it off.
					if (list.size() < pagesize) {
						mListView.setCanLoadMore(false);
						mListView.setAutoLoadMore(false);
					} else {// 一页已满，可以继续加载更多
						mListView.setCanLoadMore(true);
						mListView.setAutoLoadMore(true);// 设置自动加载更多
						// The load listener is first attached here, after a full page has arrived.
						mListView.setOnLoadListener(AttentionCompanyActivity.this);
					}
					// On refresh the old rows are cleared before appending; on load-more the page
					// is added after the existing rows.
					if (onrefresh) {
						mListView.onRefreshComplete();// 刷新完毕，隐藏当前视图为刷新完成状态
						attentionList.clear();
					}
					attentionList.addAll(list);
					adapter.setList(attentionList);
					adapter.notifyDataSetChanged();
				} else 
				{
					Toast.makeText(AttentionCompanyActivity.this, "数据加载完咯", Toast.LENGTH_SHORT).show();
				}
				mListView.onLoadMoreComplete();// 加载更多完成
			} else 
			{// 出错的情况,大部分由于请求服务器没有反应
				if (onrefresh) {
					mListView.onRefreshComplete();
				} else {
					// A failed load-more steps page back so the next attempt asks for the same
					// page: page 2 fails, page returns to 1, and onLoadMore raises it to 2 again.
					page = page - 1;
				}
				mListView.onLoadMoreComplete();
				Toast.makeText(AttentionCompanyActivity.this, "服务器出错，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(list);
		}
	}

	private String queryJsonData;

	private String queryJsonString;

	/**
	 * Returns null on a request or parse exception or an empty result, which onPostExecute reports
	 * as a server error; otherwise the parsed page, possibly empty.
	 */
	private List<AttentionCompanyModel> queryAttention() {
		List<AttentionCompanyModel> list = null;
		setQueryJsonData();
		// The JSON body and method name go to ComandUtil.webservices, the result is posted by
		// HttpParseXMLUtil, and the answer is read from the getcarecompanyResult element.
		String soapObject = ComandUtil.webservices(queryJsonData,"getcarecompany");
		InputStream inputStream;
		try {
			inputStream = HttpParseXMLUtil.httpParseXML(soapObject,
					"http://service.example/" + "getcarecompany");
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		}
		if (inputStream != null && !"".equals(inputStream)) {
			try {
				queryJsonString = XMLParseUtil.parseResponseXML(inputStream,
						"getcarecompanyResult");
			} catch (Exception e) {
				e.printStackTrace();
				return list;
			}
			if (queryJsonString != null && !"".equals(queryJsonString)) {
				Log.e("qq", "关注企业： " + queryJsonString);
				list = JSON.parseArray(queryJsonString,
						AttentionCompanyModel.class);
			}
		}
		return list;
	}

	/**
	 * Sends the user id, coordinates and current page; the city is not included.
	 */
	private void setQueryJsonData() {
		JSONObject client = new JSONObject();
		try {
			client.put("userid", userid);
			client.put("lat_x", mLatitude);
			client.put("lng_y", mLongitude);
			client.put("page", page);
			client.put("pagesize", pagesize);
			queryJsonData = client.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		page = page + 1;
		onrefresh = false;
		// With an empty list, load-more restarts as a refresh from page 1.
		if (attentionList.size() == 0) {
			onrefresh = true;
			page = 1;
			queryAttentionData();
		} else {
			// If location is still entirely unknown, re-run the poll; otherwise query at once with
			// the stored coordinates.
			if (mLatitude == 200 && mLongitude == 200 && mCity == null) {
				queryAttentionData();
			} else {
				// 发送请求查询关注
				QueryAttentionAsyncTask attentionAsyncTask = new QueryAttentionAsyncTask();
				attentionAsyncTask.execute();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Clears the rows at once so the adapter does not show stale data while the first page
		// reloads.
		attentionList.clear();
		adapter.notifyDataSetChanged();
		onrefresh = true;
		page = 1;
		queryAttentionData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one from attentionList, so row position 1 reads index 0.
		int companyId = attentionList.get(position - 1).getCompany();
		String companyName = attentionList.get(position - 1).getCompanyname();
		intent.setClass(this, CompanyDetailActivity.class);
		intent.putExtra("key", 1);
		intent.putExtra("position", position - 1);
		intent.putExtra("userid", userid);
		intent.putExtra("companyId", companyId);
		intent.putExtra("companyName", companyName);
		// The detail screen gets the list index and may hand it back through onActivityResult.
		startActivityForResult(intent, Detail);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Detail:
			if (data != null) {
				// A returned position other than -1 removes that row, whatever the resultCode; a
				// result without data or without the extra leaves the list unchanged.
				int position = data.getIntExtra("position", -1);
				if (position != -1) {
					attentionList.remove(position);
					adapter.setList(attentionList);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
