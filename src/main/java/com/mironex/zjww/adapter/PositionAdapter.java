/*
 * Reuses IndustryAdapter's grouped rows but marks selection by integer subId against a list of
 * chosen first-level ids. It passes null for the parent's string id list, so only the overriding
 * isSelected decides the mark.
 */
package com.mironex.zjww.adapter;

import android.content.Context;

import com.mironex.zjww.model.DictSubModel;

import java.util.ArrayList;

/**
 * 职位第一层列表（分组、悬浮组标题）；subId 在已选的一级职位id中的行显示选中图标
 */
public class PositionAdapter extends IndustryAdapter {
	private ArrayList<Integer> selected;

	public PositionAdapter(Context context, ArrayList<DictSubModel> list, ArrayList<Integer> selected) {
		super(context, list, null);
		this.selected = selected;
	}

	@Override
	protected boolean isSelected(DictSubModel model) {
		return selected != null && selected.contains(model.subId);
	}
}
