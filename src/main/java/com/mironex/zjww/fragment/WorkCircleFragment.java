/*
 * Shows the work-circle tab, whose four entries open the hiring hall, nearby people, hot companies
 * and a code scanner. A single Intent field is reused for each navigation, so extras and flags set
 * on it earlier, such as "userid" from nearMan or CLEAR_TOP from scanning, stay on it for later
 * launches. The scanner is started for a result, whose "result" string is opened as a URI with a
 * VIEW intent.
 */
package com.mironex.zjww.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mironex.zjww.R;
import com.mironex.zjww.activity.workcircle.HireHallActivity;
import com.mironex.zjww.activity.workcircle.HotCompanyActivity;
import com.mironex.zjww.activity.workcircle.MipcaActivityCapture;
import com.mironex.zjww.activity.workcircle.NearManActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作圈碎片
 *
 */
public class WorkCircleFragment extends Fragment implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to recognise the scanner's reply.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private View view;
	private Intent intent = new Intent();
	private SharedPreferences preferences;
	private String userInfo;  //用户信息

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.main_tab_work_circle, null);
		
		preferences = getActivity().getSharedPreferences("loginvalue",
				getActivity().MODE_PRIVATE);
		// JSON text of the logged-in user, or "" when none is stored.
		userInfo = preferences.getString("user_info", "");

		view.findViewById(R.id.job_layout1).setOnClickListener(this);
		view.findViewById(R.id.job_layout2).setOnClickListener(this);
		view.findViewById(R.id.job_layout3).setOnClickListener(this);
		view.findViewById(R.id.job_layout4).setOnClickListener(this);
		
		return view;
	}
	/**点击事件
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {

		
		if(v.getId() == R.id.job_layout1){			
			//招聘大厅
			intent.setClass(getActivity(), HireHallActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.job_layout2){
			//附近的人
			nearMan();
		}else if(v.getId() == R.id.job_layout3){
			//热招企业
			intent.setClass(getActivity(), HotCompanyActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
		}else if(v.getId() == R.id.job_layout4){
			//扫一扫
			intent.setClass(getActivity(), MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
		}
		
	}

	/**
	 * 处理扫描结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only RESULT_OK is handled; a cancelled scan does nothing.
			if (resultCode == getActivity().RESULT_OK) {
				Bundle bundle = data.getExtras();

				// 使用intent方式
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(bundle.getString("result"));
				intent.setData(content_url);
				// If no app can open the scanned URI, the exception is caught and nothing is
				// shown.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 附近的人
	 */
	private void nearMan(){
		try {
			// userid stays 0 when no user info is stored; stored info without an "id" field throws
			// JSONException and skips the launch.
			int userid = 0;
			if(!"".equals(userInfo)){
				JSONObject json = new JSONObject(userInfo);
				userid = json.getInt("id");
			}
			intent.putExtra("userid", userid);
			intent.setClass(getActivity(), NearManActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so MobclickAgent can time
		// each visit.
		MobclickAgent.onPageStart("MainScreen"); 
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}



}
