/*
 * Lists the companies a user follows, each with its name, distance rounded to two decimals and
 * area, and lets the user unfollow one from the list. The delete icon shows only while edit is
 * true. Tapping it starts CareCompanyAsyncTask, which sends the user id and company id to the
 * delcarecompany service through careCompany. When the reply's mac field is 1, the task removes
 * that model from mList on the main thread and redraws the list.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.AttentionCompanyModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注公司的adapter
 * 
 */
public class AttentionCompanyAdapter extends BaseAdapter {

	private Context context;
	/** 布局填充器 */
	private LayoutInflater inflater;
	/** 关注公司实体 */
	private List<AttentionCompanyModel> mList;
	/** 需要删除的项 */
	private AttentionCompanyModel deleteData;

	/** isEdit:判断是否是编辑状态 */
	private boolean edit;
	/** 用户id */
	private int userid;
	/** 配置 */
	private AppConfig config = new AppConfig();

	public AttentionCompanyAdapter(Context context,
			List<AttentionCompanyModel> list, boolean isEdit, int userid) {
		this.context = context;
		mList = list;
		edit = isEdit;
		this.userid = userid;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or for a position at or past the end.
		return mList != null && position < getCount() ? mList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.attention_company_item,
					null);
			viewHolder.titleTV = (TextView) convertView
					.findViewById(R.id.title_textview);
			viewHolder.distanceTV = (TextView) convertView
					.findViewById(R.id.distance_textview);
			viewHolder.areaTV = (TextView) convertView
					.findViewById(R.id.area_textview);
			viewHolder.delete = (ImageView) convertView
					.findViewById(R.id.delete);// 关注公司删除图标
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// final, so the delete listener set during this binding refers to this row's model;
		// rebinding a recycled view replaces the listener with one for the new model.
		final AttentionCompanyModel model = (AttentionCompanyModel) getItem(position);
		viewHolder.titleTV.setTextColor(context.getResources().getColor(
				R.color.blue));
		viewHolder.titleTV.setText(model.getCompanyname());

		// 小数操作
		BigDecimal bd = new BigDecimal(model.getDistance());
		// The BigDecimal holds the double's exact binary value and is then rounded half-up to two
		// places; for example 1.236 becomes 1.24 and is shown as "1.24" followed by the unit.
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

		viewHolder.distanceTV.setText(bd + "公里");
		viewHolder.areaTV.setText(model.getArea());
		if (edit) {
			viewHolder.delete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.delete.setVisibility(View.GONE);
		}
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteData = model;
				new CareCompanyAsyncTask(model).execute(
						setCareJsonData(model.getCompany()),
						"delcarecompany",
						"delcarecompanyResult");
			}
		});
		return convertView;
	}

	public void setEdit(boolean isEdit) {
		this.edit = isEdit;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setList(List<AttentionCompanyModel> list) {
		mList = list;
	}

	private boolean careCompany(String jsonstr, String urlStr,
			String filterString) {
		// A null stream, any exception, an empty response, unparsable JSON or a mac value other
		// than 1 all yield false; only mac equal to 1 yields true.
		String myString = ComandUtil.webservices(jsonstr, urlStr);
		InputStream inputStream = null;
		/** 取xml */
		try {
			String path = "http://service.example/" + urlStr;
			inputStream = HttpParseXMLUtil.httpParseXML(myString, path);
			if (inputStream == null) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		String mResponseString = null;
		try {
			mResponseString = XMLParseUtil.parseResponseXML(inputStream,
					filterString);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (mResponseString == null || "".equals(mResponseString)) {
			return false;
		} else {

			Log.i("qq", "删除：  " + mResponseString);
			JSONObject object = null;
			try {

				object = new JSONObject(mResponseString);
				int result_code = object.getInt("mac");

				if (result_code == 1) {
					return true;
				} else {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return false;
	}

	/**
	 * 组装服务器json数据对象
	 * 
	 * @param company
	 * @return 返回json字符串
	 */
	private String setCareJsonData(int company) {
		// Request body for unfollowing, built from the current userid and the given company id.
		// userid is read at call time, so a later setUserid affects the next deletes. It returns
		// null if building the JSON fails.
		String jsonString = null;
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("userid", userid);
			object.put("company", company);

			jsonString = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Each task carries the model it was started for, so two deletes in flight each remove their
	 * own row rather than whatever deleteData last held.
	 */
	private class CareCompanyAsyncTask extends
			AsyncTask<String, Void, Boolean> {

		/** 本次请求需要删除的项 */
		private final AttentionCompanyModel mDeleteData;

		CareCompanyAsyncTask(AttentionCompanyModel data) {
			mDeleteData = data;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled()) {
				return false;
			} else {
				return careCompany(params[0], params[1], params[2]);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!isCancelled()) {
				if (result) {
					// List.remove drops the first element equal to the model; if none is found the
					// list is unchanged.
					mList.remove(mDeleteData);
					setList(mList);
					notifyDataSetChanged();
				} else {
					// On failure the row stays in the list.
					this.cancel(true);
				}

			}

			super.onPostExecute(result);
		}

	}

	private class ViewHolder {
		private TextView titleTV;
		private TextView distanceTV;
		private TextView areaTV;
		private ImageView delete;
	}
}
