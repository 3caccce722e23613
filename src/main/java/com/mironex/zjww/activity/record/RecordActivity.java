/*
 * Shows the current user's job applications as a paged list that supports pull-to-refresh and
 * load-more, and opens a record's job detail when tapped. The user id comes from the Intent
 * extras. Each fetch runs QueryRecordAllAsyncTask, which builds the request from the shared page,
 * pagesize and userid fields. The onrefresh flag tells onPostExecute whether to replace the list
 * or append to it. Load-more is switched on or off after every result, depending on whether a full
 * page came back.
 */
package com.mironex.zjww.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.nearby.RecruitmentDetailActivity;
import com.mironex.zjww.adapter.RecordAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.model.RecordJobModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadMoreListener {
	private ImageView backIV;
	private TextView titleTV;
	private PullToRefreshListView listView;

	private RecordAdapter adapter;

	private String queryJsonData;
	private String queryJsonString;
	private int page = 1;
	private int pagesize = 15;
	/**
	 * True for the initial load and pull-to-refresh, so the next result replaces recordJobList
	 * instead of appending.
	 */
	private boolean onrefresh = true;
	/**
	 * Ensures the "all loaded" toast appears only once per screen instance.
	 */
	private boolean toast = true;
	private int userid;

	/**
	 * One Intent reused for every item tap; each tap overwrites its "jobId" extra.
	 */
	private Intent intent = new Intent();
	private Bundle bundle;

	private AppConfig config = new AppConfig();
	private List<RecordJobModel> recordJobList = new LinkedList<RecordJobModel>();
	private ProgressDialogUtil pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_listview);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();

		titleTV.setText("申请记录");

		pd = new ProgressDialogUtil(this);
		pd.showDialog("正在加载...");

		bundle = getIntent().getExtras();
		if (bundle != null) {
			userid = bundle.getInt("userid");
		}

		adapter = new RecordAdapter(this, recordJobList);
		listView.setAdapter(adapter);

		// The first load uses page 1 with onrefresh true, so it follows the refresh path in
		// onPostExecute.
		new QueryRecordAllAsyncTask().execute();
	}

	private void initOnClick() {
		backIV.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// 设置是否启用下拉刷新
		listView.setCanRefresh(true);
		// 设置刷新成功后是否把第一条数据移动到屏幕最顶端
		listView.setMoveToFirstItemAfterRefresh(true);
	}

	private void initView() {
		backIV = (ImageView) findViewById(R.id.img_back);
		titleTV = (TextView) findViewById(R.id.activity_title);
		listView = (PullToRefreshListView) findViewById(R.id.custom_listview);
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
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Adapter positions are taken as one ahead of recordJobList indices, so position 1 opens
		// the first record.
		int jobId = recordJobList.get(position - 1).getRecruitment();
		intent.putExtra("jobId", jobId);
		intent.setClass(RecordActivity.this, RecruitmentDetailActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	private class QueryRecordAllAsyncTask extends AsyncTask<Void, Void, List<RecordJobModel>> {

		@Override
		protected List<RecordJobModel> doInBackground(Void... params) {
			return queryRecordAll();
		}

		@Override
		protected void onPostExecute(List<RecordJobModel> refreshList) {
			// The progress dialog is shown only in onCreate but is dismissed after every fetch.
			pd.dismissDialog();
			if (refreshList != null) {
				if (refreshList.size() > 0) {
					// With pagesize 15, a page of 7 turns load-more off and shows the toast once,
					// while a page of 15 turns it on and registers this activity as the load
					// listener.
					if (refreshList.size() < pagesize) {
						listView.setCanLoadMore(false);
						listView.setAutoLoadMore(false);
						if (toast) {
							Toast.makeText(RecordActivity.this, "数据已全部加载...", Toast.LENGTH_SHORT).show();
						}
						toast = false;
					} else {
						listView.setCanLoadMore(true);
						listView.setAutoLoadMore(true);
						listView.setOnLoadListener(RecordActivity.this);
					}
					if (onrefresh) {
						recordJobList.clear();
						listView.onRefreshComplete();
					}
					recordJobList.addAll(refreshList);
					adapter.setList(recordJobList);
					adapter.notifyDataSetChanged();
				} else {
					if (onrefresh) {
						listView.onRefreshComplete();
					}
					Toast.makeText(RecordActivity.this, "数据加载完咯", Toast.LENGTH_SHORT).show();
				}
				listView.onLoadMoreComplete();
			} else {
				if (onrefresh) {
					listView.onRefreshComplete();
				} else {
					// A failed load-more undoes the increment from onLoadMore, so the next attempt
					// requests the same page again.
					page--;
				}
				listView.onLoadMoreComplete();
				Toast.makeText(RecordActivity.this, "服务器出错，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(refreshList);
		}
	}

	/**
	 * Runs on the background thread. It returns null when the HTTP call or the XML parse throws,
	 * which onPostExecute reports as a server error. It also returns null when no response stream
	 * arrives.
	 */
	private List<RecordJobModel> queryRecordAll() {
		setQueryAllJsonData();
		String xmlRequestString = ComandUtil.webservices(queryJsonData, "get_regjob_all");
		InputStream xmlResultIS = null;
		try {
			xmlResultIS = HttpParseXMLUtil.httpParseXML(xmlRequestString, "http://api.jobsite.example/" + "get_regjob_all");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		List<RecordJobModel> jobList = null;
		if (xmlResultIS != null && !"".equals(xmlResultIS)) {
			try {
				queryJsonString = XMLParseUtil.parseResponseXML(xmlResultIS, "get_regjob_allResult");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			if (queryJsonString != null || !"".equals(queryJsonString)) {
				jobList = JSON.parseArray(queryJsonString, RecordJobModel.class);
			}
		}
		return jobList;
	}

	/**
	 * If putting a value throws, queryJsonData keeps the request from the previous fetch.
	 */
	private void setQueryAllJsonData() {
		JSONObject jsonInfo = new JSONObject();
		try {
			jsonInfo.put("userid", userid);
			jsonInfo.put("page", page);
			jsonInfo.put("pagesize", pagesize);

			queryJsonData = jsonInfo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		onrefresh = false;

		page++;
		// With nothing loaded yet, a load-more becomes a refresh from page 1.
		if (recordJobList.size() == 0) {
			onrefresh = true;
			page = 1;
		}
		new QueryRecordAllAsyncTask().execute();
	}

	@Override
	public void onRefresh() {
		onrefresh = true;

		page = 1;
		new QueryRecordAllAsyncTask().execute();
	}
}
