/*
 * Turns each AreaModel into its contents string and hands the array to CommomAdpater.
 */
package com.mironex.zjww.adapter;

import android.app.Activity;

import com.mironex.zjww.model.AreaModel;

import java.util.ArrayList;

/**
 * 城市/区县列表adapter：CommomAdpater 的行，每行显示 AreaModel.contents，不显示选中图标。
 * 列表在构造前已填好（CityActivity、CountyActivity）。
 */
public class AreaAdapter extends CommomAdpater {

	public AreaAdapter(Activity context, ArrayList<AreaModel> list) {
		super(context, contents(list), -1, false);
	}

	private static String[] contents(ArrayList<AreaModel> list) {
		// Array order matches the list; an empty list gives an empty array.
		String[] contents = new String[list.size()];
		for (int i = 0; i < contents.length; i++) {
			contents[i] = list.get(i).contents;
		}
		return contents;
	}
}
