/*
 * Turns a timestamp string into a short label: "today", "yesterday" or "the day before" plus hours
 * and minutes, or otherwise the date as year-month-day. dayBefore produces the comparison dates in
 * the same unpadded year/month/day form used by getDateTime.
 */
package com.mironex.zjww.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetDateTimeUtil {
	@SuppressLint("SimpleDateFormat")
	public String getDateTime(String dateTiem) throws ParseException{
		String time ="";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/M/d HH:mm:ss");
		// The input is parsed by the Date(String) constructor, so it must be in a form Date.parse
		// accepts; the date part becomes unpadded, for example month 3 day 7 as "3/7".
		String day = formatter.format(new Date(dateTiem)).split(" ")[0];
		String[] date =day.split("/");
		// Matching yesterday or the day before also passes the year and month checks, so those
		// labels still work across a month or year boundary.
		if ((Integer.valueOf(date[0])==Calendar.getInstance().get(Calendar.YEAR)) || day.equals(dayBefore(1)) || day.equals(dayBefore(2))) {
			if (Integer.valueOf(date[1])==Calendar.getInstance().get(Calendar.MONTH)+1 || day.equals(dayBefore(1)) || day.equals(dayBefore(2))) {
				if (Integer.valueOf(date[2])==Calendar.getInstance().get(Calendar.DATE)) {
					// Keeps the input's second space-separated token up to its last colon, so
					// "14:05:30" gives "今天14:05"; the input needs a space and a colon there.
					time ="今天"+dateTiem.split(" ")[1].substring(0, dateTiem.split(" ")[1].lastIndexOf(":"));
				}else if(day.equals(dayBefore(1))){//昨天
					time ="昨天"+dateTiem.split(" ")[1].substring(0, dateTiem.split(" ")[1].lastIndexOf(":"));
				}
				else if(day.equals(dayBefore(2))){//前天
					time ="前天"+dateTiem.split(" ")[1].substring(0, dateTiem.split(" ")[1].lastIndexOf(":"));
				}
				else {
					// Dates in the current month older than two days fall through to the plain
					// date, with "/" turned into "-".
					time = formatter.format(new Date(dateTiem)).split(" ")[0].replace("/", "-");
				}
			} else {
				//当年其他月份
				time = formatter.format(new Date(dateTiem)).split(" ")[0].replace("/", "-");
			}
		} else {
			//其他年时间
			time = formatter.format(new Date(dateTiem)).split(" ")[0].replace("/", "-");
		}
		return time;
	}

	@SuppressLint("SimpleDateFormat")
	static String dayBefore(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat("yyyy/M/d").format(calendar.getTime());
	}
}
