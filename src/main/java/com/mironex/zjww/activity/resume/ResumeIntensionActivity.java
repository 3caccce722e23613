/*
 * Lets the user view and edit the job-seeking intention attached to one resume. On creation it
 * starts a background query to the get_resume_qzyx web service keyed by resumeid, while the
 * position dictionary is parsed from an XML resource. When the query returns, it fills each label
 * by turning stored ids back into text. Each row opens a picker activity for a result, and
 * onActivityResult stores the chosen id and label by request code. Save checks that every label is
 * filled, builds JSON from the id fields, posts it to edit_resume_qzyx on a worker thread, and
 * then closes the screen with a toast.
 */
package com.mironex.zjww.activity.resume;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.ProvinceActivity;
import com.mironex.zjww.activity.SalaryActivity;
import com.mironex.zjww.activity.TypeActivity;
import com.mironex.zjww.activity.WorkTimeActivity;
import com.mironex.zjww.activity.screening.ScreeningIndustryActivity;
import com.mironex.zjww.activity.screening.ScreeningPositionActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.AreaModel;
import com.mironex.zjww.model.DictSubModel;
import com.mironex.zjww.model.ProvinceModel;
import com.mironex.zjww.model.ResumeIntensionModel;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.GetKeyFromStringUtil;
import com.mironex.zjww.utils.GetStringFromKeyUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeIntensionActivity extends Activity implements
		OnClickListener {
	private ImageView backIV;
	private Button saveBTN;
	private TextView typeTV, areaTV, tradeTV, positionTV, moneyTV, timeTV;
	private EditText evaluateET;
	private LinearLayout typeLL, areaLL, tradeLL, positionLL, moneyLL, timeLL;
	/**
	 * One Intent is reused for every picker launch, so extras put for one picker stay on it when
	 * another picker is started later.
	 */
	private Intent intent = new Intent();
	private Bundle bundle;
	/**
	 * These ids are what setSaveJsonData sends. They are filled from the query result or from
	 * picker results, and stay 0 if neither sets them.
	 */
	private int typeId, areaId, tradeid, PositionId, workTimeId, moneyId;
	/**
	 * PositionName is the shown position label, refreshed from positionTV during validation;
	 * positionName is used only by selectPosition to remember the last non-empty label.
	 */
	private String PositionName, areaName, tradeName;
	private String positionName;
	private String evaluateContent;

	private XmlResourceParser xmlResourceParser;

	private ArrayList<DictSubModel> subArrayList, tradeList;

	private ArrayList<ProvinceModel> provinceList;
	private ArrayList<AreaModel> cityList, countyList;
	private ProgressDialogUtil pd;
	private int resumeid;
	
	/**
	 * Kept across getAreaString calls, so a key that matches no entry returns whatever an earlier
	 * call stored, or "" on the first call.
	 */
	private String string = "";
	private AppConfig config = new AppConfig();

	/**
	 * 意向ID
	 */
	private int intensionId;

	private String queryJsonData, queryJsonString, saveJsonData, saveJsonString;

	/**
	 * Returned unchanged by queryIntersion on any failure, so the query task never receives null
	 * from it.
	 */
	private ResumeIntensionModel intensionModel = new ResumeIntensionModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.add_intension);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();

		// Without extras, resumeid stays 0 and the query is sent with that value.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			resumeid = bundle.getInt("resumeid");
		}
		pd = new ProgressDialogUtil(ResumeIntensionActivity.this);
		// The dialog is dismissed in the query task's onPostExecute.
		pd.showDialog("正在加载...");
		new queryIntersionAsyncTask().execute();
		// This parse runs on the main thread after the task is started. onPostExecute also runs on
		// the main thread, after onCreate returns, so subArrayList is ready before the task's
		// result uses it.
		xmlResourceParser = getResources().getXml(R.xml.position);
		XMLParseUtil xmlParse = new XMLParseUtil();
		subArrayList = xmlParse.parserPositionXml2(xmlResourceParser);

	}

	private void initView() {
		backIV = (ImageView) findViewById(R.id.back_img);
		saveBTN = (Button) findViewById(R.id.save_btn);
		typeTV = (TextView) findViewById(R.id.jobtype_textview);
		areaTV = (TextView) findViewById(R.id.jobarea_textview);
		tradeTV = (TextView) findViewById(R.id.trade_textview);
		positionTV = (TextView) findViewById(R.id.position_textview);
		moneyTV = (TextView) findViewById(R.id.money_textview);
		timeTV = (TextView) findViewById(R.id.time_textview);
		evaluateET = (EditText) findViewById(R.id.evaluate_edittext);
		typeLL = (LinearLayout) findViewById(R.id.type_ll);
		areaLL = (LinearLayout) findViewById(R.id.jobarea_ll);
		tradeLL = (LinearLayout) findViewById(R.id.trade_ll);
		positionLL = (LinearLayout) findViewById(R.id.position_ll);
		moneyLL = (LinearLayout) findViewById(R.id.money_ll);
		timeLL = (LinearLayout) findViewById(R.id.time_ll);
	}

	private void initOnClick() {
		backIV.setOnClickListener(this);
		saveBTN.setOnClickListener(this);
		typeLL.setOnClickListener(this);
		areaLL.setOnClickListener(this);
		tradeLL.setOnClickListener(this);
		positionLL.setOnClickListener(this);
		moneyLL.setOnClickListener(this);
		timeLL.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Request codes match the cases in onActivityResult: position 1, work time 2, trade 3, type 4,
	 * salary 5, area 6.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_img) {
			finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		} else if (id == R.id.save_btn) {
			AndroidToolsUtil.hideInput(this);
			// The save task starts only when every field has a value, and validation also
			// refreshes evaluateContent and PositionName for the JSON.
			if (judgeIntersionData()) {
				new SaveIntensionAsyncTask().execute();
			}
		} else if (id == R.id.type_ll) {
			selectType();
		} else if (id == R.id.jobarea_ll) {
			selectArea();
		} else if (id == R.id.trade_ll) {
			selectTrade();
		} else if (id == R.id.position_ll) {
			selectPosition();
		} else if (id == R.id.money_ll) {
			selectMoney();
		} else if (id == R.id.time_ll) {
			selectWorkTime();
		}
	}

	/**
	 * 保存求职意向
	 * 
	 * @return
	 */
	private boolean saveIntension() {
		// Runs on the save task's worker thread. Any exception, a null stream, an empty response
		// or unparsable JSON ends in false, and only a response whose "mac" field equals 1 gives
		// true.
		boolean flag = false;
		setSaveJsonData();

		InputStream input;

		String xmlString = ComandUtil.webservices(saveJsonData,
				"edit_resume_qzyx");

		try {
			input = HttpParseXMLUtil.httpParseXML(xmlString, config.NAME_SPACE
					+ "edit_resume_qzyx");
		} catch (Exception e1) {
			e1.printStackTrace();
			return flag;
		}
		if (input == null || "".equals(input)) {
			return flag;
		}
		try {
			saveJsonString = XMLParseUtil.parseResponseXML(input,
					"edit_resume_qzyxResult");
		} catch (Exception e) {
			e.printStackTrace();
			return flag;
		}

		if (saveJsonString == null || "".equals(saveJsonString)) {
			return flag;
		}
		// The response's "mac" integer is read as the status flag; a missing key throws
		// JSONException and counts as failure.
		int result;
		try {
			JSONObject jsonObject = new JSONObject(saveJsonString);
			result = jsonObject.getInt("mac");
		} catch (JSONException e) {
			e.printStackTrace();
			return flag;
		}

		if (result == 1) {
			flag = true;
		}
		return flag;

	}

	private void selectType() {
		// The shown label is turned back into its key and passed as "type", and the picker answers
		// under request code 4.
		String stateStr = typeTV.getText().toString();
		int typeInt = GetKeyFromStringUtil.getType(stateStr);
		intent.setClass(ResumeIntensionActivity.this, TypeActivity.class);
		intent.putExtra("type", typeInt);
		intent.putExtra("key", 1);
		startActivityForResult(intent, 4);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}

	private void selectArea() {
		// This local areaName hides the field. The current areaId and label go out as
		// houseId/houseName, the same keys read back in case 6.
		String areaName = areaTV.getText().toString();
		intent.setClass(ResumeIntensionActivity.this, ProvinceActivity.class);
		intent.putExtra("flag", 6);
		intent.putExtra("houseId", areaId);
		intent.putExtra("houseName", areaName);
		startActivityForResult(intent, 6);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);

	}

	private void selectMoney() {
		String moneyStr = moneyTV.getText().toString();
		int salaryInt = GetKeyFromStringUtil.getMoney(moneyStr);
		intent.setClass(ResumeIntensionActivity.this, SalaryActivity.class);
		intent.putExtra("key", 5);
		intent.putExtra("salary", salaryInt);
		startActivityForResult(intent, 5);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);

	}

	private void selectPosition() {
		String positionname = positionTV.getText().toString();
		// An empty label leaves positionName as it was, so the picker gets the previous name, or
		// null if none was ever set.
		if (!"".equals(positionname)) {
			positionName = positionname;
		}
		intent.setClass(this, ScreeningPositionActivity.class);
		intent.putExtra("key", 1);
		intent.putExtra("positionName", positionName);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);

	}

	private void selectTrade() {
		intent.setClass(ResumeIntensionActivity.this,
				ScreeningIndustryActivity.class);
		intent.putExtra("key", 3);
		intent.putExtra("tradeStr", tradeTV.getText().toString());
		startActivityForResult(intent, 3);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);

	}

	private void selectWorkTime() {
		String worktime = timeTV.getText().toString();
		// workTimeId is recomputed from the label before launch, so it follows the shown text even
		// if the picker returns nothing new.
		workTimeId = GetKeyFromStringUtil.getWorkTime(worktime);
		intent.putExtra("key", 2);
		intent.putExtra("workTimeId", workTimeId);
		intent.setClass(ResumeIntensionActivity.this, WorkTimeActivity.class);
		setResult(2, intent);
		startActivityForResult(intent, 2);
		overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case reads the extras the matching picker returns and updates both the id field
		// used for saving and its label.
		Bundle bundle = data.getExtras();
		switch (requestCode) {
		case 1:
			PositionName = bundle.getString("positionName");
			PositionId = bundle.getInt("positionId");
			positionTV.setText(PositionName);
			break;

		case 2:
			workTimeId = bundle.getInt("workTimeId");
			timeTV.setText(GetStringFromKeyUtil.getWorkTime(workTimeId));
			break;
		case 3:
			tradeid = bundle.getInt("trade");
			tradeName = bundle.getString("tradeName");
			tradeTV.setText(tradeName);
			break;
		case 4:
			typeId = bundle.getInt("type");
			typeTV.setText(GetStringFromKeyUtil.getType(typeId));
			break;
		case 5:
			moneyId = bundle.getInt("salary");
			moneyTV.setText(GetStringFromKeyUtil.getMoney(moneyId));
			break;
		case 6:
			areaId = bundle.getInt("houseId");
			areaName = bundle.getString("houseName");
			areaTV.setText(areaName);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 意向保存判断
	 * 
	 * @return
	 */
	private boolean judgeIntersionData() {
		// Fields are checked in screen order, and only the first empty one gets a toast. Example:
		// with type and area both blank, only the work-type prompt appears. The check also copies
		// the position label and evaluation text into fields that setSaveJsonData reads.
		boolean flag = false;
		String type = typeTV.getText().toString();
		String area = areaTV.getText().toString();
		String trade = tradeTV.getText().toString();
		PositionName = positionTV.getText().toString();
		String money = moneyTV.getText().toString();
		String time = timeTV.getText().toString();
		evaluateContent = evaluateET.getText().toString();
		if ("".equals(type)) {
			Toast.makeText(ResumeIntensionActivity.this, "请选择工作类型",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(area)) {
			Toast.makeText(ResumeIntensionActivity.this, "请选择工作地区",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(trade)) {
			Toast.makeText(ResumeIntensionActivity.this, "请选择行业",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(PositionName)) {
			Toast.makeText(ResumeIntensionActivity.this, "请选择职位",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(money)) {
			Toast.makeText(ResumeIntensionActivity.this, "请选择期望薪资",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(time)) {
			Toast.makeText(ResumeIntensionActivity.this, "请选择到岗时间",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(evaluateContent)) {
			Toast.makeText(ResumeIntensionActivity.this, "请填写自我评价",
					Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 设置Json数据
	 */
	private void setSaveJsonData() {
		// "id" is the intensionId from the query result, so it stays 0 when no existing intention
		// was loaded. The outgoing "mac" is always 0. If a put throws, saveJsonData keeps its
		// previous value.
		JSONObject client = new JSONObject();
		try {
			client.put("id", intensionId);
			client.put("resumeid", resumeid);
			client.put("gzlx", typeId);
			client.put("area", areaId);
			client.put("hangye", tradeid);
			client.put("zhiwei", PositionId);
			client.put("qwxs", moneyId);
			client.put("dgsj", workTimeId);
			client.put("zwpj", evaluateContent);
			client.put("mac", 0);
			saveJsonData = client.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取行业名称
	 * 
	 * @param key
	 * @return
	 */
	private String getTradeString(int key) {
		// The trade XML is parsed again on each call. The loop does not stop at a match, so the
		// last entry with subId equal to key wins, and "" is returned when none matches.
		String TradeString = "";
		XmlResourceParser pxmlResourceParser;
		pxmlResourceParser = getResources().getXml(R.xml.trade);
		XMLParseUtil xmlParse = new XMLParseUtil();
		tradeList = xmlParse.parserIndustryXml(pxmlResourceParser);
		for (int i = 0; i < tradeList.size(); i++) {
			if (tradeList.get(i).subId == key)
				TradeString = tradeList.get(i).contents;
		}
		return TradeString;
	}

	/**
	 * 获取地区名称
	 * 
	 * @param key
	 * @return
	 */
	private String getAreaString(int key) {
		// Three resources are parsed each call, and provinces, cities and counties are searched in
		// that order. A later match overwrites an earlier one, so if id 5 appears as both a
		// province and a county, the county name is returned.
		XMLParseUtil xmlParse = new XMLParseUtil();
		XmlResourceParser pxmlResourceParser;
		pxmlResourceParser = getResources().getXml(R.xml.province);
		provinceList = xmlParse.parserXml(pxmlResourceParser);
		XmlResourceParser cxmlResourceParser;
		XmlResourceParser ccxmlResourceParser;
		cxmlResourceParser = getResources().getXml(R.xml.city);
		ccxmlResourceParser = getResources().getXml(R.xml.county);
		cityList = xmlParse.parserXml(cxmlResourceParser, "city");
		countyList = xmlParse.parserXml(ccxmlResourceParser, "county");

		// Key 0 skips the lookup and returns the retained field value.
		if (key != 0) {
			for (int i = 0; i < provinceList.size(); i++) {
				if (provinceList.get(i).id == key) {
					string = provinceList.get(i).contents;
				}
			}
			for (int i = 0; i < cityList.size(); i++) {
				if (cityList.get(i).id == key) {
					string = cityList.get(i).contents;
				}
			}
			for (int i = 0; i < countyList.size(); i++) {
				if (countyList.get(i).id == key) {
					string = countyList.get(i).contents;
				}
			}
		}
		return string;
	}

	/**
	 * 获取求职意向
	 */
	private ResumeIntensionModel queryIntersion() {
		// Mirrors saveIntension's request and response flow. The fastjson parse replaces
		// intensionModel only when "mac" is 1; otherwise the previous model is returned.
		setQueryIntersion();

		InputStream input;

		String xmlString = ComandUtil.webservices(queryJsonData,
				"get_resume_qzyx");

		try {
			input = HttpParseXMLUtil.httpParseXML(xmlString, config.NAME_SPACE
					+ "get_resume_qzyx");
		} catch (Exception e1) {
			e1.printStackTrace();
			return intensionModel;
		}
		if (input == null || "".equals(input)) {
			return intensionModel;
		}
		try {
			queryJsonString = XMLParseUtil.parseResponseXML(input,
					"get_resume_qzyxResult");
		} catch (Exception e) {
			e.printStackTrace();
			return intensionModel;
		}

		if (queryJsonString == null || "".equals(queryJsonString)) {
			return intensionModel;
		}
		Log.i("qq", "求职意向：" + queryJsonString);

		int result;
		try {
			JSONObject jsonObject = new JSONObject(queryJsonString);
			result = jsonObject.getInt("mac");
		} catch (JSONException e) {
			e.printStackTrace();
			return intensionModel;
		}
		if (result == 1) {
			intensionModel = JSON.parseObject(queryJsonString,
					ResumeIntensionModel.class);
		}
		return intensionModel;
	}

	/**
	 * The query needs only the resume id, sent as {"resumeid": n}.
	 */
	private void setQueryIntersion() {
		JSONObject client = new JSONObject();
		try {
			client.put("resumeid", resumeid);
			queryJsonData = client.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取求职意向线程
	 * 
	 */
	private class queryIntersionAsyncTask extends
			AsyncTask<Void, Void, ResumeIntensionModel> {

		/**
		 * Network and parsing run off the main thread; the dialog shown in onCreate covers the
		 * wait.
		 */
		@Override
		protected ResumeIntensionModel doInBackground(Void... params) {
			return queryIntersion();
		}

		@Override
		protected void onPostExecute(ResumeIntensionModel result) {
			// The dialog is closed first, so it also closes when no intention is found.
			pd.dismissDialog();
			if (result != null) {
				// The position id arrives as a string. Each dictionary entry is compared with it,
				// and a match sets both the label and PositionId. An empty string gives comid 0.
				for (DictSubModel subModel : subArrayList) {
					int comid = 0;
					if (!"".equals(result.getZhiwei()))
						comid = Integer.valueOf(result.getZhiwei());
					if (subModel.id == comid) {
						positionTV.setText(subModel.contents);
						PositionId = comid;
					}

				}
				// resumeid and intensionId are taken from the server model so a later save updates
				// this record.
				resumeid = result.getResumeid();
				intensionId = result.getId();
				tradeid = result.getHangye();
				areaId = result.getArea();
				typeId = result.getGzlx();
				moneyId = result.getQwxs();
				workTimeId = result.getDgsj();
				evaluateContent = result.getZwpj();

				// Type, salary and work time are turned back into text by the util class; area and
				// trade are looked up in the XML resources.
				typeTV.setText(GetStringFromKeyUtil.getType(typeId));
				areaTV.setText(getAreaString(areaId));
				tradeTV.setText(getTradeString(tradeid));
				moneyTV.setText(GetStringFromKeyUtil.getMoney(moneyId));
				timeTV.setText(GetStringFromKeyUtil.getWorkTime(workTimeId));
				evaluateET.setText(result.getZwpj());
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 意向保存线程
	 * 
	 */
	private class SaveIntensionAsyncTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Runs saveIntension on a worker thread; the activity is finished in onPostExecute.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			return saveIntension();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The screen closes on both success and failure, and the toast only reports which one
			// happened.
			finish();
			if (result) {
				Toast.makeText(ResumeIntensionActivity.this, "保存成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ResumeIntensionActivity.this, "保存失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

}
