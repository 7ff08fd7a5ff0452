/*
 * Displays the details of one order, identified by the "Id" extra of the launching intent.
 * onCreate binds every view through findId, then posts message 1 to mHandler when the network
 * check passes. Message 1 sends a POST carrying the stored Token and that Id, with mHandler as the
 * handler argument; the SUCCESS, ERROR and TIMEOUT cases then deal with the reply. SUCCESS fills
 * the text views from the reply's "Data" object and picks which rows to show from the vehicle type
 * and the first order state. Every failure path turns the loading label into a tap-to-retry that
 * resends message 1.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.Dictionaries;
import com.obrazo.station.R;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInfo extends BaseActivity{
	private TextView aOrderInfo_orderNum,aOrderInfo_goodsName,aOrderInfo_zuoyefangshi,aOrderInfo_mark,aOrderInfo_type,
		aOrderInfo_sAddress,aOrderInfo_sName,aOrderInfo_sPhone,aOrderInfo_eAddress,aOrderInfo_eName,aOrderInfo_fangliang,
		aOrderInfo_ePhone,aOrderInfo_time,aOrderInfo_guige,aOrderInfo_num,aOrderInfo_yunju,aOrderInfo_baodi,
		aOrderInfo_left,aOrderInfo_yuanyin,aOrderInfo_qiangdu,aOrderInfo_jiaozhu,aOrderInfo_load;
	/**
	 * The four layouts whose names end in an underscore have their visibility switched by the
	 * SUCCESS case, and each is set together with the TextView of the same name without the
	 * underscore.
	 */
	private LinearLayout aOrderInfo_down,aOrderInfo_mark_,aOrderInfo_yunju_,aOrderInfo_qiangdu_,aOrderInfo_jiaozhu_;
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The dialog is shown before the request is built, and every reply case and the
				// local exception path dismiss it.
				loadingDialog.show();
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					// OrderSecond.goInfo opens this screen with openActivity(OrderInfo.class,
					// "Id", Id), which supplies this value.
					jsonObj.put("Id", getIntent().getStringExtra("Id"));
					sendPost("查询订单信息", mHandler, "/API/OrderPut/GetOrder?", jsonObj, 1, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case OkHttp.SUCCESS:
				try {
					// Any exception in this block stops filling the remaining fields. The
					// dialog is still dismissed after the try, and the loading label offers a retry.
					JSONObject data = new JSONObject(msg.obj.toString()).optJSONObject("Data");
					aOrderInfo_orderNum.setText("订单编号        "+data.optString("Id"));
					aOrderInfo_goodsName.setText(data.optString("ProdType"));
					aOrderInfo_zuoyefangshi.setText(data.optString("OperModeName"));
					aOrderInfo_fangliang.setText(data.optString("ExpectVolume") + "方");
					aOrderInfo_type.setText(data.optString("VehicleType"));
					
					// For any vehicle type other than carTypeId[0], the distance row is hidden and
					// the strength and pouring rows are shown. For carTypeId[0], only the distance
					// text is set, so an ExpectDist of 12 shows "12公里", and row visibility stays
					// as the layout left it.
					if(data.optInt("VehicleTypeId") != Dictionaries.carTypeId[0]){
						aOrderInfo_yunju_.setVisibility(View.GONE);
						aOrderInfo_qiangdu_.setVisibility(View.VISIBLE);
						aOrderInfo_jiaozhu_.setVisibility(View.VISIBLE);
						aOrderInfo_qiangdu.setText(data.optString("StrengthGradeName"));
						aOrderInfo_jiaozhu.setText(data.optString("PouringPositionName"));
					}else{
						aOrderInfo_yunju.setText(data.optString("ExpectDist") + "公里");
					}
					aOrderInfo_guige.setText(data.optString("VehicleSpec"));
					aOrderInfo_num.setText(data.optString("VehicleNum") + "辆");
					aOrderInfo_baodi.setText(Utils.setMoney(data.optString("ELowestVolume")) + "元");
					
					// A missing StartRegion or EndRegion object is null here, and the dereference
					// that follows throws, leaving the later fields unfilled.
					JSONObject StartRegion = data.optJSONObject("StartRegion");
					aOrderInfo_sAddress.setText(Utils.setAddress(StartRegion.optString("Province"), StartRegion.optString("City"), StartRegion.optString("District"))
							+ StartRegion.optString("Address"));
					aOrderInfo_sName.setText(data.optString("StartContacter"));
					aOrderInfo_sPhone.setText(data.optString("StartContactPhone"));
					
					JSONObject EndRegion = data.optJSONObject("EndRegion");
					aOrderInfo_eAddress.setText(Utils.setAddress(EndRegion.optString("Province"), EndRegion.optString("City"), EndRegion.optString("District"))
							+ EndRegion.optString("Address"));
					aOrderInfo_eName.setText(data.optString("EndContacter"));
					aOrderInfo_ePhone.setText(data.optString("EndContactPhone"));
					
					// The phone icon and the tap-to-call are added only when Utils.checkNull
					// accepts the end contact phone. Otherwise the number is shown as plain text.
					if(Utils.checkNull(data.optString("EndContactPhone"))){
						Drawable nav_up = getResources().getDrawable(R.drawable.icon_phone);  
						nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());  
						aOrderInfo_ePhone.setCompoundDrawables(null, null, nav_up, null);  
						aOrderInfo_ePhone.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The number is read back from the TextView, so the call uses
								// exactly what the screen shows.
								callPhone(Utils.getString(aOrderInfo_ePhone.getText()));
							}
						});
					}
					
					String startTime = data.optString("StartTime");
					// Only the first 16 characters are kept, so a 19-character value loses its
					// last 3. Values of 16 characters or fewer, including an empty string, are
					// left whole.
					if(startTime.length() > 16)	startTime = startTime.substring(0,16);
					String endTime = data.optString("EndTime");
					if(endTime.length() > 16) endTime = endTime.substring(0,16);
					aOrderInfo_time.setText(startTime + "——" + endTime);
					
					if(Utils.checkNull(data.optString("Remarks"))){
						aOrderInfo_mark_.setVisibility(View.VISIBLE);
						aOrderInfo_mark.setText(data.optString("Remarks"));
					}
					
					// Only element 0 is examined. A missing array, or an empty one where
					// optJSONObject(0) gives null, throws on the next line and ends in the retry
					// label.
					JSONArray OrderStates = data.optJSONArray("OrderStates");
					// orderStatus[1] shows the row with a refusal label and orderStatus[4] shows
					// it with a cancellation label, both followed by that state's Message. Any
					// other status leaves aOrderInfo_down as it was.
					if(OrderStates.optJSONObject(0).optInt("StatusId") == Dictionaries.orderStatus[1]){
						aOrderInfo_down.setVisibility(View.VISIBLE);
						aOrderInfo_left.setText("拒绝原因　　　");
						aOrderInfo_yuanyin.setText(OrderStates.optJSONObject(0).optString("Message"));
					}else if(OrderStates.optJSONObject(0).optInt("StatusId") == Dictionaries.orderStatus[4]){
						aOrderInfo_down.setVisibility(View.VISIBLE);
						aOrderInfo_left.setText("取消原因　　　");
						aOrderInfo_yuanyin.setText(OrderStates.optJSONObject(0).optString("Message"));
					}
					// The loading label is hidden only when every step above has completed without
					// throwing.
					aOrderInfo_load.setVisibility(View.GONE);
				} catch (Exception e) {
					aOrderInfo_load.setText("数据获取失败，请点击页面刷新");
					aOrderInfo_load.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(checkNetworkInfo()) mHandler.sendEmptyMessage(1);
						}
					});
				}
				loadingDialog.dismiss();
				break;
			// ERROR and TIMEOUT are handled the same way. Each shows the server Content and turns
			// the loading label into a tap-to-retry that resends message 1 only when
			// checkNetworkInfo passes.
			case OkHttp.ERROR:
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {}
				loadingDialog.dismiss();
				aOrderInfo_load.setText("点击页面刷新");
				aOrderInfo_load.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(checkNetworkInfo()) mHandler.sendEmptyMessage(1);
					}
				});
				break;
			case OkHttp.TIMEOUT:
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {}
				loadingDialog.dismiss();
				aOrderInfo_load.setText("点击页面刷新");
				aOrderInfo_load.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(checkNetworkInfo()) mHandler.sendEmptyMessage(1);
					}
				});
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_orderinfo);
		findId();
		// When the network check fails, no request is sent and the load label has no click
		// listener yet, so the screen stays as the layout draws it.
		if(checkNetworkInfo()) mHandler.sendEmptyMessage(1);
	}
	
	/**
	 * Must run before any SUCCESS message is handled, because that case dereferences every field
	 * assigned here.
	 */
	private void findId(){
		aOrderInfo_orderNum = (TextView) findViewById(R.id.aOrderInfo_orderNum);
		aOrderInfo_goodsName = (TextView) findViewById(R.id.aOrderInfo_goodsName);
		aOrderInfo_zuoyefangshi = (TextView) findViewById(R.id.aOrderInfo_zuoyefangshi);
		aOrderInfo_fangliang = (TextView) findViewById(R.id.aOrderInfo_fangliang);
		aOrderInfo_type = (TextView) findViewById(R.id.aOrderInfo_type);
		aOrderInfo_guige = (TextView) findViewById(R.id.aOrderInfo_guige);
		aOrderInfo_yunju_ = (LinearLayout) findViewById(R.id.aOrderInfo_yunju_);
		aOrderInfo_yunju = (TextView) findViewById(R.id.aOrderInfo_yunju);
		aOrderInfo_qiangdu_ = (LinearLayout) findViewById(R.id.aOrderInfo_qiangdu_);
		aOrderInfo_qiangdu = (TextView) findViewById(R.id.aOrderInfo_qiangdu);
		aOrderInfo_jiaozhu_ = (LinearLayout) findViewById(R.id.aOrderInfo_jiaozhu_);
		aOrderInfo_jiaozhu = (TextView) findViewById(R.id.aOrderInfo_jiaozhu);
		
		aOrderInfo_num = (TextView) findViewById(R.id.aOrderInfo_num);
		aOrderInfo_baodi = (TextView) findViewById(R.id.aOrderInfo_baodi);
		aOrderInfo_sAddress = (TextView) findViewById(R.id.aOrderInfo_sAddress);
		aOrderInfo_sName = (TextView) findViewById(R.id.aOrderInfo_sName);
		aOrderInfo_sPhone = (TextView) findViewById(R.id.aOrderInfo_sPhone);
		aOrderInfo_eAddress = (TextView) findViewById(R.id.aOrderInfo_eAddress);
		aOrderInfo_eName = (TextView) findViewById(R.id.aOrderInfo_eName);
		aOrderInfo_ePhone = (TextView) findViewById(R.id.aOrderInfo_ePhone);
		aOrderInfo_time = (TextView) findViewById(R.id.aOrderInfo_time);
		aOrderInfo_mark_ = (LinearLayout) findViewById(R.id.aOrderInfo_mark_);
		aOrderInfo_mark = (TextView) findViewById(R.id.aOrderInfo_mark);
		aOrderInfo_down = (LinearLayout) findViewById(R.id.aOrderInfo_down);
		aOrderInfo_left = (TextView) findViewById(R.id.aOrderInfo_left);
		aOrderInfo_yuanyin = (TextView) findViewById(R.id.aOrderInfo_yuanyin);
		aOrderInfo_load = (TextView) findViewById(R.id.aOrderInfo_load);
	}
}
