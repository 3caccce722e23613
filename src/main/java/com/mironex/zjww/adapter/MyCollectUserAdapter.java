/*
 * Lists users the current user has collected, each row with a rounded logo loaded by Universal
 * Image Loader, plus name, description and distance. A delete icon appears only in edit mode. A
 * tap on the icon sends the current and the collected user's ids as JSON to the delete web service
 * on an AsyncTask. A "mac" value of 1 in the result counts as success and removes that row; any
 * other outcome shows a toast. setList and setEdit change state without redrawing, so callers must
 * call notifyDataSetChanged.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.CollectUserModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的用户
 */
public class MyCollectUserAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with its argument, which may be null; getCount and
	 * getItem treat null as empty.
	 */
	private List<CollectUserModel> data = new ArrayList<CollectUserModel>();
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean isEdit;
	private CollectUserModel delete;
	private int userid;
	private AppConfig config = new AppConfig();

	public MyCollectUserAdapter(Context context,int userid,
			List<CollectUserModel> list, boolean isEdit) {
		super();
		this.context = context;
		this.userid = userid;
		this.data = list;
		this.isEdit = isEdit;
		this.inflater = LayoutInflater.from(context);
		// Rows show load_launch1 while loading and icon_gray_logo for empty or failed URIs.
		// Bitmaps are cached in memory and on disk and drawn with corners rounded by 5 pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_launch1)
				.showImageForEmptyUri(R.drawable.icon_gray_logo)
				.showImageOnFail(R.drawable.icon_gray_logo).cacheInMemory(true)
				.cacheOnDisk(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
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

	public void setList(List<CollectUserModel> list) {
		data = list;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.collectuser_item, null);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.logo);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.username);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			viewHolder.delete = (ImageView) convertView
					.findViewById(R.id.delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CollectUserModel item = (CollectUserModel) this.getItem(position);

		// The recycled ImageView is passed on every bind, so the loader replaces any image left
		// over from another row.
		imageLoader.displayImage(item.getLogo(), viewHolder.logo, options, null);
		viewHolder.username.setText(item.getUsername());
		viewHolder.content.setText(item.getUsercontents());
		// Two-place, half-up rounding: a distance of 12.3 is shown as "12.30km".
		BigDecimal b = new BigDecimal(item.getDistance());
		String f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		viewHolder.distance.setText(f1 + "km");
		// Set in both branches because recycled rows keep their previous visibility.
		if (isEdit) {
			viewHolder.delete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.delete.setVisibility(View.GONE);
		}
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the clicked item in a shared field. Each task keeps the item it was
				// created for.
				delete = item;
				DelCollectUserAsyncTask reTask = new DelCollectUserAsyncTask();
				reTask.execute(new String[] { setdelCollectUserJson(item
						.getUserid()) });
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView logo;
		TextView username;
		TextView content;
		TextView distance;
		ImageView delete;
	}

	/**
	 * The parameter receives the collected user's id from getUserid. The result looks like
	 * {"myuserid":7,"youuserid":15}, or null if building it fails.
	 */
	private String setdelCollectUserJson(int recruitmentid) {
		String json = null;
		try {
			JSONObject object = new JSONObject();
			object.put("myuserid", userid);
			object.put("youuserid", recruitmentid);
			json = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private class DelCollectUserAsyncTask extends
			AsyncTask<String, Void, Boolean> {
		/**
		 * The initializer runs when the task is constructed, which onClick does right after
		 * assigning delete.
		 */
		private final CollectUserModel target = delete;
		@Override
		protected Boolean doInBackground(String... params) {
			boolean b = false;
			try {
				b = delCollectUser(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// Runs on the UI thread, so changing data and notifying here does not race with
				// getView.
				data.remove(target);
				notifyDataSetChanged();
			} else {
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	private boolean delCollectUser(String json) throws JSONException {
		InputStream xml = null;
		String jsonData = null;
		boolean b = false;
		// Called from doInBackground, off the UI thread. config.delCareUser is joined to the
		// namespace as the action, and with "Result" appended it names the response element
		// holding the JSON.
		jsonData = ComandUtil.webservices(json, config.delCareUser);
		try {
			xml = HttpParseXMLUtil.httpParseXML(jsonData, config.NAME_SPACE
					+ config.delCareUser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Network or XML errors are caught and logged and leave xml null, so the call reports
		// failure instead of throwing.
		if (xml == null || "".equals(xml)) {
			return false;
		}
		String temp = null;
		try {
			temp = XMLParseUtil.parseResponseXML(xml, config.delCareUser
					+ "Result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (temp == null || "".equals(temp)) {
			return false;
		}
		// Only a "mac" value of 1 counts as success. A missing key or malformed text throws
		// JSONException, which the task turns into false.
		JSONObject object = new JSONObject(temp);
		int code = object.getInt("mac");
		if (code == 1) {
			b = true;
		}
		return b;
	}
}
