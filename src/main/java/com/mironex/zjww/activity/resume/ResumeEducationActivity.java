/*
 * Shows the education entries of one resume in a list. The resume id comes from the launching
 * intent, and a background task fetches the entries from a web service each time the screen
 * starts. The request is a JSON object holding the resume id; ComandUtil wraps it,
 * HttpParseXMLUtil posts it, and the reply's result element is parsed by fastjson as a JSON array
 * into the adapter. Tapping an entry or the add button opens EducationActivity with key 2 or 1,
 * and the reload in onStart then shows any changes made there.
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
import com.mironex.zjww.model.ResumeEducationModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//我的简历 --> 教育经历
public class ResumeEducationActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ImageView backImageView;
	private TextView titleTextView;
	private Button editButton,addButton;
	private ListView mListView;
	private ResumeComandAdapter adapter;
	private AppConfig config = new AppConfig();
	private Bundle bundle;
	private ProgressDialogUtil pd;
	private String queryJsonData;
	private String queryJsonString;
	/**
	 * key 2 is passed to the adapter constructor together with the list; resumeid stays 0 when the
	 * intent carries no extras.
	 */
	private int key = 2,resumeid;
	private boolean  flag = false,editFlag = false;	//分别判断是否查询过网络，是否处于编辑状态
	private Intent intent = new Intent();
	private List<ResumeEducationModel> educationList = new LinkedList<ResumeEducationModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉标题栏
		setContentView(R.layout.resume_general);		
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();		
		pd = new ProgressDialogUtil(this);		
		bundle = getIntent().getExtras();
		if(bundle != null){
			resumeid = bundle.getInt("resumeid");
		}
		titleTextView.setText("教育经历");
		addButton.setText("添加教育经历");
		// The adapter starts with the same list object as educationList, and after a successful
		// load both switch to the returned list.
		adapter = new ResumeComandAdapter(this,key,educationList,true);
		mListView.setAdapter(adapter);		
		// flag stays false in this class, so the loading dialog shows on every creation;
		// onPostExecute dismisses it whether the query succeeds or fails.
		if (!flag) {
			pd.showDialog("正在加载...");
		}
	}
	
	@Override
	protected void onStart() {
		// Querying in onStart rather than onCreate reloads the list whenever the screen becomes
		// visible again, such as after EducationActivity closes.
		new QueryAllEducation().execute();
		super.onStart();
	}
	private void initView() {
		backImageView = (ImageView) findViewById(R.id.img_back);
		titleTextView = (TextView) findViewById(R.id.title_textview);
		editButton = (Button) findViewById(R.id.edit_button);
		addButton = (Button) findViewById(R.id.add_button);
		mListView = (ListView) findViewById(R.id.general_listview);
	}
	private void initOnClick() {
		backImageView.setOnClickListener(this);
		editButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		case R.id.edit_button:
			editEducation();
			break;
		case R.id.add_button:
			addResumeEducation();
			break;
		}
	}

	//点击编辑
	private void editEducation() {
		// The adapter receives editFlag before it is flipped, so entering edit mode passes false
		// and leaving it passes true.
		if (!editFlag) {
			editButton.setText("完成");
			adapter.setEdit(editFlag);
			adapter.notifyDataSetChanged();
			editFlag = true;
		}else {
			editButton.setText("编辑");
			adapter.setEdit(editFlag);
			adapter.notifyDataSetChanged();
			editFlag = false;
		}
	}
	@Override 	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyLongPress(keyCode, event);
	}
	//点击添加-->添加教育经历
	private void addResumeEducation() {
		// The intent field is reused across clicks, so extras from an earlier tap stay on it; key
		// 1 tells EducationActivity to add an entry for this resumeid.
		intent.setClass(this, EducationActivity.class);
		intent.putExtra("key", 1);
		intent.putExtra("resumeid", resumeid);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}
	
	//查询教育经历列表
	private List<ResumeEducationModel> queryAllEducation(){
		// A missing stream or any network or XML exception returns null, which the task reports
		// with the failure toast; an empty reply returns the current list unchanged, which counts
		// as success.
		setQueryJsonData();
		InputStream inputStream;		
		//传入json字符串数据，获得xml文件（输出流）的字符串
		String queryXmlData = ComandUtil.webservices(queryJsonData, "get_resume_jyjl_all");			
		try {
			//传入xml字符串数据，获得xml文件（输入流）
			inputStream = HttpParseXMLUtil.httpParseXML(queryXmlData, "http://api.example/" + "get_resume_jyjl_all");
			if (inputStream == null) {
				return null;
			}
			queryJsonString = XMLParseUtil.parseResponseXML(inputStream, "get_resume_jyjl_allResult");
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		//queryJsonString是存有教育经历数组的字符串，将它封装在自定义类ResumeEducationModel中
		if (queryJsonString == null || "".equals(queryJsonString)) {
			return educationList;
		}
		//将现有的json字符串转换成java object类
		return JSON.parseArray(queryJsonString, ResumeEducationModel.class);
	}
	/**
	 * Builds the request body, for example resumeid 15 gives {"resumeid":15}; if put throws,
	 * queryJsonData keeps its earlier value.
	 */
	private void setQueryJsonData(){
		JSONObject jsonClient = new JSONObject();
		try{
			jsonClient.put("resumeid", resumeid);
			queryJsonData = jsonClient.toString();
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both ids are read from the loaded entry rather than from this screen's resumeid, and key
		// 2 opens that entry for editing.
		int eduId = educationList.get(position).getId();
		int resumeid = educationList.get(position).getResumeid();
		intent.setClass(this, EducationActivity.class);
		intent.putExtra("key", 2);
		intent.putExtra("eduId", eduId);
		intent.putExtra("resumeid",resumeid);
		startActivity(intent);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	private class QueryAllEducation extends AsyncTask<Void, Void, List<ResumeEducationModel>>{
		@Override
		protected List<ResumeEducationModel> doInBackground(Void... params) {
			return queryAllEducation();
		}
		@Override
		protected void onPostExecute(List<ResumeEducationModel> result) {
			// Replacing educationList keeps onItemClick indexing the same list the adapter draws,
			// so a tapped position maps to the right entry.
			pd.dismissDialog();
			if (result != null) {
				educationList = result;
				adapter.setEduList(result);
				adapter.notifyDataSetChanged();
			}else {
				Toast.makeText(ResumeEducationActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}	
	 
}
