/*
 * Shows the signed-in user's own shared posts in a pull-to-refresh list, loaded page by page from
 * a SOAP web service. onCreate reads the user from saved preferences, binds the adapter to the
 * static list and starts the first MyFindByAsyncTask. A pull-down goes through onRefresh and
 * resets page to 1, while onLoadMore raises page; each task builds its JSON request on a worker
 * thread and parses the reply into myfindList, and onPostExecute merges that page into list on the
 * main thread. Tapping a row opens FindDetailActivity with that item, and the delete path sends
 * the remembered item's id and removes its row once the service answers.
 */
package com.mironex.zjww.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.adapter.FindListviewAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.network.NetworkConnection;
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

public class MyFindActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener ,
		PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadMoreListener{

	/**
	 * Overwritten from the "key" extra in onResume; the adapter got the value current at onCreate.
	 */
	private int key;
	private int key1 = 1;
	private int userId =  0;
	/**
	 * One-based page sent with every list request. A failed load-more decrements it again, so
	 * after page 2 fails it returns to 1 and the next load-more asks for 2 once more.
	 */
	private int page = 1;
	/**
	 * Also the threshold for paging: a reply shorter than this turns load-more off.
	 */
	private int pagesize = 10;
	/**
	 * Row position from the list view, which counts one leading row, so the list index is
	 * position-1.
	 */
	private int position = 0;
	private Bundle bundle;
	private List<FindItem> myfindList;
	
	
	private String jsonString;
	private String jsonStringList;
	private String user;
	private ProgressDialogUtil pd;
	private PullToRefreshListView mListView;
	
	private AppConfig config = new AppConfig();
	/**
	 * True when the running task replaces list (first load or pull-down), false when it appends a
	 * page; onPostExecute picks both the merge and the completion callback from it.
	 */
	private boolean onRefresh = true;
	/**
	 * Makes the loading dialog from onCreate get dismissed once, by the first refresh-type
	 * response.
	 */
	private boolean firstRefresh = true;
	/**
	 * Static, so it outlives this activity instance; it is the adapter's data and is changed only
	 * in onPostExecute callbacks.
	 */
	public static List<FindItem>list = new ArrayList<FindItem>();
	/**
	 * Set by a row click and read by initRequestData1 for the delete id; a successful delete reply
	 * replaces it.
	 */
	private FindItem item;
	
	private LoginDialog delete_dialog;
	private FindListviewAdapter adapter;
	private int mCount;
	private boolean is_true = false;
	private FinalDb db;
	private String userInfo;
	private ImageView img_back;
	private SharedPreferences preferences;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_find);
		bundle = getIntent().getExtras();
		preferences = getSharedPreferences("loginvalue", Activity.MODE_PRIVATE);
		// An empty default means no stored user, and setData then leaves userId at 0.
		userInfo = preferences.getString("user_info", "");
		initView();
		initListener();
		// Runs before the adapter is built because the adapter takes userId and user.
		setData();
		pd = new ProgressDialogUtil(this);
		db = FinalDb.create(this, "olp_zjww_find.db");
		adapter = new FindListviewAdapter(list, this, userId, user, key, key1);
		mListView.setAdapter(adapter);
		if (NetworkConnection.isConnect(this)) {
			if (config.LOAD3) {
				pd.showDialog("正在加载...");
				config.LOAD3 = false;
			}
			// onRefresh is still true here, so this first result replaces list and dismisses the
			// dialog.
			new MyFindByAsyncTask().execute();
		} else {
			Toast.makeText(MyFindActivity.this, "网络不可用，请重新设置", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// TODO 查找id
	
	public void initView() {
		img_back = (ImageView) findViewById(R.id.my_find_back);
		mListView = (PullToRefreshListView) findViewById(R.id.my_find_listview);
	}

	// TODO 注册事件
	public void initListener() {
		mListView.setOnItemClickListener(this);
		img_back.setOnClickListener(this);
		mListView.setOnRefreshListener(this);

		mListView.setCanRefresh(true);

		// move to first item automatically after refresh complete
		mListView.setMoveToFirstItemAfterRefresh(true);

	}

	/**
	 * @DESCRIBE:初始化json请求数据
	 */
	private String initRequestData() {
		// For page 2 and user 7 this yields an object with page 2, pagesize 10 and userid 7.
		JSONObject json = new JSONObject();
		try {
			json.put("page", page);
			json.put("pagesize", pagesize);
			json.put("userid", userId);
			Log.i("qq", "请求发现:" + json.toString());
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}
	
	/**
	 * @DESCRIBE: 初始化删除的请求数据
	 */
	private String initRequestData1() {
		JSONObject json = new JSONObject();
		try {
			// Relies on item having been set by an earlier row click.
			json.put("id", item.getId());
			json.put("userid", userId);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 获取我的发现列表
	 */
	@SuppressLint("NewApi")
	private boolean sendJsonToWebService(String jsonString) {
		boolean status = false;
		String soapXml = ComandUtil.webservices(jsonString, "get_myshare");
		InputStream in = null;
		try {
			in = HttpParseXMLUtil.httpParseXML(soapXml,
					"http://service.example/" + "get_myshare");
		} catch (Exception e) {
			e.printStackTrace();
			return status;
		}
		try {
			jsonStringList = XMLParseUtil.parseResponseXML(in,
					"get_myshareResult");
		} catch (Exception e) {
			e.printStackTrace();
			return status;
		}
		// A null or empty reply counts as failure; the stale myfindList is then ignored because
		// onPostExecute only reads it on success.
		if (null != jsonStringList && !(("").equals(jsonStringList))) {
			// Only the page is parsed here; onPostExecute joins it to the list.
			myfindList = JSON.parseArray(jsonStringList, FindItem.class);
			status = true;
		} else {
			status = false;
		}

		return status;
	}
	
	/**
	 * 删除发现
	 */
	@SuppressLint("NewApi")
	private boolean sendDeleteJsonToWebService(String requestData) {
		boolean status = false;
		String soapXml = ComandUtil.webservices(requestData, "delete_share");
		InputStream in = null;
		try {
			in = HttpParseXMLUtil.httpParseXML(soapXml,
					"http://service.example/" + "delete_share");
		} catch (Exception e) {
			e.printStackTrace();
			return status;
		}
		try {
			jsonString = XMLParseUtil.parseResponseXML(in,
					"delete_shareResult");
		} catch (Exception e) {
			e.printStackTrace();
			return status;
		}
		if (null != jsonString && !(("").equals(jsonString))) {
			Log.i("qq", "删除发现返回的:"+jsonString);
			item = JSON.parseObject(jsonString, FindItem.class);
				status = true;
		} else {
			status = false;
		}

		return status;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_find_back:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		default:
			break;
		}
	}

	public void setData() {
		// If "username" is missing, getInt has already set userId, so only user stays unchanged.
		if (!(("").equals(userInfo))) {
			try {
				JSONObject jb;
				jb = new JSONObject(userInfo);
				userId = jb.getInt("id");
				user = jb.getString("username");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	

	@Override
	public void onResume() {
		super.onResume();
		// Preferences are re-read on each resume, then intent extras override them; Bundle.getInt
		// returns 0 for an absent key, so a bundle without "userid" sets userId to 0.
		setData();
		if(bundle !=null){
			userId = bundle.getInt("userid");
			key = bundle.getInt("key");
		}
		// Repaints so changes made to the shared static list while paused are shown.
		adapter.setList(list);
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * 上拉下拉处理
	 */
	private void onRefreshData() {
		page = 1;
		onRefresh = true;
		new MyFindByAsyncTask().execute();
	}

	@Override
	public void onLoadMore() {
		onRefresh = false;
		// Raised before the task starts so the request asks for the next page.
		page++;
		new MyFindByAsyncTask().execute();

	}
	
	@Override
	public void onRefresh() {
		
			if (NetworkConnection.isConnect(MyFindActivity.this)) {
				if(is_true){
					onRefreshData();
				}else{
					is_true = true;
					onRefreshData();
				}
			}else{
				Toast.makeText(MyFindActivity.this, "网络不可用，请重新设置", Toast.LENGTH_SHORT)
				.show();
				// When offline the header animation is ended at once, since no task will end it.
				mListView.onRefreshComplete();
			}
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MyFindActivity.this,
				FindDetailActivity.class);
		Bundle bundle = new Bundle();
		// position-1 skips the leading row, so clicking the first post gives position 1 and index
		// 0.
		item = list.get(position-1);
		MyFindActivity.this.position = position;
		// The detail screen gets the list index, not the raw row position.
		bundle.putInt("position", position-1);
		bundle.putSerializable("item", item);
		bundle.putInt("keys", 0);
		bundle.putInt("key", 1);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		// Back finishes this screen; false is still returned for every key.
		return false;
	}
	
	/**
	 * 与你相关的发现
	 */
	private Boolean youFind(String json,String requestName,String resultName) {
		String soapXml = ComandUtil.webservices(json, requestName);
		InputStream in = null;
		try {
			in = HttpParseXMLUtil.httpParseXML(soapXml,"http://service.example/"	+ requestName);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		String jsonResult;
		try {
			jsonResult = XMLParseUtil.parseResponseXML(in,resultName);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Success only means a non-empty reply; its content is just logged.
		if ((null == jsonResult) || ("").equals(jsonResult)) {
			return false;
		} else {
			Log.e("qq", "jsonResult：  " + jsonResult);
			return true;

		}
	}
	
	private String setYouFindJson() {
		try {
			JSONObject json = new JSONObject();
			// Uses a fixed page size of 20 and no user id, unlike initRequestData.
			json.put("pagesize", 20);
			json.put("page", page);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private class YouFindAsyncTask extends
	AsyncTask<String, Void, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		// Expects the request JSON, the operation name and the result element name, in that order.
		return youFind(params[0], params[1], params[2]);
	}

	@Override
	protected void onPostExecute(Boolean result) {

		super.onPostExecute(result);
	}

}

	private class MyFindByAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean status = false;
			try {
				// Network and parsing run here, off the main thread; any exception yields false.
				status = sendJsonToWebService(initRequestData());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				// The page joins the list here, on the main thread, since list is the adapter's data.
				if (onRefresh) {
					list.clear();
					list.addAll(myfindList);
					mCount = list.size();
				} else {

					// On append mCount is this page's size alone, so the check below asks whether
					// this page was full.
					mCount = myfindList.size();
					if (mCount != 0) {
						list.addAll(myfindList);
					}
				}
				// Example: a refresh returning 7 items gives 7 < 10 and turns load-more off, while
				// 10 items turn it on and register this activity as load listener.
				if (mCount < pagesize) {
					mListView.setCanLoadMore(false);
					mListView.setAutoLoadMore(false);
				} else {
					mListView.setCanLoadMore(true);
					mListView.setAutoLoadMore(true);
					mListView.setOnLoadListener(MyFindActivity.this);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				if (onRefresh) {
					if (firstRefresh && adapter != null) {
						pd.dismissDialog();
						firstRefresh = false;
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
					// Undoes the increment from onLoadMore so the same page is requested next
					// time.
					page--;
					mListView.onLoadMoreComplete();
				}
			}
			
			super.onPostExecute(result);
		}
	}
	
	
	private class DeleteFindByAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean status = false;
			try {
				status = sendDeleteJsonToWebService(initRequestData1());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				delete_dialog.dismiss();
				// Uses the row position saved by onItemClick, minus the leading row, to find the
				// list index.
				list.remove(position-1);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}

			super.onPostExecute(result);
		}
	}
	
	/**
	 * Any dialog button dismisses the dialog; only my_find_dialog_delet starts the delete task.
	 */
	private android.view.View.OnClickListener itemoClickListener = new android.view.View.OnClickListener() {

		

		@Override
		public void onClick(View v) {
			delete_dialog.dismiss();
			switch (v.getId()) {
			case R.id.my_find_dialog_delet:
				new DeleteFindByAsyncTask().execute();
				break;
		
			}
		}
	};
}
