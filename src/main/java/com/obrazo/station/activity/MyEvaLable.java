/*
 * Shows the user's comment tag statistics under three tabs: all tags, good tags and bad tags. A
 * tab tap goes through setTab, which recolours the tabs, stores the choice in IsBad and posts
 * message 1 to mHandler. The handler sends the statistics request, and the reply comes back to the
 * same handler, which merges the good and bad tag arrays as IsBad selects. setFlowLayout then adds
 * one inflated view per tag to the FlowLayout, and show waits for BaseApplication.flowHeight to
 * hold a height before sizing the layout and hiding the loading views.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseApplication;
import com.obrazo.station.R;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.FlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评价标签
 */

public class MyEvaLable extends BaseActivity implements View.OnClickListener {

	private TextView aEvaLable_tab1;
	private ImageView aEvaLable_view1;
	private TextView aEvaLable_tab2;
	private ImageView aEvaLable_view2;
	private TextView aEvaLable_tab3;
	private ImageView aEvaLable_view3;
	private FlowLayout aEvaLable_flowLayout;
	// 无数据时的布局
	private FrameLayout aEvaLable_notData;
	// 数据加载中
	private TextView aEvaLable_load;

	/**
	 * Selected tab code: 2 shows all tags, 0 only good tags and 1 only bad tags. Starting at 2
	 * makes onCreate open on the all-tags tab.
	 */
	private int IsBad = 2;

	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_eva_lable);
		findViewById();
		// When checkNetworkInfo returns false nothing is requested, so no tab is highlighted and
		// the layout stays empty.
		if (checkNetworkInfo())
			setTab(IsBad);
	}

	private void findViewById() {
		aEvaLable_tab1 = (TextView) findViewById(R.id.aEvaLable_tab1);
		aEvaLable_view1 = (ImageView) findViewById(R.id.aEvaLable_view1);
		aEvaLable_tab2 = (TextView) findViewById(R.id.aEvaLable_tab2);
		aEvaLable_view2 = (ImageView) findViewById(R.id.aEvaLable_view2);
		aEvaLable_tab3 = (TextView) findViewById(R.id.aEvaLable_tab3);
		aEvaLable_view3 = (ImageView) findViewById(R.id.aEvaLable_view3);
		aEvaLable_flowLayout = (FlowLayout) findViewById(R.id.aEvaLable_flowLayout);
		aEvaLable_notData = (FrameLayout) findViewById(R.id.aEvaLable_notData);
		aEvaLable_load = (TextView) findViewById(R.id.aEvaLable_load);

		aEvaLable_tab1.setOnClickListener(this);
		aEvaLable_tab2.setOnClickListener(this);
		aEvaLable_tab3.setOnClickListener(this);
	}

	private void setTab(int type) {
		// The inherited isClick flag gates re-entry: it is cleared here, so further calls do
		// nothing while it stays false.
		if (isClick) {
			isClick = false;
			noClick();
			Utils.clearFlowLayout();
			// Every tab is first reset to the hei text and hint underline colours, and the chosen
			// one is then painted blue below.
			aEvaLable_tab1.setTextColor(getResources().getColor(R.color.hei));
			aEvaLable_view1
					.setBackgroundColor(getResources().getColor(R.color.hint));
			aEvaLable_tab2.setTextColor(getResources().getColor(R.color.hei));
			aEvaLable_view2
					.setBackgroundColor(getResources().getColor(R.color.hint));
			aEvaLable_tab3.setTextColor(getResources().getColor(R.color.hei));
			aEvaLable_view3
					.setBackgroundColor(getResources().getColor(R.color.hint));
			if (type == 2) {
				// 所有标签
				aEvaLable_tab1.setTextColor(getResources()
						.getColor(R.color.blue));
				aEvaLable_view1.setBackgroundColor(getResources().getColor(
						R.color.blue));
			} else if (type == 0) {
				// 好评
				aEvaLable_tab2.setTextColor(getResources()
						.getColor(R.color.blue));
				aEvaLable_view2.setBackgroundColor(getResources().getColor(
						R.color.blue));
			} else {
				// 差评
				aEvaLable_tab3.setTextColor(getResources()
						.getColor(R.color.blue));
				aEvaLable_view3.setBackgroundColor(getResources().getColor(
						R.color.blue));
			}
			// IsBad must be set before message 1 is sent, because the reply (what SUCCESS) reads it
			// to choose which tag arrays to merge.
			IsBad = type;
			// Old tag views are removed before the request, so tags of the previous tab never mix
			// with the new ones.
			aEvaLable_flowLayout.removeAllViewsInLayout();
			if (checkNetworkInfo()) {
				aEvaLable_load.setVisibility(View.VISIBLE);
				// The request itself is built in mHandler's case 1, not here.
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	@SuppressLint({ "HandlerLeak", "InflateParams" })
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The dialog opened here is dismissed in every reply branch and when building the
				// request throws.
				loadingDialog.show();
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("Operator", Utils.getData("UserId"));
					// Operator and Id both carry the stored UserId.
					jsonObj.put("Id", Utils.getData("UserId"));
					// The reply comes back to this same handler as what SUCCESS on success, or ERROR
					// or TIMEOUT on failure.
					sendPost("查询评价统计", mHandler,
							"/API/Comment/GetCommentStatistics?", jsonObj, 1, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case OkHttp.SUCCESS:
				try {
					// The tags sit under Data.StatisticsInfo; when that object is absent the
					// no-data frame is shown and nothing is drawn.
					JSONObject StatisticsInfo = new JSONObject(msg.obj
							.toString()).optJSONObject("Data").optJSONObject(
							"StatisticsInfo");
					if (StatisticsInfo == null) {
						aEvaLable_notData.setVisibility(View.VISIBLE);
						aEvaLable_load.setVisibility(View.GONE);
						loadingDialog.dismiss();
						return;

					}
					JSONArray lables = new JSONArray();
					// Merging follows IsBad: 2 takes GoodTags then BadTags, 0 takes only GoodTags,
					// 1 takes only BadTags. For example, IsBad 2 with 3 good and 2 bad tags gives
					// five entries, good ones first.
					if (IsBad != 1) {
						JSONArray GoodTags = StatisticsInfo
								.optJSONArray("GoodTags");
						for (int i = 0; i < GoodTags.length(); i++) {
							lables.put(GoodTags.optJSONObject(i));
						}
					}
					if (IsBad != 0) {
						JSONArray BadTags = StatisticsInfo
								.optJSONArray("BadTags");
						for (int i = 0; i < BadTags.length(); i++) {
							lables.put(BadTags.optJSONObject(i));
						}
					}
					// An empty merge, such as a good-only tab with no good tags, shows the no-data
					// frame instead of an empty layout.
					if (lables.length() > 0)
						setFlowLayout(lables);
					else {
						aEvaLable_notData.setVisibility(View.VISIBLE);
						aEvaLable_load.setVisibility(View.GONE);
						loadingDialog.dismiss();
					}
				} catch (Exception e) {
					// A reply that cannot be read only closes the dialog; the loading text keeps
					// its state.
					loadingDialog.dismiss();
				}
				break;
			// A failed or timed-out request ends the same way as an empty result.
			case OkHttp.ERROR:
				aEvaLable_notData.setVisibility(View.VISIBLE);
				aEvaLable_load.setVisibility(View.GONE);
				loadingDialog.dismiss();
				break;
			case OkHttp.TIMEOUT:
				aEvaLable_notData.setVisibility(View.VISIBLE);
				aEvaLable_load.setVisibility(View.GONE);
				loadingDialog.dismiss();
				break;
			}
			
		};
	};

	@Override
	public void onClick(View v) {
		// Tab ids map to IsBad codes: first tab 2, second tab 0, third tab 1.
		switch (v.getId()) {
		case R.id.aEvaLable_tab1:
			setTab(2);
			break;
		case R.id.aEvaLable_tab2:
			setTab(0);
			break;
		case R.id.aEvaLable_tab3:
			setTab(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Adds one lable_evaluation view per tag, then waits in show for the layout height.
	 */
	private void setFlowLayout(JSONArray tags) {
		for (int i = 0; i < tags.length(); i++) {
			@SuppressLint("InflateParams")
			View myView = LayoutInflater.from(this).inflate(
					R.layout.lable_evaluation, null);

			FrameLayout lableEvaluation_layout1 = (FrameLayout) myView
					.findViewById(R.id.lableEvaluation_layout1);
			TextView lableEvaluation_layout1_text = (TextView) myView
					.findViewById(R.id.lableEvaluation_layout1_text);
			TextView lableEvaluation_layout1_num = (TextView) myView
					.findViewById(R.id.lableEvaluation_layout1_num);

			FrameLayout lableEvaluation_layout3 = (FrameLayout) myView
					.findViewById(R.id.lableEvaluation_layout3);
			TextView lableEvaluation_layout3_text = (TextView) myView
					.findViewById(R.id.lableEvaluation_layout3_text);
			TextView lableEvaluation_layout3_num = (TextView) myView
					.findViewById(R.id.lableEvaluation_layout3_num);

			// Each view holds two frames. A tag whose IsBad is false fills and shows frame 1, and
			// any other tag fills frame 3, so good and bad tags keep their own look even on the
			// all-tags tab.
			if (!tags.optJSONObject(i).optBoolean("IsBad")) {
				lableEvaluation_layout1_text.setText(Utils.getString(tags
						.optJSONObject(i).optString("TagName")));
				lableEvaluation_layout1_num.setText(Utils.getString(tags
						.optJSONObject(i).optString("Count")));
				lableEvaluation_layout1.setVisibility(View.VISIBLE);
				lableEvaluation_layout1_num.setVisibility(View.VISIBLE);
			} else {
				lableEvaluation_layout3_text.setText(Utils.getString(tags
						.optJSONObject(i).optString("TagName")));
				lableEvaluation_layout3_num.setText(Utils.getString(tags
						.optJSONObject(i).optString("Count")));
				lableEvaluation_layout3.setVisibility(View.VISIBLE);
				lableEvaluation_layout3_num.setVisibility(View.VISIBLE);
			}

			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Each view is added with wrap-content width and height.
			aEvaLable_flowLayout.addView(myView, lp);
		}
		show();
	}

	// 每隔800毫秒检查一次，直到流式布局算出高度
	private void show() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Only the first entry of flowHeight becomes the layout's height; while the list
				// is empty the check repeats every 800 ms until an entry appears.
				if (BaseApplication.flowHeight.size() > 0) {
					@SuppressWarnings("deprecation")
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							BaseApplication.flowHeight.get(0));
					aEvaLable_flowLayout.setLayoutParams(ll);
					aEvaLable_load.setVisibility(View.GONE);
					aEvaLable_notData.setVisibility(View.GONE);
					loadingDialog.dismiss();
					Utils.setData("flowLoad", "");
				} else
					show();
			}
		}, 800l);
	}
}
