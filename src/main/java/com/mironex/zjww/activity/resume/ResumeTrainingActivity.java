/*
 * Lists the training-experience entries of one resume, whose id is read from the "resumeid" extra
 * in onCreate. Each time the page starts, QueryResumeTrainingAsyncTask calls queryResumeTraining
 * off the main thread; that method posts the id to the get_resume_pxjlall web service, reads the
 * get_resume_pxjlallResult text and parses it as a JSON array. onPostExecute hands the list to
 * trainingModelList and the adapter, or shows a toast if it is null. Add and row taps open
 * TrainingActivity through one reused Intent, with "key" 1 plus "resumeid" or "key" 2 plus
 * "trainid".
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.adapter.ResumeComandAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.ResumeTrainingModel;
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
 * 简历培训经历页面
 */
public class ResumeTrainingActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView backIV;
	private TextView title;
	private Button editBTN;
	private ListView listView;
	private Button addBTN;
	
	private String queryJsonString;						//查询json字符串
	private String queryJsonData;
	private int resumeid;
	private Bundle bundle;
	
	private AppConfig config = new AppConfig();			//配置
	private boolean editFlag = false;
	/**
	 * Shared by addResumeTraining and onItemClick, so extras from an earlier start remain on it; a
	 * row tap after an add still carries "resumeid".
	 */
	private Intent intent = new Intent();
	/**
	 * Given to the adapter as its first constructor argument; the language page passes 4.
	 */
	private int key = 3;
	
	private ResumeComandAdapter adapter;
	private ProgressDialogUtil pd;
	
	/**
	 * Empty until the first reply; queryResumeTraining returns this list on each failure path, so
	 * a failed query keeps the rows already shown.
	 */
	private List<ResumeTrainingModel> trainingModelList = new LinkedList<ResumeTrainingModel>();
	
	
	//初始化界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置页面布局
		setContentView(R.layout.resume_general);
		// The title bar must be removed before setContentView, and initView relies on that layout
		// to find its controls.
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		
		title.setText("培训经历");
		addBTN.setText("添加培训经历");
		//获取参数
		bundle = getIntent().getExtras();
		// If no extras arrive, resumeid stays 0 and the query sends 0.
		if(bundle != null){
			resumeid = bundle.getInt("resumeid");
		}
		
		//设置适配器
		adapter = new ResumeComandAdapter(key,trainingModelList,this,true);
		// This constructor takes the list before the context, the reverse of the order the
		// language page uses.
		listView.setAdapter(adapter);
		
		//加载框
		pd = new ProgressDialogUtil(this);
		//设置加载框提示内容
		pd.showDialog("正在加载...");
	}
	
	@Override
	protected void onStart() {
		//异步
		new QueryResumeTrainingAsyncTask().execute();
		// Re-queries on every start, so edits made in TrainingActivity show up when the user
		// returns.
		super.onStart();
	}

	//初始化控件
	private void initView(){
		backIV = (ImageView) findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.title_textview);
		editBTN = (Button) findViewById(R.id.edit_button);
		listView = (ListView) findViewById(R.id.general_listview);
		addBTN = (Button) findViewById(R.id.add_button);
	}
	
	//初始化控件监听
	private void initOnClick(){
		backIV.setOnClickListener(this);
		editBTN.setOnClickListener(this);
		addBTN.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	
	//按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//控件事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
				break;
			case R.id.add_button:
				addResumeTraining();
				break;
			case R.id.edit_button:
				editTraining();
				break;
			default:
				break;
		}
	}
	
	//编辑功能
	private void editTraining(){
		// Toggles between the 完成 and 编辑 labels and redraws the rows to apply the adapter's edit
		// state.
		if(!editFlag){
			editBTN.setText("完成");
			adapter.setEdit(editFlag);
			adapter.notifyDataSetChanged();
			editFlag = true;
		}else{
			editBTN.setText("编辑");
			adapter.setEdit(editFlag);
			adapter.notifyDataSetChanged();
			editFlag = false;
		}
	}
	
	//添加功能
	private void addResumeTraining(){
		//跳转页面
		intent.setClass(this, TrainingActivity.class);
		intent.putExtra("key", 1);
		intent.putExtra("resumeid", resumeid);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right,R.anim.out_of_left);
	}
	
	//点击item
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes trainingModelList, which onPostExecute keeps identical to the
		// adapter's list.
		int trainId = trainingModelList.get(position).getId();
		intent.setClass(this, TrainingActivity.class);
		intent.putExtra("trainid", trainId);
		intent.putExtra("key", 2);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right,R.anim.out_of_left);
	}
	
	//查询简历培训经历
	private List<ResumeTrainingModel> queryResumeTraining(){
		// Worker-thread entry; queryJsonData must be rebuilt from resumeid before the web-service
		// text is made.
		setQueryResumeTrainingJson();
		String stringXML = ComandUtil.webservices(queryJsonData,
				"get_resume_pxjlall");
		
		InputStream inputStream = null;
		try {
			inputStream = HttpParseXMLUtil.httpParseXML(stringXML,
					"http://api.example/" + "get_resume_pxjlall");
		} catch (Exception e1) {
			e1.printStackTrace();
			// Returning the current list rather than null makes onPostExecute redraw the old rows
			// instead of showing the failure toast.
			return trainingModelList;
		}
		
		try {
			if(inputStream != null && !"".equals(inputStream)){
				queryJsonString = XMLParseUtil.parseResponseXML(inputStream,
						"get_resume_pxjlallResult");
			}else{
				return trainingModelList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return trainingModelList;
		}
		// A missing or empty result string falls back to the current list as well.
		if(queryJsonString != null && !"".equals(queryJsonString)){
			// The parsed list is handed to onPostExecute, which replaces trainingModelList on the
			// main thread. The result is null only if parseArray returns null.
			return JSON.parseArray(queryJsonString, ResumeTrainingModel.class);
		}else{
			return trainingModelList;
		}
		
	}
	
	//设置查询参数
	private void setQueryResumeTrainingJson(){
		JSONObject jsonObject = new JSONObject();
		try {
			// Builds a body such as {"resumeid":7}; if put throws, queryJsonData keeps its earlier
			// value.
			jsonObject.put("resumeid", resumeid);
			queryJsonData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//查询异步请求
	private class QueryResumeTrainingAsyncTask extends AsyncTask<Void, Void, List<ResumeTrainingModel>>{
		@Override
		protected List<ResumeTrainingModel> doInBackground(Void... params) {
			return queryResumeTraining();
		}
		@Override
		protected void onPostExecute(List<ResumeTrainingModel> result) {
			pd.dismissDialog();
			// Unlike the language page, a null result leaves this page open with its previous rows
			// and only shows a toast.
			if(result != null){
				trainingModelList = result;
				adapter.setTrainList(result);
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(ResumeTrainingActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
