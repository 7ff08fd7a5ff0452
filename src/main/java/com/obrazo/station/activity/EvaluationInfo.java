/*
 * Fetches one comment record and shows its order number, score, time, optional remark and good and
 * bad tag chips. onCreate binds the views and reads the "type" and "CommentId" extras, then posts
 * message 1 to mHandler, which sends the request. The reply comes back to the same handler as
 * OkHttp.SUCCESS, ERROR or TIMEOUT. On success the tags are inflated into the flow layout, and
 * show() waits for BaseApplication.flowHeight to hold a value before it sizes that layout and
 * hides the loading indicators.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseApplication;
import com.obrazo.station.R;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.FlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationInfo extends BaseActivity {
	private TextView aEvaInfo_orderNum, aEvaInfo_waybillNum, aEvaInfo_name, aEvaInfo_time, aEvaInfo_mark,
			aEvaInfo_load;
	private RatingBar aEvaInfo_score;
	private LinearLayout aEvaInfo_layout1, aEvaInfo_mark_;
	private FlowLayout aEvaInfo_flowLayout;
	private String CommentId = "";
	/**
	 * Parsed from the "type" extra; only the value 1 reveals and fills the waybill and driver row.
	 */
	private int status = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			JSONObject obj, data;
			switch (msg.what) {
			case 1:
				try {
					loadingDialog.show();
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("Operator", Utils.getData("UserId"));
					jsonObj.put("Id", CommentId);
					// The 1 passed here matches the msg.arg1 value that the success branch tests
					// before it reads the payload.
					sendPost("获取评价信息", mHandler, "/API/Comment/GetComment?", jsonObj, 1, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case OkHttp.SUCCESS:
				try {
					if (msg.arg1 == 1) {
						// The opt getters turn missing fields into empty text or zero stars; a
						// missing Data object throws, and the empty catch below swallows it.
						data = new JSONObject(msg.obj.toString()).optJSONObject("Data");
						aEvaInfo_orderNum.setText("订单编号：" + data.optString("OrderPutId"));
						if (status == 1) {
							aEvaInfo_layout1.setVisibility(View.VISIBLE);
							aEvaInfo_waybillNum.setText(data.optString("ShippingOrderId"));
							aEvaInfo_name.setText(data.optString("Driver"));
						}
						aEvaInfo_score.setRating(data.optInt("Score"));
						aEvaInfo_time.setText(data.optString("CommentTime"));
						if (Utils.checkNull(data.optString("Content"))) {
							aEvaInfo_mark.setText(data.optString("Content"));
							aEvaInfo_mark_.setVisibility(View.VISIBLE);
						}

						// Good tags come first, then bad ones, and each keeps its IsBad flag for
						// setFlowLayout. If either array is absent, optJSONArray gives null and
						// the loop throws into the empty catch, so no chips are drawn, yet the
						// loading text and dialog are still hidden after it.
						JSONArray lable = new JSONArray();
						JSONArray GoodTags = data.optJSONArray("GoodTags");
						for (int i = 0; i < GoodTags.length(); i++) {
							lable.put(GoodTags.optJSONObject(i));
						}
						JSONArray BadTags = data.optJSONArray("BadTags");
						for (int i = 0; i < BadTags.length(); i++) {
							lable.put(BadTags.optJSONObject(i));
						}

						setFlowLayout(lable);
					}
				} catch (Exception e) {
				}
				aEvaInfo_load.setVisibility(View.GONE);
				loadingDialog.dismiss();
				break;
			// Error and timeout bodies are parsed for Content to toast; a body that fails to parse
			// is ignored and only the dialog closes.
			case OkHttp.ERROR:
				try {
					obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {
				}
				loadingDialog.dismiss();
				break;
			case OkHttp.TIMEOUT:
				try {
					obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {
				}
				loadingDialog.dismiss();
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_eva_info);

		findViewById();

		if (checkNetworkInfo()) {
			mHandler.sendEmptyMessage(1);
		}
	}

	private void findViewById() {
		aEvaInfo_orderNum = (TextView) findViewById(R.id.aEvaInfo_orderNum);
		aEvaInfo_layout1 = (LinearLayout) findViewById(R.id.aEvaInfo_layout1);
		aEvaInfo_waybillNum = (TextView) findViewById(R.id.aEvaInfo_waybillNum);
		aEvaInfo_name = (TextView) findViewById(R.id.aEvaInfo_name);
		aEvaInfo_score = (RatingBar) findViewById(R.id.aEvaInfo_score);
		aEvaInfo_time = (TextView) findViewById(R.id.aEvaInfo_time);
		aEvaInfo_mark_ = (LinearLayout) findViewById(R.id.aEvaInfo_mark_);
		aEvaInfo_mark = (TextView) findViewById(R.id.aEvaInfo_mark);
		aEvaInfo_flowLayout = (FlowLayout) findViewById(R.id.aEvaInfo_flowLayout);
		aEvaInfo_load = (TextView) findViewById(R.id.aEvaInfo_load);

		// The "type" extra must be present and numeric, or parseInt throws during onCreate.
		status = Integer.parseInt(getIntent().getStringExtra("type"));
		CommentId = getIntent().getStringExtra("CommentId");

		Utils.clearFlowLayout();
	}

	/**
	 * Keeps the first 16 characters of a 19-character string, dropping the last three; any other
	 * length returns an empty string.
	 */
	public String getTime(String time) {
		if (time.length() == 19) {
			return time.substring(0, 16);
		}
		return "";
	}

	@SuppressLint("InflateParams")
	private void setFlowLayout(JSONArray lable) {
		for (int i = 0; i < lable.length(); i++) {
			View myView = LayoutInflater.from(this).inflate(R.layout.lable_evaluation, null);
			FrameLayout lableEvaluation_layout1 = (FrameLayout) myView.findViewById(R.id.lableEvaluation_layout1);
			TextView lableEvaluation_layout1_text = (TextView) myView.findViewById(R.id.lableEvaluation_layout1_text);
			FrameLayout lableEvaluation_layout3 = (FrameLayout) myView.findViewById(R.id.lableEvaluation_layout3);
			TextView lableEvaluation_layout3_text = (TextView) myView.findViewById(R.id.lableEvaluation_layout3_text);

			try {
				if (!lable.optJSONObject(i).optBoolean("IsBad")) {
					lableEvaluation_layout1_text.setText(lable.optJSONObject(i).optString("TagName"));
					lableEvaluation_layout1.setVisibility(View.VISIBLE);
				} else {
					lableEvaluation_layout3_text.setText(lable.optJSONObject(i).optString("TagName"));
					lableEvaluation_layout3.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {

			}

			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			aEvaInfo_flowLayout.addView(myView, lp);
		}

		show();
	}

	// Polls until the flow layout has reported its measured height, then applies it
	private void show() {
		// Each attempt is posted 800 ms ahead on a new Handler, so the height is checked about
		// every 800 ms, with no limit, until one is recorded.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (BaseApplication.flowHeight.size() > 0) {
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.flowHeight.get(0));
					aEvaInfo_flowLayout.setLayoutParams(ll);
					aEvaInfo_load.setVisibility(View.GONE);
					loadingDialog.dismiss();
					Utils.setData("flowLoad", "");
				} else {
					show();
				}
			}
		}, 800);
	}
}
