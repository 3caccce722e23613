/*
 * Shows and edits a job seeker's resume. On creation it asks a web service for the resume by id on
 * a background task, fills the form from the reply, and turns stored numeric codes into display
 * text using lookup utilities and the bundled area and skill XML resources. Each picker row opens
 * a child screen with startActivityForResult under its own request code, and onActivityResult
 * writes the returned code back into an id field and its label. The id fields are the state shared
 * by loading, picking and saving; saving first validates every visible field in a fixed order,
 * then posts the ids and typed text on a second background task and closes the screen on success.
 */
package com.mironex.zjww.activity.resume;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.EducationActivity;
import com.mironex.zjww.activity.ExplainActivity;
import com.mironex.zjww.activity.ProvinceActivity;
import com.mironex.zjww.activity.SalaryActivity;
import com.mironex.zjww.activity.StateActivity;
import com.mironex.zjww.activity.YearsActivity;
import com.mironex.zjww.activity.screening.ScreeningSkillActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.AreaModel;
import com.mironex.zjww.model.ResumeInfoModel;
import com.mironex.zjww.model.SkillModel;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.GetKeyFromStringUtil;
import com.mironex.zjww.utils.GetStringFromKeyUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.VerifyFormatUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * A single listener, this activity, handles every clickable view; onClick dispatches on the view
 * id.
 */
public class ResumeActivity extends Activity implements View.OnClickListener{

	private AppConfig config = new AppConfig();				// 配置信息
	private ScrollView scrollview;
	private ImageView back;									// 返回
	private TextView title;									// 顶部文字
	private TextView save;									// 保存
	private LinearLayout stateL;							// 求职状态
	private LinearLayout educationL;						// 学历
	private LinearLayout yearsL;							// 工作年限
	private LinearLayout waypointL;							// 目标地点
	private LinearLayout objectiveL;						// 目标职能
	private LinearLayout moneyL;							// 期望薪资
	private LinearLayout experienceL;						// 工作经验
	private LinearLayout evaluateL;							// 自我评价
	private TextView state;									// 求职状态
	private EditText phone;									// 手机号
	private TextView education;								// 学历
	private TextView years;									// 工作年限
	private EditText address;								// 所在地
	private TextView waypoint;								// 目标地点
	private TextView objective;								// 目标职能
	private TextView money;									// 期望薪资
	private TextView experience;							// 工作经验
	private EditText email;									// 电子邮箱
	private TextView evaluate;								// 自我评价
	/**
	 * One Intent is reused for every child screen launch; setClass swaps the target, but extras
	 * put for earlier launches stay on it, so a later child screen also receives them unless the
	 * same key is overwritten.
	 */
	private Intent intent = new Intent();					// 意图
	private FinalDb fdb;									// 数据库
	/**
	 * Taken from the launching intent, 0 when absent; it is sent in both the load and save
	 * requests and passed on to the experience screen.
	 */
	private int resumeid;									// 简历id
	/**
	 * These id fields hold the codes that are saved; the matching TextViews only show their
	 * labels.
	 */
	private int educationId;								// 学历id
	private int stateId;									// 状态id
	private int yearsId;									// 工作年限
	private int waypointId;									// 目标地点
	private int moneyId;									// 期望薪资
	private int salary;										// 薪资等级
	/**
	 * Set from the "gznx" value of a successful save reply.
	 */
	private int yearsValue;									// 返回的工作年限
	private ProgressDialogUtil pd;							// 加载圆圈
	/**
	 * Each picker has a distinct request code so onActivityResult can tell which screen returned.
	 */
	private final int EDUCATION = 2;						// 学历
	private final int YEARS = 3;							// 工作年限
	private final int STATE = 4;							// 求职状态
	private final int HOUSE = 5;							// 目标地点
	private final int MONEY = 6;							// 期望薪资
	private final int EXP = 7;								// 工作经验
	private final int EXPLAIN = 8;							// 自我评价
	private final int OBJECTIVE = 9;						// 目标职能
	
	// 手机号、居住地、电子邮箱、目标职能名称、目标职能id、自我评价
	private String phoneStr, addressStr, emailStr, skillName = "", skillId = "", evaluateStr;
	/**
	 * Label passed to the province screen with waypointId and replaced by the name it returns.
	 */
	private String waypointName;																// 目标地点名称
	
