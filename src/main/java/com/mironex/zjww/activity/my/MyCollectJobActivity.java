/*
 * Shows a paged list of the jobs saved by the "userid" passed in. Pages of 20 are fetched through
 * a web-service call whose XML reply wraps a JSON array of CollectJobModel. onRefresh and
 * onLoadMore set page and onrefresh before starting GetMyCollectJobAsyncTask. The task then
 * replaces or extends the shared list, and a full page turns on load-more. Edit mode is a toggle
 * in the adapter that also disables row taps. A tapped row opens its detail screen with its list
 * index, and a returned index removes that row.
 */
package com.mironex.zjww.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.nearby.RecruitmentDetailActivity;
import com.mironex.zjww.adapter.MyCollectJobAdapter;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.model.CollectJobModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***************************************************************
 *
 * @description 用来显示我收藏的工作
 *
 ***************************************************************/
public class MyCollectJobActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadMoreListener {
	private ImageView back;// 返回键
	private TextView menu;// 编辑
	private PullToRefreshListView listview;// 刷新加载的listView
	private TextView title;// 头文件中的文字描述
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int Job = 1;// 请求码
	private int page = 1;// 显示数据的页数
	private int pagesize = 20;// 每一页显示的数据条数
	private ProgressDialogUtil pd;// 加载时提示
	private MyCollectJobAdapter adapter;// listView的适配器
	private boolean isEdit;// 是否是编辑模式
	/**
	 * Starts false, so the first page loaded from onCreate is handled as a load-more: it is
	 * appended and onLoadMoreComplete is called.
	 */
	private boolean onrefresh;// 是否刷新加载数据
	private int userid;// 我的用户id
	/**
	 * Shared store passed to the adapter at creation and again through setList after each change.
	 */
	private List<CollectJobModel> list = new ArrayList<CollectJobModel>();// 数据存储数组
	private Intent intent;// 传值的intent

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除页面标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_listview);
		// 初始化
		init();
		title.setText("我收藏的工作");
		// 获取登录的userid
		userid = getIntent().getIntExtra("userid", 0);
		// The dialog must exist before the task starts, because onPreExecute shows it during
		// execute. userid is read just above because getMyCollectJobJson is built with it on the
		// next call.
		pd = new ProgressDialogUtil(MyCollectJobActivity.this);
		// 获取收藏工作接口
		new GetMyCollectJobAsyncTask().execute(getMyCollectJobJson(),
				"mycollectjob", "mycollectjobResult");
		// The adapter is set after the task starts; this is still in time because onPostExecute
		// runs on the main thread only after onCreate returns.
		adapter = new MyCollectJobAdapter(MyCollectJobActivity.this, userid,
				list, isEdit);
		listview.setAdapter(adapter);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化，获取该页面的控件
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.img_back);
		menu = (TextView) findViewById(R.id.menu);
		listview = (PullToRefreshListView) findViewById(R.id.custom_listview);
		title = (TextView) findViewById(R.id.activity_title);
		menu.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		menu.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		listview.setOnRefreshListener(this);
		// Only pull-to-refresh is enabled here; the load-more listener is attached in
		// onPostExecute once a full page arrives.
		listview.setCanRefresh(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back: {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		}
		case R.id.menu: {
			edit();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 编辑方法
	 */
	private void edit() {
		// While editing, the list is disabled so taps do not open job details; the adapter redraws
		// in the new mode.
		if (isEdit) {
			listview.setEnabled(true);
			isEdit = false;
			menu.setText("编辑");
			adapter.setEdit(isEdit);
			adapter.notifyDataSetChanged();
		} else {
			listview.setEnabled(false);
			isEdit = true;
			menu.setText("完成");
			adapter.setEdit(isEdit);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are one ahead of list indices, so position 1 maps to list.get(0). The same
		// index is sent as "position".
		CollectJobModel model = list.get(position - 1);
		intent = new Intent(MyCollectJobActivity.this,
				RecruitmentDetailActivity.class);
		intent.putExtra("jobId", model.getRecruitmentid());
		//设置标志位为10
		intent.putExtra("key", 10);
		//传递收藏工作列表中的position，用于返回后从列表中移除
		intent.putExtra("position", position - 1);
		intent.putExtra("userid", userid);
		startActivityForResult(intent, Job);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Job:
			if (data != null) {
				Log.i("qq", "job");
				// The default -1 means the detail screen sent no index, so nothing is removed.
				int position = data.getIntExtra("position", -1);
				if (position != -1) {
					// Removes by int index into list, using the index sent out in onItemClick.
					list.remove(position);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class GetMyCollectJobAsyncTask extends
			AsyncTask<String, Void, List<CollectJobModel>> {
		@Override
		protected List<CollectJobModel> doInBackground(String... arg0) {
			// Runs off the main thread. The arguments are the request JSON, the function name and
			// the result node name, in that order.
			return getMyCollectJob(arg0[0], arg0[1], arg0[2]);
		}

		@Override
		protected void onPreExecute() {
			pd.showDialog("加载中...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<CollectJobModel> result) {
			pd.dismissDialog();
			// Ends whichever indicator matches the mode of the request, even when the result is
			// null.
			if (onrefresh) {
				listview.onRefreshComplete();
			} else {
				listview.onLoadMoreComplete();
			}
			if (result != null) {
				// A refresh replaces the contents; a load-more appends to them.
				if (onrefresh) {
					list.clear();
				}
				list.addAll(result);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// A full page suggests more data exists, so a reply of 20 items enables load-more
				// and a reply of 15 turns it off.
				if (result.size() >= pagesize) {
					listview.setOnLoadListener(MyCollectJobActivity.this);
					listview.setCanLoadMore(true);
					listview.setAutoLoadMore(true);
				} else {
					listview.setOnLoadListener(null);
					listview.setCanLoadMore(false);
					listview.setAutoLoadMore(false);
				}
			} else if (!onrefresh && page > 1) {
				// A failed load-more rolls the page back. For example, if page 3 fails, page
				// returns to 2 and the next onLoadMore asks for page 3 again.
				page--;
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 登录带出收藏工作数据封装
	 */
	private String getMyCollectJobJson() {
		JSONObject query = new JSONObject();
		try {
			query.put("userid", userid);
			query.put("page", page);
			query.put("pagesize", pagesize);
			Log.w("qq", "json请求 ： " + query.toString());
			return query.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns null only when building the JSON throws.
		return null;
	}

	/**
	 * 登录带出收藏工作数据解析
	 * @param getinjson 请求的json
	 * @param funtion 接口名
	 * @param info 返回结果的节点名
	 */
	private List<CollectJobModel> getMyCollectJob(String getinjson,
			String funtion, String info) {
		String xml;
		InputStream buffer;
		// 访问服务端
		xml = ComandUtil.webservices(getinjson, funtion);
		try {
			// Any exception in the HTTP step makes the fetch return null, which onPostExecute
			// treats as a failed load.
			buffer = HttpParseXMLUtil.httpParseXML(xml, "http://api.example/"
					+ funtion);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (buffer == null || "".equals(buffer)) {
			return null;
		}
		// 解析数据
		String data;
		try {
			data = XMLParseUtil.parseResponseXML(buffer, info);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Log.e("qq", "查询：" + data);
		// The result node holds a JSON array of text, which fastjson maps onto CollectJobModel
		// objects.
		return JSON.parseArray(data, CollectJobModel.class);
	}

	@Override
	public void onRefresh() {
		// The flag and page are set before getMyCollectJobJson is called, because that method
		// reads page at call time. The load-more indicator is also closed so only one indicator
		// runs.
		onrefresh = true;
		listview.onLoadMoreComplete();
		page = 1;
		new GetMyCollectJobAsyncTask().execute(getMyCollectJobJson(),
				"mycollectjob", "mycollectjobResult");
	}

	@Override
	public void onLoadMore() {
		onrefresh = false;
		listview.onRefreshComplete();
		// page is increased before the JSON is built, so the request asks for the next page.
		page++;
		new GetMyCollectJobAsyncTask().execute(getMyCollectJobJson(),
				"mycollectjob", "mycollectjobResult");
	}

}
