/*
 * Ties up to six WheelViews from an activity's layout into one date, a date range, or a date plus
 * a time, and turns the wheel positions back into a string. initDateTimePicker must run before
 * getTime. It sets each wheel's range and starting item, and it links the year and month wheels so
 * that the day wheel always fits the chosen month.
 */
package com.obrazo.station.view;

import android.app.Activity;

import com.obrazo.station.R;

import java.util.Calendar;

/**
 * 日期滚轮：timeType 1 一个日期，2 开始和结束两个日期，3 日期加时分秒。
 * getTime 返回 yyyy-MM-dd、yyyy-MM-dd - yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss。
 */
public class WheelMain {
	private static final int START_YEAR = 1990;
	public static int END_YEAR = 2100;
	/**
	 * This is set from outside before initDateTimePicker; while it is 0, the computed size is 0
	 * and the wheels keep their own default size.
	 */
	public static int screenheight;
	private int timeType;
	private WheelView wv_year, wv_month, wv_day, wv_year2, wv_month2, wv_day2;

	/** 第二个参数未使用 */
	public WheelMain(Activity activity, int hasTime, int timeType) {
		this.timeType = timeType;
		wv_year = (WheelView) activity.findViewById(R.id.year);
		wv_month = (WheelView) activity.findViewById(R.id.month);
		wv_day = (WheelView) activity.findViewById(R.id.day);
		wv_year2 = (WheelView) activity.findViewById(R.id.year2);
		wv_month2 = (WheelView) activity.findViewById(R.id.month2);
		wv_day2 = (WheelView) activity.findViewById(R.id.day2);
	}

	/** 类型3时 year2、month2、day2 为时、分、秒 */
	public void initDateTimePicker(int year, int month, int day, int year2, int month2, int day2) {
		// 字体按屏幕高度算
		int textSize = screenheight / 100 * 3;
		// Example: screenheight 1920 gives 1920/100*3 = 19*3 = 57, because integer division drops
		// the remainder before multiplying.
		if (textSize > 0) {
			wv_year.textSize = wv_month.textSize = wv_day.textSize = textSize;
			wv_year2.textSize = wv_month2.textSize = wv_day2.textSize = textSize;
		}
		initDate(wv_year, wv_month, wv_day, year, month, day);
		if (timeType == 3) {
			// For type 3 the second wheels hold hours 0 to 23 and minutes and seconds 0 to 59;
			// because these ranges start at 0, each item equals its value.
			wv_year2.setAdapter(0, 23);
			wv_year2.setCurrentItem(year2);
			wv_month2.setAdapter(0, 59);
			wv_month2.setCurrentItem(month2);
			wv_day2.setAdapter(0, 59);
			wv_day2.setCurrentItem(day2);
		} else {
			initDate(wv_year2, wv_month2, wv_day2, year2, month2, day2);
		}
	}

	private void initDate(final WheelView y, final WheelView m, final WheelView d, int year, int month, int day) {
		y.setAdapter(START_YEAR, END_YEAR);
		// Wheel items are offsets from the start of the range: year 2020 is item 30, and month 5
		// is item 4.
		y.setCurrentItem(year - START_YEAR);
		m.setAdapter(1, 12);
		m.setCurrentItem(month - 1);
		// The day range must be set before the day item, or setCurrentItem would clamp the day
		// into the day wheel's previous range.
		updateDay(y, m, d);
		d.setCurrentItem(day - 1);
		// 年、月变化时更新当月天数
		WheelView.OnWheelChangedListener listener = new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel) {
				updateDay(y, m, d);
			}
		};
		y.setOnWheelChangedListener(listener);
		m.setOnWheelChangedListener(listener);
	}

	private void updateDay(WheelView y, WheelView m, WheelView d) {
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, so the month wheel's item is passed in directly; using
		// day 1 avoids rolling over into the next month. Example: year item 34 and month item 1
		// give February 2024, which has 29 days.
		c.set(START_YEAR + y.getCurrentItem(), m.getCurrentItem(), 1);
		d.setAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public String getTime() {
		String date = START_YEAR + wv_year.getCurrentItem() + "-" + two(wv_month.getCurrentItem() + 1) + "-"
				+ two(wv_day.getCurrentItem() + 1);
		if (timeType == 1) {
			return date;
		} else if (timeType == 3) {
			return date + " " + two(wv_year2.getCurrentItem()) + ":" + two(wv_month2.getCurrentItem()) + ":"
					+ two(wv_day2.getCurrentItem());
		}
		// Type 2, and any value other than 1 or 3, gives the range form.
		return date + " - " + (START_YEAR + wv_year2.getCurrentItem()) + "-" + two(wv_month2.getCurrentItem() + 1)
				+ "-" + two(wv_day2.getCurrentItem() + 1);
	}

	private String two(int value) {
		return (value < 10 ? "0" : "") + value;
	}
}
