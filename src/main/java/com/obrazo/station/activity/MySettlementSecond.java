/*
 * Lists the waybill settlement rows of one order, whose Id and VehicleType come from the starting
 * intent. Message 1 on mHandler posts a paged request with OrderId set to Id, and the SUCCESS,
 * ERROR and TIMEOUT messages fill the list, set isLoadMore and stop the pull state.
 * Pull-to-refresh resets to the first page and load-more advances it, with no month, tab or text
 * filter involved. goInfo opens the details of the parent order.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseConfig;
import com.obrazo.station.R;
import com.obrazo.station.adapter.MySettlementSecondAdapter;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySettlementSecond extends BaseActivity {
	
	private TextView aOrderSecond_address;
	private RefreshListView aOrderSecond_list;
	private JSONArray datalist;
	private MySettlementSecondAdapter mssAdapter;
	
	private boolean isLoadMore = false;
	private boolean isShowDialog = true;
	private int pageIndex = BaseConfig.pageIndex;//页数 
	private int pageNum = BaseConfig.pageNum;//每页显示数量
	
	/**
	 * Id is sent as OrderId and also passed to OrderInfo; VehicleType is only handed to the
	 * adapter.
	 */
	private String Id = "";
	private String VehicleType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_order_second);
		initView();
	}
	
	private void initView() {
		aOrderSecond_address = (TextView) this.findViewById(R.id.aOrderSecond_address);
		aOrderSecond_address.setText("查看子订单");
		aOrderSecond_list = (RefreshListView) this.findViewById(R.id.aOrderSecond_list);
		Id = this.getIntent().getStringExtra("Id");
		VehicleType = this.getIntent().getStringExtra("VehicleType");
		aOrderSecond_list.setAdapter(null);
		aOrderSecond_list.setOnRefreshListener(new RefreshListener());
		// The first page is requested only if the network is up; otherwise the list stays empty
		// until a pull-to-refresh.
		if(checkNetworkInfo()){
			mHandler.sendEmptyMessage(1);
		}
	}
	
	private class RefreshListener implements RefreshListView.OnRefreshListener{

		@Override
		public void onRefresh() {
			// Nulling mssAdapter makes the next SUCCESS build a new adapter with VehicleType
			// instead of notifying the old one.
			if(checkNetworkInfo()){
				isLoadMore = false;
				isShowDialog = true;
				mssAdapter = null;
				pageIndex = BaseConfig.pageIndex;
				mHandler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onLoadMoring() {
			// isLoadMore is true only after a full page; otherwise the footer stops, with a "no
			// more data" toast except on page 1.
			if(isLoadMore){
				if(checkNetworkInfo()){
					// The background step advances the page, turns off the loading dialog for this
					// request and posts message 1, which builds the request on mHandler.
					new AsyncTask<Void, Void, Void>(){
						@Override
						protected Void doInBackground(Void... params) {
							pageIndex++;
							isShowDialog = false;
							mHandler.sendEmptyMessage(1);
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
						}
					}.execute();
				}else{
					aOrderSecond_list.onRefreshFinish();
				}
			}else{
				if(!(pageIndex==1)){
					Toast(getResources().getString(R.string.not_more_data));
				}
				aOrderSecond_list.onRefreshFinish();
			}
		}
    }
	
	// 布局 a_order_second 标题行的 onClick: 打开订单详情
	public void goInfo(View v){
		// Passes the Id extra this screen received, the same value sent as OrderId.
		openActivity(OrderInfo.class, "Id", Id);
	}

	/**
	 * 主要消息处理
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            
            case 1:
            	//请求运单结算列表数据
            	try {
            		if(isShowDialog){
            			loadingDialog.show();
            		}
            		JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("Operator", Utils.getData("UserId"));
					jsonObj.put("PageIndex", pageIndex);
					jsonObj.put("Rows", pageNum);
					jsonObj.put("OrderId", Id);
				    sendPost("结算管理_运单", mHandler, "/API/Balance/GetShippingOrderBalance?", jsonObj, 1, 0x00);
					} catch (Exception e) {
						loadingDialog.dismiss();
						Log.e("error", e.toString());
					}
				break;
				
			case OkHttp.SUCCESS:
				try {
					// Page 1 replaces datalist and later pages append; fewer than pageNum rows,
					// say 4 when pageNum is 10, clear isLoadMore.
					if(msg.arg1==1){
						JSONObject obj = new JSONObject(msg.obj.toString());
						JSONArray rows = obj.optJSONObject("Data").optJSONArray("Rows");
						if(pageIndex==1){
							datalist = null;
							datalist = new JSONArray();
						}
						if(rows.length()<pageNum){
							isLoadMore = false;
						}else{
							isLoadMore = true;
						}
						for (int i = 0; i < rows.length(); i++) {
							datalist.put(rows.optJSONObject(i));
						}
						if(datalist.length()==0){
							mssAdapter = null;
							setNotDataPage(aOrderSecond_list, 158,BaseConfig.notData[1]);
						}else{
							if(mssAdapter==null){
								// The adapter gets VehicleType once, at creation; later pages only
								// notify it because rows go into the same datalist instance.
								mssAdapter = new MySettlementSecondAdapter(MySettlementSecond.this, datalist,VehicleType);
								aOrderSecond_list.setAdapter(mssAdapter);
							}else{
								mssAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception e) {
				}
				// Dialog and pull state are closed after every SUCCESS, even when a body without
				// Data.Rows made parsing fail.
				loadingDialog.dismiss();
				aOrderSecond_list.onRefreshFinish();
			break;
	            	
            case OkHttp.ERROR:
            	// The server's Content text is shown when the error body parses as JSON; pageIndex
            	// is not changed here.
            	try {
            		JSONObject obj = new JSONObject(msg.obj.toString());
            		Toast(obj.optString("Content"));
            	} catch (Exception e) {
				}
            	loadingDialog.dismiss();
				aOrderSecond_list.onRefreshFinish();
            break;
            	
            case OkHttp.TIMEOUT:
            	// Timeouts are handled like errors.
            	try {
            		JSONObject obj = new JSONObject(msg.obj.toString());
            		Toast(obj.optString("Content"));
            	} catch (Exception e) {
				}
            	loadingDialog.dismiss();
            	aOrderSecond_list.onRefreshFinish();
            break;
            	
            }
        }
	};
}
