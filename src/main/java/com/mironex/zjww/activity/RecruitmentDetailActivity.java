/*
 * Shows the details of one job posting. onCreate binds the views and click listeners, reads the
 * job id from the launching intent and starts a background task. That task sends the id as JSON in
 * a SOAP request for the "getjob" operation, pulls the JSON text out of the response's
 * getjobResult element and parses it into a GetJobDetailModel. onPostExecute then fills the views
 * on the UI thread. The detailModel field is written by the background task and read by the click
 * handler, so clicks reflect whatever model is current at that moment.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.GetJobDetailModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招聘详情界面
 *
 */

public class RecruitmentDetailActivity extends Activity implements View.OnClickListener {

	// 定义控件
	private ImageView imgBack;
	private ImageView imgPoint;
	private Button btnApply;
	private Button btnShare;

	private LinearLayout layoutCompany;
	private TextView tvDetailCompanyName;
	private TextView tvDetailTitle;
	private TextView tvDetailNature;
	private TextView tvDetailScale;
	private TextView tvDetailNumber;
	private TextView tvDetailExp;
	private TextView tvDetailEducation;
	private TextView tvDetailMoney;
	private TextView tvCreateTime;
	private TextView tvDetailAddress;
	private WebView tvDetailContent;

	// 获取招聘详情的实体类
	private GetJobDetailModel detailModel;
	// 获取从webservice访问获取的字符
	private String jsonString;
	// 发送给webservice的json字符
	private String sendJson;
	private AppConfig config = new AppConfig();

