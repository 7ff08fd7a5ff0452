/*
 * Lists the vehicle entries of one order and lets the user complete one of them. initView reads
 * the order Id and VehicleTypeId from the intent and posts message 1, which POSTs
 * GetApplyOrderList. The SUCCESS case then stores the Data array in the data field and hands it,
 * with mHandler, to an OrderSecondAdapter. Message 2 carries an order id in obj and a row index in
 * arg1: it records the id in OrderId and opens AllSuccess2 with that row's totals. When the
 * "allSuccess2_back" value is set on resume, message 3 posts VehicleOrderCompleted for the
 * recorded OrderId, and its success reloads the list through message 1.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseConfig;
import com.obrazo.station.Dictionaries;
import com.obrazo.station.R;
import com.obrazo.station.adapter.OrderSecondAdapter;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSecond extends BaseActivity{
	private TextView aOrderSecond_address;
	private RefreshListView aOrderSecond_list;
	private OrderSecondAdapter osAdapter;
	
	/**
	 * Id comes from the intent. OrderId is written by message 2 and read by message 3, so a
	 * completion always targets the last row that was opened.
	 */
	private String Id = "",OrderId = "";
	private int VehicleTypeId = 0;
	/**
	 * Stays null until the first list reply arrives. Message 2 indexes into it, so it depends on
	 * that reply having been received.
	 */
	private JSONArray data = null;
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					loadingDialog.show();
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("Id", Id);
					sendPost("订单第二层（仅搅拌站）", mHandler, "/API/OrderPut/GetApplyOrderList?", jsonObj, 1, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.toString());
				}
				break;
			case 2:
				OrderId = msg.obj.toString();
				Intent intent_to_allSuccess2 = new Intent(OrderSecond.this,AllSuccess2.class);
				intent_to_allSuccess2.putExtra("carNum", data.optJSONObject(msg.arg1).optString("VehicleLicense"));
				intent_to_allSuccess2.putExtra("num", data.optJSONObject(msg.arg1).optString("TotalCount"));
				intent_to_allSuccess2.putExtra("fangliang", data.optJSONObject(msg.arg1).optString("TotalVolume"));
				// Only carTypeId[0] passes a distance on to AllSuccess2, which matches how
				// OrderInfo shows distance only for that type.
				if(VehicleTypeId == Dictionaries.carTypeId[0]){
					intent_to_allSuccess2.putExtra("yunju", data.optJSONObject(msg.arg1).optString("TotalDistance"));
				}
				startActivity(intent_to_allSuccess2);
				break;
			case 3:
				try {
					loadingDialog.show();
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("OrderId", OrderId);
					jsonObj.put("UserId", Utils.getData("UserId"));
					sendPost("完成（搅拌站第二层)", mHandler, "/API/OrderPut/VehicleOrderCompleted?", jsonObj, 3, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case OkHttp.SUCCESS:
				try {
					// msg.arg1 is 1 or 3, the same numbers passed as the fifth sendPost argument
					// for the list and completion requests.
					if(msg.arg1 == 1){
						JSONObject obj = new JSONObject(msg.obj.toString());
						data = obj.getJSONArray("Data");
						if(data.length() == 0)  setNotDataPage(aOrderSecond_list, 112, BaseConfig.notData[2]);
						else{
							osAdapter = new OrderSecondAdapter(OrderSecond.this,data,mHandler,VehicleTypeId);
							aOrderSecond_list.setAdapter(osAdapter);
						}
					}else if(msg.arg1 == 3){
						// sendEmptyMessage only queues message 1, so the dismiss and
						// onRefreshFinish below run first, and message 1 then shows the dialog
						// again for the reload.
						if(checkNetworkInfo())	mHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					Toast("数据获取失败");
				}
				loadingDialog.dismiss();
				// Every reply case ends the list's refresh state, whether parsing succeeded or
				// failed.
				aOrderSecond_list.onRefreshFinish();
				break;
			case OkHttp.ERROR:
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {}
				loadingDialog.dismiss();
				aOrderSecond_list.onRefreshFinish();
				break;
			case OkHttp.TIMEOUT:
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {}
				loadingDialog.dismiss();
				aOrderSecond_list.onRefreshFinish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing the value here means a flag left over from an earlier visit cannot trigger a
		// completion on this screen's first onResume.
		Utils.setData("allSuccess2_back", "");
		setContentView(R.layout.a_order_second);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The value is cleared before message 3 is sent, so one set value produces one completion
		// request.
		if(Utils.checkNull(Utils.getData("allSuccess2_back"))){
			Utils.setData("allSuccess2_back", "");
			mHandler.sendEmptyMessage(3);
		}
	}
	
	private void initView(){
		Id = getIntent().getStringExtra("Id");
		aOrderSecond_address = (TextView) findViewById(R.id.aOrderSecond_address);
		aOrderSecond_address.setText(getIntent().getStringExtra("address"));
		aOrderSecond_list = (RefreshListView) findViewById(R.id.aOrderSecond_list);
		// The extra must be a decimal integer string, because Integer.parseInt throws on null or
		// on any other text.
		VehicleTypeId = Integer.parseInt(getIntent().getStringExtra("VehicleTypeId"));
		aOrderSecond_list.setAdapter(null);
		aOrderSecond_list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(checkNetworkInfo())	mHandler.sendEmptyMessage(1);
			}
			@Override
			public void onLoadMoring() {
				// Loading more does no paging; it only ends the refresh state.
				aOrderSecond_list.onRefreshFinish();
			}
		});
		if(checkNetworkInfo())	mHandler.sendEmptyMessage(1);
	}
	
	/**
	 * Takes a View so it can act as a click handler. It opens OrderInfo with this order's Id as
	 * the "Id" extra that OrderInfo reads.
	 */
	public void goInfo(View v){
		openActivity(OrderInfo.class, "Id", Id);
	}
}
