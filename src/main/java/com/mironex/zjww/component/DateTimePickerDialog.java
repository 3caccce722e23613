/*
 * Builds an AlertDialog around three WheelViews for year, month and day, fed by NumberAdapter
 * ranges: 1950 to ten years past the current year, 1 to 12, and 1 to the selected month's length.
 * A listener on the year and month wheels rebuilds the day wheel whenever either changes, so the
 * day range matches the chosen month. Wheel positions are zero-based offsets and are turned back
 * into numbers when the positive button is pressed.
 */
package com.mironex.zjww.component;

import java.util.Calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.mironex.zjww.R;
import com.mironex.zjww.adapter.WheelAdapter;
import com.mironex.zjww.listener.OnWheelChangedListener;
import com.mironex.zjww.view.WheelView;

/**
 * 年、月、日三个滚轮的日期选择对话框。
 * 初始日期按 "年-月-日" 解析（如 2012-9-1），解析不了时取今天；确定时回调自然月份（1~12）。
 */
public class DateTimePickerDialog extends AlertDialog {

	/** 日期选定监听 */
	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int month, int day);
	}

	/** 可选的最早年份 */
	private static final int MIN_YEAR = 1950;

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	/**
	 * Upper year bound, ten years after the current year, fixed when the dialog is built.
	 */
	private int maxYear;

	public DateTimePickerDialog(Activity context, String initialDate,
			final OnDateTimeSetListener listener) {
		super(context);
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		int month = today.get(Calendar.MONTH) + 1;
		int day = today.get(Calendar.DAY_OF_MONTH);
		maxYear = year + 10;
		if (initialDate != null) {
			String[] parts = initialDate.trim().split("-");
			// Anything other than exactly three dash-separated parts, such as an empty string,
			// leaves today's date.
			if (parts.length == 3) {
				try {
					int y = Integer.parseInt(parts[0].trim());
					int m = Integer.parseInt(parts[1].trim());
					int d = Integer.parseInt(parts[2].trim());
					// Out-of-range values are rejected together, so a month of 13 gives today
					// rather than a partial date. A day of 31 passes here even for shorter months
					// and is clamped later.
					if (y >= MIN_YEAR && y <= maxYear && m >= 1 && m <= 12 && d >= 1 && d <= 31) {
						year = y;
						month = m;
						day = d;
					}
				} catch (NumberFormatException e) {
					// 不是日期文字（如“请选择”），用今天
				}
			}
		}
		View view = LayoutInflater.from(context).inflate(R.layout.time_layout, null);
		yearWheel = (WheelView) view.findViewById(R.id.year);
		monthWheel = (WheelView) view.findViewById(R.id.month);
		dayWheel = (WheelView) view.findViewById(R.id.day);
		yearWheel.setAdapter(new NumberAdapter(MIN_YEAR, maxYear));
		yearWheel.setLabel("年");
		// Wheel positions are offsets from the minimum; for example, year 1960 is item 10.
		yearWheel.setCurrentItem(year - MIN_YEAR);
		monthWheel.setAdapter(new NumberAdapter(1, 12));
		monthWheel.setLabel("月");
		monthWheel.setCyclic(true);
		// The month wheel's item index equals the zero-based Calendar month; September is item 8.
		monthWheel.setCurrentItem(month - 1);
		dayWheel.setLabel("日");
		dayWheel.setCyclic(true);
		// updateDays reads the year and month wheels, so it must run after they are set; this call
		// also installs the day wheel's first adapter.
		updateDays();
		// The parsed day is clamped to the month's length, so day 31 in February starts on the
		// month's last day.
		dayWheel.setCurrentItem(Math.min(day, daysInMonth()) - 1);
		// 年或月变了，日的范围跟着变
		OnWheelChangedListener changed = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		yearWheel.addChangingListener(changed);
		monthWheel.addChangingListener(changed);

		setTitle("选择日期");
		setView(view);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onDateTimeSet(MIN_YEAR + yearWheel.getCurrentItem(),
							monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
				}
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	/** 当前所选年月的天数 */
	private int daysInMonth() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() removes the current time fields, so only the chosen year and month decide the
		// result. The month wheel index is passed directly as the zero-based Calendar month; a
		// leap-year February gives 29.
		c.set(MIN_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private void updateDays() {
		int max = daysInMonth();
		// Before the first adapter is set, the day wheel has no meaningful position, so index 0 is
		// used.
		int current = dayWheel.getAdapter() == null ? 0 : dayWheel.getCurrentItem();
		dayWheel.setAdapter(new NumberAdapter(1, max));
		// Keeps the chosen day where it still exists and otherwise moves to the last day: going
		// from 31 March to April, index 30 is clamped to 29, which is the 30th.
		dayWheel.setCurrentItem(Math.min(current, max - 1));
	}

	/** min~max 的数字滚轮 */
	private static class NumberAdapter implements WheelAdapter {
		private final int min;
		private final int max;

		NumberAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			// For example, min 1 and max 12 give 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// Out-of-range indexes return null instead of throwing.
			return index >= 0 && index < getItemsCount() ? String.valueOf(min + index) : null;
		}

		@Override
		public int getMaximumLength() {
			// The width hint is the digit count of the largest value, for example 4 for years and
			// 2 for months.
			return String.valueOf(max).length();
		}
	}
}