	/**
	 * Filled from R.xml.county each time the resume loads, then searched for waypointId to find
	 * the area's label.
	 */
	private ArrayList<AreaModel> arrayList;						// 三级地区列表
	private XmlPullParser xmlPullparser_third;					// 第三级技能列表解析器
	/**
	 * Skill entries parsed from R.xml.skill_small, matched against the resume's skill ids to build
	 * skillName.
	 */
	private ArrayList<SkillModel> list_third;					// 三级关键字列表
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resume);
		// Must run before the two setText calls below, because title and save stay null until init
		// looks them up.
		init();						// 初始化控件
		title.setText("我的简历");
		save.setText("保存");
		fdb = FinalDb.create(this, "olp_zjww_find.db");									// 数据库
		// resumeid has to be set before setGetResumeMessageJson runs a few lines below, since that
		// request carries it.
		resumeid = getIntent().getIntExtra("resumeid", 0);								// 简历id
		pd = new ProgressDialogUtil(ResumeActivity.this);								// 加载圆圈
		// This dialog is dismissed in the load task's onPostExecute, whether or not the load
		// succeeded.
		pd.showDialog("加载中...");														// 开始动画
		// Arguments are the request JSON, the web method name and the reply element name, read
		// back as params[0], params[1] and params[2].
		new GetResumeMessageAsyncTask().execute(											// 访问接口获取个人简历信息
				setGetResumeMessageJson(),
				"getresume_grxx",
				"getresume_grxxResult"
				);
		super.onCreate(savedInstanceState);
	}

	/********************************************************
	  @Title：init
	  @Description:初始化控件 
	  @param:  
	  @throws 
	 ********************************************************/
	private void init(){
		// Each cast has to match the view type declared in the resume layout, or a
		// ClassCastException is thrown here.
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		back = (ImageView) findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.activity_title);
		save = (TextView) findViewById(R.id.upload_textview);
		stateL = (LinearLayout) findViewById(R.id.state_l);
		educationL = (LinearLayout) findViewById(R.id.education_l);
		yearsL = (LinearLayout) findViewById(R.id.years_l);
		waypointL = (LinearLayout) findViewById(R.id.waypoint_l);
		objectiveL = (LinearLayout) findViewById(R.id.objective_l);
		moneyL = (LinearLayout) findViewById(R.id.money_l);
		experienceL = (LinearLayout) findViewById(R.id.experience_l);
		evaluateL = (LinearLayout) findViewById(R.id.evaluate_l);
		state = (TextView) findViewById(R.id.state);
		phone = (EditText) findViewById(R.id.phone);
		education = (TextView) findViewById(R.id.education);
		years = (TextView) findViewById(R.id.years);
		address = (EditText) findViewById(R.id.address);
		waypoint = (TextView) findViewById(R.id.waypoint);
		objective = (TextView) findViewById(R.id.objective);
		money = (TextView) findViewById(R.id.money);
		experience = (TextView) findViewById(R.id.experience);
		email = (EditText) findViewById(R.id.email);
		evaluate = (TextView) findViewById(R.id.evaluate);
		// A tap on the scroll area is handled only to dismiss the soft keyboard.
		scrollview.setOnClickListener(this);
		back.setOnClickListener(this);											// 返回
		save.setOnClickListener(this);	 										// 保存
		stateL.setOnClickListener(this);										// 求职状态
		educationL.setOnClickListener(this);									// 学历
		yearsL.setOnClickListener(this);										// 工作年限
		waypointL.setOnClickListener(this);										// 目标地点
		objectiveL.setOnClickListener(this);									// 目标职能
		moneyL.setOnClickListener(this);										// 期望薪资
		experienceL.setOnClickListener(this);									// 工作经验
		evaluateL.setOnClickListener(this);										// 自我评价
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The keyboard is hidden on every click before dispatch, so the title and scrollview cases
		// only repeat that.
		AndroidToolsUtil.hideInput(ResumeActivity.this);
		switch(id){
			case R.id.activity_title: 						// 标题
				AndroidToolsUtil.hideInput(ResumeActivity.this);
				break;
				
			case R.id.scrollview: 							// 滚动区域
				AndroidToolsUtil.hideInput(ResumeActivity.this);
				break;
				
			case R.id.img_back: 							// 返回
				// overridePendingTransition called right after finish sets the animation used
				// while this screen closes.
				finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
				break;
				
			case R.id.upload_textview: 						// 保存
				save();
				break;
				
			case R.id.state_l:								// 求职状态
				state();
				break;
				
			case R.id.education_l:							// 学历
				education();
				break;
				
			case R.id.years_l:								// 工作年限
				years();
				break;
				
			case R.id.waypoint_l:							// 目标地点
				waypoint();
				break;
					
			case R.id.objective_l:							// 目标职能
				objective();
				break;
				
			case R.id.money_l:								// 期望薪资
				money();
				break;
				
			case R.id.experience_l:							// 工作经验
				experience();
				break;
				
			case R.id.evaluate_l:							// 自我评价
				evaluate();
				break;
				
			default:
				break;
		}
	}
	
	/********************************************************
	  @Title：save
	  @Description:保存简历信息 
	  @param:  
	  @throws 
	 ********************************************************/
	private void save(){
		// Despite its name, isEmpty returns true only when every check passes; it also stores
		// phoneStr, addressStr, emailStr and evaluateStr, which setSaveJson reads, so it must run
		// first.
		if(isEmpty()){
			new SaveGRXXAsyncTask().execute(							// 保存个人信息
					setSaveJson(),
					"editeresume_grxx",
					"editeresume_grxxResult"
					);
		}
	}
	
	/********************************************************
	  @Title：isEmpty
	  @Description:判断输入框是否为空值
	  @return boolean  
	  @throws 
	 ********************************************************/
	private boolean isEmpty(){
		// Checks run in a fixed order and stop at the first failure, which shows one toast naming
		// that field and leaves flag false.
		boolean flag = false;
		String stateStr = state.getText().toString();							// 求职状态
		// Typed values go into fields rather than locals because setSaveJson reads them after this
		// method returns.
		phoneStr = phone.getText().toString();									// 手机号
		String educationStr = education.getText().toString();					// 学历
		String yearsStr = years.getText().toString();							// 工作年限
		addressStr = address.getText().toString();								// 居住地
		String wayPointStr = waypoint.getText().toString();						// 目标地点
		String objectiveStr = objective.getText().toString();					// 目标职能
		String moneyStr = money.getText().toString();							// 期望薪资
		String expStr = experience.getText().toString();						// 工作经验
		emailStr = email.getText().toString();									// 电子邮箱
		evaluateStr = evaluate.getText().toString();							// 自我评价
		// Picker fields are checked by their label text; an empty label means nothing was loaded
		// or chosen for that row.
		if(!"".equals(stateStr)){
			if(!"".equals(phoneStr)){
				// Beyond being non-empty, the phone number must pass VerifyFormatUtil.isMobileNO;
				// the email gets the same treatment with isEmail below.
				if(VerifyFormatUtil.isMobileNO(phoneStr)){
					if(!"".equals(educationStr)){
						if(!"".equals(yearsStr)){
							if(!"".equals(addressStr)){
								if(!"".equals(wayPointStr)){
									if(!"".equals(objectiveStr)){
										if(!"".equals(moneyStr)){
											if(!"".equals(expStr)){
												if(!"".equals(emailStr)){
													if(VerifyFormatUtil.isEmail(emailStr)){
														if(!"".equals(evaluateStr)){
															flag = true;
														}else{
															Toast.makeText(ResumeActivity.this, "请填写自我评价", Toast.LENGTH_SHORT).show();
														}
													}else{
														Toast.makeText(ResumeActivity.this, "邮箱格式错误", Toast.LENGTH_SHORT).show();
													}
												}else{
													Toast.makeText(ResumeActivity.this, "请填写电子邮箱", Toast.LENGTH_SHORT).show();
												}
											}else{
												Toast.makeText(ResumeActivity.this, "请选择工作经验", Toast.LENGTH_SHORT).show();
											}
										}else{
											Toast.makeText(ResumeActivity.this, "请选择期望薪资", Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(ResumeActivity.this, "请选择目标职位", Toast.LENGTH_SHORT).show();}
								}else{
									Toast.makeText(ResumeActivity.this, "请填写目标地点", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(ResumeActivity.this, "请填写居住地", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(ResumeActivity.this, "请选择工作年限", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(ResumeActivity.this, "请选择学历", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ResumeActivity.this, "手机号码不符合", Toast.LENGTH_SHORT).show();			
				}
			}else{
				Toast.makeText(ResumeActivity.this, "请填写手机号码", Toast.LENGTH_SHORT).show();	
			}
		}else{
			Toast.makeText(ResumeActivity.this, "请选择求职状态", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	/********************************************************
	  @Title：setSaveJson
	  @Description:设置保存简历基本信息所需的JSON数据 
	  @return String  
	  @throws 
	 ********************************************************/
	private String setSaveJson(){
		JSONObject client = new JSONObject();
		JSONArray skill = new JSONArray();
		// skillId holds comma-terminated ids such as "3,7,"; cutting at the last comma gives "3,7"
		// and splitting gives ["3","7"], each put into the array as a string.
		if(!"".equals(skillId)){
			String[] skillArray = skillId.substring(0, skillId.lastIndexOf(",")).split(",");
			if(skillArray != null){
				for (int i = 0; i < skillArray.length; i++) {
					skill.put(skillArray[i]);
				}
			}
		}
		try {
			// Coded fields send their ids, not their labels, while phone, residence, email and
			// self-evaluation send the typed text.
			client.put("resumeid", resumeid);											// 简历id
			client.put("qzzt", stateId);												// 求职状态
			client.put("phone", phoneStr);												// 手机号
			client.put("education", educationId);										// 学历
			client.put("gznx", yearsId);												// 工作年限
			client.put("jzd", addressStr);												// 居住地
			client.put("area", waypointId);												// 目标地点
			client.put("skill_small", skill);											// 目标职能id
			client.put("money", moneyId);												// 期望薪资
			client.put("email", emailStr);												// 电子邮箱
			client.put("zwpj", evaluateStr);											// 自我评价
			Log.e("qq", "保存json：" + client.toString());
			return client.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error null is returned, and execute then passes null as the request JSON.
			return null;
		}
	}
	
	/********************************************************
	  @Title：saveGRXX
	  @Description:保存简历基本信息 
	  @param:  
	  @return boolean  
	  @throws 
	 ********************************************************/
	private boolean saveGRXX(String js, String method, String result){
		boolean flag = false;
		String xmlFile;										// 接口返回xml
		InputStream inputStream;							// 解析xml
		String resultJson;									// 接口返回json
		// Builds the service request from the JSON and method name; the next call sends it with an
		// action address ending in the method name, and any exception there yields false.
		xmlFile = ComandUtil.webservices(js, method);		// 访问webservices接口
		try {
			inputStream = HttpParseXMLUtil.httpParseXML(xmlFile, "http://api.example/" + method);
		} catch (Exception e) {
			e.printStackTrace();
			return flag;
		}
		if (inputStream != null && !"".equals(inputStream)) {
			try {
				// Pulls the reply JSON out of the response element whose name is given in result.
				resultJson = XMLParseUtil.parseResponseXML(inputStream, result);
			} catch (Exception e) {
				e.printStackTrace();
				return flag;
			}
			if (resultJson != null && !"".equals(resultJson)) {
				try {
					Log.e("qq", "保存成功： " + resultJson);
					JSONObject js_result = new JSONObject(resultJson);
					// The save counts as successful only when "mac" equals 1; a missing key throws
					// JSONException, which is caught and leaves flag false.
					if(js_result.getInt("mac") == 1){
						// Parses the reply a second time to read the returned working-years value
						// into yearsValue.
						yearsValue = new JSONObject(resultJson).getInt("gznx");
						flag = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}
	
	/********************************************************
	  @Title：state
	  @Description:跳转到求职状态页面 
	  @param:  
	  @throws 
	 ********************************************************/
	private void state(){
		// The shown label is converted back into its code so the state picker can mark the current
		// choice.
		String stateStr = state.getText().toString();
		int stateInt = GetKeyFromStringUtil.getJobState(stateStr);
		intent.setClass(ResumeActivity.this, StateActivity.class);					// 跳转到求职状态
		// StateActivity reads "key" to tell which caller opened it; 1 is this screen's value.
		intent.putExtra("key", 1);													// 页面的标识，判断是从哪个页面跳转过去的
		intent.putExtra("state", stateInt);											// 选择的求职状态
		startActivityForResult(intent, STATE);
	}

	/********************************************************
	  @Title：education
	  @Description:跳转到学历 
	  @param:  
	  @throws 
	 ********************************************************/
	private void education(){
		intent.setClass(ResumeActivity.this, EducationActivity.class);
		// The education picker receives the stored id directly instead of a code derived from the
		// label.
		intent.putExtra("education", educationId);
		startActivityForResult(intent, EDUCATION);
	}
	
	/********************************************************
	  @Title：years
	  @Description:跳转到工作年限 
	  @param:  
	  @throws 
	 ********************************************************/
	private void years(){
		String yearsStr = years.getText().toString();
		// As with state, the years code is recovered from the label text rather than taken from
		// yearsId.
		int yearsInt = GetKeyFromStringUtil.getYears(yearsStr);									// 工作年限
		intent.setClass(ResumeActivity.this, YearsActivity.class);
		intent.putExtra("years", yearsInt);
		startActivityForResult(intent, YEARS);
	}

	/********************************************************
	  @Title：waypoint
	  @Description:目标地点 
	  @param:  
	  @throws 
	 ********************************************************/
	private void waypoint(){
		intent.setClass(ResumeActivity.this, ProvinceActivity.class);
		// ProvinceActivity uses flag 5 to recognise this caller; it also gets the current area id
		// and name.
		intent.putExtra("flag", 5);																// 用来区分从哪个页面跳转到ProvinceActivity
		waypointName = waypoint.getText().toString();
		intent.putExtra("houseId", waypointId);
		intent.putExtra("houseName", waypointName);
		startActivityForResult(intent, HOUSE);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}
	
	/********************************************************
	  @Title：objective
	  @Description:目标职能 
	  @param:  
	  @throws 
	 ********************************************************/
	private void objective(){
		intent.setClass(ResumeActivity.this, ScreeningSkillActivity.class);						// 跳转到技能关键词筛选
		// The current comma-terminated skillId and skillName are handed over so the skill screen
		// can start from the existing selection.
		intent.putExtra("key", 3);																// 页面的标识，判断是从哪个页面跳转过去的
		intent.putExtra("skillId", skillId);													// 技能id
		intent.putExtra("skillName", skillName);												// 技能名称
		startActivityForResult(intent, OBJECTIVE);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}
	
	/********************************************************
	  @Title：money
	  @Description:期望薪资 
	  @param:  
	  @throws 
	 ********************************************************/
	private void money(){
		intent.setClass(ResumeActivity.this, SalaryActivity.class);						// 期望薪资
		// Passes the stored salary range id so the salary screen can show the current choice.
		intent.putExtra("key", 5);														// 页面的标识，判断是从哪个页面跳转过去的
		intent.putExtra("salary", moneyId);												// 转换后的薪资范围的id
		startActivityForResult(intent, MONEY);
	}
	
	/********************************************************
	  @Title：experience
	  @Description:工作经验 
	  @param:  
	  @throws 
	 ********************************************************/
	private void experience(){
		intent.setClass(ResumeActivity.this, ResumeExperienceActivity.class);//跳转到添加工作经验页面
		// The experience screen receives the resume id, and its returned "years" string becomes
		// the experience label.
		intent.putExtra("resumeid", resumeid);
		startActivityForResult(intent, EXP);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}
	
	/********************************************************
	  @Title：evaluate
	  @Description:自我评价 
	  @param:  
	  @throws 
	 ********************************************************/
	private void evaluate(){
		String explain = evaluate.getText().toString();									// 自我评价
		intent.setClass(ResumeActivity.this, ExplainActivity.class);								// 跳转到自我评价页面
		intent.putExtra("explain", explain);											// 自我评价
		// ExplainActivity reads key 1 as editing a self-evaluation, with the current text passed
		// in "explain".
		intent.putExtra("key", 1);														// 1表示自我评价
		startActivityForResult(intent, EXPLAIN);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	/********************************************************
	  @Title：setGetResumeMessageJson
	  @Description:设置获取简历信息所需的JSON数据
	  @return String 
	  @throws 
	 ********************************************************/
	private String setGetResumeMessageJson(){
		JSONObject client = new JSONObject();
		try {
			// The load request carries only the resume id; it returns null on a JSON error, like
			// setSaveJson.
			client.put("resumeid", resumeid);
			return client.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/********************************************************
	  @Title：getResumeMessage
	  @Description:获取成员简历信息 
	  @param：js、method、result
	  @return ResumeInfoModel  
	  @throws 
	 ********************************************************/
	private ResumeInfoModel getResumeMessage(String js, String method, String result){
		ResumeInfoModel resumeInfoModel = null;
		String xmlFile;		// 接口返回xml
		InputStream inputStream;			// 解析xml
		String resultJson;									// 接口返回序列化json
		// Uses the same request, response and extraction steps as saveGRXX; any exception returns
		// null, which leaves the form empty after loading.
		xmlFile = ComandUtil.webservices(js, method);		// 访问webservices接口
		
		try {
			inputStream = HttpParseXMLUtil.httpParseXML(xmlFile, "http://api.example/" + method);
		} catch (Exception e) {
			e.printStackTrace();
			return resumeInfoModel;
		}
		if (inputStream != null && !"".equals(inputStream)) {
			try {
				resultJson = XMLParseUtil.parseResponseXML(inputStream, result);
			} catch (Exception e) {
				e.printStackTrace();
				return resumeInfoModel;
			}
			if (resultJson != null || !"".equals(resultJson)) {
				// 将返回的json反序列化成对象
				resumeInfoModel = JSON.parseObject(resultJson, ResumeInfoModel.class);
			}
		}
		return resumeInfoModel;
	}
	
	/********************************************************
	  @Title：onActivityResult
	  @Description:接收各选择页面返回的数据 
	  @param:  
	  @throws 
	 ********************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case stores the returned code in its id field first, then shows the label derived
		// from it, so save sends the chosen code.
		Bundle bundle = data.getExtras();
		switch (requestCode) {
			case EDUCATION:															// 学历
				educationId = bundle.getInt("education");
				education.setText(GetStringFromKeyUtil.getEducation(educationId));
				break;
				
			case YEARS:																// 工作年限
				yearsId = bundle.getInt("years");
				years.setText(GetStringFromKeyUtil.getYears(yearsId));
				break;
				
			case STATE:																// 求职状态
				stateId = bundle.getInt("state");
				state.setText(GetStringFromKeyUtil.getJobState(stateId));
				break;
				
			case HOUSE:																// 目标地点
				waypointId = bundle.getInt("houseId");
				waypointName = bundle.getString("houseName");
				waypoint.setText(waypointName);
				break;
	
			case MONEY:																// 期望薪资
				moneyId = bundle.getInt("salary");
				money.setText(GetStringFromKeyUtil.getMoney(moneyId));
				break;
						
			case EXP:																// 工作经验
				// The experience screen returns display text under "years", which is shown as is
				// and never saved here.
				experience.setText(bundle.getString("years"));
				break;
				
			case EXPLAIN:															// 自我评价
				evaluate.setText(bundle.getString("explain"));
				break;
				
			case OBJECTIVE:															// 目标职能
				// skillId is kept with its trailing comma, the format setSaveJson expects.
				skillId = bundle.getString("skillId");
				skillName = bundle.getString("skillName");
				// Strips the trailing comma for display, so "A,B," is shown as "A,B".
				if(!"".equals(skillName)){
					objective.setText(skillName.substring(0, skillName.length() -1));
				}
				break;
	
			default:
				break;
		}
		// The superclass call runs after every case, including request codes this screen does not
		// handle.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/********************************************************
	  @Title：class GetResumeMessageAsyncTask
	  @Description:获取简历信息 
	  @throws 
	 ********************************************************/
	private class GetResumeMessageAsyncTask extends AsyncTask<String, Void, ResumeInfoModel>{

		@Override
		protected ResumeInfoModel doInBackground(String... params) {
			// The network call runs off the UI thread; onPostExecute then gets the parsed model,
			// or null, on the UI thread.
			return getResumeMessage(params[0], params[1], params[2]);
		}
		
		@Override
		protected void onPostExecute(ResumeInfoModel result) {
			// Dismissed before the null check so the spinner also closes when loading fails.
			pd.dismissDialog();// 销毁圆圈
			if(result != null){
				stateId = result.getQzzt();										// 求职状态
				state.setText(GetStringFromKeyUtil.getJobState(stateId));					// 求职状态
				phone.setText(result.getPhone());									// 手机号
				educationId = result.getEducation();
				education.setText(GetStringFromKeyUtil.getEducation(educationId));			// 学历
				yearsId = result.getGznx();
				years.setText(GetStringFromKeyUtil.getYears(yearsId));						// 工作年限
				address.setText(result.getJzd());									// 居住地
				
				waypointId = result.getArea();															// 目标地点的id
				// Parses the area XML on the UI thread each time a resume loads, to turn
				// waypointId into a name.
				XmlResourceParser xmlResourceParser = getResources().getXml(R.xml.county);				// 三级地区
				XMLParseUtil xmlParse = new XMLParseUtil();
				String flag = "county";																	// 用来决定从表的名称
				arrayList = xmlParse.parserXml(xmlResourceParser,flag);
				// The scan has no break, so if several entries share the id the last one's text is
				// shown; no match leaves the label empty.
				for(int i=0;i<arrayList.size();i++){
					if(arrayList.get(i).id == waypointId){
						waypoint.setText(arrayList.get(i).contents);
					}
				}	
				XMLParseUtil xmlParser = new XMLParseUtil();
				xmlPullparser_third = getResources().getXml(R.xml.skill_small);   						// 第三级技能列表
				list_third = xmlParser.parserXmlSkill(xmlPullparser_third);								// 第三级关键字模型列表
				String[] skillArray = result.getSkill_small();											// 第三级技能
				// skillId and skillName are appended to here, starting from their empty initial
				// values, each entry followed by a comma.
				if(skillArray != null && skillArray.length >0){
					for(int i = 0; i < skillArray.length; i++){
						// Every entry is appended, empty ones included: ["3",""] gives "3,,",
						// which setSaveJson later splits back into ["3"] because split drops
						// trailing empty strings.
						skillId = skillId + skillArray[i] + ",";
						for(int j = 0; j < list_third.size(); j++){
							// Empty entries are skipped for the name lookup, which would otherwise
							// parse an empty string as an integer.
							if("".equals(skillArray[i])){
							}else if(Integer.valueOf(skillArray[i]) == list_third.get(j).getId()){
								skillName = skillName + list_third.get(j).getContents() + ",";
							}
						}
					}
				}
				// As in onActivityResult, the trailing comma is dropped before display.
				if(!"".equals(skillName)){
					objective.setText(skillName.substring(0, skillName.length() - 1));	// 目标职能
				}
				
				moneyId = result.getMoney();
				money.setText(GetStringFromKeyUtil.getMoney(moneyId));						// 期望薪资
				// The experience row shows the company name from the loaded resume.
				experience.setText(result.getCompanyname());						// 工作经验
				email.setText(result.getEmail());									// 电子邮箱
				evaluate.setText(result.getZwpj());									// 自我评价
					
			}
			super.onPostExecute(result);
		}
	}
	/********************************************************
	  @Title：class SaveGRXXAsyncTask
	  @Description:保存简历基本信息 
	  @throws 
	 ********************************************************/
	private class SaveGRXXAsyncTask extends AsyncTask<String, Void, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			// saveGRXX returns a primitive boolean, so result here is never null when unboxed
			// below.
			return saveGRXX(params[0], params[1], params[2]);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The screen closes only after a successful save; on failure it stays open with the
			// entered values so the user can try again.
			if(result){
				Toast.makeText(ResumeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			}else{
				Toast.makeText(ResumeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
