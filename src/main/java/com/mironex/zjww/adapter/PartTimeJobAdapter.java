/*
 * Binds part-time job models to rows showing title with headcount, pay, type, company, update time
 * and distance. Each row caches its text views in a ViewHolder stored as the view tag, so a
 * recycled row skips the lookups. setList replaces the data without refreshing; callers call
 * notifyDataSetChanged afterwards.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.model.PartTimeJobModel;

import java.math.BigDecimal;
import java.util.List;

/**
 * 兼职列表adapter（全职列表见 NearbyAdapter），点击由调用者处理
 */
public class PartTimeJobAdapter extends BaseAdapter {
	private List<PartTimeJobModel> list;
	private LayoutInflater inflater;

	public PartTimeJobAdapter(Context context, List<PartTimeJobModel> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<PartTimeJobModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.parttimejob_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title_textview);
			holder.distance = (TextView) convertView.findViewById(R.id.distance_textview);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.types = (TextView) convertView.findViewById(R.id.types);
			holder.company = (TextView) convertView.findViewById(R.id.company_textview);
			holder.time = (TextView) convertView.findViewById(R.id.time_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PartTimeJobModel model = list.get(position);
		// For example, title "Waiter" with number 3 shows "Waiter（3人）".
		holder.title.setText(model.getTitle() + "（" + model.getNumber() + "人）");
		holder.money.setText(model.getMoney() + " " + model.getMoneytype());
		holder.types.setText(model.getTypes());
		holder.company.setText(model.getCompanyname());
		holder.time.setText(model.getUpdatetime());
		// If the distance cannot be turned into a BigDecimal, the exception is caught and the
		// field is cleared rather than left alone, since a recycled row would otherwise keep the
		// previous job's distance. For example, 1.2345 shows as "1.23公里".
		try {
			// 距离保留两位小数
			holder.distance.setText(new BigDecimal(model.getDistance()).setScale(2,
					BigDecimal.ROUND_HALF_UP) + "公里");
		} catch (Exception e) {
			holder.distance.setText("");
		}
		return convertView;
	}

	/**
	 * Holds the six text views, looked up once per inflated row.
	 */
	private class ViewHolder {
		TextView title, distance, money, types, company, time;
	}
}
