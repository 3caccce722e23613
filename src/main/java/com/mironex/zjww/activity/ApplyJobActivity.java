/*
 * Lists the jobs the user has applied for, one page at a time, from a SOAP web service. onCreate
 * resolves the user id from the intent or the saved login JSON, then starts
 * QueryApplyJobAsyncTask; onRefresh and onLoadMore start new tasks after setting onRefresh and
 * pageIndex. The task builds the JSON request from userid, pageIndex and pageSize, and records
 * failures in errorCode on the background thread. onPostExecute reads those fields to fill or
 * clear the adapter, switch load-more on or off and roll back the page. Tapping a row opens
 * RecruitmentDetailActivity for that job.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.nearby.RecruitmentDetailActivity;
import com.mironex.zjww.adapter.ApplyJobAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.app.SystemBarTintManager;
import com.mironex.zjww.component.PullToRefreshListView;
import com.mironex.zjww.model.ApplyJobModel;
import com.mironex.zjww.model.UserModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.umeng.message.PushAgent;

import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJobActivity extends Activity implements View.OnClickListener, PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener{

	private ImageView backImg;
    private PullToRefreshListView mListView;
    private ApplyJobAdapter adapter;
	private int pageSize = 20;// 每页显示的数据数(默认ListView每页显示20条数据)
	private int pageIndex = 1;// 请求的页数(默认从第一页开始 第一页)
	private boolean onRefresh = true;// 是否是刷新
	private ProgressDialogUtil pdu;
	private QueryApplyJobAsyncTask task;
	private int userid;
	private TextView nomsg;
	private RelativeLayout nomsg_layout;
	/**
	 * Mode read from the intent extra; 0 makes back() just finish, 1 makes it return to
	 * MainActivity, and any other value makes back() do nothing.
	 */
	private int key;
	private int errorCode;// 错误码(1为网络有误且服务器访问不到错误,2为其它因素导致获取数据失败)
	private AppConfig config=new AppConfig();
	/**
	 * Set once the user has triggered load-more (isDown) or pull-to-refresh (isUp); both being
	 * true changes how an empty page is shown in onPostExecute.
	 */
	private boolean isDown=false;
	private boolean isUp=false;
	
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_job);
		// Umeng - SDK推送
		PushAgent.getInstance(this).onAppStart();
		// 激活沉浸式状态栏 
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        window.setAttributes(winParams);
		// 管理沉浸式状态栏样式
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.theme);
		initViews();
		initListener();
		// 控制剩余tip未读状态
		SharedPreferences sP=this.getSharedPreferences("push_msg", Context.MODE_PRIVATE);
		int countMsg=sP.getInt("job_entry_count", 0);
		// Decrements the unread count, e.g. 3 becomes 2 and 1 becomes 0; 0 stays as it is.
		if(countMsg>0){
			sP.edit().putInt("job_entry_count", countMsg-1).commit();
		}
		userid=getIntent().getIntExtra("userid", 0);
		key=getIntent().getIntExtra("key", 0);
		// Falls back to the saved login JSON when no userid extra was passed; if nothing was
		// saved, userid stays 0 and is sent as is.
		if(userid==0){
			String loginValue = this.getSharedPreferences("loginvalue", Context.MODE_PRIVATE)
					.getString("user_info", "");
			if (!"".equals(loginValue)) {
				UserModel userModle = JSON.parseObject(loginValue,UserModel.class);
				userid=userModle.getId();
			}
		}
		
		
		adapter = new ApplyJobAdapter(this);
		mListView.setAdapter(adapter);
		pdu=new ProgressDialogUtil(this);
		
		// The dialog is dismissed at the start of onPostExecute, for success and failure alike.
		pdu.showDialog("正在加载");
		task=new QueryApplyJobAsyncTask();
		task.execute();
	}

	private void initViews() {
		backImg=(ImageView) findViewById(R.id.apply_job_backImg);
		nomsg=(TextView) findViewById(R.id.nomsg_tv);
		nomsg_layout=(RelativeLayout) findViewById(R.id.nomsg_layout);
		mListView=(PullToRefreshListView) findViewById(R.id.apply_job_listview);
	}
	
	private void initListener() {
		backImg.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_job_backImg:
			back();
			break;
		}
	}
	
	//返回键
	private void back(){
		if(key==0){
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}else if(key==1){
			finish();
			Intent intent=new Intent(this,MainActivity.class);
			intent.putExtra("CurrentItem", 3);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 获取报名服务
	private String queryApplyJob() throws Exception{
		String param=setJsonData();
		String soapAction=config.SOAPACTION_REGISTFLOW;
		String methodname=config.METHODNAME_REGISTFLOW;
		// Builds the request body from the JSON parameters and the SOAP action, posts it to the
		// namespace plus method name, and parses the response keyed by the method name plus
		// Result.
		String XMLstr=ComandUtil.webservices(param,soapAction); 
		String urlStr=String.valueOf(config.NAME_SPACE)+config.METHODNAME_REGISTFLOW;
		InputStream in = HttpParseXMLUtil.httpParseXML(XMLstr,urlStr);
		String XMLResponse=null;
		// A missing response stream maps to errorCode 1 and an empty or null result to 2; both
		// return null, which onPostExecute treats as failure.
		if(in==null){
			errorCode=1;
			return null;
		}else{
			XMLResponse = XMLParseUtil.parseResponseXML(in, methodname+"Result");
			if(XMLResponse==null||"".equals(XMLResponse)){
				errorCode=2;
				return null;
			}else{
				Log.i("qq", "报名工作："+XMLResponse);
				return XMLResponse;
			}
		}
	}

	// 把参数封装到json对象中
	private String setJsonData(){
		JSONObject jsonObject = new JSONObject();
		String jsonstr=null;
		try {
			jsonObject.put("userId", userid);
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", pageSize);
			jsonstr=jsonObject.toString();
			Log.i("qq", "报名json："+jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null if building the JSON throws.
		return jsonstr;
	}
	
	// 用来获取历史报名
	private class QueryApplyJobAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String unreadJobStr=null;
			try {
				unreadJobStr= queryApplyJob();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including one thrown by the request itself, is reported as
				// errorCode 2.
				errorCode=2;
			}
			return unreadJobStr;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			pdu.dismissDialog();
			if(result!=null){
				// An empty JSON array only shows a toast; the adapter keeps its current rows and
				// the load-more state is left unchanged.
				if("[]".equals(result)||"[ ]".equals(result)){
					Toast.makeText(ApplyJobActivity.this, "加载不到任何数据", Toast.LENGTH_SHORT).show();
				}else{
					List<ApplyJobModel> toplist = JSON.parseArray(result, ApplyJobModel.class);
					// A refresh replaces the list, while a load-more appends the new page to it.
					if (onRefresh) {
						adapter.clearList();
					}
					adapter.addItemToContain(toplist);
					adapter.notifyDataSetChanged();
					if(toplist.size() == 0){
						// An empty parsed page after both a refresh and a load-more only hides the
						// empty-message layout; otherwise the list is hidden and the message is
						// shown.
						if(isDown && isUp){
							nomsg_layout.setVisibility(View.GONE);
						}else{
							mListView.setVisibility(View.GONE);
							nomsg_layout.setVisibility(View.VISIBLE);
							nomsg.setText("你近期没有申请过职位,去'附近全职'看看你感兴趣的职位把!");
						}
					}else {
						// Pull-to-refresh is only enabled after a non-empty page has loaded.
						mListView.setOnRefreshListener(ApplyJobActivity.this);
						mListView.setCanRefresh(true);
					}
					
					// A short page is treated as the last one: 15 rows < 20 switch load-more off,
					// while a full 20 rows keep it on for the next page.
					if(toplist.size() < pageSize){
						mListView.setOnLoadListener(null);
						mListView.setCanLoadMore(false);
						mListView.setAutoLoadMore(false);
					}else{
						mListView.setOnLoadListener(ApplyJobActivity.this);
						mListView.setCanLoadMore(true);
						mListView.setAutoLoadMore(true);
					}
				}
				
			}else{
				if(errorCode==1){
					Toast.makeText(ApplyJobActivity.this, "请求服务器失败,请重试", Toast.LENGTH_SHORT).show();
				}else if(errorCode==2){
					Toast.makeText(ApplyJobActivity.this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				}
				errorCode=0;
				// Only a load-more advanced pageIndex before the request, so only that case is
				// rolled back; a refresh stays at page 1.
				if(!onRefresh){
					pageIndex--;
				}
			}
			// Ends whichever indicator the request started, on success and on failure.
			if(onRefresh){
				mListView.onRefreshComplete();
			}else
				mListView.onLoadMoreComplete();
			super.onPostExecute(result);
		}
	}
	
	// 下拉刷新
	@Override
	public void onRefresh() {
		isUp=true;
		onRefresh = true;
		pageIndex = 1;
		// A new task object is created each time, since an AsyncTask instance can be executed only
		// once.
		task=new QueryApplyJobAsyncTask();
		task.execute();
	}
	
	// 加载更多
	@Override
	public void onLoadMore() {
		isDown=true;
		onRefresh = false;
		// Advanced before the request and rolled back in onPostExecute if the request fails.
		pageIndex++;
		task=new QueryApplyJobAsyncTask();
		task.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of the adapter list: position 1 maps to element 0.
		ApplyJobModel model = (ApplyJobModel) adapter.getList().get(position-1);
		//启动职位详情界面
		Intent intent = new Intent(this, RecruitmentDetailActivity.class);
		intent.putExtra("jobId", model.getRecruitmentId());
		intent.putExtra("userid", model.getUserId());
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//下面JPush用户统计分析
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//下面JPush用户统计分析
		JPushInterface.onPause(this);
	}
}
