/*
 * Lists jobs the user has collected, showing title, skill, company and time, and in edit mode
 * shows a delete icon on each row. Tapping the icon builds a JSON request with the user id and the
 * job's recruitment id and runs it on an AsyncTask. The background step calls the delete web
 * service, reads the JSON result and reports success only when its "mac" field equals 1. On
 * success the task removes its own item and redraws the list; otherwise it shows a toast.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.CollectJobModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectJobAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CollectJobModel> data;
	private boolean isEdit;
	private int userid;
	/**
	 * Holds the item clicked most recently. Each delete task keeps the item it was started with
	 * and removes that item on success.
	 */
	private CollectJobModel deleteItem;
	private AppConfig config = new AppConfig();

	public MyCollectJobAdapter(Context context,int userid, List<CollectJobModel> list, boolean isEdit) {
		this.context = context;
		this.userid = userid;
		data = list;
		this.isEdit = isEdit;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (data != null && position < getCount()) ? data.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mycollectjob_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.skill = (TextView) convertView.findViewById(R.id.skill);
			viewHolder.companyName = (TextView) convertView
					.findViewById(R.id.companyname);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.delete = (ImageView) convertView
					.findViewById(R.id.delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CollectJobModel item = (CollectJobModel) this.getItem(position);
		viewHolder.title.setText(item.getTitle());
		viewHolder.skill.setText(item.getSkill());
		viewHolder.time.setText(item.getCreatetime());
		viewHolder.companyName.setText(item.getCompanyname());
		// Visibility is set in both branches on every bind because rows are recycled; a row reused
		// from edit mode would otherwise keep its icon.
		if (isEdit) {
			viewHolder.delete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.delete.setVisibility(View.GONE);
		}
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Must be assigned before the task is constructed, because the task's field
				// initializer reads deleteItem at construction.
				deleteItem = item;
				DelCollectJobAsyncTask reTask = new DelCollectJobAsyncTask();
				reTask.execute(new String[] { setDelJson(item.getRecruitmentid()) });
			}
		});
		return convertView;
	}

	public void setList(List<CollectJobModel> list) {
		data = list;
	}

	/**
	 * Only stores the flag; rows show or hide the icon after the caller triggers a redraw.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	private class ViewHolder {
		TextView title, skill, companyName, time;
		ImageView delete;
	}
	
	/**
	 * Produces, for example, {"userid":7,"recruitmentid":42}, and returns null if the JSON cannot
	 * be built.
	 */
	private String setDelJson(int recruitmentid){
		String json = null;
		try {
			JSONObject object = new JSONObject();
			object.put("userid", userid);
			object.put("recruitmentid", recruitmentid);
			json = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	private class DelCollectJobAsyncTask extends AsyncTask<String, Void, Boolean>{
		/**
		 * Captured when the task object is created, so a later tap that changes deleteItem does
		 * not change which item this task removes.
		 */
		private final CollectJobModel taskItem = deleteItem;
		@Override
		protected Boolean doInBackground(String... params) {
			boolean b = false;
			try {
				b = delCollectJob(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return b;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				// Removes the object itself rather than an index, so rows shifted by earlier
				// deletions do not cause a different item to be removed.
				data.remove(taskItem);
				notifyDataSetChanged();
			}else{
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}
	
	private boolean delCollectJob(String json) throws JSONException{
		InputStream xml = null;
		String jsonData = null;
		boolean b = false;
		// Runs on the background thread. The web service method name is joined to the namespace as
		// the action, and with "Result" appended it names the response element to read.
		jsonData = ComandUtil.webservices(json, config.delCollectJob);
		try {
			xml = HttpParseXMLUtil.httpParseXML(jsonData, config.NAME_SPACE+config.delCollectJob);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(xml==null || "".equals(xml)){
			return false;
		}
		String temp = null;
		try {
			temp = XMLParseUtil.parseResponseXML(xml, config.delCollectJob+"Result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(temp==null || "".equals(temp)){
			return false;
		}
		// A malformed result or a missing "mac" key throws JSONException, which doInBackground
		// catches and turns into false.
		JSONObject object = new JSONObject(temp);
		int code = object.getInt("mac");
		if(code==1){
			b = true;
		}
		return b;
	}

}
