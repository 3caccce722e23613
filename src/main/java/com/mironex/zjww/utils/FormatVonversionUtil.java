/*
 * Turns a date-time string into a short label. A date equal to today, or equal to what
 * GetDateTimeUtil.dayBefore returns for 1 or 2, becomes a word plus hours and minutes. Any other
 * date becomes year-month-day with dashes.
 */
package com.mironex.zjww.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormatVonversionUtil {

	public FormatVonversionUtil() {
	}

	// 根据时间得到是哪一天：今天、昨天、前天返回"xx HH:mm"，否则返回"年-月-日"
	@SuppressLint("SimpleDateFormat")
	public String getDateTime(String dateTime){
		String returnString;
		SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d HH:mm:ss");//输出的时间格式
		// Only the date half of the reformatted value is kept, in year/month/day form without zero
		// padding, so it can be compared with the strings from GetDateTimeUtil.dayBefore.
		String date = format.format(new Date(dateTime)).split(" ")[0].toString();
		String[] mSplitDate = date.split("/");
		// 中文
		 if (Integer.valueOf(mSplitDate[0]) == Calendar.getInstance().get(Calendar.YEAR) || date.equals(GetDateTimeUtil.dayBefore(1)) || date.equals(GetDateTimeUtil.dayBefore(2))) { // 年
				if (Integer.valueOf(mSplitDate[1]) == Calendar.getInstance().get(Calendar.MONTH)+1 || date.equals(GetDateTimeUtil.dayBefore(1)) || date.equals(GetDateTimeUtil.dayBefore(2))) { // 月
					if (Integer.valueOf(mSplitDate[2]) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) { // 日
						// The time is cut from the raw input, not the formatted value, so the
						// input needs a space followed by a colon-separated time; "14:25:30" is
						// cut at its last colon to "14:25".
						returnString = "今天"+" "+dateTime.split(" ")[1].substring(0,dateTime.split(" ")[1].lastIndexOf(":"));
					} else if(date.equals(GetDateTimeUtil.dayBefore(1))){
						returnString = "昨天"+" "+dateTime.split(" ")[1].substring(0,dateTime.split(" ")[1].lastIndexOf(":"));
					} else if(date.equals(GetDateTimeUtil.dayBefore(2))){
						returnString = "前天"+" "+dateTime.split(" ")[1].substring(0,dateTime.split(" ")[1].lastIndexOf(":"));
					} else {
						returnString = date.replace("/", "-");
					}
				} else {
					returnString = date.replace("/", "-");
				}
			} else {
				returnString = date.replace("/", "-");
			}
		return returnString;
	}
	
	public String getDistance(double distance){
		String returnString = null;
		return returnString;
	}
}
