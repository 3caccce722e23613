/*
 * Shows a paged list of the users followed by the "userid" passed in. Pages of 20 are fetched from
 * the mycollectuser web-service function, and the JSON array inside its XML reply is parsed into
 * CollectUserModel. onRefresh and onLoadMore set page and onRefresh before starting
 * GetCollectUserAsyncTask, whose onPostExecute replaces or extends the shared list and turns
 * load-more on or off. Edit mode toggles the adapter and disables row taps. A tapped row opens the
 * user's detail screen, and a returned "cancel" flag removes that row.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.workcircle.NearManDetailActivity;
import com.mironex.zjww.adapter.MyCollectUserAdapter;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.model.CollectUserModel;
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
 * @description 用来显示我收藏的人
 *
 ***************************************************************/
public class MyCollectUserActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadMoreListener {

	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int COLLECT = 2;// 请求码
	private PullToRefreshListView listview;// 刷新加载的listView
	private ImageView back;// 返回键
	private TextView menu;// 编辑
	private TextView title;// 头文件中的文字描述
	private ProgressDialogUtil pd;// 数据加载时
	private boolean isEdit;// 是否是编辑模式
	/**
	 * Starts false, so the first page loaded from onCreate is handled as a load-more and appended.
	 */
	private boolean onRefresh;// 是否是刷新，用于加载数据时
	private int pagesize = 20;// 每页显示多少条数据
	private int page = 1; // 页数
	private int userid;// 登录用户名id
	private Intent intent;// 传值的intent
	private MyCollectUserAdapter adapter;// listView的适配器
	private List<CollectUserModel> list = new ArrayList<CollectUserModel>();// 存储数据数组

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 去除页面标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_listview);

		// 初始化页面控件
		init();

		title.setText("我关注的用户");

		pd = new ProgressDialogUtil(MyCollectUserActivity.this);
		// The loading dialog is shown only here, yet every task result dismisses it, including
		// later refreshes and load-mores.
		pd.showDialog("加载中...");

		// 获取登录用户信息id
		userid = getIntent().getIntExtra("userid", 0);

		// 绑定适配器
		adapter = new MyCollectUserAdapter(MyCollectUserActivity.this, userid,
				list, isEdit);
		listview.setAdapter(adapter);

		// 获取收藏数据
		new GetCollectUserAsyncTask().execute(setCollectUserJson());

		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化控件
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
		// Only pull-to-refresh is enabled here; load-more is attached in onPostExecute once a full
		// page arrives.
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
	 * 编辑按钮方法
	 */
	private void edit() {
		// While editing, the list is disabled so taps do not open user details; the adapter
		// redraws in the new mode.
		if (isEdit) {
			isEdit = false;
			listview.setEnabled(true);
			menu.setText("编辑");
			adapter.setEdit(isEdit);
			adapter.notifyDataSetChanged();
		} else {
			isEdit = true;
			listview.setEnabled(false);
			menu.setText("完成");
			adapter.setEdit(isEdit);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are one ahead of list indices, so position 1 maps to list.get(0). That
		// index is sent as "position" so it can be matched on return.
		CollectUserModel model = list.get(position - 1);
		intent = new Intent(this, NearManDetailActivity.class);
		intent.putExtra("position", position - 1);
		intent.putExtra("myuserid", userid);
		intent.putExtra("nickName", model.getUsername());
		intent.putExtra("userid", model.getUserid());
		startActivityForResult(intent, COLLECT);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case COLLECT:
			if (data != null) {
				// A row is dropped only when the detail screen sets "cancel" to true. A missing
				// position of -1 still triggers a redraw without any removal.
				if (data.getBooleanExtra("cancel", false)) {
					int position = data.getIntExtra("position", -1);
					if (position != -1) {
						list.remove(position);
					}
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

	/**
	 * 登陆带出收藏数据封装
	 */
	private String setCollectUserJson() {
		JSONObject jsonObject = new JSONObject();
		/**
		 * myuserid int 送过来用户id.
	     * pagesize int 每页条数.
	     * page int 页码.
		 */
		try {
			// This request uses the key "myuserid", not "userid".
			jsonObject.put("myuserid", userid);
			jsonObject.put("pagesize", pagesize);
			jsonObject.put("page", page);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 登陆带出收藏数据解析
	 * @param json 请求的json
	 * @throws JSONException
	 */
	private List<CollectUserModel> getCollectUser(String json)
			throws JSONException {
		String xml;
		InputStream buffer;
		String data;
		// Any exception in the HTTP or parsing steps below makes this return null, which
		// onPostExecute reports with a toast.
		xml = ComandUtil.webservices(json, "mycollectuser");
		try {
			buffer = HttpParseXMLUtil.httpParseXML(xml, "http://api.example/"
					+ "mycollectuser");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (buffer == null || "".equals(buffer)) {
			return null;
		}

		try {
			data = XMLParseUtil.parseResponseXML(buffer,
					"mycollectuserResult");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Log.i("qq", "用户信息： " + data);
		// fastjson maps the JSON array text from the result node onto CollectUserModel objects.
		return JSON.parseArray(data, CollectUserModel.class);
	}

	private class GetCollectUserAsyncTask extends
			AsyncTask<String, Void, List<CollectUserModel>> {
		@Override
		protected List<CollectUserModel> doInBackground(String... arg0) {
			List<CollectUserModel> data = null;
			try {
				// A JSONException is caught here and leaves data null, so onPostExecute takes the
				// failure branch.
				data = getCollectUser(arg0[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<CollectUserModel> result) {
			// A null result shows a toast, leaves the list unchanged and ends the pending refresh
			// or load-more.
			if (result != null) {
				pd.dismissDialog();
				// A full page of 20 enables load-more; a shorter page turns it off.
				if (result.size() >= pagesize) {
					listview.setOnLoadListener(MyCollectUserActivity.this);
					listview.setCanLoadMore(true);
					listview.setAutoLoadMore(true);
				} else {
					listview.setOnLoadListener(null);
					listview.setCanLoadMore(false);
					listview.setAutoLoadMore(false);
				}
				// A refresh clears the old rows before the new page is appended.
				if (onRefresh) {
					list.clear();
					listview.onRefreshComplete();
				} else {
					listview.onLoadMoreComplete();
				}
				list.addAll(result);
				adapter.notifyDataSetChanged();
			} else {
				pd.dismissDialog();
				if (onRefresh) {
					listview.onRefreshComplete();
				} else if (page > 1) {
					page--;
					listview.onLoadMoreComplete();
				}
				Toast.makeText(MyCollectUserActivity.this, "查看失败，请重试...",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void onRefresh() {
		// page is reset before the JSON is built, so a refresh always asks for page 1.
		page = 1;
		onRefresh = true;
		new GetCollectUserAsyncTask().execute(setCollectUserJson());
	}

	@Override
	public void onLoadMore() {
		onRefresh = false;
		// page is increased before the JSON is built, so the request asks for the next page.
		page++;
		new GetCollectUserAsyncTask().execute(setCollectUserJson());
	}

}