	// 接收传过来的职位id
	private int jobId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.recruitment_details);
		super.onCreate(savedInstanceState);
		initView();
		initOnClick();
		// The launching intent must carry extras; getInt returns 0 when the "jobId" key is absent.
		// The value must be set before the task starts because setSendJsonData reads it.
		jobId = getIntent().getExtras().getInt("jobId");
		// Starts as an empty model, so clicks before the task finishes read default values, and a
		// failed request leaves this object in place.
		detailModel = new GetJobDetailModel();

		GetJobAsyncTask task = new GetJobAsyncTask();
		task.execute();
	}

	private void initView() {
		imgBack = (ImageView) this.findViewById(R.id.img_back);
		imgPoint = (ImageView) this.findViewById(R.id.img_detail_addresspoint);
		btnApply = (Button) this.findViewById(R.id.btn_apply);
		btnShare = (Button) this.findViewById(R.id.btn_share);

		layoutCompany = (LinearLayout) this.findViewById(R.id.layout_company);
		tvDetailCompanyName = (TextView) this
				.findViewById(R.id.txt_detail_companyname);
		tvDetailTitle = (TextView) this.findViewById(R.id.detail_title);
		tvDetailNature = (TextView) this.findViewById(R.id.detail_nature);
		tvDetailScale = (TextView) this.findViewById(R.id.detail_scale);
		tvDetailNumber = (TextView) this.findViewById(R.id.detail_number);
		tvDetailExp = (TextView) this.findViewById(R.id.detail_experience);
		tvDetailEducation = (TextView) this.findViewById(R.id.detail_education);
		tvDetailMoney = (TextView) this.findViewById(R.id.detail_salarymoney);
		tvCreateTime = (TextView) this.findViewById(R.id.detail_createTime);
		tvDetailAddress = (TextView) this.findViewById(R.id.detail_address);
		tvDetailContent = (WebView) this.findViewById(R.id.detail_content);

	}

	private void initOnClick() {
		imgBack.setOnClickListener(this);
		imgPoint.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		layoutCompany.setOnClickListener(this);
		tvDetailAddress.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back: // 返回
			finish();
			// Called right after finish so the closing screen uses the left-in, right-out
			// animation pair instead of the default transition.
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
			break;
		case R.id.img_detail_addresspoint: // 点击地点标记
			// Coordinates come from detailModel, so before the task finishes they are the empty
			// model's defaults; the toast shows only the getLan_y value, labelled as longitude.
			double lang_y = detailModel.getLan_y();
			double lat_x = detailModel.getLat_x();
			Toast.makeText(RecruitmentDetailActivity.this, "经度" + lang_y,
					Toast.LENGTH_LONG).show();
			break;
		case R.id.btn_apply: // 申请投递
			break;
		case R.id.btn_share: // 分享
			break;
		case R.id.layout_company: // 点击企业信息
			String companyName = detailModel.getCompanyname();
			int companyId = detailModel.getId();
			Intent companyDetail = new Intent();
			break;
		default:
			break;
		}
	}

	/**
	 * Holds no parameters or progress values: doInBackground runs the request on a worker thread
	 * and hands its model, or null, to onPostExecute on the UI thread.
	 */
	private class GetJobAsyncTask extends
			AsyncTask<Void, Void, GetJobDetailModel> {

		@Override
		protected GetJobDetailModel doInBackground(Void... params) {

			try {
				GetJobDetailModel model = sendJsonToWebService();
				if (model == null) {
					return null;
				}
				// Replaces the shared field from the worker thread, so later clicks on the address
				// marker or company layout read the fetched values.
				detailModel = model;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// Otherwise this is the model that sendJsonToWebService returned, and onPostExecute
			// fills the views from that model's values.
			return detailModel;
		}

		@Override
		protected void onPostExecute(GetJobDetailModel result) {
			// Null when the service answered with an empty result string or the request threw.
			if (result != null) {
				tvDetailCompanyName.setText(result.getCompanyname());
				tvDetailTitle.setText(result.getTitle());
				tvDetailNature.setText(result.getXingzhi());
				tvDetailScale.setText(result.getGuimo());
				// Appends the Chinese unit for people to the head count, so a number of 5 displays
				// as "5人".
				tvDetailNumber.setText(result.getNumber() + "人");
				tvDetailExp.setText(result.getYears());
				tvDetailEducation.setText(result.getEducation());
				tvDetailMoney.setText(result.getMoney());
				tvCreateTime.setText(result.getUpdatetime());
				tvDetailAddress.setText(result.getAddress());
				// fromHtml plus toString keeps only the text, so tags in the job content are not
				// shown; the layout's detail_content is a WebView, so the text goes in as text/plain.
				tvDetailContent.loadDataWithBaseURL(null, Html.fromHtml(
						result.getContents()).toString(), "text/plain", "utf-8", null);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs on the background thread. It returns null when no stream comes back or for an empty
	 * result, otherwise a newly parsed model.
	 */
	private GetJobDetailModel sendJsonToWebService() throws Exception {
		// Must run first so sendJson holds the current jobId; a jobId of 42 produces {"id":42}.
		setSendJsonData();
		// Passes the JSON and the operation name to ComandUtil.webservices, which returns the
		// request XML sent below.
		String soapXml = ComandUtil.webservices(sendJson,
				"getjob");
		// The second argument is the action string, built by joining the service namespace and the
		// same operation name.
		InputStream parse = HttpParseXMLUtil.httpParseXML(soapXml,
				"http://webserviceapi.example/" + "getjob");
		// A null stream ends the call with null, which onPostExecute treats as nothing to show.
		if (parse == null) {
			return null;
		} else {
			// Extracts the text of the getjobResult element and keeps it in the jsonString field.
			jsonString = XMLParseUtil.parseResponseXML(parse,
					"getjobResult");
			// Both a null and an empty result string give null instead of being handed to the
			// parser.
			if (jsonString != null && !"".equals(jsonString)) {
				// fastjson maps the JSON keys onto the model's properties; any parse exception
				// propagates to doInBackground, which catches it and returns null.
				GetJobDetailModel resultModel = JSON.parseObject(jsonString,
						GetJobDetailModel.class);
				return resultModel;
			}
			return null;
		}
	}

	private void setSendJsonData() {
		JSONObject object = new JSONObject();
		try {
			object.put("id", jobId);
			// If put throws, this line is skipped and sendJson keeps its previous value, which is
			// null on the first call.
			sendJson = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
