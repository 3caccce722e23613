/*
 * Binds a list of applied jobs to rows that show the position, the date part of the time, the
 * company, and either a coloured status label or an action button. Status codes 1 to 7 index the
 * parallel status and textColor arrays. For status 4 or 6 the button opens a confirmation
 * LoginDialog; confirming runs JobStatusAsyncTask, which posts the application id through
 * SubmitApplyJob to OnBoard or Dimission and, when the reply's mac is 1, replaces the row's status
 * with the returned one. The shared errorCode field carries the failure kind from the background
 * step to onPostExecute, which resets it.
 */
package com.mironex.zjww.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.model.ApplyJobModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已申请职位问题 这是Adapter
 * 
 * 
 */
@SuppressLint("InflateParams") public class ApplyJobAdapter extends BaseAdapter {
	private List<ApplyJobModel> data = new ArrayList<ApplyJobModel>();
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Status n is shown as status[n-1] in colour textColor[n-1]; status 3 gives index 2, the red
	 * "淘汰".
	 */
	private String[] status = { "等待", "面试", "淘汰", "确认入职", "已经入职", "确认离职","已经离职" };
	private LoginDialog dialog;
	/**
	 * 1 means the request failed, 2 means an empty result and 0 means none; it is reset to 0 after
	 * a toast.
	 */
	private int errorCode;
	private AppConfig config = new AppConfig();
	
