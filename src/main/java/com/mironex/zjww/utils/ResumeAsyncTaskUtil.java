/*
 * Loads one resume's personal information in the background while a progress dialog is shown.
 * getResume creates the dialog and starts the task. The task builds a JSON request holding the
 * resume id, sends it to the getresume_grxx service, and on a non-empty reply caches the raw JSON
 * and parses it into the model. Back on the UI thread, the dialog is closed and a toast appears
 * when loading failed.
 */
package com.mironex.zjww.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.ResumePersonalInfoModel;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeAsyncTaskUtil {
	private Context context;
	private AppConfig config = new AppConfig();
	private int resumeid;
	private static boolean flag = false;
	private Intent intent;

	private SharedPreferences settings;

	private String json;
	private ProgressDialogUtil pd;
	private ResumePersonalInfoModel model;

	public ResumeAsyncTaskUtil(Context context, int _resumeid) {
		this.context = context;
		resumeid = _resumeid;
	}

	/**
	 * pd must exist before the task runs, since onPostExecute dismisses it. Each call makes a new
	 * dialog and a new task.
	 */
	public void getResume() {
		pd = new ProgressDialogUtil(context);
		pd.showDialog("正在加载...");
		new ResumeAsyncTask().execute();

	}

	private class ResumeAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			// Any exception from the request is printed and leaves result false, so the user sees
			// the toast instead of a crash.
			try {
				result = sendMessageToWebservice();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pd.dismissDialog();
			if (!result) {
				Toast.makeText(context, "网络不可用，请重试...", Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}

	}

	private boolean sendMessageToWebservice() throws Exception {
		// Runs first because webservices reads the json field that it fills.
		setJsonData();
		boolean result = false;
		String sendData = ComandUtil
				.webservices(json, "getresume_grxx");
		String nameSpace = "http://api.service.example/";
		InputStream resultXML = HttpParseXMLUtil.httpParseXML(sendData,
				nameSpace + "getresume_grxx");
		if (resultXML != null && !"".equals(resultXML)) {
			String resultJSON = XMLParseUtil.parseResponseXML(resultXML,
					"getresume_grxxResult");
			if (resultJSON != null && !"".equals(resultJSON)) {

				// The raw reply is stored before parsing, so the cached copy is written even if
				// parseObject then throws. That exception reaches doInBackground and becomes a
				// failure.
				settings = context.getSharedPreferences("resumeValue",
						Context.MODE_APPEND);
				settings.edit().putString("resumePersonalInfo", resultJSON)
						.commit();
				model = JSON.parseObject(resultJSON,
						ResumePersonalInfoModel.class);
				result = true;
			}
		}

		return result;
	}

	private void setJsonData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("resumeid", resumeid);
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
