/*
 * Lists the user's comments under three tabs chosen by status: 0 waiting for comment, 1 finished,
 * 2 others' comments. The first tab comes from the starting intent. Tab taps, pull-to-refresh,
 * onResume with a stored refresh value and load-more all set the paging state, then post message 1
 * to mHandler. The handler sends the request for the current status and page and handles the reply
 * on the same handler: page one replaces datalist, later pages append to it, and a full page turns
 * load-more on. A failed later page is rolled back, so the next load-more asks for it again.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseConfig;
import com.obrazo.station.R;
import com.obrazo.station.adapter.MyEvaAdapter;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的评价（待评价/已评价/他人评价）
 */

public class MyEvaluation extends BaseActivity implements View.OnClickListener {

	private TextView aMyEva_tab1;
	private ImageView aMyEva_view1;
	private TextView aMyEva_tab2;
	private ImageView aMyEva_view2;
	private TextView aMyEva_tab3;
	private ImageView aMyEva_view3;
	// 数据加载中
	private TextView aMyEva_load;
	private RefreshListView aMyEva_listview;
	private MyEvaAdapter meAdapter;
	// 是否更多，是否显示dialog
	private boolean isLoadMore = false;
	private boolean isShowDialog = true;
	// 当前页，每页条数，状态
	private int pageIndex = BaseConfig.pageIndex;
	private int pageNum = BaseConfig.pageNum;
	/**
	 * Tab code, also passed to the adapter and to EvaluationInfo.
	 */
	private int status = 0;
	private JSONArray datalist;

	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_my_eva);
		findViewById();
		initView();
		if (checkNetworkInfo())
			setTab(status);
	}

	protected void onResume() {
		super.onResume();
		// When Utils.checkNull accepts the stored refresh value, it is cleared first so the reload
		// runs once, then paging restarts at the first page with a fresh adapter.
		if (Utils.checkNull(Utils.getData("refresh"))) {
			Utils.setData("refresh", "");
			if (checkNetworkInfo()) {
				isLoadMore = false;
				isShowDialog = true;
				meAdapter = null;
				pageIndex = BaseConfig.pageIndex;
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	private void findViewById() {
		aMyEva_tab1 = (TextView) findViewById(R.id.aMyEva_tab1);
		aMyEva_view1 = (ImageView) findViewById(R.id.aMyEva_view1);
		aMyEva_tab2 = (TextView) findViewById(R.id.aMyEva_tab2);
		aMyEva_view2 = (ImageView) findViewById(R.id.aMyEva_view2);
		aMyEva_tab3 = (TextView) findViewById(R.id.aMyEva_tab3);
		aMyEva_view3 = (ImageView) findViewById(R.id.aMyEva_view3);
		aMyEva_listview = (RefreshListView) findViewById(R.id.aMyEva_listview);
		aMyEva_load = (TextView) findViewById(R.id.aMyEva_load);

		// The starter must pass type as a numeric string; a missing or non-numeric extra makes
		// parseInt throw during onCreate.
		status = Integer.parseInt(getIntent().getStringExtra("type"));

		aMyEva_tab1.setOnClickListener(this);
		aMyEva_tab2.setOnClickListener(this);
		aMyEva_tab3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aMyEva_tab1:
			// Tab ids map to status codes 0, 1 and 2 in order.
			setTab(0);
			break;
		case R.id.aMyEva_tab2:
			setTab(1);
			break;
		case R.id.aMyEva_tab3:
			setTab(2);
			break;

		default:
			break;
		}
	}

	public void initView() {
		datalist = new JSONArray();
		// No adapter is set until the first reply with rows creates one.
		aMyEva_listview.setAdapter(null);
		aMyEva_listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (checkNetworkInfo()) {
					isLoadMore = false;
					isShowDialog = true;
					// Dropping the adapter makes the next reply build a new one over the replaced
					// datalist.
					meAdapter = null;
					pageIndex = BaseConfig.pageIndex;
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onLoadMoring() {
				if (isLoadMore) {
					if (checkNetworkInfo()) {
						// The page counter and dialog flag change on the main thread, so a refresh
						// or tab switch that resets them is not undone by the background task.
						pageIndex++;
						isShowDialog = false;
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								// Only the posting happens in the background; mHandler handles the
								// message on the main thread, where it was created.
								mHandler.sendEmptyMessage(1);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
							}

						}.execute();
					} else
						aMyEva_listview.onRefreshFinish();
				} else {
					// With no further page, the notice is skipped while only page one has been
					// loaded.
					if (pageIndex != 1)
						Toast(getResources().getString(R.string.not_more_data));
					aMyEva_listview.onRefreshFinish();
				}
			}
		});

		aMyEva_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only finished and others' comments open EvaluationInfo. The row is read from
				// datalist at position minus one, and its Id is passed along with the status.
				if (status > 0) {
					startActivity(new Intent(MyEvaluation.this,
							EvaluationInfo.class)
							.putExtra("type", "" + status)
							.putExtra(
									"CommentId",
									datalist.optJSONObject(arg2 - 1).optString(
											"Id")));
				}
			}
		});

	}

	private void setTab(int type) {
		if (isClick) {
			isClick = false;
			// The inherited isClick flag is cleared, so further calls do nothing while it stays
			// false.
			noClick();
			aMyEva_tab1.setTextColor(getResources().getColor(R.color.hei));
			aMyEva_view1
					.setBackgroundColor(getResources().getColor(R.color.hint));
			aMyEva_tab2.setTextColor(getResources().getColor(R.color.hei));
			aMyEva_view2
					.setBackgroundColor(getResources().getColor(R.color.hint));
			aMyEva_tab3.setTextColor(getResources().getColor(R.color.hei));
			aMyEva_view3
					.setBackgroundColor(getResources().getColor(R.color.hint));
			if (type == 0) {
				aMyEva_tab1.setTextColor(getResources().getColor(R.color.blue));
				aMyEva_view1.setBackgroundColor(getResources().getColor(
						R.color.blue));
			} else if (type == 1) {
				aMyEva_tab2.setTextColor(getResources().getColor(R.color.blue));
				aMyEva_view2.setBackgroundColor(getResources().getColor(
						R.color.blue));
			} else {
				aMyEva_tab3.setTextColor(getResources().getColor(R.color.blue));
				aMyEva_view3.setBackgroundColor(getResources().getColor(
						R.color.blue));
			}
			status = type;
			if (checkNetworkInfo()) {
				isLoadMore = false;
				isShowDialog = true;
				meAdapter = null;
				// Old rows leave the view and the adapter is dropped, so the next reply builds an
				// adapter for the new status.
				aMyEva_listview.removeAllViewsInLayout();
				pageIndex = BaseConfig.pageIndex;
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	@SuppressLint({ "HandlerLeak", "InflateParams" })
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// Load-more requests run without the dialog.
					if (isShowDialog)
						loadingDialog.show();
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("Operator", Utils.getData("UserId"));
					jsonObj.put("PageIndex", pageIndex);
					jsonObj.put("Rows", pageNum);
					if (status == 0)
						sendPost("待评价列表", mHandler,
								"/API/Comment/GetWaitCommentListForMixStation?",
								jsonObj, 1, 0);
					else {
						// The finished list sends CommentType as status + 1: status 1 sends 2,
						// status 2 sends 3.
						jsonObj.put("CommentType", status + 1);
						sendPost(status == 1 ? "已评价列表" : "他人评价列表",
								mHandler,
								"/API/Comment/GetFinishedCommentList?", jsonObj,
								1, 0);
					}
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case OkHttp.SUCCESS:
				try {
					// Only replies whose arg1 is 1 are read; any other reply just stops the
					// indicators below.
					if (msg.arg1 == 1) {
						JSONArray rows = new JSONObject(msg.obj
								.toString()).optJSONObject("Data").optJSONArray(
								"Rows");
						// Page one starts a new datalist; later pages append to it.
						if (pageIndex == 1) {
							datalist = null;
							datalist = new JSONArray();
						}

						// A short page ends paging. If pageNum were 10, a reply with 10 rows lets
						// load-more fetch the next page, while 7 rows stops it.
						if (rows.length() < pageNum)
							isLoadMore = false;
						else
							isLoadMore = true;
						for (int i = 0, size = rows.length(); i < size; i++) {
							datalist.put(rows.optJSONObject(i));
						}
						// The list can only be empty here when page one came back empty, since
						// later pages add to earlier rows.
						if (datalist.length() == 0) {
							meAdapter = null;
							setNotDataPage(aMyEva_listview, 158,
									BaseConfig.notData[0]);
						} else {
							// meAdapter is null after every reset, so a new adapter is built over
							// the current datalist; otherwise the existing adapter, built over
							// this same datalist, is told to redraw.
							if (meAdapter == null) {
								meAdapter = new MyEvaAdapter(MyEvaluation.this,
										datalist, status);
								aMyEva_listview.setAdapter(meAdapter);
							} else
								meAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					// A further page that cannot be read is asked again next time.
					if (pageIndex > 1)
						pageIndex--;
					aMyEva_listview.onRefreshFinish();
					loadingDialog.dismiss();
				}
				// These lines run after both a read reply and a caught failure, so the indicators
				// stop either way.
				aMyEva_listview.onRefreshFinish();
				aMyEva_load.setVisibility(View.GONE);
				loadingDialog.dismiss();
				break;
			case OkHttp.ERROR:
				// On failure the indicators stop and a failed further page is asked again next
				// time. Rows already loaded stay in the list.
				if (pageIndex > 1)
					pageIndex--;
				aMyEva_listview.onRefreshFinish();
				aMyEva_load.setVisibility(View.GONE);
				loadingDialog.dismiss();
				break;
			case OkHttp.TIMEOUT:
				// Same rollback and cleanup as the error case.
				if (pageIndex > 1)
					pageIndex--;
				aMyEva_listview.onRefreshFinish();
				aMyEva_load.setVisibility(View.GONE);
				loadingDialog.dismiss();
				break;
			}
		};
	};
}
