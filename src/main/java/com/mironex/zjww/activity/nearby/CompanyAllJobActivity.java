/*
 * Shows a paged list of one company's job postings fetched from a SOAP-style web service, and
 * opens a job's detail screen on tap. onCreate reads companyId, binds an adapter to the shared
 * companyJob list, shows a progress dialog and starts CompanyJobAsyncTask; pull-to-refresh resets
 * page to 1, and load-more advances it. Off the UI thread, sendJsonToWebservice builds the request
 * from companyId, page and pagesize, posts it, pulls the result element out of the XML reply and
 * parses it as a JSON array. onPostExecute then replaces or extends companyJob depending on
 * onRefresh, and turns load-more on only after a full page.
 */
package com.mironex.zjww.activity.nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.mironex.zjww.adapter.CompanyJobAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.component.PullToRefreshListView.OnLoadMoreListener;
import com.mironex.zjww.component.PullToRefreshListView.OnRefreshListener;
import com.mironex.zjww.model.CompanyJobModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有职位的页面
 */
public class CompanyAllJobActivity extends Activity implements
		OnClickListener, OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

	private AppConfig config = new AppConfig();
	private String sendJsonData;// 发送的json数据
	private Bundle bundle;
	private Intent intent = new Intent();
	private ImageView backIV;// 头部的返回按钮
	private TextView titleTV;// 头部的文字
	private PullToRefreshListView listview;// listview的ui
	/**
	 * page starts at 1 and is the only paging cursor sent to the server; pagesize 20 is both the
	 * request size and the full-page threshold; key is always 2 here and is passed on to the
	 * detail screen.
	 */
	private int page = 1, key = 2, pagesize = 20;//page表示页码,pagesize表示每页加载多少条数据
	private String jsonString;// 从服务器获取json字符串
	/**
	 * Set by onRefresh and onLoadMore before each task starts, and read in onPostExecute to choose
	 * between replacing and appending rows.
	 */
	private boolean onRefresh = false;// 用于加载下一页时判断
	private CompanyJobAdapter adapter;// 链接list数据的适配器
	private ArrayList<CompanyJobModel> companyJob; // 职位数据
	private ProgressDialogUtil pd; // 进度条Dialog控件
	private int companyId;

	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_listview);

		super.onCreate(savedInstanceState);
		bundle = this.getIntent().getExtras();
		if ( bundle != null ) {
			// Without this extra, companyId stays 0 and 0 is still sent as the id.
			companyId = bundle.getInt("companyId");			//企业id
		}
		initView();
		initOnClick();
		titleTV.setText("所有职位");
		// 实例化小菊花对话框控件
		pd = new ProgressDialogUtil(this);
		pd.showDialog("正在加载...");

		companyJob = new ArrayList<CompanyJobModel>();
		// The adapter is given the same companyJob instance that onPostExecute later clears and
		// fills.
		adapter = new CompanyJobAdapter(this, companyJob);
		listview.setAdapter(adapter);

		// 实例化下载数据的异步任务，并执行异步任务
		CompanyJobAsyncTask cj = new CompanyJobAsyncTask();
		cj.execute();
	}

	// 初始化控件
	private void initView() {
		backIV = (ImageView) this.findViewById(R.id.img_back);
		listview = (PullToRefreshListView) this.findViewById(R.id.custom_listview);
		titleTV = (TextView) this.findViewById(R.id.activity_title);
	}

	// 控件出初始化点击事件
	private void initOnClick() {
		backIV.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		listview.setOnRefreshListener(this);
		// Only the refresh listener is set here; the load-more listener is attached in
		// onPostExecute once a full page has arrived.
		listview.setCanRefresh(true);
		listview.setMoveToFirstItemAfterRefresh(true);
	}

	// 控件的点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 向服务器请求数据，并返回获得的数据
	private List<CompanyJobModel> sendJsonToWebservice() {
		// job stays null on every failure path, so a missing stream, an exception or an empty
		// reply all reach the caller as null.
		List<CompanyJobModel> job = null;
		setSendJsonData();
		// 调用ComandUtil工具类中webservices方法，并返回被编码的json数据
		String soapXml = ComandUtil.webservices(sendJsonData, "getcompanyjoblist");
		InputStream is = null;
		try {
			// 调用HttpParseXMLUtil中httpParseXML方法，并返回解析后的XML文档
			is = HttpParseXMLUtil.httpParseXML(
					soapXml,
					"http://jobservice.example/" + "getcompanyjoblist");
			if (is == null) {
				return job;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return job;
		}

		try {
			// 调用XMLParseUtil中的parseResponseXML方法，解析XML文档获得json字符串
			jsonString = XMLParseUtil.parseResponseXML(is,
					"getcompanyjoblistResult");
		} catch (Exception e) {
			e.printStackTrace();
			return job;
		}

		// 将json格式字符串解析成对象
		if (jsonString != null && !"".equals(jsonString)) {
			// An empty JSON array yields an empty list rather than null, which onPostExecute
			// treats as a success with no rows.
			job = JSON.parseArray(jsonString, CompanyJobModel.class);
			return job;
		}
		return job;
	}

	// 组装json数据
	private void setSendJsonData() {
		JSONObject jsonObject = new JSONObject();
		try {
			// For companyId 5 on the second page, the object holds id 5, page 2 and pagesize 20.
			jsonObject.put("id", companyId);
			jsonObject.put("page", page);
			jsonObject.put("pagesize", pagesize);
			sendJsonData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 设置listview点击事件
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted down by one before indexing companyJob, so position 1 reads the
		// first job at index 0.
		int id_p = companyJob.get(position - 1).getRecruitment();// 获得职位id
		intent.setClass(this, RecruitmentDetailActivity.class);// 跳转到职位详情
		intent.putExtra("jobId", id_p);// 传递职位id
		intent.putExtra("key", key);// 传递识别码
		this.startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	// 用于下拉刷新
	public void onRefresh() {
		onRefresh = true;
		// A refresh always asks for the first page, whatever page load-more had reached.
		page = 1;
		CompanyJobAsyncTask cj = new CompanyJobAsyncTask();
		cj.execute();
	}

    //用于加载下一页
	public void onLoadMore() {
		onRefresh = false;
		// For example, page 2 becomes 3; if that request fails, onPostExecute moves it back to 2.
		page++;
		// 列表为空时改为重新加载第一页
		if ( companyJob.size() == 0 ) {
			onRefresh = true;
			page = 1;
		}
		// 实例化异步任务CompanyJobAsyncTask
		CompanyJobAsyncTask cj = new CompanyJobAsyncTask();
		// 执行异步任务
		cj.execute();
	}

	// 异步任务，在子线程中完成占用时间长的任务
	private class CompanyJobAsyncTask extends
			AsyncTask<Void, Void, List<CompanyJobModel>> {

		protected List<CompanyJobModel> doInBackground(Void... params) {
			// 向服务器请求数据
			return sendJsonToWebservice();
		}

		protected void onPostExecute(List<CompanyJobModel> result) {
			// 完成后消失加载进度对话框
			pd.dismissDialog();

			if (result != null) {
				if ( result.size() >= 0 ) {
					// With pagesize 20, a reply of 13 rows disables load-more, while a reply of
					// exactly 20 enables it and registers this activity as the load listener.
					if ( result.size() < pagesize ) {
						listview.setCanLoadMore(false);
						listview.setAutoLoadMore(false);
					} else {
						listview.setCanLoadMore(true);
						listview.setAutoLoadMore(true);
						listview.setOnLoadListener(CompanyAllJobActivity.this);
					}
					// Rows are cleared only after a successful reply, so a failed refresh leaves
					// the old list on screen.
					if ( onRefresh ) {
						companyJob.clear();
						listview.onRefreshComplete();
					}
					// On a refresh this refills the list from scratch; on a load-more it appends
					// after the existing rows.
					companyJob.addAll(result);
					adapter.setList(companyJob);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(CompanyAllJobActivity.this, "数据加载完咯", Toast.LENGTH_SHORT).show();
				}
				listview.onLoadMoreComplete();
			} else {
				// A null result from any failed stage shows this message and ends the pending
				// refresh or load-more.
				Toast.makeText(CompanyAllJobActivity.this, "无法连接服务器，请稍后重试",Toast.LENGTH_SHORT).show();
				if ( onRefresh ) {
					listview.onRefreshComplete();
				} else if ( page > 1 ) {
					// The failed page is undone, so the next load-more requests it again; for
					// example, a failed page 3 resets page to 2.
					page--;
				}
				listview.onLoadMoreComplete();
			}
			super.onPostExecute(result);
		}
	}
}
