/*
 * Shows the language-ability entries of one resume, whose id arrives in the launching intent's
 * "resumeid" extra. onCreate wires the views, binds an empty list to the adapter and shows a
 * loading dialog. Each onStart runs QueryAllLanguageAsyncTask, whose background step calls
 * queryAllLanguage to send the id to the get_resume_yynlall web service and parse the JSON array
 * in the reply. onPostExecute then swaps that list into languageList and the adapter on the main
 * thread. The add button and row taps open LanguageActivity with "key" 1 or 2 through one shared
 * Intent field.
 */
package com.mironex.zjww.activity.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.mironex.zjww.model.ResumeLanguageModel;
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
 * 简历语言能力页面
 */
public class ResumeLanguageActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView backIV;
	private TextView title;
	private Button editBTN;
	private ListView listView;
	private Button addBTN;
	
	private Bundle bundle;
	/**
	 * One Intent is reused for every navigation, so extras put by an earlier call stay on it; for
	 * example, a row tap after an add still carries "resumeid" next to "key" 2 and "languageId".
	 */
	private Intent intent = new Intent();
	
	private int resumeid;
	private int key = 4;

	private boolean editFlag = false;						//编辑标记 false 编辑， true 完成 
	private AppConfig config = new AppConfig();			//配置
	
	/**
	 * Request body built by setqueryAllJsonData, for example {"resumeid":12}; it is written on the
	 * worker thread just before each call.
	 */
	private String queryAllJsonData;				//查询所有语言能力json数据
	private String queryAllJsonString;
	
	/**
	 * Starts empty so the adapter has a list before the first reply arrives; queryAllLanguage
	 * returns this same list on every failure path, so a failed query leaves the shown rows
	 * unchanged.
	 */
	private List<ResumeLanguageModel> languageList = new LinkedList<ResumeLanguageModel>();		//语言能力结果集
	private ResumeComandAdapter adapter;
	private ProgressDialogUtil pd;									//加载等待动画
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置页面布局
		setContentView(R.layout.resume_general);
		// Android rejects requestWindowFeature once content is set, so the title bar is removed
		// before setContentView; initView below needs this layout loaded to find its controls.
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		
		title.setText("语言能力");			//设置标题
		addBTN.setText("添加语言能力");				//设置添加按钮
		//获取参数
		bundle = getIntent().getExtras();
		// Without extras resumeid stays 0, and that 0 is what the query sends.
		if(bundle != null){
			resumeid = bundle.getInt("resumeid");
		}
		
		//初始化界面参数
		adapter = new ResumeComandAdapter(key,this,languageList,true);
		// Rows appear only once onPostExecute hands the adapter the queried list.
		listView.setAdapter(adapter);
		
		//加载等待动画初始化
		pd = new ProgressDialogUtil(this);
		//设置加载框提示内容
		pd.showDialog("正在加载...");
	}
	
	@Override
	protected void onStart() {
		// onStart runs each time the page becomes visible, so coming back from LanguageActivity
		// re-queries and redraws the list after an add or edit.
		new QueryAllLanguageAsyncTask().execute();
		super.onStart();
	}

	//初始化界面控件
	private void initView(){
		backIV = (ImageView) findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.title_textview);
		editBTN = (Button) findViewById(R.id.edit_button);
		listView = (ListView) findViewById(R.id.general_listview);
		addBTN = (Button) findViewById(R.id.add_button);
	}
	
	//初始化控件监听事件
	private void initOnClick(){
		backIV.setOnClickListener(this);
		editBTN.setOnClickListener(this);
		addBTN.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	
	//点击返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//点击事件触发
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
				break;
			case R.id.add_button:
				addResumeLanguage();
				break;
			case R.id.edit_button:
				editLanguage();
				break;
			default:
				break;
		}
	}
	
	//编辑功能
	private void editLanguage(){
		// Each tap flips editFlag and the button label between 完成 and 编辑, then redraws the rows so
		// the adapter's edit state takes effect.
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
	
	//添加语言能力功能
	private void addResumeLanguage(){
		intent.setClass(this, LanguageActivity.class);
		intent.putExtra("resumeid", resumeid);
		intent.putExtra("key", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right,R.anim.out_of_left);
	}
	
	//item 触发事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes languageList, which onPostExecute keeps in step with the adapter's
		// list, so the id sent belongs to the tapped row.
		int languageId = languageList.get(position).getId();
		intent.setClass(this,LanguageActivity.class);
		intent.putExtra("key", 2);
		intent.putExtra("languageId", languageId);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right,R.anim.out_of_left);
	}
	
	//查询所有语言能力功能
	private List<ResumeLanguageModel> queryAllLanguage(){
		// Runs on the AsyncTask worker thread and must fill queryAllJsonData from resumeid before
		// the request text is built.
		setqueryAllJsonData();
		String stringXML = ComandUtil.webservices(queryAllJsonData, 
				"get_resume_yynlall");
		
		InputStream inputStream = null;
		try {
			inputStream = HttpParseXMLUtil.httpParseXML(stringXML, 
					"http://api.example/" + "get_resume_yynlall");
		} catch (Exception e1) {
			e1.printStackTrace();
			// A failed request returns the current list instead of null, so onPostExecute keeps
			// the page open and redraws the existing rows.
			return languageList;
		}
		try {
			if(inputStream != null && !"".equals(inputStream)){
				queryAllJsonString = XMLParseUtil.parseResponseXML(inputStream, 
						"get_resume_yynlallResult");
			}else{
				return languageList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return languageList;
		}
		if(queryAllJsonString != null && !"".equals(queryAllJsonString)){
			Log.e("qq","语言：" +" " + queryAllJsonString);
			// The parsed list goes to onPostExecute, which replaces languageList on the main
			// thread. It is null only if parseArray returns null.
			return JSON.parseArray(queryAllJsonString, ResumeLanguageModel.class);
		}else{
			return languageList;
		}
	}
	
	//设置请求参数
	private void setqueryAllJsonData(){
		JSONObject jsonObject = new JSONObject();
		try {
			// resumeid is an int, so the body carries it as a JSON number; if put throws,
			// queryAllJsonData keeps its previous value.
			jsonObject.put("resumeid", resumeid);
			queryAllJsonData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//网络查询异步
	private class QueryAllLanguageAsyncTask extends AsyncTask<Void, Void,  List<ResumeLanguageModel>>{
		@Override
		protected  List<ResumeLanguageModel> doInBackground(Void... params) {
			return queryAllLanguage();
		}
		@Override
		protected void onPostExecute( List<ResumeLanguageModel> result) {
			pd.dismissDialog();
			// On a null result this page closes itself and shows a toast, whereas the training
			// page only shows a toast.
			if(result != null){
				languageList = result;
				adapter.setLanguageList(result);
				adapter.notifyDataSetChanged();
			}else{
				finish();
				Toast.makeText(ResumeLanguageActivity.this, "查看出错，请重试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
