/*
 * Shows which companies looked at one resume, loading the list page by page from a web service
 * into a pull-to-refresh list. onCreate reads the resume id from the extras, binds the adapter to
 * the shared list and starts the first load. Each load builds a JSON request from the current
 * resume id, page and page size, sends it wrapped in XML, and parses the reply into a list of
 * models. onRefresh and onLoadMore set page and onrefresh before starting a task, and
 * onPostExecute reads both to decide whether to replace or append rows and which indicator to
 * close. Tapping a row opens that company's detail page.
 */
package com.mironex.zjww.activity.resume;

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
import com.mironex.zjww.activity.nearby.CompanyDetailActivity;
import com.mironex.zjww.adapter.LookResumeAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.model.LookResumeModel;
import com.mironex.zjww.model.UserModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谁看过您简历
 * 
 */
public class LookResumeActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadMoreListener {
	private PullToRefreshListView mListView;
	private LookResumeAdapter adapter;

	private ImageView backIV;
	private TextView title;

	private Bundle bundle;

	private ProgressDialogUtil pd;

	//分页加载
	private int page = 1;
	/**
	 * The number of rows asked for per page, and the test for the last page: a reply shorter than
	 * this turns load-more off.
	 */
	private int pagesize = 15;
	private String queryJsonData;
	private String queryJsonString;
	private AppConfig config = new AppConfig();
	private int resumeid;
	/**
	 * The adapter's backing list: a refresh clears it before adding, and a load-more appends to
	 * it.
	 */
	private List<LookResumeModel> lookRresumeList = new LinkedList<LookResumeModel>();
	/**
	 * Set by onRefresh and onLoadMore before each task starts and read in onPostExecute. It starts
	 * true because the first load replaces the list rather than appending.
	 */
	private boolean onrefresh = true;

	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the title bar request has no effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_listview);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		title.setText("谁看过我的简历");

		// 获取通过Intent传递进来的参数
		bundle = getIntent().getExtras();
		// Without extras, resumeid stays 0 and is sent as 0.
		if (bundle != null) {
			resumeid = bundle.getInt("resumeid");
		}

		pd = new ProgressDialogUtil(this);
		pd.showDialog("正在加载...");
		// 初始化适配器
		adapter = new LookResumeAdapter(LookResumeActivity.this, lookRresumeList);
		mListView.setAdapter(adapter);
		// The first load runs with page 1 and onrefresh true, so it behaves like a pull-down
		// refresh.
		new QueryLookResumeAsyncTask().execute();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backIV = (ImageView) findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.activity_title);
		mListView = (PullToRefreshListView) findViewById(R.id.custom_listview);
	}

	/**
	 * 初始化点击事件
	 */
	private void initOnClick() {
		backIV.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		// Load-more is not enabled here; onPostExecute enables it only after a full page arrives.
		mListView.setCanRefresh(true);
		// 用户设置当用户pull数据之后，当刷新数据完毕的时候，是否移动到当前屏幕的第一条Item
		mListView.setMoveToFirstItemAfterRefresh(true);
	}

	/**
	 * 捕获BACK
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.in_form_left,
					R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			this.overridePendingTransition(R.anim.in_form_left,
					R.anim.out_of_right);
			break;
		}
	}

	/**
	 * 查看谁查看过我的简历
	 */
	private List<LookResumeModel> queryLookResume() {
		// Returning null tells onPostExecute that the request or the reply parsing failed, which
		// triggers the connection toast and the page rollback.
		List<LookResumeModel> listModel = null;
		setQueryJsonData();
		// 构造要发送的XML
		String sendXML = ComandUtil.webservices(queryJsonData, "get_lookresume");
		// 发送XML
		InputStream rsponseXML;
		try {
			rsponseXML = HttpParseXMLUtil.httpParseXML(sendXML, "http://api.example/" + "get_lookresume");
		} catch (Exception e) {
			e.printStackTrace();
			return listModel;
		}
		if (rsponseXML != null && !"".equals(rsponseXML)) {
			try {
				queryJsonString = XMLParseUtil.parseResponseXML(rsponseXML, "get_lookresumeResult");
			} catch (Exception e) {
				e.printStackTrace();
				return listModel;
			}
			if (queryJsonString != null || !"".equals(queryJsonString)) {
				// fastjson turns the JSON array text into one LookResumeModel per element.
				listModel = JSON.parseArray(queryJsonString,LookResumeModel.class);
			}
		}
		return listModel;
	}

	/**
	 * Called before every request so the JSON carries the page value current at that moment.
	 */
	private void setQueryJsonData() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("resumeid", resumeid);
			jsonObj.put("page", page);
			jsonObj.put("pagesize", pagesize);
			queryJsonData = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    private class QueryLookResumeAsyncTask extends AsyncTask<Void, Void, List<LookResumeModel>> {
    	
    	@Override
    	protected List<LookResumeModel> doInBackground(Void... arg0) {	
			// Runs on a worker thread, while onPostExecute runs on the UI thread and is the only
			// place the list is changed.
			return queryLookResume();
		}
    	
    	@Override
    	protected void onPostExecute(List<LookResumeModel> result) {
    		pd.dismissDialog();
    		if (result != null){   //如果没有网络，提升用户
	    		if (result.size() >= 0) {
						// With pagesize 15, a reply of 15 rows enables load-more and registers
						// this activity as its listener. A reply of 9 rows is taken as the last
						// page and disables it.
						if (result.size() < pagesize) {
							mListView.setCanLoadMore(false);
							mListView.setAutoLoadMore(false);
						}else{
							mListView.setCanLoadMore(true);
							mListView.setAutoLoadMore(true);
							mListView.setOnLoadListener(LookResumeActivity.this);
						}
		    		// On a refresh the old rows are dropped first, so page 1 replaces the list
		    		// instead of being appended to it.
		    		if (onrefresh) {
						lookRresumeList.clear();
						mListView.onRefreshComplete();//加载完成以后就隐藏进度条
					}
		    		lookRresumeList.addAll(result);
		    		adapter.setList(lookRresumeList);
		    		adapter.notifyDataSetChanged();
	    		}else{
					Toast.makeText(LookResumeActivity.this, "数据加载完咯", Toast.LENGTH_LONG).show();
				}
				mListView.onLoadMoreComplete();//加载完成以后就隐藏进度条
			}else {
				Toast.makeText(LookResumeActivity.this, "无法连接服务器，请稍后重试", Toast.LENGTH_LONG).show();
				if (onrefresh) {
					mListView.onRefreshComplete();
				} else {
					// A failed load-more rolls the page back. For example, if page 3 fails, page
					// becomes 2, so the next onLoadMore asks for page 3 again.
					page -= 1;
				}
				mListView.onLoadMoreComplete();
			}
    		super.onPostExecute(result);
    	}
    }
	
    /**
     * 		item的点击事件，跳转到公司详细页
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the first data row gives position 1, which maps to list index 0.
		position = position - 1;//因为多出了一个header，所以item的总个数也会多1
		int companyId = lookRresumeList.get(position).getCompany();
		// The company page reads the user id for its follow state; 0 when no login info is stored.
		String useInfoString = getSharedPreferences("loginvalue", 0).getString("user_info", "");
		int userid = "".equals(useInfoString) ? 0 : JSON.parseObject(useInfoString, UserModel.class).getId();
		// The same Intent object is reused for every tap, and each putExtra overwrites the
		// previous value.
		intent.setClass(this, CompanyDetailActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("companyId", companyId);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}
	
	/**
	 * 下拉刷新：将page设为1，重新执行异步任务加载数据
	 */
	@Override
	public void onRefresh() {
		onrefresh = true;
		page = 1;
		new QueryLookResumeAsyncTask().execute();
	}

	/**
	 * 加载更多：在原有数据的基础上追加下一页数据，并将page +1
	 */
	@Override
	public void onLoadMore() {
		onrefresh = false;
		page += 1;
		// If the list is empty, load-more falls back to a fresh load of page 1 that replaces the
		// list.
		if (lookRresumeList.size()==0) {
			lookRresumeList.clear();
			onrefresh = true;
			page = 1;
		}
		new QueryLookResumeAsyncTask().execute();
	}
}
