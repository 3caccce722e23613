/*
 * Lists the work experience entries of one resume, reloading them from a web service in a
 * background task each time the screen starts and handing the parsed list to the shared resume
 * adapter. The request carries the resume id as JSON; ComandUtil wraps it, HttpParseXMLUtil posts
 * it, and the result element of the XML reply is read as a JSON array. Adding or tapping an entry
 * opens ExperienceActivity with key 1 or 2. Leaving the screen returns result code 7 with the
 * first entry's company name.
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
import com.mironex.zjww.model.ResumeExpModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//简历-->工作经验
public class ResumeExperienceActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ListView mListView;
	private Button addButton;
	private ImageView backImageView;
	private TextView titleTextView,edit;
	private ResumeComandAdapter adapter;
	private AppConfig config = new AppConfig();
	private ProgressDialogUtil pd;
	private String sendJsonData,jsonString;
	/**
	 * key 1 goes to the adapter constructor, where the education screen passes 2; expId holds the
	 * id of the last tapped entry.
	 */
	private int resumeid,expId,key = 1;
	/**
	 * Result code set by mFinish; the caller must match 7 to read the years extra.
	 */
	private final int EXP = 7;
	private Intent intent = new Intent();
	private List<ResumeExpModel> expList = new LinkedList<ResumeExpModel>();
	private boolean flag = false,editFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉标题栏
		setContentView(R.layout.resume_general);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		pd = new ProgressDialogUtil(this);	
		Bundle bundle = getIntent().getExtras();
		// The resume id read here is sent with every query and with the add request.
		resumeid = bundle.getInt("resumeid");
		
		titleTextView.setText("工作经验");
		addButton.setText("添加工作经验");
		// This constructor takes the list before the key, the reverse of the education screen's
		// call, and starts from the same empty expList object.
		adapter = new ResumeComandAdapter(this,expList,key,true);
		mListView.setAdapter(adapter);
		
		if (!flag) {
			pd.showDialog("正在加载...");
		}
	}
	@Override
	protected void onStart() {
		// Querying in onStart reloads the list after returning from ExperienceActivity.
		new ExpAsyncTask().execute();
		super.onStart();
	}
	
	private void initView() {
		backImageView = (ImageView) findViewById(R.id.img_back);
		titleTextView = (TextView) findViewById(R.id.title_textview);
		edit = (TextView) findViewById(R.id.edit_button);
		addButton = (Button) findViewById(R.id.add_button);
		mListView = (ListView) findViewById(R.id.general_listview);
	}
	private void initOnClick() {
		backImageView.setOnClickListener(this);
		edit.setOnClickListener(this);
		addButton.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			// The back icon goes through mFinish so the caller still receives the result code and
			// company name.
			mFinish();
			overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
			break;
		case R.id.edit_button:
			editExperience();
			break;
		case R.id.add_button:
			addExpericnce();
			break;
		}
	}
	//点击添加工作经验-->跳转到工作经验界面(添加经验)
	private void addExpericnce() {
		intent.setClass(this, ExperienceActivity.class);
		intent.putExtra("key", 1);
		intent.putExtra("resumeid", resumeid);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}
	//点击编辑工作经验
	private void editExperience() {
		// While editing, the ListView is disabled so row taps do not open an entry; the adapter
		// receives editFlag before it is flipped.
		if (!editFlag) {
			edit.setText("完成");
			adapter.setEdit(editFlag);
			mListView.setEnabled(false);
			adapter.notifyDataSetChanged();
			editFlag = true;
		}else {
			edit.setText("编辑");
			adapter.setEdit(editFlag);
			mListView.setEnabled(true);
			adapter.notifyDataSetChanged();
			editFlag = false;
		}
	}
	//返回键处理
	private void mFinish() {
		// A fresh Intent drops extras left by earlier navigation; with entries A then B, years is
		// A's company name, and with no entries it is an empty string.
		intent = new Intent();
		String exp = "";
		if(expList.size() > 0)
			exp = expList.get(0).getCompanyname();

		intent.putExtra("years", exp);
		setResult(EXP, intent);
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Because onPostExecute stores the loaded list in expList, position indexes the same entry
		// the adapter shows.
		expId = expList.get(position).getId();
		intent.setClass(this, ExperienceActivity.class);
		intent.putExtra("key", 2);
		intent.putExtra("expId", expId);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back also sends the result through mFinish before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mFinish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	//异步操作ListView
	private class ExpAsyncTask extends AsyncTask<Void, Void, List<ResumeExpModel>>{
		@Override
		protected List<ResumeExpModel> doInBackground(Void... params) {
			// Any exception from the request or from fastjson parsing is caught here and yields
			// null, which onPostExecute turns into the failure toast.
			List<ResumeExpModel> list = null;
			try {
				//通过WebService查询工作经验列表
				list = sendJsonToWebService();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<ResumeExpModel> result) {
			pd.dismissDialog();
			// flag records that a query has finished, whether or not it returned data.
			flag = true;
			if(result != null){
				expList = result;
				adapter.setExpList(result);
				adapter.notifyDataSetChanged();
			}else {
				Toast.makeText(ResumeExperienceActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	//通过JSON数据请求WebService，获取返回结果（工作经验列表），并使用自定义线性表返回。
	private List<ResumeExpModel> sendJsonToWebService(){
		setSendJsonData();				
		//传入json字符串数据，获得xml文件（输出流）的字符串
		String getExpXmlData = ComandUtil.webservices(sendJsonData, "get_resume_gzjy_all");
		InputStream inputStream ;
		try {
			//传入xml字符串数据，获得xml文件（输入流）
			inputStream = HttpParseXMLUtil.httpParseXML(getExpXmlData, "http://api.example/" + "get_resume_gzjy_all");
			jsonString = XMLParseUtil.parseResponseXML(inputStream, "get_resume_gzjy_allResult");
		}catch (Exception e) {
			e.printStackTrace();
			// Network or XML failures return null, so the failure toast appears.
			return null;
		}
		// An empty or missing reply keeps the current expList, so the screen keeps what it already
		// showed.
		List<ResumeExpModel> list = expList;
		if (jsonString != null && !"".equals(jsonString)) {		//将现有的json字符串转换成java object类
			// onPostExecute stores the result in the field that mFinish and onItemClick read from.
			list = JSON.parseArray(jsonString, ResumeExpModel.class);
		}
		return list;
	}
	private void setSendJsonData(){
		JSONObject jsonObject = new JSONObject();
		try {		
			// For resumeid 15 the body is {"resumeid":15}; if put throws, sendJsonData keeps its
			// earlier value.
			jsonObject.put("resumeid", resumeid);
			sendJsonData = jsonObject.toString();
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