	private int[] textColor = new int[]{R.color.blue,
			R.color.green,R.color.red,
			R.color.orange,R.color.orange,R.color.light,
			R.color.light};
	public ApplyJobAdapter(Context pContext) {
		super();
		this.mContext = pContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// setList may store null, so the count falls back to 0.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position; rows have no stable id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates and caches the child views once per row view; recycled views reuse the cached
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_apply_job_item,
					null);
			holder.positionTV = (TextView) convertView
					.findViewById(R.id.apply_job_position);
			holder.timeTV = (TextView) convertView
					.findViewById(R.id.apply_job_time);
			holder.companyTV = (TextView) convertView
					.findViewById(R.id.apply_job_companyName);
			holder.btn = (Button) convertView.findViewById(R.id.apply_job_btn);
			holder.applyJobStatusTV = (TextView) convertView.findViewById(R.id.apply_job_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ApplyJobModel item = (ApplyJobModel) getItem(position);
		
		holder.positionTV.setText(item.getPosition());
		
		String time = item.getTimes();
		// Only the text before the first space is shown; with no space the whole string is kept.
		String strs[] = time.split(" ");
		holder.timeTV.setText(strs[0]);
		
		holder.companyTV.setText(item.getCompany());
		
		// Status 4 and 6 take the button branch, labelled with the action; a status of 0 or below
		// matches neither branch, so a recycled row keeps the visibility of its previous item.
		if(item.getStatus() >0 && item.getStatus()!= 4 && item.getStatus() !=6){
			holder.applyJobStatusTV.setTextColor(mContext.getResources().getColor(textColor[item.getStatus()-1]));
			holder.applyJobStatusTV.setText(status[item.getStatus()-1]);
			holder.btn.setVisibility(View.GONE);
			holder.applyJobStatusTV.setVisibility(View.VISIBLE);
		}else if(item.getStatus() ==4 ||item.getStatus() ==6 ){
			holder.btn.setText(status[item.getStatus()-1]);
			holder.btn.setVisibility(View.VISIBLE);
			holder.applyJobStatusTV.setVisibility(View.GONE);
		}
		// Reassigned on each bind so the listener captures this row's item; the status is checked
		// at click time, and other statuses do nothing.
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(item.getStatus() == 4){
					dialog = new LoginDialog((Activity) mContext,new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Arguments are the applyID JSON, the web method name and the name of
							// the result element to read.
							new JobStatusAsyncTask(holder.btn,holder.applyJobStatusTV,item).execute(setJsonData(item.getID()),"OnBoard","OnBoardResult");
						}
					},"确定", "您确定在这家公司入职吗？", "提示", 1);
				}else if(item.getStatus() ==6){
					dialog = new LoginDialog((Activity) mContext,new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							new JobStatusAsyncTask(holder.btn,holder.applyJobStatusTV,item).execute(setJsonData(item.getID()),"Dimission","DimissionResult");
						}
					},"确定", "您确定在这家公司离职吗？", "提示", 1);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView positionTV;
		TextView timeTV;
		TextView companyTV;
		TextView applyJobStatusTV;
		Button btn;
	}

	/**
	 * Keeps the given list itself; addItemToContain, clearList and getList then act on that same
	 * list.
	 */
	public void setList(List<ApplyJobModel> list) {
		data = list;
	}

	public void addItemToContain(List<ApplyJobModel> list) {
		data.addAll(list);
	}

	public void clearList() {
		data.clear();
	}

	public List<ApplyJobModel> getList() {
		return this.data;
	}
	
	private class JobStatusAsyncTask extends AsyncTask<String, Integer, String> {

		private Button button;
		private TextView textview;
		private ApplyJobModel itemData;
		/**
		 * Created along with the task, shown in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialogUtil pdu = new ProgressDialogUtil(mContext);
		public JobStatusAsyncTask(View button, View textview,ApplyJobModel itemData) {
			super();
			this.button = (Button) button;
			this.textview = (TextView) textview;
			this.itemData = itemData;
		}

		@Override
		protected String doInBackground(String... params) {
			 String result = null;
			try {
				// An exception sets errorCode to 1 and leaves the result null.
				result = SubmitApplyJob(params[0],params[1],params[2]);
			} catch (Exception e) {
				e.printStackTrace();
				errorCode = 1;
			}
			return result;
		}
		
		@SuppressLint("ShowToast")
		@Override
		protected void onPostExecute(String result) {
			pdu.dismissDialog();
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					// On success the returned status overwrites the model's, so later binds show
					// the label; a returned 5 gives index 4, the orange "已经入职". A mac of 2 shows a
					// toast, and other values change nothing.
					if(obj.getInt("mac")==1){
						button.setVisibility(View.GONE);
						textview.setVisibility(View.VISIBLE);
						itemData.setStatus(obj.getInt("status"));
						textview.setTextColor(mContext.getResources().getColor(textColor[obj.getInt("status")-1]));
						textview.setText(status[obj.getInt("status")-1]);
					}else if (obj.getInt("mac") == 2) {
						Toast.makeText(mContext, "请求失败，请重试", Toast.LENGTH_SHORT).show();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				if (errorCode == 1) {
					Toast.makeText(mContext, "请求服务器失败,请重试", Toast.LENGTH_SHORT).show();
				} else if (errorCode == 2) {
					Toast.makeText(mContext, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				}
				errorCode = 0;
			}
			super.onPostExecute(result);
		}
		

		@Override
		protected void onPreExecute() {
			pdu.showDialog("正在确认");
			super.onPreExecute();
		}
		
	}
	
	/**
	 * Posts to the base URL plus the method name. A null stream sets errorCode to 1 and an empty
	 * result sets it to 2, both returning null; exceptions go to doInBackground.
	 */
	private String SubmitApplyJob(String jsonData, String method,String result) throws Exception {
		String postXML = ComandUtil.webservices(jsonData, method);
		InputStream inputStream = HttpParseXMLUtil.httpParseXML(postXML,"http://api.jobs.example/"+method);
		String jsonString = null;
		if (inputStream == null) {
			errorCode = 1;
		} else {
			jsonString = XMLParseUtil.parseResponseXML(inputStream, result);
			if (jsonString == null || "".equals(jsonString)) {
				errorCode = 2;
				jsonString = null;
			}
		}
		return jsonString;
	}

	/**
	 * Builds {"applyID":id}; returns null if JSONException is thrown.
	 */
	private String setJsonData(int id) {
		String jsonData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("applyID", id);
			jsonData = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}
}
