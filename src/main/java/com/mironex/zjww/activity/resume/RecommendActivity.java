/*
 * Shows a pull-to-refresh list of jobs recommended to the user whose id arrives in the launching
 * intent's extras. onCreate and onRefresh each start a RecommendAsyncTask. Its background step
 * builds a JSON request holding the id, calls the web service, unwraps the XML reply into a JSON
 * array string and parses that into RecommendModel objects. Back on the main thread, onPostExecute
 * does one of three things: for an empty list it warns that the resume is incomplete, for a filled
 * list it swaps the rows into the adapter, and for null it closes the screen. Tapping a row opens
 * that job's detail screen.
 */
package com.mironex.zjww.activity.resume;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.mironex.zjww.activity.nearby.RecruitmentDetailActivity;
import com.mironex.zjww.adapter.RecommendAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.model.RecommendModel;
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
 * 推荐给我的工作
 */

public class RecommendActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

	// 自定义ListView
	private PullToRefreshListView mListView;
	
	// 标题
	private TextView title;

	// 返回键
	private ImageView backIV;

	// 传入的参数
	private Bundle bundle;

	// 进度对话框
	private ProgressDialogUtil pd;

	// Intent对象
	private Intent intent = new Intent();

	// Adapter对象
	private RecommendAdapter adapter;

	// 是否刷新值, true 刷新 false 加载
	private boolean onrefresh = true;

	// 推荐工作JSONString
	private String queryJsonString;

	// 推荐工作查询内容
	private String queryJsonData;

	// 用户id
	private int userid;

	// 配置文件
	private AppConfig config = new AppConfig();

	// 推荐工作ListView数据源集合
	private List<RecommendModel> recommendList = new LinkedList<RecommendModel>();

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局
		this.setContentView(R.layout.custom_listview);
		super.onCreate(savedInstanceState);
		// 初始化控件
		initView();
		// 初始化监听事件
		initOnClick();
		title.setText("推荐给我的工作");
		// 取出传过来值
		 bundle = getIntent().getExtras();
		 // Without extras userid keeps its default 0, and that 0 is the id setQueryJsonData sends.
		 if (bundle != null) {
			 userid = bundle.getInt("userid");
		}
		// The dialog stays up until onPostExecute dismisses it, which happens whether the task
		// fails or succeeds.
		pd = new ProgressDialogUtil(this);
		pd.showDialog("正在加载...");
		// 实例化Adapter
		adapter = new RecommendAdapter(this, recommendList);
		mListView.setAdapter(adapter);
		new RecommendAsyncTask().execute();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 返回键对象
		backIV = (ImageView) findViewById(R.id.img_back);
		// TextView对象
		title = (TextView) findViewById(R.id.activity_title);
		// 自定义ListView对象
		mListView = (PullToRefreshListView) findViewById(R.id.custom_listview);

	}

	/**
	 * 初始化监听事件
	 */
	private void initOnClick() {
		// 返回键监听
		backIV.setOnClickListener(this);
		// ListView项监听
		mListView.setOnItemClickListener(this);
		// ListView刷新监听
		mListView.setOnRefreshListener(this);
		// 是否可以刷新
		mListView.setCanRefresh(true);
		// 是否自动领第一项置顶
		mListView.setMoveToFirstItemAfterRefresh(true);
	}

	/**
	 * ListView刷新监听
	 */
	@Override
	public void onRefresh() {
		// 标记是否可刷新
		onrefresh = true;
		// 异步查询推荐工作
		new RecommendAsyncTask().execute();
	}

	/**
	 * 异步获取推荐工作
	 */
	private class RecommendAsyncTask extends
	AsyncTask<Void, Void, List<RecommendModel>> {

		@Override
		protected List<RecommendModel> doInBackground(Void... params) {
			// 查询推荐工作
			return queryRecommend();
		}

		@Override
		protected void onPostExecute(List<RecommendModel> result) {
			// 去除进度
			pd.dismissDialog();
			// Only a null result, a failed request, closes the screen.
			if (result != null) {
				// An empty array from the server, e.g. "[]", means no recommendations could be
				// made. The code shows a hint, keeps the screen open and leaves the old rows in
				// place.
				if (result.size() == 0) {
				AlertDialog dialog=
						new AlertDialog.Builder(RecommendActivity.this)
					.setTitle("提示")
					.setMessage("请完善简历,才能推荐喔！")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("确定",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
				// The check skips showing a dialog on an activity that is already closing, since
				// its window may be gone.
				if (!isFinishing()) dialog.show();
				}else {
					// recommendList must be replaced as well as the adapter's list, because
					// onItemClick reads job ids from recommendList by row position.
					recommendList = result;
					adapter.setList(result);
					adapter.notifyDataSetChanged();
				}
				// The pull-to-refresh header is reset for both the empty and the filled result; on
				// failure the activity finishes instead.
				mListView.onRefreshComplete();
			} else {
				RecommendActivity.this.finish();
				Toast.makeText(RecommendActivity.this, "无法连接服务器，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Row positions count the refresh header as 0, so a tap at position 3 reads recommendList
	 * index 2.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 取得项ID（减去下拉刷新的头部）
		int jobId = recommendList.get(position-1).getId();
		// 封装数据
		intent.putExtra("jobId",jobId);
		intent.setClass(this, RecruitmentDetailActivity.class);
		// 跳转
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right,
				R.anim.out_of_left);
	}

	/**
	 * 查询推荐工作
	 * @return 推荐工作列表
	 */
	private List<RecommendModel> queryRecommend() {
		// Must run first, because the next line reads queryJsonData.
		setQueryJsonData();
		// The same method name tuiJianZhaoPin builds the request, forms the action with NAME_SPACE
		// and names the result element tuiJianZhaoPin + "Result".
		String xmlString = ComandUtil.webservices(queryJsonData, config.tuiJianZhaoPin);
		InputStream is = null;
		try {
			is = HttpParseXMLUtil.httpParseXML(xmlString,
					config.NAME_SPACE + config.tuiJianZhaoPin);
		} catch (Exception e1) {
			e1.printStackTrace();
			// Every failure path returns null, so onPostExecute shows the connection toast.
			return null;
		}
		// A null stream is treated as a failed request, just like an exception.
		if (null != is) {
			try {
				queryJsonString = XMLParseUtil.parseResponseXML(is,
						config.tuiJianZhaoPin + "Result");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}else{
			return null;
		}
		// A missing or empty string is a failure (null), unlike a valid empty array, which yields
		// an empty list.
		if (queryJsonString == null || "".equals(queryJsonString)) {
			return null;
		} else {
			Log.i("qq", "推荐工作：  "+queryJsonString);
			// The parsed list goes to onPostExecute, which replaces recommendList on the main
			// thread together with the adapter's list.
			return JSON.parseArray(queryJsonString, RecommendModel.class);
		}
	}

	/**
	 * 设置查询JSONData对象
	 * 
	 */
	private void setQueryJsonData() {
		// The request body has the form {"id":12}, where 12 is userid.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", userid);
			queryJsonData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Plays the reverse of the slide used when opening a job's detail screen.
			finish();
			overridePendingTransition(R.anim.in_form_left,
					R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.img_back:
			// The on-screen back image closes the screen with the same animation as the hardware
			// back key.
			finish();
			overridePendingTransition(R.anim.in_form_left,
					R.anim.out_of_right);
			break;
		}
	}

}
