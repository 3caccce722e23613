/*
 * Shows nearby job postings as rows of the nearby_item layout: logo, title, skill, salary,
 * distance, an education/years/age line, company, update time, area, and a block of welfare tags.
 * For each row, getView first decides whether the logo is shown and stores the result in
 * goneNumber. setWelfare then uses that value to decide how many tags fit on each of up to three
 * horizontal rows. The three-argument constructor ignores type and delegates to the two-argument
 * one.
 */
package com.mironex.zjww.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mironex.zjww.R;
import com.mironex.zjww.model.NearbyJobModel;
import com.mironex.zjww.utils.GetStringFromKeyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NearbyAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private List<NearbyJobModel> nearbyList;
	private LayoutInflater inflater;
	/**
	 * The item of the row currently being bound; it is overwritten on every getView call and read
	 * only within that call.
	 */
	private NearbyJobModel nearby;
	/**
	 * Cumulative tag limits for the first, second and third tag rows, each raised by goneNumber
	 * when a row is laid out.
	 */
	private int three = 3;
	private int six = 6;
	private int nine = 9;
	/**
	 * Set to 2 when the logo is hidden and to 0 when it is shown, which lets each tag row hold two
	 * more tags when there is no logo.
	 */
	private int goneNumber = 0;

	/** type: 列表来源（1 = 附近），行的显示相同 */
	public NearbyAdapter(Context context, List<NearbyJobModel> mList, int type) {
		this(context, mList);
	}

	public NearbyAdapter(Context context, List<NearbyJobModel> mList) {
		this.context = context;
		this.nearbyList = mList;
		inflater = LayoutInflater.from(context);
		// downloading2 is shown while loading, and icon_gray_logo for an empty URI or a failed
		// load.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.downloading2)
				.showImageForEmptyUri(R.drawable.icon_gray_logo)
				.showImageOnFail(R.drawable.icon_gray_logo).cacheInMemory(true)
				.cacheOnDisk(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return nearbyList != null ? nearbyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (nearbyList != null && position < getCount()) ? nearbyList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The item is fetched before inflation; if it is null, the row is returned unbound, so a
		// recycled view keeps whatever it last showed.
		nearby = (NearbyJobModel) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nearby_item, null);
			viewHolder = new ViewHolder();
			viewHolder.logoImageView = (ImageView) convertView
					.findViewById(R.id.logo_imageview);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.title_textview);
			viewHolder.distanceTextView = (TextView) convertView
					.findViewById(R.id.distance_textview);
			viewHolder.infoTextView = (TextView) convertView
					.findViewById(R.id.info_textview);
			viewHolder.companyTextView = (TextView) convertView
					.findViewById(R.id.company_textview);
			viewHolder.timeTextView = (TextView) convertView
					.findViewById(R.id.time_textview);
			viewHolder.moneyTextView = (TextView) convertView
					.findViewById(R.id.money);
			viewHolder.skillTextView = (TextView) convertView
					.findViewById(R.id.skill);
			viewHolder.areaTextView = (TextView) convertView
					.findViewById(R.id.area);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (nearby != null) {
			// 图片
			String logo = nearby.getLogo();
			// Only the exact empty string hides the logo; any other value, null included, is
			// handed to the image loader.
			if (!"".equals(logo)) {
				viewHolder.logoImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(logo, viewHolder.logoImageView,
						options, null);
			} else {
				viewHolder.logoImageView.setVisibility(View.GONE);
			}
			// 福利标签显示
			if (viewHolder.logoImageView.getVisibility() == View.GONE) {
				// This value must be computed after the logo visibility is settled, because
				// setWelfare sizes the tag rows from it.
				goneNumber = 2;
			} else {
				goneNumber = 0;
			}
			String[] label = nearby.getLabel();
			List<String> labelList = new ArrayList<String>();
			// Empty labels are dropped and the order of the rest is kept, so ["A", "", "B"] gives
			// two tags, A then B.
			if (label != null) {
				for (int i = 0; i < label.length; i++) {
					if (!"".equals(label[i])) {
						labelList.add(label[i]);
					}
				}

				String[] labelStr = new String[labelList.size()];
				for (int i = 0; i < labelList.size(); i++) {
					labelStr[i] = labelList.get(i);
				}
				setWelfare(labelStr, convertView, goneNumber);
			} else {
				((LinearLayout) convertView.findViewById(R.id.label))
						.removeAllViews();
			}
			// 标题
			viewHolder.titleTextView.setText(nearby.getTitle().trim());

			// Only the exact empty string hides the skill view; the visibility is set in both
			// branches because rows are recycled.
			if (!"".equals(nearby.getSkill())) {
				viewHolder.skillTextView.setVisibility(View.VISIBLE);
				viewHolder.skillTextView.setText(nearby.getSkill());
			} else {
				viewHolder.skillTextView.setVisibility(View.GONE);
			}

			viewHolder.moneyTextView.setText(nearby.getMoney());
			// 距离
			if (!"".equals(nearby.getDistance())) {
				// The distance string is parsed exactly and rounded half-up to two places, so
				// "1.235" gives "1.24公里"; a non-numeric string makes the BigDecimal constructor
				// throw NumberFormatException.
				BigDecimal b = new BigDecimal(nearby.getDistance());
				// 保留两位小数
				b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
				viewHolder.distanceTextView.setText(b + "公里");
			} else {
				viewHolder.distanceTextView.setText("");
			}
			String edu = nearby.getEducation();
			String years = nearby.getYears();
			// 性质
			GetStringFromKeyUtil.getCompanyNature(nearby.getXingzhi());
			String age = nearby.getAge();
			String infoStr = "";
			// A separator is added before years and before age even when the text before it is
			// empty, so an empty education with years Y and age A gives " | Y | A".
			if (edu != null && !"".equals(edu)) {
				infoStr += edu;
			}
			if (years != null && !"".equals(years)) {
				infoStr += " | " + years;
			}
			if (age != null && !"".equals(age)) {
				infoStr += " | " + age;
			}
			viewHolder.infoTextView.setText(infoStr);
			viewHolder.companyTextView
					.setText(nearby.getCompanyname());
			viewHolder.timeTextView.setText(nearby.getUpdatetime());
			viewHolder.areaTextView.setText(nearby.getArea());
		}
		return convertView;
	}

	@SuppressLint("InlinedApi")
	private void setWelfare(String[] welfare, View convertView, int number) {
		// Tags are split across three horizontal LinearLayouts, which are always added to the
		// label container, even the empty ones.
		LinearLayout labelLL = (LinearLayout) convertView
				.findViewById(R.id.label);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes raw pixels, so these margins do not scale with screen density; the same
		// params object is shared by every tag view.
		lp.setMargins(7, 4, 7, 2);
		if (welfare != null) {
			// 横向
			LinearLayout ll1 = new LinearLayout(context);
			ll1.setOrientation(LinearLayout.HORIZONTAL);
			// 横向
			LinearLayout ll2 = new LinearLayout(context);
			ll2.setOrientation(LinearLayout.HORIZONTAL);
			// 横向
			LinearLayout ll3 = new LinearLayout(context);
			ll3.setOrientation(LinearLayout.HORIZONTAL);
			// 一行即可放下
			if (welfare.length <= three + number) {
				for (int i = 0; i < welfare.length; i++) {
					View view = inflater.inflate(R.layout.welfare_item, null);
					TextView textview = (TextView) view
							.findViewById(R.id.welfare);
					textview.setBackgroundResource(R.drawable.shape_orange_circular_bead);
					textview.setText(welfare[i]);
					textview.setLayoutParams(lp);
					ll1.addView(view);
				}
			}// 分两行
			else if (welfare.length > three + number
					&& welfare.length <= six + number) {
				for (int i = 0; i < three + number; i++) {
					View view = inflater.inflate(R.layout.welfare_item, null);
					TextView textview = (TextView) view
							.findViewById(R.id.welfare);
					textview.setText(welfare[i]);
					textview.setLayoutParams(lp);
					ll1.addView(view);
				}
				for (int i = three + number; i < welfare.length; i++) {
					View view = inflater.inflate(R.layout.welfare_item, null);
					TextView textview = (TextView) view
							.findViewById(R.id.welfare);
					textview.setText(welfare[i]);
					textview.setLayoutParams(lp);
					ll2.addView(view);
				}
			} else if (welfare.length > six + number) {
				for (int i = 0; i < three + number; i++) {
					View view = inflater.inflate(R.layout.welfare_item, null);
					TextView textview = (TextView) view
							.findViewById(R.id.welfare);
					textview.setText(welfare[i]);
					textview.setLayoutParams(lp);
					ll1.addView(view);
				}
				for (int i = three + number; i < six + number; i++) {
					View view = inflater.inflate(R.layout.welfare_item, null);
					TextView textview = (TextView) view
							.findViewById(R.id.welfare);
					textview.setText(welfare[i]);
					textview.setLayoutParams(lp);
					ll2.addView(view);
				}
				// The third row stops at nine + number, so tags beyond that limit are never
				// displayed.
				for (int i = six + number; i < welfare.length
						&& i < nine + number; i++) {
					View view = inflater.inflate(R.layout.welfare_item, null);
					TextView textview = (TextView) view
							.findViewById(R.id.welfare);
					textview.setText(welfare[i]);
					textview.setLayoutParams(lp);
					ll3.addView(view);
				}
			}
			// 将三行标签添加到标签布局中
			labelLL.removeAllViews();
			labelLL.addView(ll1);
			labelLL.addView(ll2);
			labelLL.addView(ll3);
		}
	}

	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	private class ViewHolder {
		private ImageView logoImageView;
		private TextView titleTextView;
		private TextView distanceTextView;
		private TextView infoTextView;
		private TextView companyTextView;
		private TextView timeTextView;
		private TextView moneyTextView;
		private TextView skillTextView;
		private TextView areaTextView;
		private LinearLayout labelLL;
	}

	/**
	 * Only the reference is replaced; the caller must call notifyDataSetChanged for the rows to
	 * rebind.
	 */
	public void setList(List<NearbyJobModel> mList) {
		this.nearbyList = mList;
	}
}
