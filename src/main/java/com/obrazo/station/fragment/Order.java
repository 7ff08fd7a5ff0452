/*
 * Shows the station's orders one page at a time, filtered by date range, vehicle type, order
 * status and typed text, with the total volume and amount of all loaded rows. All work goes
 * through mHandler: message 1 sends the list query, 3 loads the vehicle-type and then the
 * order-status dictionaries in a chain, and 10 posts the completion of an order. OkHttp.SUCCESS
 * replies are told apart by arg1, the request code, and for dictionaries by arg2. OrderAdapter
 * posts messages 2 and 4–9 with the row index in arg1 and the order id in obj. Before any fresh
 * page-1 query, pageIndex, isShowDialog and oAdapter must be reset together, as refresh, setTab
 * and the completion reply do.
 */
package com.obrazo.station.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.BaseApplication;
import com.obrazo.station.BaseConfig;
import com.obrazo.station.BaseFragment;
import com.obrazo.station.Dictionaries;
import com.obrazo.station.R;
import com.obrazo.station.activity.AddMoney;
import com.obrazo.station.activity.AllSuccess1;
import com.obrazo.station.activity.CancleOrder;
import com.obrazo.station.activity.Main;
import com.obrazo.station.activity.NewOrder;
import com.obrazo.station.activity.OrderInfo;
import com.obrazo.station.activity.OrderSecond;
import com.obrazo.station.activity.SelectTime;
import com.obrazo.station.adapter.OrderAdapter;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Spinner;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.LoadingDialog;
import com.obrazo.station.view.RefreshListView;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order extends BaseFragment implements View.OnClickListener {
	private View orderView = null;
	private EditText order_orderNum = null;
	private LinearLayout order_search = null;
	private TextView order_select = null, order_tab1 = null, order_tab2 = null,
			order_tab5 = null, order_tab3 = null, order_tab4 = null;
	private ImageView order_view1 = null, order_view2 = null, order_view5 = null,
			order_view3 = null, order_view4 = null;
	private RefreshListView order_listview = null;
	private TextView order_allFang = null, order_allMoney = null;
	private LinearLayout order_searchLayout = null;
	private TextView order_sTime = null, order_eTime = null, order_carType = null,
			order_status = null, order_startSearch = null;
	private ImageView order_downView = null;

	/**
	 * Set by message 8 when the completion screen is opened, and read later by message 10 to post
	 * that order's completion.
	 */
	private String OrderId;
	/**
	 * Holds the rows of every page loaded so far. The adapter and the totals both read it, and the
	 * row index that the adapter sends in arg1 points into it.
	 */
	private JSONArray datalist;
	private OrderAdapter oAdapter;

	/**
	 * True only when the last page came back full, so a further page may exist.
	 */
	private boolean isLoadMore = false;
	/**
	 * Set to false for load-more requests so the loading dialog stays hidden while the list footer
	 * shows its own progress.
	 */
	private boolean isShowDialog = true;
	private int pageIndex = 1, pageNum = BaseConfig.pageNum;

	/**
	 * Selected tab: 0 all, 1 pending review, 2 in progress, 3 cancelled, 4 pending execution.
	 * setTab turns it into an OrderStatus and setStatus highlights the tab.
	 */
	private int tabType = 0;
	/**
	 * Dictionary stage sent as arg2 with message 3: 0 asks for vehicle types, 1 for order
	 * statuses.
	 */
	private int zidian = 0;
	/**
	 * Name of the dictionary for the next message 3. The vehicle-type reply switches it to the
	 * order-status name.
	 */
	private String Name = "车辆类型";
	private JSONArray typeArray = null;
	/**
	 * Sent as-is in every list query; it stays 0 until a spinner choice is made, and the all tab
	 * sets it back to 0.
	 */
	private int VehicleTypeId = 0;
	private JSONArray statusArray = null;
	private int OrderStatus = 0;
	private String Filter = "";

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		orderView = inflater.inflate(R.layout.order, null);
		// Clears the completion marker before onResume first runs, so an old value cannot send
		// message 10 on this fragment's first resume.
		Utils.setData("allSuccess1_back", "");
		findId();
		initView();
		return orderView;
	}

	private void findId() {
		order_orderNum = (EditText) orderView.findViewById(R.id.order_orderNum);
		order_search = (LinearLayout) orderView.findViewById(R.id.order_search);
		order_select = (TextView) orderView.findViewById(R.id.order_select);
		order_tab1 = (TextView) orderView.findViewById(R.id.order_tab1);
		order_tab2 = (TextView) orderView.findViewById(R.id.order_tab2);
		order_tab3 = (TextView) orderView.findViewById(R.id.order_tab3);
		order_tab4 = (TextView) orderView.findViewById(R.id.order_tab4);
		order_tab5 = (TextView) orderView.findViewById(R.id.order_tab5);
		order_view1 = (ImageView) orderView.findViewById(R.id.order_view1);
		order_view2 = (ImageView) orderView.findViewById(R.id.order_view2);
		order_view3 = (ImageView) orderView.findViewById(R.id.order_view3);
		order_view4 = (ImageView) orderView.findViewById(R.id.order_view4);
		order_view5 = (ImageView) orderView.findViewById(R.id.order_view5);
		order_listview = (RefreshListView) orderView
				.findViewById(R.id.order_listview);
		order_allFang = (TextView) orderView.findViewById(R.id.order_allFang);
		order_allMoney = (TextView) orderView.findViewById(R.id.order_allMoney);
		order_searchLayout = (LinearLayout) orderView
				.findViewById(R.id.order_searchLayout);
		order_sTime = (TextView) orderView.findViewById(R.id.order_sTime);
		order_eTime = (TextView) orderView.findViewById(R.id.order_eTime);
		order_carType = (TextView) orderView.findViewById(R.id.order_carType);
		order_status = (TextView) orderView.findViewById(R.id.order_status);
		order_startSearch = (TextView) orderView
				.findViewById(R.id.order_startSearch);
		order_downView = (ImageView) orderView.findViewById(R.id.order_downView);
		order_search.setOnClickListener(this);
		order_select.setOnClickListener(this);
		order_tab1.setOnClickListener(this);
		order_tab2.setOnClickListener(this);
		order_tab3.setOnClickListener(this);
		order_tab4.setOnClickListener(this);
		order_tab5.setOnClickListener(this);
		order_sTime.setOnClickListener(this);
		order_eTime.setOnClickListener(this);
		order_carType.setOnClickListener(this);
		order_status.setOnClickListener(this);
		order_startSearch.setOnClickListener(this);
		order_downView.setOnClickListener(this);
		// Made here, before initView sends any handler message that shows or dismisses it.
		loadingDialog = new LoadingDialog(getActivity());
	}

	@SuppressLint("SimpleDateFormat")
	private void setTime() {
		// Expects the year at characters 0–4 and the month at 5–7, with the first eight characters
		// forming the year-month prefix the dates are built on.
		String nowTime = BaseApplication.getSystemTime(3);
		int nian = Integer.parseInt(nowTime.substring(0, 4));
		int yue = Integer.parseInt(nowTime.substring(5, 7));
		String em = "";
		// Finds the last day of the current month. For example, a month of "04" gives yue 4 and
		// "30", so the end field becomes the prefix plus "30 23:59:59". February gets 29 whenever
		// the year divides by 4.
		if (yue == 2) {
			if (nian % 4 == 0) {
				em = "29";
			} else {
				em = "28";
			}
		} else if (yue == 4 || yue == 6 || yue == 9 || yue == 11) {
			em = "30";
		} else {
			em = "31";
		}
		order_sTime.setText(nowTime.substring(0, 8) + "01" + " 00:00:00");
		order_eTime.setText(nowTime.substring(0, 8) + em + " 23:59:59");
	}

	@Override
	public void onResume() {
		super.onResume();
		// A value under "allSuccess1_back" that passes Utils.checkNull is used once. It is cleared
		// first so a second resume does not post the completion again.
		if (Utils.checkNull(Utils.getData("allSuccess1_back"))) {
			Utils.setData("allSuccess1_back", "");
			mHandler.sendEmptyMessage(10);
		}
	}

	public void initView() {
		setTime();
		// 列表
		datalist = new JSONArray();
		// Starts with no adapter. The first successful list reply creates OrderAdapter over
		// datalist.
		order_listview.setAdapter(null);
		// 下拉刷新
		order_listview
				.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
					// Pull-to-refresh resets paging and drops the adapter, so the page-1 reply
					// builds a new one over the new datalist. With no network, only the refresh
					// spinner is stopped.
					public void onRefresh() {
						if (checkNetworkInfo()) {
							isLoadMore = false;
							isShowDialog = true;
							oAdapter = null;
							pageIndex = BaseConfig.pageIndex;
							mHandler.sendEmptyMessage(1);
						} else {
							order_listview.onRefreshFinish();
						}
					}

					public void onLoadMoring() { // 加载更多数据
						if (isLoadMore) {
							if (checkNetworkInfo()) {
								pageIndex++;
								isShowDialog = false;
								// The message is sent from a background thread, but mHandler is
								// tied to the thread that built the fragment, so handleMessage and
								// its view updates still run there.
								new AsyncTask<Void, Void, Void>() {
									protected Void doInBackground(Void... params) {
										mHandler.sendEmptyMessage(1);
										return null;
									}

									@Override
									protected void onPostExecute(Void result) {
										super.onPostExecute(result);
									}
								}.execute();
							} else {
								order_listview.onRefreshFinish();
							}
						} else {
							// Shows "no more data" only past the first page. A first page that was
							// already short ends quietly.
							if (pageIndex != 1) {
								Toast(getResources().getString(
										R.string.not_more_data));
							}
							order_listview.onRefreshFinish();
						}
					}
				});
		// The first list page and the dictionary chain are requested together, so their replies
		// can arrive in either order.
		if (checkNetworkInfo()) {
			mHandler.sendEmptyMessage(1);
			mHandler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_select:// 筛选
			// Guarded cases run only while isClick is set and clear it before calling noClick,
			// which stops repeated taps.
			if (isClick) {
				isClick = false;
				noClick();
				// Reads the panel's visibility before it is toggled, so the search bar and the
				// filter panel always swap. When the panel opens, the bar hides; when it closes,
				// the bar shows.
				order_search
						.setVisibility(order_searchLayout.getVisibility() == View.VISIBLE ? View.VISIBLE
								: View.GONE);
				order_searchLayout
						.setVisibility(order_searchLayout.getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);
			}
			break;
		case R.id.order_search:// 搜索
			// Keeps the current tab and filters and only adds the typed text. setTab then reloads
			// from page 1.
			if (Utils.checkNull(order_orderNum.getText())) {
				Filter = Utils.getString(order_orderNum.getText());
				setTab();
			}
			break;
		case R.id.order_tab1:// 全部
			// The all tab clears every filter and resets the dates to the current month before
			// reloading.
			VehicleTypeId = 0;
			order_carType.setText("");
			OrderStatus = 0;
			order_status.setText("");
			Filter = "";
			order_orderNum.setText("");
			tabType = 0;
			setTime();
			setTab();
			break;
		case R.id.order_tab2:// 待审核
			tabType = 1;
			setTab();
			break;
		case R.id.order_tab5:// 待执行
			tabType = 4;
			setTab();
			break;
		case R.id.order_tab3:// 执行中
			tabType = 2;
			setTab();
			break;
		case R.id.order_tab4:// 已取消
			tabType = 3;
			setTab();
			break;
		case R.id.order_sTime:// 开始时间
			if (isClick) {
				isClick = false;
				noClick();
				// Hands the target TextView to SelectTime through its static field, and passes the
				// current text as the starting value.
				SelectTime.textview = order_sTime;
				startActivity(new Intent(getActivity(), SelectTime.class)
						.putExtra("timeType", "3")
						.putExtra("myTime", Utils.getString(order_sTime.getText()))
						.putExtra("endYear", BaseConfig.endYear));
			}
			break;
		case R.id.order_eTime:// 结束时间
			if (isClick) {
				isClick = false;
				noClick();
				SelectTime.textview = order_eTime;
				startActivity(new Intent(getActivity(), SelectTime.class)
						.putExtra("timeType", "3")
						.putExtra("myTime", Utils.getString(order_eTime.getText()))
						.putExtra("endYear", BaseConfig.endYear));
			}
			break;
		case R.id.order_carType:// 车辆类型
			if (isClick) {
				isClick = false;
				noClick();
				// The spinner reports a position in typeArray, which becomes the vehicle-type id
				// through that entry's "Value". The query only changes on the next search.
				Spinner leixing = new Spinner(getActivity(), typeArray, order_carType);
				leixing.setOnItemClick(new Spinner.OnItemClick() {
					public void onItemClick(int selectId) {
						VehicleTypeId = typeArray.optJSONObject(selectId).optInt(
								"Value");
					}
				});
			}
			break;
		case R.id.order_status:// 订单状态
			if (isClick) {
				isClick = false;
				noClick();
				Spinner zhuangtai = new Spinner(getActivity(), statusArray, order_status);
				zhuangtai.setOnItemClick(new Spinner.OnItemClick() {
					public void onItemClick(int selectId) {
						OrderStatus = statusArray.optJSONObject(selectId).optInt("Value");
					}
				});
			}
			break;
		case R.id.order_startSearch:// 开始搜索
			// Maps the chosen status back to its tab, the reverse of setTab. A status that matches
			// no tab gives tabType 0, and since setTab leaves OrderStatus alone for tab 0, that
			// status is still sent.
			order_searchLayout.setVisibility(View.GONE);
			order_search.setVisibility(View.VISIBLE);
			Filter = Utils.getString(order_orderNum.getText());
			if (Dictionaries.orderStatus[0] == OrderStatus) {
				tabType = 1;
				setTab();
			} else if (Dictionaries.orderStatus[3] == OrderStatus) {
				tabType = 2;
				setTab();
			} else if (Dictionaries.orderStatus[4] == OrderStatus) {
				tabType = 3;
				setTab();
			} else if (Dictionaries.orderStatus[2] == OrderStatus) {
				tabType = 4;
				setTab();
			} else {
				tabType = 0;
				setTab();
			}
			break;
		case R.id.order_downView:// 收起
			if (isClick) {
				isClick = false;
				noClick();
				order_searchLayout.setVisibility(View.GONE);
				order_search.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	// 设置tab
	public void setTab() {
		// Does nothing when offline or while isClick is cleared. The tab highlight changes only
		// after a successful reply calls setStatus.
		if (checkNetworkInfo() && isClick) {
			isClick = false;
			noClick();
			if (tabType == 1) {
				// Tabs 1 to 4 use orderStatus entries 0, 3, 4 and 2, the same pairs that
				// order_startSearch maps back.
				OrderStatus = Dictionaries.orderStatus[0];
			} else if (tabType == 2) {
				OrderStatus = Dictionaries.orderStatus[3];
			} else if (tabType == 3) {
				OrderStatus = Dictionaries.orderStatus[4];
			} else if (tabType == 4) {
				OrderStatus = Dictionaries.orderStatus[2];
			}
			isShowDialog = true;
			pageIndex = BaseConfig.pageIndex;
			oAdapter = null;
			// Clears the list's child views before page 1 is requested again, while isShowDialog
			// brings the loading dialog back.
			order_listview.removeAllViewsInLayout();
			mHandler.sendEmptyMessage(1);
		}
	}

	// 设置Tab的样式
	private void setStatus() {
		// Sets every tab back to the default colours first, so only one tab stays highlighted.
		// Tabs 1–4 also write their status name into the filter field; tab 0 leaves that text as
		// it is.
		order_tab1.setTextColor(getResources().getColor(R.color.hei));
		order_view1.setBackgroundColor(getResources().getColor(R.color.bai));
		order_tab2.setTextColor(getResources().getColor(R.color.hei));
		order_view2.setBackgroundColor(getResources().getColor(R.color.bai));
		order_tab3.setTextColor(getResources().getColor(R.color.hei));
		order_view3.setBackgroundColor(getResources().getColor(R.color.bai));
		order_tab4.setTextColor(getResources().getColor(R.color.hei));
		order_view4.setBackgroundColor(getResources().getColor(R.color.bai));
		order_tab5.setTextColor(getResources().getColor(R.color.hei));
		order_view5.setBackgroundColor(getResources().getColor(R.color.bai));
		if (tabType == 0) {
			order_tab1.setTextColor(getResources().getColor(R.color.blue));
			order_view1.setBackgroundColor(getResources().getColor(R.color.blue));
		} else if (tabType == 1) {
			order_tab2.setTextColor(getResources().getColor(R.color.blue));
			order_view2.setBackgroundColor(getResources().getColor(R.color.blue));
			order_status.setText("待审核");
		} else if (tabType == 2) {
			order_tab3.setTextColor(getResources().getColor(R.color.blue));
			order_view3.setBackgroundColor(getResources().getColor(R.color.blue));
			order_status.setText("执行中");
		} else if (tabType == 3) {
			order_tab4.setTextColor(getResources().getColor(R.color.blue));
			order_view4.setBackgroundColor(getResources().getColor(R.color.blue));
			order_status.setText("已取消");
		} else if (tabType == 4) {
			order_tab5.setTextColor(getResources().getColor(R.color.blue));
			order_view5.setBackgroundColor(getResources().getColor(R.color.blue));
			order_status.setText("待执行");
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The numbers after jsonObj come back as arg1 and arg2 of the reply, which is how the
			// OkHttp.SUCCESS branch tells this list reply (1) apart from dictionary replies (3)
			// and completion replies (8).
			case 1:// 查询订单信息列表
				try {
					if (isShowDialog) {
						loadingDialog.show();
					}
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("PageIndex", pageIndex);
					jsonObj.put("Rows", pageNum);
					jsonObj.put("Filter", Filter);
					// The date range is read from the two TextViews, so a date chosen in
					// SelectTime counts from the next query on.
					jsonObj.put("FromDate", Utils.getString(order_sTime.getText()));
					jsonObj.put("ToDate", Utils.getString(order_eTime.getText()));
					jsonObj.put("OrderStatus", OrderStatus);
					jsonObj.put("VehicleType", VehicleTypeId);
					jsonObj.put("OwnerId", Utils.getData("UserId"));
					sendPost("查询订单信息列表", mHandler, "/API/OrderPut/GetOrderList?",
							jsonObj, 1, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case 2:// 查看订单详情
				openActivity(OrderInfo.class, "Id", msg.obj.toString());
				break;
			case 3:// 查询字典
				// No loading dialog is shown here. The reply is matched by arg1 3, and zidian as
				// arg2 tells which dictionary it is.
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("ParentId", "0");
					jsonObj.put("Name", Name);
					sendPost("查询字典", mHandler, "/API/Dictionary/GetDictionary?",
							jsonObj, 3, zidian);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case 4:// 取消订单
				// Uses the first entry of the row's "OrderStates". If its StatusId is above
				// orderStatus[1], the cancel is described as "有" (with liability), otherwise "无".
				// A missing array or row ends in the catch and shows a toast.
				try {
					JSONArray lcArray = datalist.optJSONObject(msg.arg1).optJSONArray(
							"OrderStates");
					String cancelMsg = "您的订单"
							+ lcArray.optJSONObject(0).optString("StatusName")
							+ "，现在取消为"
							+ (lcArray.optJSONObject(0).optInt("StatusId") > Dictionaries.orderStatus[1] ? "有"
									: "无") + "责取消。";
					startActivity(new Intent(getActivity(), CancleOrder.class)
							.putExtra("Id", msg.obj.toString())
							.putExtra("name", "搅拌站订单取消原因").putExtra("msg", cancelMsg)
							.putExtra("type", "2"));
				} catch (Exception e) {
					Toast("数据获取失败");
				}
				break;
			case 5:// 跳转到GPS
				// Switches the main tab to 2 and puts a new GPS fragment into the main frame in
				// place of this one.
				Main.checkTab(2);
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.main_FrameLayout, new GPS())
						.commit();
				break;
			case 6:
				JSONObject dizhi = datalist.optJSONObject(msg.arg1).optJSONObject(
						"EndRegion");
				// A row with no "EndRegion" uses an empty object, so each part reads as "" and the
				// address is built from blanks. District and Address are joined before the call.
				if (dizhi == null) dizhi = new JSONObject();
				String addr = Utils.setAddress(dizhi.optString("Province"),
						dizhi.optString("City"),
						dizhi.optString("District") + dizhi.optString("Address"));
				startActivity(new Intent(getActivity(), OrderSecond.class).putExtra(
						"address", addr).putExtra("Id", msg.obj.toString()).putExtra(
						"VehicleTypeId",
						datalist.optJSONObject(msg.arg1).optString("VehicleTypeId")));
				break;
			case 7:// 编辑
				openActivity(NewOrder.class, "Id", msg.obj.toString());
				break;
			case 8:// 完成
				// Remembered so that message 10, sent from onResume after the completion screen,
				// posts the completion of this order.
				OrderId = msg.obj.toString();
				JSONObject dz = datalist.optJSONObject(msg.arg1).optJSONObject(
						"EndRegion");
				if (dz == null) dz = new JSONObject();
				String address = Utils.setAddress(dz.optString("Province"),
						dz.optString("City"),
						dz.optString("District") + dz.optString("Address"));
				Intent intent = new Intent(getActivity(), AllSuccess1.class);
				intent.putExtra("address", address);
				intent.putExtra("fangliang", datalist.optJSONObject(msg.arg1).optString(
						"RealVolume"));
				startActivity(intent);
				break;
			case 9:
				startActivity(new Intent(getActivity(), AddMoney.class).putExtra(
						"Id", msg.obj.toString()).putExtra("time",
						datalist.optJSONObject(msg.arg1).optString("StartTime")));
				break;
			case 10:// 搅拌站完成(搅拌站第一层)
				try {
					// The reply comes back with code 8, and the SUCCESS branch then reloads page 1
					// so the completed order shows its new state.
					loadingDialog.show();
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("OrderId", OrderId);
					jsonObj.put("UserId", Utils.getData("UserId"));
					sendPost("完成（搅拌站第一层)", mHandler,
							"/API/OrderPut/CompletedAll?", jsonObj, 8, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;

			case OkHttp.ERROR:
				try {
					// The error body is shown only if it parses as JSON with a "Content" field.
					// Either way, the dialog and the refresh spinner are stopped.
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {
				}
				loadingDialog.dismiss();
				order_listview.onRefreshFinish();
				break;
			case OkHttp.TIMEOUT:
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {
				}
				loadingDialog.dismiss();
				order_listview.onRefreshFinish();
				break;
			case OkHttp.SUCCESS:
				try {
					if (msg.arg1 == 1) {
						JSONObject obj = new JSONObject(msg.obj.toString());
						JSONArray rows = obj.optJSONObject("Data").optJSONArray(
								"Rows");
						// Page 1 replaces the list and later pages are appended. A page with fewer
						// than pageNum rows ends paging. A page with exactly pageNum rows allows
						// one more request, which may come back empty.
						if (pageIndex == 1) {
							datalist = null;
							datalist = new JSONArray();
						}
						if (rows.length() < pageNum) {
							isLoadMore = false;
						} else {
							isLoadMore = true;
						}
						int size = rows.length();
						for (int i = 0; i < size; i++) {
							datalist.put(rows.optJSONObject(i));
						}
						// An empty result shows the no-data page. The first non-empty result
						// builds the adapter over datalist. Later pages only notify it, because it
						// already holds this datalist.
						if (datalist.length() == 0) {
							oAdapter = null;
							setNotDataPage(order_listview, 158, BaseConfig.notData[1]);
						} else if (oAdapter == null) {
							oAdapter = new OrderAdapter(getActivity(), datalist,
									mHandler);
							order_listview.setAdapter(oAdapter);
						} else {
							oAdapter.notifyDataSetChanged();
						}
						// The totals cover every loaded row, not just the last page. "#.##" keeps
						// at most two decimals, so 12.5 prints as "12.5" and 7.0 as "7".
						double fang = 0;
						double money = 0;
						for (int i = 0; i < datalist.length(); i++) {
							fang += datalist.optJSONObject(i)
									.optDouble("RealVolume");
							money += datalist.optJSONObject(i).optDouble(
									"BalanceAmount");
						}
						order_allFang.setText("累计方量：" + new DecimalFormat("#.##").format(fang) + "方");
						order_allMoney.setText("总计："
								+ Utils.setMoney(money) + "元");
						// The tab highlight and status text are updated only here, after data
						// arrives.
						setStatus();
					} else if (msg.arg1 == 3) {
						if (msg.arg2 == 0) {// 查询车辆类型
							JSONObject obj = new JSONObject(msg.obj.toString());
							typeArray = obj.optJSONArray("Data");
							// After the vehicle types arrive, the status dictionary is asked for
							// next by changing Name and zidian and sending message 3 again.
							order_carType.setOnClickListener(Order.this);

							// 查询搅拌站订单状态
							Name = "搅拌站订单状态";
							zidian = 1;
							mHandler.sendEmptyMessage(3);
						} else if (msg.arg2 == 1) {// 查询搅拌站订单状态
							JSONObject obj = new JSONObject(msg.obj.toString());
							statusArray = obj.optJSONArray("Data");
							order_status.setOnClickListener(Order.this);
						}
					} else if (msg.arg1 == 8) {
						// After a completion, resets paging and drops the adapter like
						// pull-to-refresh, then reloads page 1.
						if (checkNetworkInfo()) {
							isLoadMore = false;
							isShowDialog = true;
							oAdapter = null;
							pageIndex = BaseConfig.pageIndex;
							mHandler.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {

				}
				// Dictionary replies leave the dialog alone. Message 3 never shows it, and a
				// dictionary reply arriving first would otherwise close the dialog of the list
				// query sent with it.
				if (msg.arg1 != 3) {
					loadingDialog.dismiss();
				}
				order_listview.onRefreshFinish();
				break;
			}
		}
	};
}
