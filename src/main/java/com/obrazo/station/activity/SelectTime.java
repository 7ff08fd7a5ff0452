/*
 * Shows a wheel date picker dialog and, when confirmed, writes the picked text into the static
 * textview that the caller set. onCreate reads the "timeType" extra (1 single date, 2 date range,
 * 3 date and time, per the field comment). GetTime then parses the starting values from "myTime".
 * onCreate next adjusts the layout for the mode, sets WheelMain's static END_YEAR, and passes the
 * parsed fields to WheelMain. On confirm, time() checks wheelMain.getTime() against today, and
 * only a result of 0 writes the text and closes the dialog.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseApplication;
import com.obrazo.station.R;
import com.obrazo.station.utils.ScreenInfo;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.WheelMain;
import com.obrazo.station.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({ "SimpleDateFormat", "NewApi" }) public class SelectTime extends BaseActivity implements View.OnClickListener {
	// Static target set by the caller before this screen opens. Confirm writes into it, and both
	// buttons reset it to null before finishing, so it must be non-null when confirm is tapped.
	public static TextView textview;
	// year/month/day hold the first date. The *2 fields hold the range end in mode 2 but hour,
	// minute and second in mode 3 (see GetTime); they stay 0 when not parsed.
	private int year, month, day, year2, month2, day2;
	private TextView timepicker_yes, timepicker_no;
	private WheelMain wheelMain;
	private WheelView wheelView1, wheelView2, wheelView3;
	private LinearLayout aSelectTime_layout, aSelectTime_title1, aSelectTime_title2, aSelectTime_title3, aSelectTime_view1_layout;
	private ImageView aSelectTime_view1, aSelectTime_view2, aSelectTime_view3, aSelectTime_view4, aSelectTime_view5;
	private int timeType = 2;// 1一天 2两天 3日期时间
	private boolean isSuperDay = false;// 是否超出今天
	private boolean isSmToDay = false;// 是否可小于今天
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		setContentView(R.layout.a_date);
		findViewById();

		ScreenInfo screenInfo = new ScreenInfo(SelectTime.this);

		// The extra is parsed only when it passes Utils.checkNull; otherwise the default mode 2
		// stays.
		if (Utils.checkNull(getIntent().getStringExtra("timeType"))) {
			timeType = Integer.parseInt(getIntent().getStringExtra("timeType"));
		}

		// GetTime must run after timeType is known, because the offsets it parses depend on the
		// mode.
		GetTime();

		// In single-date mode the panel is 250dp wide and each of the three wheels gets a third of
		// that; the range titles and the five image views are hidden.
		if (timeType == 1) {
			FrameLayout.LayoutParams draw = new FrameLayout.LayoutParams(Utils.dip2px(250.0F), LayoutParams.WRAP_CONTENT);
			aSelectTime_layout.setLayoutParams(draw);

			LinearLayout.LayoutParams draw1 = new LinearLayout.LayoutParams(Utils.dip2px(250.0F) / 3, LayoutParams.MATCH_PARENT);
			wheelView1.setLayoutParams(draw1);
			wheelView2.setLayoutParams(draw1);
			wheelView3.setLayoutParams(draw1);
			aSelectTime_title1.setVisibility(View.VISIBLE);
			aSelectTime_title2.setVisibility(View.GONE);
			aSelectTime_view1_layout.setVisibility(View.GONE);
			aSelectTime_view1.setVisibility(View.GONE);
			aSelectTime_view2.setVisibility(View.GONE);
			aSelectTime_view3.setVisibility(View.GONE);
			aSelectTime_view4.setVisibility(View.GONE);
			aSelectTime_view5.setVisibility(View.GONE);
		}else if (timeType == 3) {
			aSelectTime_title2.setVisibility(View.GONE);
			aSelectTime_title3.setVisibility(View.VISIBLE);
		}

		// An endYear extra extends the wheels past this year and sets isSuperDay, which in time()
		// replaces the "not after today" checks with a "not before today" check. Otherwise
		// END_YEAR is taken from the first four characters of today's yyyy-MM-dd string.
		if (Utils.checkNull(getIntent().getStringExtra("endYear"))) {
			isSuperDay = true;
			// END_YEAR is static on WheelMain, so the value carries over to later pickers until it
			// is set again.
			WheelMain.END_YEAR = Integer.parseInt(getIntent().getStringExtra("endYear"));
		}else {
			WheelMain.END_YEAR = Integer.parseInt(Utils.getString(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())).substring(0, 4)));
		}

		// WheelMain is built only after END_YEAR is set, and screenheight is assigned before
		// initDateTimePicker uses the parsed fields.
		wheelMain = new WheelMain(SelectTime.this, 0, timeType);
		wheelMain.screenheight = screenInfo.getHeight();
		wheelMain.initDateTimePicker(year, month, day, year2, month2, day2);
	}

	public void findViewById() {
		timepicker_no = (TextView) findViewById(R.id.timepicker_no);
		timepicker_no.setOnClickListener(this);

		timepicker_yes = (TextView) findViewById(R.id.timepicker_yes);
		timepicker_yes.setOnClickListener(this);

		wheelView1 = (WheelView) findViewById(R.id.year);
		wheelView2 = (WheelView) findViewById(R.id.month);
		wheelView3 = (WheelView) findViewById(R.id.day);

		aSelectTime_layout = (LinearLayout) findViewById(R.id.aSelectTime_layout);
		aSelectTime_title1 = (LinearLayout) findViewById(R.id.aSelectTime_title1);
		aSelectTime_title2 = (LinearLayout) findViewById(R.id.aSelectTime_title2);
		aSelectTime_title3 = (LinearLayout) findViewById(R.id.aSelectTime_title3);
		aSelectTime_view1_layout = (LinearLayout) findViewById(R.id.aSelectTime_view1_layout);
		aSelectTime_view1 = (ImageView) findViewById(R.id.aSelectTime_view1);
		aSelectTime_view2 = (ImageView) findViewById(R.id.aSelectTime_view2);
		aSelectTime_view3 = (ImageView) findViewById(R.id.aSelectTime_view3);
		aSelectTime_view4 = (ImageView) findViewById(R.id.aSelectTime_view4);
		aSelectTime_view5 = (ImageView) findViewById(R.id.aSelectTime_view5);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.timepicker_yes:
				// Each button acts only while isClick is true and clears it first, so a second tap
				// before noClick resets it does nothing.
				if (isClick) {
					isClick = false;
					noClick();
					// A nonzero result keeps the dialog open; time() has already shown the toast
					// explaining why.
					if (time(wheelMain.getTime()) <= 0) {
						textview.setText(wheelMain.getTime());
						textview = null;
						finish();
					}
				}
				break;
			case R.id.timepicker_no:
				if (isClick) {
					isClick = false;
					noClick();
					textview = null;
					finish();
				}
				break;
		}

	}

	// 校验所选日期，返回0表示通过
	public int time(String pickedTime) {
		// Result codes: 1 start (or single date) after today, 2 end after today, 3 end or date
		// before today when isSuperDay, 4 start after end. The first failing check wins. If
		// parsing throws, i keeps 0 and the pick is accepted.
		int i = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// nowTime is parsed with yyyy-MM-dd below, so getSystemTime(3) must start in that pattern.
		String nowTime = BaseApplication.getSystemTime(3);

		if (timeType == 2) {
			// A range reads "yyyy-MM-dd - yyyy-MM-dd": the start is characters 0 to 9, " - " fills
			// 10 to 12, and the end runs from 13 to the end of the string.
			String startTime = pickedTime.substring(0, 10);
			String endTime = pickedTime.substring(13, pickedTime.length());
			try {
				// Dates are compared by their millisecond difference; a positive value means the
				// first date is later.
				if (sdf.parse(startTime).getTime() - sdf.parse(nowTime).getTime() > 0 && !isSuperDay) {
					i = 1;
					Toast("开始日期不能大于今天");
				} else if (sdf.parse(endTime).getTime() - sdf.parse(nowTime).getTime() > 0 && !isSuperDay) {
					i = 2;
					Toast("结束日期不能大于今天");
				} else if (isSuperDay && !isSmToDay && sdf.parse(endTime).getTime() - sdf.parse(nowTime).getTime() < 0) {
					i = 3;
					Toast("结束日期不能小于今天");
				} else if (sdf.parse(startTime).getTime() - sdf.parse(endTime).getTime() > 0) {
					i = 4;
					Toast("开始日期不能大于结束日期");
				} else {
					i = 0;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else if (timeType == 1) {
			try {
				if (sdf.parse(pickedTime).getTime() - sdf.parse(nowTime).getTime() > 0 && !isSuperDay) {
					i = 1;
					Toast("日期不能大于今天");
				} else if (isSuperDay && !isSmToDay && sdf.parse(pickedTime).getTime() - sdf.parse(nowTime).getTime() < 0) {
					i = 3;
					Toast("日期不能小于今天");
				} else {
					i = 0;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return i;
	}

	// 获取时间
	public void GetTime() {
		String myTime = getIntent().getStringExtra("myTime");
		// If myTime is the placeholder "请选择" or fails Utils.checkNull, the current moment is used
		// instead: yyyy-MM-dd HH:mm:ss in mode 3, "today - today" in the other modes.
		if ("请选择".equals(myTime) || !Utils.checkNull(myTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			if (timeType == 3) {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				myTime = sdf1.format(new Date(System.currentTimeMillis()));
			}else {
				String nowTime = sdf.format(new Date(System.currentTimeMillis()));
				myTime = nowTime + " - " + nowTime;
			}
		}
		// Fixed offsets give year 0 to 3, month 5 to 6 and day 8 to 9, which fit both the range
		// form and the date-time form.
		year = Integer.parseInt(myTime.substring(0, 4));
		month = Integer.parseInt(myTime.substring(5, 7));
		day = Integer.parseInt(myTime.substring(8, 10));
		// Mode 2 reads the end date from offsets 13 to 16, 18 to 19, and 21 to the end. In mode 3
		// a 19-character value puts hour (11 to 12), minute (14 to 15) and second (17 to 18) into
		// year2/month2/day2.
		if (timeType == 2 && myTime.length() > 10) {
			year2 = Integer.parseInt(myTime.substring(13, 17));
			month2 = Integer.parseInt(myTime.substring(18, 20));
			day2 = Integer.parseInt(myTime.substring(21, myTime.length()));
		}else if (timeType == 3 && myTime.length() == 19) {
			year2 = Integer.parseInt(myTime.substring(11, 13));
			month2 = Integer.parseInt(myTime.substring(14, 16));
			day2 = Integer.parseInt(myTime.substring(17, myTime.length()));
		}
	}
}
