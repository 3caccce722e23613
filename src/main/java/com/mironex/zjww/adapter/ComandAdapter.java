package com.mironex.zjww.adapter;

import android.content.Context;

/**
 * 通用单选列表adapter：与 CommomAdpater(context, data, selectedRow, false) 相同，
 * selectedRow 行显示选中图标（-1 = 不选中）
 */
public class ComandAdapter extends CommomAdpater {

	public ComandAdapter(Context context, String[] dataArray, int selectedRow) {
		super(context, dataArray, selectedRow, false);
	}
}
