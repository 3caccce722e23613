/*
 * Binds a flat list of dictionary entries as a grouped list. Entries sharing a topcontents value
 * are expected to be adjacent, and the first row of each group shows that value as its title. The
 * pinned header list asks getPinnedHeaderText for the title at a position. The selection mark
 * comes from isSelected, which a subclass can override to check a different id list. bindRow is
 * static and package-visible, so it can be called without an adapter instance.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.component.PinnedHeaderListView;
import com.mironex.zjww.model.DictSubModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业列表（按 topcontents 分组，悬浮组标题）；subId 在已选列表中的行显示选中图标
 */
public class IndustryAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		PinnedHeaderListView.PinnedHeaderAdapter {
	private ArrayList<DictSubModel> list;
	private List<String> selectedSubIds;
	private LayoutInflater inflater;

	public IndustryAdapter(Context context, ArrayList<DictSubModel> list, List<String> selectedSubIds) {
		this.list = list;
		this.selectedSubIds = selectedSubIds;
		inflater = LayoutInflater.from(context);
	}

	/** 该行是否已选 */
	protected boolean isSelected(DictSubModel model) {
		// subId is compared as text: a subId of 12 matches the string "12" in selectedSubIds.
		return selectedSubIds != null && selectedSubIds.contains(model.subId + "");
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
	public String getPinnedHeaderText(int position) {
		return list.get(position).topcontents;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DictSubModel model = list.get(position);
		// A header is shown on row 0 and on any row whose topcontents differs from the row above;
		// TextUtils.equals treats two null titles as equal. For example, titles A, A, B give
		// headers on rows 0 and 2.
		return bindRow(inflater, convertView, model.topcontents, position == 0
				|| !TextUtils.equals(model.topcontents, list.get(position - 1).topcontents),
				model.contents, isSelected(model));
	}

	/** 分组列表的一行：组内第一行显示组标题 */
	static View bindRow(LayoutInflater inflater, View convertView, String header,
			boolean showHeader, String contents, boolean selected) {
		// On a recycled row the header text, header visibility, content and icon are all reset
		// below, so no header or mark carries over from the row's previous position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pinned_header_item, null);
		}
		TextView headerTV = (TextView) convertView.findViewById(R.id.header);
		headerTV.setText(header);
		headerTV.setVisibility(showHeader ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.content)).setText(contents);
		convertView.findViewById(R.id.content_icon).setVisibility(
				selected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	// 悬浮标题由 PinnedHeaderListView 在绘制时按第一可见行更新，滚动时无需处理
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
