/*
 * Collects search criteria for a track query and hands them back through Utils.setData before
 * closing: either a plate number with a start and end time, or a waybill number alone. The "type"
 * extra picks the starting mode, and the content and time extras prefill the fields. The selector
 * icon opens a Spinner over typeArray, and each time field opens SelectTime.
 */
package com.obrazo.station.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseConfig;
import com.obrazo.station.R;
import com.obrazo.station.utils.Spinner;
import com.obrazo.station.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPS_Line extends BaseActivity implements View.OnClickListener {
	private TextView gpsLine_type, gpsLine_startTime, gpsLine_endTime, gpsLine_start;
	private EditText gpsLine_content;
	private ImageView gpsLine_select;
	private LinearLayout gpsLine_time;
	private JSONArray typeArray = null;
	/**
	 * 0 asks for a plate number and needs the time row; any other value asks for a waybill number
	 * and skips the time checks.
	 */
	private int type = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_gps_line);

		findId();
		// The "type" extra must be present and numeric, or parseInt throws. Only 1 switches to
		// waybill mode here; other values keep the layout's label and time row.
		type = Integer.parseInt(getIntent().getStringExtra("type"));
		if (type == 1) {
			gpsLine_type.setText("运单号");
			gpsLine_time.setVisibility(View.GONE);
		}
		gpsLine_content.setText(getIntent().getStringExtra("content"));
		gpsLine_startTime.setText(getIntent().getStringExtra("startTime"));
		gpsLine_endTime.setText(getIntent().getStringExtra("endTime"));
	}

	public void findId() {
		gpsLine_type = (TextView) findViewById(R.id.gpsLine_type);
		gpsLine_content = (EditText) findViewById(R.id.gpsLine_content);
		gpsLine_select = (ImageView) findViewById(R.id.gpsLine_select);
		gpsLine_time = (LinearLayout) findViewById(R.id.gpsLine_time);
		gpsLine_startTime = (TextView) findViewById(R.id.gpsLine_startTime);
		gpsLine_endTime = (TextView) findViewById(R.id.gpsLine_endTime);
		gpsLine_start = (TextView) findViewById(R.id.gpsLine_start);
		gpsLine_select.setOnClickListener(this);
		gpsLine_startTime.setOnClickListener(this);
		gpsLine_endTime.setOnClickListener(this);
		gpsLine_start.setOnClickListener(this);

		// Two options with Value 1 and 2 in display order; the Spinner receives this array
		// together with the label view.
		typeArray = new JSONArray();
		String select[] = new String[] { "车牌号", "运单号" };
		for (int i = 0; i < select.length; i++) {
			try {
				JSONObject object = new JSONObject();
				object.put("Text", select[i]);
				object.put("Value", i + 1);
				typeArray.put(object);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gpsLine_select:
			if (isClick) {
				noClick();
				isClick = false;
				Spinner leixing = new Spinner(this, typeArray, gpsLine_type);
				leixing.setOnItemClick(new Spinner.OnItemClick() {
					@Override
					public void onItemClick(int typeId) {
						// type takes the id the Spinner reports, and only 0 shows the time row.
						type = typeId;
						if (typeId == 0) {
							gpsLine_time.setVisibility(View.VISIBLE);
						} else {
							gpsLine_time.setVisibility(View.GONE);
						}
					}
				});
			}
			break;
		case R.id.gpsLine_startTime:
			if (isClick) {
				noClick();
				isClick = false;
				// The target TextView is handed over through the static SelectTime.textview before
				// the picker starts, along with its current text and BaseConfig.endYear.
				SelectTime.textview = gpsLine_startTime;
				startActivity(new Intent(this, SelectTime.class).putExtra("timeType", "3")
						.putExtra("myTime", Utils.getString(gpsLine_startTime.getText())).putExtra("endYear", BaseConfig.endYear));
			}
			break;
		case R.id.gpsLine_endTime:
			if (isClick) {
				noClick();
				isClick = false;
				SelectTime.textview = gpsLine_endTime;
				startActivity(new Intent(this, SelectTime.class).putExtra("timeType", "3")
						.putExtra("myTime", Utils.getString(gpsLine_endTime.getText())).putExtra("endYear", BaseConfig.endYear));
			}
			break;
		case R.id.gpsLine_start:
			// Validation runs on every tap, and the isClick gate applies only once the input is
			// valid. Times are checked only in plate mode, where a negative
			// Utils.timeBiJiao(start, end) rejects the range.
			if (!Utils.checkNull(gpsLine_content.getText())) {
				Toast("请输入" + (type == 0 ? "车牌号" : "运单号"));
			} else if (type == 0 && !Utils.checkNull(gpsLine_startTime.getText())) {
				Toast("请选择开始时间");
			} else if (type == 0 && !Utils.checkNull(gpsLine_endTime.getText())) {
				Toast("请选择结束时间");
			} else if (type == 0 && Utils.timeBiJiao(gpsLine_startTime.getText(), gpsLine_endTime.getText()) < 0) {
				Toast("结束时间不能小于开始时间");
			} else {
				if (isClick) {
					noClick();
					isClick = false;
					// selectData2 and selectData3 are written only in plate mode, so in waybill
					// mode they keep whatever was stored before.
					Utils.setData("isSelectLine", "true");
					Utils.setData("selectData0", Utils.getString(gpsLine_content.getText()));
					Utils.setData("selectData1", type + "");
					if (type == 0) {
						Utils.setData("selectData2", Utils.getString(gpsLine_startTime.getText()));
						Utils.setData("selectData3", Utils.getString(gpsLine_endTime.getText()));
					}
					finish();
				}
			}
			break;
		}
	}
}
