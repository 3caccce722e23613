/*
 * Reads stored filter values from SharedPreferences. Text is split on ";" or ",", and an absent or
 * empty value gives null rather than an empty array. The int reader defaults to 0.
 */
package com.mironex.zjww.utils;

import android.content.SharedPreferences;

public class NearByGetScreenUtil {
	public String[] getKeyWords(SharedPreferences s, String key) {
		String shaixuanStr = s.getString(key, "");
		String[] shaixuanArray = null;
		if (!"".equals(shaixuanStr))
			shaixuanArray = shaixuanStr.split(";");
		return shaixuanArray;
	}

	public String[] getData(SharedPreferences sp, String name) {

		String str = sp.getString(name, "");
		String data[] = null;
		if (!"".equals(str))
			data = str.split(",");
		return data;
	}

	public int getData(String key, SharedPreferences item) {
		int i = item.getInt(key, 0);
		return i;
	}
}
