/*
 * Publishes a new order or edits an existing one, across two pages of one layout. Loading runs as
 * a chain on mHandler: each dictionary reply (goods type, work mode, vehicle type, spec, strength
 * grade, pouring position) fills its picker, then sends the next request through the shared
 * ParentId, Name and zidian fields. The last step either loads the order named by the Id extra or
 * fills the start address from the default address-book entry. Page one's next button checks
 * volume, vehicle and times; page two's submit checks contacts and addresses and posts every
 * field. Addresses picked in SelectAddress arrive in onResume through keys stored with Utils, and
 * the end address can also come from a province-city-district wheel dialog built by the second
 * handler.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseApplication;
import com.obrazo.station.BaseConfig;
import com.obrazo.station.Dictionaries;
import com.obrazo.station.R;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Spinner;
import com.obrazo.station.utils.Utils;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布订单
 * 
 */
@SuppressLint("HandlerLeak")
public class NewOrder extends BaseActivity implements View.OnClickListener {

	/**
	 * View fields, bound in findId. Page one's widgets sit in aNewOrder_layout1 and page two's in
	 * aNewOrder_layout2.
	 */
	private TextView aNewOrder_title, aNewOrder_goodsName,aNewOrder_zuoye, aNewOrder_type, aNewOrder_guige;
	private TextView aNewOrder_qiangdu,aNewOrder_jiaozhu;
	private TextView aNewOrder_startTime,aNewOrder_endTime;
	private TextView aNewOrder_nowMoney, aNewOrder_allMoney, aNewOrder_next, aNewOrder_load,aNewOrder_submit;
	private TextView aNewOrder_startAddress,aNewOrder_endAddress;
	private EditText aNewOrder_fangliang, aNewOrder_yunju, aNewOrder_num, aNewOrder_smNum;
	private EditText aNewOrder_price;
	private EditText aNewOrder_startPeople,aNewOrder_startPhone,aNewOrder_startAddrInfo;
	private EditText aNewOrder_endPeople,aNewOrder_endPhone,aNewOrder_endAddrInfo;
	private EditText aNewOrder_mark;
	private FrameLayout aNewOrder_checkAddr;
	private LinearLayout aNewOrder_yunju_, aNewOrder_bengche_, aNewOrder_layout1,aNewOrder_layout2;

	/**
	 * 1 while aNewOrder_layout1 shows, 2 while aNewOrder_layout2 shows; onBack reads it to step
	 * back a page before finishing.
	 */
	private int pageIndex = 1;

	// 商品类型
	private int ParentId = 0;
	/**
	 * ParentId, Name and zidian are the parameters of the next message-2 dictionary request. Every
	 * step of the chain reuses them, so each caller sets all three just before sending.
	 */
	private String Name = "商品类型";
	private int zidian = 0;
	/**
	 * Null until the first dictionary reply. initData and the reload click treat null as "not
	 * loaded yet" and restart the chain only then.
	 */
	private JSONArray goodsArray = null;
	/**
	 * Holds the "Value" of the chosen goods entry; the picker shows its "Text".
	 */
	private String ProdTypeId = "";

	// 作业方式
	private JSONArray zyfsArray = null;
	private String OperMode = "";

	// 车辆类型
	private JSONArray typeArray = null;
	/**
	 * Compared with Dictionaries.carTypeId[0] to choose between the distance field and the pump
	 * section. It is also the ParentId of the spec request.
	 */
	private int VehicleTypeId = 0;
	
	// 车辆规格
	private JSONArray guigeArray = null;
	/**
	 * Stays "0" when the spec list for the vehicle type is empty.
	 */
	private String VehicleSpecId = "0";

	// 强度等级
	private JSONArray qiangduArray = null;
	/**
	 * Set to "0" whenever the vehicle type equals Dictionaries.carTypeId[0]; otherwise it takes
	 * the first entry or the user's pick.
	 */
	private String StrengthGrade = "0";

	// 泵车浇筑点
	private JSONArray jiaozhuArray = null;
	private String PouringPosition = "0";

	/**
	 * Address-book ids of the chosen start and end addresses. Both go to SelectAddress as sId and
	 * eId.
	 */
	private String sAddrId="", eAddrId="";
	
	/**
	 * Taken from the intent in findId. A non-empty value switches the screen to editing: the
	 * title, the step-5 branch, and the success toast.
	 */
	private String Id = "";

	/**
	 * Set once the first full dictionary chain has finished, so later runs of the chain's tail do
	 * not reload the order or the address book.
	 */
	private boolean isGetInfo = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_neworder);
		// findId must run before initData, because initData and the replies it triggers write into
		// the bound views.
		findId();
		initData();
	}

	@Override
	protected void onResume() {
		// SelectAddress hands results back through stored keys rather than an activity result, so
		// they are read here each time the screen returns to the front.
		super.onResume();
		
		//获取了站点地址数据
		if(Utils.checkNull(Utils.getData("startAddressInfoData"))){
			// The "clear" value is a sentinel: it empties the start address text and its ids
			// instead of parsing JSON.
			if("clear".equals(Utils.getData("startAddressInfoData"))){
				aNewOrder_startAddress.setText("");  
				aNewOrder_startAddrInfo.setText("");
				sProvinceId="";
				sCityId="";
				sDistrictId="";
				sAddrId="";
			}else{
				try {
					// A parse failure is swallowed. Fields set before the failing step keep their
					// new values.
					JSONObject Data=new JSONObject(Utils.getData("startAddressInfoData"));
					aNewOrder_startPeople.setText(Data.optString("Contacter"));
					aNewOrder_startPhone.setText(Data.optString("ContactTel"));
					
					JSONObject Region=Data.optJSONObject("Region");
					String address = Utils.setAddress(Region.optString("Province"), Region.optString("City"), Region.optString("District"));
					aNewOrder_startAddress.setText(address);
					sProvinceId = Region.optString("ProvinceId");  
					sCityId = Region.optString("CityId");  
					sDistrictId = Region.optString("DistrictId"); 
					aNewOrder_startAddrInfo.setText(Region.optString("Address"));
					
					 // The address-book id comes under its own key, separate from the address
					 // JSON.
					 sAddrId=Utils.getData("startAddressId");
					
				} catch (Exception e) {
				}
				
			}
			// Both keys are emptied so one result is applied once; the next onResume finds nothing
			// to do.
			Utils.setData("startAddressInfoData", ""); 
			Utils.setData("startAddressId", ""); 
		} 
		
		//获取了目的地址数据
		if(Utils.checkNull(Utils.getData("endAddressInfoData"))){
			// Same handling as the start address, including the "clear" sentinel, for the
			// destination.
			if("clear".equals(Utils.getData("endAddressInfoData"))){
				aNewOrder_endAddress.setText("");  
				aNewOrder_endAddrInfo.setText("");
				eProvinceId="";
				eCityId="";
				eDistrictId="";
				eAddrId="";
			}else{
				try {
					JSONObject Data=new JSONObject(Utils.getData("endAddressInfoData"));
					aNewOrder_endPeople.setText(Data.optString("Contacter"));
					aNewOrder_endPhone.setText(Data.optString("ContactTel"));
					
					JSONObject Region=Data.optJSONObject("Region");
					String address = Utils.setAddress(Region.optString("Province"), Region.optString("City"), Region.optString("District"));
					aNewOrder_endAddress.setText(address);
					eProvinceId = Region.optString("ProvinceId");  
					eCityId = Region.optString("CityId");  
					eDistrictId = Region.optString("DistrictId"); 
					aNewOrder_endAddrInfo.setText(Region.optString("Address"));
					
					// The destination's address-book id; SelectAddress gets it back as eId on the
					// next visit.
					eAddrId=Utils.getData("endAddressId");
					
				} catch (Exception e) {
				}
				
			}
			// Consumed once, like the start keys.
			Utils.setData("endAddressInfoData", "");
			Utils.setData("endAddressId", "");
		} 
	}

	/**
	 * Binds every view, hooks clicks on the pickers, times, buttons and address fields, and reads
	 * the Id extra.
	 */
	private void findId() {
		aNewOrder_title = (TextView) findViewById(R.id.aNewOrder_title);
		aNewOrder_layout1 = (LinearLayout) findViewById(R.id.aNewOrder_layout1);
		aNewOrder_goodsName = (TextView) findViewById(R.id.aNewOrder_goodsName);
		aNewOrder_zuoye= (TextView) findViewById(R.id.aNewOrder_zuoye);
		aNewOrder_fangliang = (EditText) findViewById(R.id.aNewOrder_fangliang);
		aNewOrder_type = (TextView) findViewById(R.id.aNewOrder_type);
		aNewOrder_guige = (TextView) findViewById(R.id.aNewOrder_guige);
		aNewOrder_yunju_ = (LinearLayout) findViewById(R.id.aNewOrder_yunju_);
		aNewOrder_yunju = (EditText) findViewById(R.id.aNewOrder_yunju);
		aNewOrder_bengche_ = (LinearLayout) findViewById(R.id.aNewOrder_bengche_);
		aNewOrder_qiangdu = (TextView) findViewById(R.id.aNewOrder_qiangdu);
		aNewOrder_jiaozhu = (TextView) findViewById(R.id.aNewOrder_jiaozhu);
		aNewOrder_num = (EditText) findViewById(R.id.aNewOrder_num);
		aNewOrder_smNum = (EditText) findViewById(R.id.aNewOrder_smNum);
		aNewOrder_nowMoney = (TextView) findViewById(R.id.aNewOrder_nowMoney);
		aNewOrder_price = (EditText) findViewById(R.id.aNewOrder_price);
		aNewOrder_allMoney = (TextView) findViewById(R.id.aNewOrder_allMoney);
		aNewOrder_startTime = (TextView) findViewById(R.id.aNewOrder_startTime);
		aNewOrder_endTime = (TextView) findViewById(R.id.aNewOrder_endTime);
		aNewOrder_next = (TextView) findViewById(R.id.aNewOrder_next);
		
		aNewOrder_layout2 = (LinearLayout) findViewById(R.id.aNewOrder_layout2);
		aNewOrder_checkAddr = (FrameLayout) findViewById(R.id.aNewOrder_checkAddr);
		aNewOrder_startPeople = (EditText) findViewById(R.id.aNewOrder_startPeople);
		aNewOrder_startPhone = (EditText) findViewById(R.id.aNewOrder_startPhone);
		aNewOrder_startAddress = (TextView) findViewById(R.id.aNewOrder_startAddress);
		aNewOrder_startAddrInfo = (EditText) findViewById(R.id.aNewOrder_startAddrInfo);
		aNewOrder_endPeople = (EditText) findViewById(R.id.aNewOrder_endPeople);
		aNewOrder_endPhone = (EditText) findViewById(R.id.aNewOrder_endPhone);
		aNewOrder_endAddress = (TextView) findViewById(R.id.aNewOrder_endAddress);
		aNewOrder_endAddrInfo = (EditText) findViewById(R.id.aNewOrder_endAddrInfo);
		aNewOrder_mark = (EditText) findViewById(R.id.aNewOrder_mark);
		
		aNewOrder_submit = (TextView) findViewById(R.id.aNewOrder_submit);
		
		aNewOrder_load = (TextView) findViewById(R.id.aNewOrder_load);

		
		aNewOrder_startTime.setOnClickListener(this);
		aNewOrder_endTime.setOnClickListener(this);
		aNewOrder_next.setOnClickListener(this);
		aNewOrder_checkAddr.setOnClickListener(this);
		aNewOrder_startAddress.setOnClickListener(this);
		aNewOrder_endAddress.setOnClickListener(this);
		aNewOrder_submit.setOnClickListener(this);
		// Both the volume and price fields share the watcher, so editing either one recomputes the
		// total.
		aNewOrder_fangliang.addTextChangedListener(new MyTextWatcher());
		aNewOrder_price.addTextChangedListener(new MyTextWatcher());
		
		// Absent for a new order. Utils.checkNull then fails and the title stays as laid out.
		Id = getIntent().getStringExtra("Id");
		if(Utils.checkNull(Id)){
			aNewOrder_title.setText("修改订单"); 
		}
		
	}

	/**
	 * Starts the dictionary chain when a network is present. Otherwise the load label turns into a
	 * tap-to-retry prompt handled by the aNewOrder_load case of onClick.
	 */
	private void initData() {
		if (checkNetworkInfo()) {
			/**
			 * 商品类型
			 */
			if (goodsArray == null) {
				ParentId = 0;
				Name = "商品类型";
				zidian = 0;
				// Step 0 of the chain: goods type, with zidian 0.
				mHandler.sendEmptyMessage(2);
			} 
		} else {
			// The label stays visible, and its click listener reruns step 0.
			aNewOrder_load.setText("请连接网络后点击页面刷新");
			aNewOrder_load.setOnClickListener(this);
		}
	}

	/**
	 * Handles requests by what (1 submit, 2 dictionary, 3 order info, 4 address book, 5 market
	 * price). Replies come back as SUCCESS/ERROR/TIMEOUT, with the request code in arg1.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Cases 1 to 5 build and send requests. The OkHttp cases handle replies and branch on
			// arg1, and for dictionary replies on arg2.
			switch (msg.what) {
			case 1:
				/**
				 * 发布/修改订单
				 */
				loadingDialog.show();
                try { 
                	// The submit body is rebuilt from the current fields and selection ids each
                	// time, so it reflects whatever the user changed last.
                	JSONObject jsonObj = new JSONObject();
                	jsonObj.put("Token", Utils.getData("Token"));
                	jsonObj.put("UserId", Utils.getData("UserId"));
                	// Empty for a new order and the loaded order's id when editing; the same
                	// endpoint serves both.
                	jsonObj.put("Id",Id); 
                	jsonObj.put("ProdTypeId",ProdTypeId); 
                	jsonObj.put("OperMode",OperMode); 
                	jsonObj.put("StrengthGrade",StrengthGrade); 
                	jsonObj.put("PouringPosition",PouringPosition); 
                	jsonObj.put("ExpectVolume",Utils.getString(aNewOrder_fangliang.getText())); 
                	// ExpectDist is sent only when the distance field has text. For pump vehicle
                	// types the field is cleared, so the key is left out.
                	if(Utils.checkNull(aNewOrder_yunju.getText())){
                		jsonObj.put("ExpectDist",Utils.getString(aNewOrder_yunju.getText())); 
                	}
                	// The type goes as its numeric id and also as the label the picker shows.
                	jsonObj.put("VehicleTypeId",VehicleTypeId); 
                	jsonObj.put("VehicleType",Utils.getString(aNewOrder_type.getText())); 
                	jsonObj.put("VehicleSpecId",VehicleSpecId); 
                	jsonObj.put("VehicleNum",Utils.getString(aNewOrder_num.getText())); 
                	jsonObj.put("ELowestVolume",Utils.getString(aNewOrder_smNum.getText())); 
                	jsonObj.put("StartTime",Utils.getString(aNewOrder_startTime.getText())); 
                	jsonObj.put("EndTime",Utils.getString(aNewOrder_endTime.getText())); 
                	jsonObj.put("StartContacter",Utils.getString(aNewOrder_startPeople.getText())); 
                	jsonObj.put("StartContactPhone",Utils.getString(aNewOrder_startPhone.getText())); 
                	// Start and end regions are nested objects of the three region ids plus the
                	// typed detail address.
                	JSONObject startRegion=new JSONObject();
                 	startRegion.put("ProvinceId", sProvinceId);
                 	startRegion.put("CityId", sCityId);
                 	startRegion.put("DistrictId", sDistrictId);
                 	startRegion.put("Address", Utils.getString(aNewOrder_startAddrInfo.getText()));
                 	jsonObj.put("StartRegion", startRegion); 
                 	jsonObj.put("EndContacter",Utils.getString(aNewOrder_endPeople.getText())); 
                 	jsonObj.put("EndContactPhone",Utils.getString(aNewOrder_endPhone.getText())); 
                 	JSONObject endRegion=new JSONObject();
                 	endRegion.put("ProvinceId", eProvinceId);
                 	endRegion.put("CityId", eCityId);
                 	endRegion.put("DistrictId", eDistrictId);
                 	endRegion.put("Address", Utils.getString(aNewOrder_endAddrInfo.getText()));
                 	jsonObj.put("EndRegion", endRegion); 
                 	jsonObj.put("Remarks",Utils.getString(aNewOrder_mark.getText())); 
					// Request code 1 comes back as arg1 == 1 in the SUCCESS case.
					sendPost("发布订单", mHandler, "/API/OrderPut/OrderPutEdit?",
							jsonObj, 1, 0);
				} catch (Exception e) {
					// If building the JSON fails, the dialog is dismissed here, since no reply
					// will arrive to dismiss it.
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case 2:
				/**
				 * 查询字典
				 */
				try {
					loadingDialog.show();
					// The dictionary request sends the ParentId and Name that the caller set just
					// before sending message 2.
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("ParentId", ParentId);
					jsonObj.put("Name", Name);
					// zidian goes as the last argument and returns as arg2, which is how the
					// SUCCESS case tells the chain's steps apart.
					sendPost("查询字典", mHandler, "/API/Dictionary/GetDictionary?", jsonObj, 2,
							zidian);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case 3: 
				/**
				 * 查询订单信息
				 */
				loadingDialog.show();
				try { 
                	JSONObject jsonObj = new JSONObject();
                	jsonObj.put("Token", Utils.getData("Token"));
                	// Loads the order named by Id; sent only from step 5 when Id is non-empty.
                	jsonObj.put("Id",Id); 
					sendPost("查询订单信息", mHandler, "/API/OrderPut/GetOrder?",
							jsonObj, 3, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case 4: 
				/**
				 * 获取地址薄列表
				 */
				try { 
                	// Address-book and price requests show no loading dialog and run alongside
                	// other requests.
                	JSONObject jsonObj = new JSONObject();
                	jsonObj.put("Token", Utils.getData("Token"));
                	jsonObj.put("Id",Utils.getData("UserId")); 
					sendPost("获取地址薄列表", mHandler, "/API/Address/GetBookList?", jsonObj,
							4, 0);
				} catch (Exception e) {
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case 5: 
				/**
				 * 市场行情
				 */
				try { 
                	JSONObject jsonObj = new JSONObject();
                	jsonObj.put("Token", Utils.getData("Token"));
                	jsonObj.put("Operator",Utils.getData("UserId")); 
                	// The market price is asked for the current VehicleSpecId, so it follows every
                	// spec change.
                	jsonObj.put("Id",VehicleSpecId); 
					sendPost("订单-获取行情", mHandler, "/API/OrderPut/GetReferencePrice?",
							jsonObj, 5, 0);
				} catch (Exception e) {
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case OkHttp.SUCCESS:// 成功
				try {
					// A successful submit closes the screen after storing refreshOrder = "true".
					if (msg.arg1 == 1) {
						loadingDialog.dismiss();
						Toast(Utils.checkNull(Id)?"修改订单成功":"发布订单成功");
						Utils.setData("refreshOrder", "true");
						finish();
					} else if (msg.arg1 == 2) {
						// arg2 echoes the zidian value passed to sendPost, and it names the step
						// of the dictionary chain: 0 goods type, 1 work mode, 2 vehicle type, 3
						// spec, 4 strength grade, 5 pouring position; 6 is the spec list of a
						// loaded order. Each step starts the next one, so the chain runs in strict
						// order on one shared set of ParentId/Name/zidian fields.
						if(msg.arg2==0){
							// Step 0: the first goods entry becomes the default choice.
							JSONObject obj=new JSONObject(msg.obj.toString());
							goodsArray=obj.optJSONArray("Data");
							aNewOrder_goodsName.setText(goodsArray.optJSONObject(0).optString("Text"));
							ProdTypeId=goodsArray.optJSONObject(0).optString("Value");
							// The picker listener is attached only once its array exists, so a tap
							// never opens a Spinner on a null array.
							aNewOrder_goodsName.setOnClickListener(NewOrder.this);
							
							// 作业方式
							ParentId = 0;
							Name = "作业方式";
							zidian = 1;
							mHandler.sendEmptyMessage(2);
						}else if(msg.arg2==1){
							JSONObject obj=new JSONObject(msg.obj.toString());
							zyfsArray=obj.optJSONArray("Data");
							aNewOrder_zuoye.setText(zyfsArray.optJSONObject(0).optString("Text"));
							OperMode=zyfsArray.optJSONObject(0).optString("Value");
							aNewOrder_zuoye.setOnClickListener(NewOrder.this);
							
							// 车辆类型
							ParentId = 0;
							Name = "车辆类型";
							zidian = 2;
							mHandler.sendEmptyMessage(2);
						}else if(msg.arg2==2){
							JSONObject obj=new JSONObject(msg.obj.toString());
							typeArray=obj.optJSONArray("Data");
							aNewOrder_type.setText(typeArray.optJSONObject(0).optString("Text"));
							// The vehicle type id is read with optInt because it is kept as an int
							// and compared with Dictionaries.carTypeId[0].
							VehicleTypeId=typeArray.optJSONObject(0).optInt("Value");
							aNewOrder_type.setOnClickListener(NewOrder.this);
							
							// 搅拌站车辆规格
							ParentId = VehicleTypeId;
							Name = "搅拌站车辆规格";
							zidian = 3;
							mHandler.sendEmptyMessage(2);
						}else if(msg.arg2==3){
							JSONObject obj=new JSONObject(msg.obj.toString());
							guigeArray=obj.optJSONArray("Data");
							// An empty spec list shows a placeholder and leaves the spec picker
							// without a listener, with VehicleSpecId "0".
							if(guigeArray.length()==0){
								aNewOrder_guige.setText("无规格");
								VehicleSpecId="0"; 
							}else{
								aNewOrder_guige.setOnClickListener(NewOrder.this);
								aNewOrder_guige.setText(guigeArray.optJSONObject(0).optString("Text"));
								VehicleSpecId=guigeArray.optJSONObject(0).optString("Value");
							}
							 
							// 强度等级
							ParentId =0;
							Name = "强度等级";
							zidian = 4;
							// Two requests are queued here: the next dictionary step, and message
							// 5, the price for the spec just chosen.
							mHandler.sendEmptyMessage(2);
							
							//市场行情 
							mHandler.sendEmptyMessage(5);  
						}else if(msg.arg2==4){
							JSONObject obj=new JSONObject(msg.obj.toString());
							qiangduArray=obj.optJSONArray("Data");
							// No default is written for strength grade here; the vehicle-type
							// picker fills it when a pump type is picked, and a loaded order sets
							// it directly.
							aNewOrder_qiangdu.setOnClickListener(NewOrder.this); 
							
							// 泵车浇筑点
							ParentId =0;
							Name = "浇筑部位";
							zidian = 5;
							mHandler.sendEmptyMessage(2);
						}else if(msg.arg2==5){
							JSONObject obj=new JSONObject(msg.obj.toString());
							jiaozhuArray=obj.optJSONArray("Data");
							aNewOrder_jiaozhu.setOnClickListener(NewOrder.this);
							
							// Only the first pass through step 5 goes on to load the order or the
							// address book. A vehicle-type change reruns steps 3 to 5 and ends in
							// the else branch.
							if(!isGetInfo){
								isGetInfo = true;
								if(Utils.checkNull(Id)){
									// Editing: the loading dialog stays up until the order reply.
									mHandler.sendEmptyMessage(3);
								}else{
									loadingDialog.dismiss();
									// New order: the default address-book entry fills the start
									// address.
									mHandler.sendEmptyMessage(4);
									aNewOrder_load.setVisibility(View.GONE); 
								} 
							}else{
								// Re-run from a vehicle-type change, so there is nothing left to
								// load.
								loadingDialog.dismiss();
							}
						}else if(msg.arg2==6){
							// The specs of a loaded order's vehicle type. The order's own spec stays
							// selected.
							guigeArray=new JSONObject(msg.obj.toString()).optJSONArray("Data");
							// With an empty spec list, the listener is removed so the picker
							// cannot open.
							aNewOrder_guige.setOnClickListener(guigeArray.length()>0?NewOrder.this:null);
							loadingDialog.dismiss();
						}
					}else if(msg.arg1 == 3){
						// Fills every field from the loaded order, overriding the defaults the
						// chain chose.
						JSONObject obj=new JSONObject(msg.obj.toString());
						JSONObject data=obj.optJSONObject("Data");
						ProdTypeId=data.optString("ProdTypeId");
						aNewOrder_goodsName.setText(data.optString("ProdType"));
						OperMode=data.optString("OperMode");
						aNewOrder_zuoye.setText(data.optString("OperModeName"));
						aNewOrder_fangliang.setText(data.optString("ExpectVolume"));
						VehicleTypeId=data.optInt("VehicleTypeId"); 
						aNewOrder_type.setText(data.optString("VehicleType"));
						VehicleSpecId=data.optString("VehicleSpecId");
						aNewOrder_guige.setText(data.optString("VehicleSpec"));
						// Messages 5 and 2 are queued and run only after this handler returns.
						// Message 2 shows the dialog again, and its step-6 reply dismisses it.
						mHandler.sendEmptyMessage(5); // 行情跟随订单的规格
						// 规格列表跟随订单的车辆类型
						ParentId = VehicleTypeId;
						Name = "搅拌站车辆规格";
						zidian = 6;
						mHandler.sendEmptyMessage(2);
						
						// Pump fields are shown and filled for any type other than
						// Dictionaries.carTypeId[0]; for that type only the distance is filled.
						if(VehicleTypeId!= Dictionaries.carTypeId[0]){
							aNewOrder_yunju_.setVisibility(View.GONE);
							aNewOrder_bengche_.setVisibility(View.VISIBLE);
							
							StrengthGrade=data.optString("StrengthGrade");
							aNewOrder_qiangdu.setText(data.optString("StrengthGradeName"));
							PouringPosition=data.optString("PouringPosition");
							aNewOrder_jiaozhu.setText(data.optString("PouringPositionName"));
						}else{
							aNewOrder_yunju.setText(data.optString("ExpectDist"));
						} 
						
						aNewOrder_num.setText(data.optString("VehicleNum"));
						aNewOrder_smNum.setText(data.optString("ELowestVolume"));
						aNewOrder_startTime.setText(data.optString("StartTime"));
						aNewOrder_endTime.setText(data.optString("EndTime"));
						
						// Start region ids are overwritten unconditionally. The end ids below are
						// taken only when non-empty, so earlier values are kept otherwise.
						JSONObject StartRegion=data.optJSONObject("StartRegion"); 
						sProvinceId = StartRegion.optString("ProvinceId");  
						sCityId = StartRegion.optString("CityId");  
						sDistrictId = StartRegion.optString("DistrictId"); 
						aNewOrder_startAddress.setText(Utils.setAddress(StartRegion.optString("Province"), StartRegion.optString("City"), StartRegion.optString("District")));
						aNewOrder_startAddrInfo.setText(StartRegion.optString("Address"));
						
						aNewOrder_startPeople.setText(data.optString("StartContacter"));
						aNewOrder_startPhone.setText(data.optString("StartContactPhone"));
						
						JSONObject EndRegion=data.optJSONObject("EndRegion");
						if(Utils.checkNull(EndRegion.optString("ProvinceId"))){
							eProvinceId = EndRegion.optString("ProvinceId");
						}
						if(Utils.checkNull(EndRegion.optString("CityId"))){
							eCityId = EndRegion.optString("CityId");  
						}
						if(Utils.checkNull(EndRegion.optString("DistrictId"))){
						    eDistrictId = EndRegion.optString("DistrictId");
						}
						
						aNewOrder_endAddress.setText(Utils.setAddress(EndRegion.optString("Province"), EndRegion.optString("City"), EndRegion.optString("District")));
						aNewOrder_endAddrInfo.setText(EndRegion.optString("Address"));
						
						aNewOrder_endPeople.setText(data.optString("EndContacter"));
						aNewOrder_endPhone.setText(data.optString("EndContactPhone"));
						aNewOrder_mark.setText(data.optString("Remarks"));
						
						// The retry label is hidden now that the order has loaded.
						aNewOrder_load.setVisibility(View.GONE); 
					}else if(msg.arg1 == 4){
						// Every entry flagged IsDefault fills the start address. If several are
						// flagged, the last one in the list wins.
						JSONObject obj=new JSONObject(msg.obj.toString());
						JSONArray data=new JSONArray(obj.optString("Data"));
						if(data.length()>0){
							for(int i=0;i<data.length();i++){
								if(data.optJSONObject(i).optBoolean("IsDefault")){
									aNewOrder_startPeople.setText(data.optJSONObject(i).optString("Contacter"));
									aNewOrder_startPhone.setText(data.optJSONObject(i).optString("ContactTel"));
									JSONObject Region = data.optJSONObject(i).optJSONObject("Region");
									String address = Utils.setAddress(Region.optString("Province"), Region.optString("City"), Region.optString("District"));
									aNewOrder_startAddress.setText(address);
									sProvinceId = Region.optString("ProvinceId");  
									sCityId = Region.optString("CityId");  
									sDistrictId = Region.optString("DistrictId"); 
									aNewOrder_startAddrInfo.setText(Region.optString("Address"));
									
									// Records the entry's id so SelectAddress can see which start
									// address is in use.
									sAddrId=data.optJSONObject(i).optString("Id"); 
								}
							} 
						}
					}else if(msg.arg1 == 5){
						// Shows "0.00" when Data is empty. Otherwise it shows one price, or a
						// range when the bounds differ.
						JSONObject obj=new JSONObject(msg.obj.toString());
						String money = "0.00";
						if(Utils.checkNull(obj.optString("Data"))){
							JSONObject data=new JSONObject(obj.optString("Data"));
							// For example, lowest 300 and highest 320 give setMoney("300") + "~" +
							// setMoney("320"), while 300 and 300 give just setMoney("300").
							if(data.optDouble("LowestPrice")==data.optDouble("HighestPrice")){
								money = Utils.setMoney(data.optString("HighestPrice"));
							}else{
								money = Utils.setMoney(data.optString("LowestPrice"))+"~"+Utils.setMoney(data.optString("HighestPrice"));
							}
						}
						aNewOrder_nowMoney.setText("注：当前行情"+money+"元/m³"); 
					}
				} catch (Exception e) {
					// Any parse failure in a reply only dismisses the dialog.
					loadingDialog.dismiss();
				}
				if(msg.arg1 == 3){
					// The order reply dismisses the dialog here after the try, whatever happened
					// inside it.
					loadingDialog.dismiss();
				}
				break;
			case OkHttp.ERROR:// 失败
				// The server's "Content" message is shown when the body parses as JSON; otherwise
				// nothing is shown.
				loadingDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {
				}
				break;
			case OkHttp.TIMEOUT:// 异常
				// Handled the same way as ERROR.
				loadingDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aNewOrder_goodsName: 
			// Each branch acts only while the inherited isClick flag is true. It clears the flag
			// and calls noClick first, so a tap while the flag is false is ignored.
			if(isClick){
				isClick = false;
				noClick();
				// Spinner receives the option array and the view that shows the choice. Its
				// callback passes the chosen index into that array.
				Spinner yc = new Spinner(NewOrder.this, goodsArray, aNewOrder_goodsName);
				yc.setOnItemClick(new Spinner.OnItemClick() {
					@Override
					public void onItemClick(int selectId) {
						ProdTypeId = goodsArray.optJSONObject(selectId).optString("Value");
					}
				}); 
			}
			break;
		case R.id.aNewOrder_zuoye:
			if(isClick){
				isClick = false;
				noClick();
				Spinner zyfs = new Spinner(NewOrder.this, zyfsArray, aNewOrder_zuoye);
				zyfs.setOnItemClick(new Spinner.OnItemClick() {
					@Override
					public void onItemClick(int selectId) {
						OperMode = zyfsArray.optJSONObject(selectId).optString("Value");
					}
				}); 
			}
			break;
		case R.id.aNewOrder_type:
			if(isClick){
				isClick = false;
				noClick();
				Spinner leixing = new Spinner(NewOrder.this, typeArray, aNewOrder_type);
				leixing.setOnItemClick(new Spinner.OnItemClick() {
					@Override
					public void onItemClick(int selectId) {
						// Changing the vehicle type swaps the visible sections and resets the
						// dependent choices before fetching the new spec list.
						VehicleTypeId =  typeArray.optJSONObject(selectId).optInt("Value");
						if(VehicleTypeId != Dictionaries.carTypeId[0]){
							aNewOrder_yunju_.setVisibility(View.GONE); 
							aNewOrder_bengche_.setVisibility(View.VISIBLE);
							
							// A pump type clears the distance and defaults strength grade and
							// pouring position to their first entries.
							aNewOrder_yunju.setText("");
							aNewOrder_qiangdu.setText(qiangduArray.optJSONObject(0).optString("Text"));
							StrengthGrade = qiangduArray.optJSONObject(0).optString("Value");
							aNewOrder_jiaozhu.setText(jiaozhuArray.optJSONObject(0).optString("Text"));
							PouringPosition=jiaozhuArray.optJSONObject(0).optString("Value");
						}else{
							aNewOrder_yunju_.setVisibility(View.VISIBLE); 
							aNewOrder_bengche_.setVisibility(View.GONE); 
							
							// The distance type sends "0" for both pump-only fields.
							StrengthGrade = "0";
							PouringPosition = "0";
						}
						
						// 搅拌站车辆规格
						ParentId = VehicleTypeId;
						Name = "搅拌站车辆规格";
						zidian = 3;
						mHandler.sendEmptyMessage(2);
						
					}
				}); 
			}
			break;
		case R.id.aNewOrder_guige: 
			if(isClick){
				isClick = false;
				noClick();
				Spinner gg = new Spinner(NewOrder.this, guigeArray, aNewOrder_guige);
				gg.setOnItemClick(new Spinner.OnItemClick() {
					@Override
					public void onItemClick(int selectId) {
						VehicleSpecId = guigeArray.optJSONObject(selectId).optString("Value");
						
						//市场行情
						mHandler.sendEmptyMessage(5); 
					}
				}); 
			}
			break;
		case R.id.aNewOrder_qiangdu:
			if(isClick){
				isClick = false;
				noClick();
				Spinner qd = new Spinner(NewOrder.this, qiangduArray, aNewOrder_qiangdu);
				qd.setOnItemClick(new Spinner.OnItemClick() {
					@Override
					public void onItemClick(int selectId) {
						StrengthGrade = qiangduArray.optJSONObject(selectId).optString("Value");
					}
				}); 
			}
			break;
		case R.id.aNewOrder_jiaozhu:
			if(isClick){
				isClick = false;
				noClick();
				Spinner jz = new Spinner(NewOrder.this, jiaozhuArray, aNewOrder_jiaozhu);
				jz.setOnItemClick(new Spinner.OnItemClick() {
					@Override
					public void onItemClick(int selectId) {
						PouringPosition = jiaozhuArray.optJSONObject(selectId).optString("Value");
					}
				}); 
			}
			break;
		case R.id.aNewOrder_startTime:
			if(isClick){
				isClick = false;
				noClick();
				// The static SelectTime.textview names the field the picker is for; it is set
				// before launching so both time fields share one picker.
				SelectTime.textview = aNewOrder_startTime;
				startActivity(new Intent(this, SelectTime.class).putExtra("timeType", "3").putExtra("myTime", Utils.getString(aNewOrder_startTime.getText())).putExtra("endYear",
						BaseConfig.endYear));
			}
			break;
		case R.id.aNewOrder_endTime:
			if(isClick){
				isClick = false;
				noClick();
				SelectTime.textview = aNewOrder_endTime;
				startActivity(new Intent(this, SelectTime.class).putExtra("timeType", "3").putExtra("myTime", Utils.getString(aNewOrder_endTime.getText())).putExtra("endYear",
						BaseConfig.endYear));
			}
			break;
		case R.id.aNewOrder_next:
			if(isClick){
				isClick = false;
				noClick();
				// Page-one checks run in order, and the first failing one shows its toast and
				// stops.
				if (!Utils.checkNull(aNewOrder_fangliang.getText())) {
					Toast("请输入方量");
					return;
				}
				// Distance is required only when the vehicle type equals
				// Dictionaries.carTypeId[0].
				if (VehicleTypeId== Dictionaries.carTypeId[0]&&!Utils.checkNull(aNewOrder_yunju.getText())) {
					Toast("请输入运距");
					return;
				}
				if (!Utils.checkNull(aNewOrder_num.getText())) {
					Toast("请输入数量");
					return;
				}
				if (!Utils.checkNull(aNewOrder_smNum.getText())) {
					Toast("请输入保底量");
					return;
				}
				if(!Utils.checkNull(aNewOrder_startTime.getText())){
					Toast("请选择开始时间");
					return;
				}else if(Utils.timeBiJiao(BaseApplication.getSystemTime(3), aNewOrder_startTime.getText())<30*60*1000L){
					Toast("开始时间必须在当前时间30分钟后");
					return;
				}
				if(!Utils.checkNull(aNewOrder_endTime.getText())){
					Toast("请选择结束时间");
					return;
				}else if(Utils.timeBiJiao(aNewOrder_startTime.getText(),aNewOrder_endTime.getText())<30*60*1000L){
					Toast("结束时间必须在开始时间30分钟后");
					return;
				}
				
				// Passing every check switches to page two; pageIndex lets onBack undo it.
				pageIndex = 2;
				aNewOrder_layout1.setVisibility(View.GONE);
				aNewOrder_layout2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.aNewOrder_checkAddr:
			if(isClick){
				isClick = false;
				noClick();
				// Both the check-address frame and the start-address field open SelectAddress with
				// the same extras. The result comes back through onResume.
				Intent change = new Intent(this, SelectAddress.class);
				change.putExtra("type", "0");
				change.putExtra("sId", sAddrId);
				change.putExtra("eId", eAddrId);
				startActivity(change);
			}
			break;
		case R.id.aNewOrder_startAddress://发货地
			if(isClick){
				isClick = false;
				noClick();
				Intent sAddr = new Intent(this, SelectAddress.class);
				sAddr.putExtra("type", "0");
				sAddr.putExtra("sId", sAddrId);
				sAddr.putExtra("eId", eAddrId);
				startActivity(sAddr);
			}
			break;
		case R.id.aNewOrder_endAddress://收货地
			if(isClick){
				isClick = false;
				noClick();
				// The destination region is picked in the wheel dialog, which handler message 1
				// builds.
				handler.sendEmptyMessage(1);
			}
			break;
		case R.id.aNewOrder_submit:
			if(isClick){
				isClick = false;
				noClick();
				// Page-two checks cover contact, phone format, region and detail address, first
				// for the start and then for the destination.
				if(!Utils.checkNull(aNewOrder_startPeople.getText())){
					Toast("请输入站点联系人");
					return;
				}
				if(!Utils.checkNull(aNewOrder_startPhone.getText())){
					Toast("请输入站点联系电话");
					return;
				}
				if(!Utils.isPhone(aNewOrder_startPhone.getText())){
					Toast("请输入正确的站点联系电话");
					return;
				}
				if(!Utils.checkNull(aNewOrder_startAddress.getText())){
					Toast("请选择站点地址");
					return;
				}
				if(!Utils.checkNull(aNewOrder_startAddrInfo.getText())){
					Toast("请输入站点详细地址");
					return;
				}
				if(!Utils.checkNull(aNewOrder_endPeople.getText())){
					Toast("请输入目的地联系人");
					return;
				}
				if(!Utils.checkNull(aNewOrder_endPhone.getText())){
					Toast("请输入目的地联系电话");
					return;
				}
				if(!Utils.isPhone(aNewOrder_endPhone.getText())){
					Toast("请输入正确的目的地联系电话");
					return;
				}
				if(!Utils.checkNull(aNewOrder_endAddress.getText())){
					Toast("请选择目的地地址");
					return;
				}
				if(!Utils.checkNull(aNewOrder_endAddrInfo.getText())){
					Toast("请输入目的地详细地址");
					return;
				}
				
				// Without a network the checks pass but nothing is sent.
				if(checkNetworkInfo()){
					mHandler.sendEmptyMessage(1);
				}
			}
			break; 
		case R.id.aNewOrder_load:
			if(isClick){
				isClick = false;
				noClick();
				// Retry path for the offline prompt: reruns step 0 only if goods types never
				// loaded.
				if (checkNetworkInfo()) {
					if (goodsArray == null) {
						ParentId = 0;
						Name = "商品类型";
						zidian = 0;
						mHandler.sendEmptyMessage(2);
					} 
				} 
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBack(View v) {
		// The back action returns from page two to page one, and leaves the screen only from page
		// one.
		if(isClick){
			isClick = false;
			noClick();
			if (pageIndex == 2) {
				pageIndex = 1;
				aNewOrder_layout2.setVisibility(View.GONE);
				aNewOrder_layout1.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
		}
	}

	/**
	 * Recomputes the total amount whenever volume or price text changes.
	 */
	public class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (Utils.checkNull(aNewOrder_fangliang.getText())&&Utils.checkNull(aNewOrder_price.getText())) {
				double fang = Double.parseDouble(Utils.getString(aNewOrder_fangliang.getText()));
				double price = Double.parseDouble(Utils.getString(aNewOrder_price.getText()));
				// For example, volume 12.5 and price 400 give setMoney(5000.0).
				aNewOrder_allMoney.setText(Utils.setMoney(fang * price));
			}else{
				// If either field is empty, the total shows "0.00".
				aNewOrder_allMoney.setText("0.00");
			}
		}
	}

	/*---------------地址---------------*/

	private WheelView province, city, country;
	/**
	 * Rebuilt on every call to initDatas.
	 */
	private Dialog mDialog;
	private List<String> mProvinceDatas;
	private String mCurrentProvinceName;
	private String mCurrentCityName;
	private String mCurrentCountryName;
	/**
	 * The address tree from the server, plus the city and district lists last walked.
	 * chooseAddress reassigns cityList and countryList.
	 */
	private JSONArray provinceList, cityList, countryList;
	/**
	 * End and start region ids; null until an address is chosen or loaded.
	 */
	private String eProvinceId, eCityId, eDistrictId;
	private String sProvinceId, sCityId, sDistrictId;  
	/**
	 * Maps a province name to its city names, for the joined city wheel.
	 */
	private HashMap<String, List<String>> mCitisDatasMap = new HashMap<String, List<String>>();
	// District lists are keyed by province and city name, as provinces may share a city name. A
	// lookup by city name alone (as the joined city wheel makes) adds the selected province.
	private HashMap<String, List<String>> mAreaDatasMap = new HashMap<String, List<String>>() {
		// The key gets the province wheel's current item prepended, matching the keys written by
		// put in initDatas.
		@Override
		public List<String> get(Object city) {
			return super.get(province.getSelectionItem() + "/" + city);
		}
	};
	

	/**
	 * Builds the wheel dialog from the address tree, which comes from the stored cache or from the
	 * server.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 获取树形地址
				try {
					// When a cached tree exists, it is posted as a SUCCESS message, so cache and
					// network share one parsing path.
					if (Utils.checkNull(Utils.getData("allAddressData"))) {
						Message have = handler.obtainMessage();
						have.what = OkHttp.SUCCESS;
						have.obj = Utils.getData("allAddressData");
						handler.sendMessage(have);
						Log.e("success", "成功调取缓存地址数据");
					} else {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("Token", Utils.getData("Token"));
						sendPost("获取树形地址", handler,"/API/Address/GetAddressJson?", jsonObj, 1, 0);
					}
				} catch (Exception e) {
					Log.e("error", e.toString());
				}
				break;
			case OkHttp.SUCCESS:// 成功
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					JSONArray data = obj.optJSONArray("Data");
					if (data != null) {
						// The whole response is stored, so later openings skip the request.
						Utils.setData("allAddressData", msg.obj.toString());
						provinceList = null;
						provinceList = new JSONArray();
						provinceList = data;
						initDatas();
					}
				} catch (Exception e) {
				}
				break;
			}
		};
	};

	/**
	 * Flattens the tree into the name lists the wheels use, then joins the wheels so a parent's
	 * selection drives its child's data.
	 */
	private void initDatas() {
		mDialog = new Dialog(NewOrder.this, R.style.MyDialogStyleBottom);
		View inflate = LayoutInflater.from(NewOrder.this).inflate(R.layout.address, null);
		province = (WheelView) inflate.findViewById(R.id.province);
		city = (WheelView) inflate.findViewById(R.id.city);
		country = (WheelView) inflate.findViewById(R.id.country);

		mProvinceDatas = new ArrayList<>();
		// Nodes are read by "NodeName", and children by the "ChilrdCollection" key at each level.
		for (int i = 0; i < provinceList.length(); i++) {
			mProvinceDatas.add(provinceList.optJSONObject(i).optString("NodeName"));

			cityList = provinceList.optJSONObject(i).optJSONArray("ChilrdCollection");
			List<String> cityValue = new ArrayList<>();

			for (int j = 0; j < cityList.length(); j++) {
				cityValue.add(cityList.optJSONObject(j).optString("NodeName"));
				
				countryList = cityList.optJSONObject(j).optJSONArray("ChilrdCollection");
				List<String> countryValue = new ArrayList<String>();
				for (int k = 0; k < countryList.length(); k++) {
					countryValue.add(countryList.optJSONObject(k).optString("NodeName"));
				}
				// put is not overridden, so the composite province/city key is written here
				// explicitly.
				mAreaDatasMap.put(mProvinceDatas.get(i) + "/" + cityValue.get(j), countryValue);
			}
			// The city list is stored once all of the province's cities have been walked.
			mCitisDatasMap.put(mProvinceDatas.get(i), cityValue);
			
		}

		province.setWheelAdapter(new ArrayWheelAdapter(this));// 文本数据源
		province.setSkin(WheelView.Skin.Holo); // Holo皮肤
		province.setWheelData(mProvinceDatas); // 数据集合
		WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
		style.selectedTextSize = 18;
		style.textSize = 16;
		province.setStyle(style);

		city.setWheelAdapter(new ArrayWheelAdapter(this));
		city.setSkin(WheelView.Skin.Holo);
		city.setWheelData(mCitisDatasMap.get(mProvinceDatas.get(province.getSelection())));
		city.setStyle(style);
		// join and joinDatas let a change on the province wheel refill the city wheel from
		// mCitisDatasMap, keyed by province name.
		province.join(city);
		province.joinDatas(mCitisDatasMap);

		country.setWheelAdapter(new ArrayWheelAdapter(this));
		country.setSkin(WheelView.Skin.Holo);
		// Initial districts: the selected province gives its city list, the selected city gives
		// its name, and the overridden get adds the province to form the key.
		country.setWheelData(mAreaDatasMap.get(mCitisDatasMap.get(mProvinceDatas.get(province.getSelection())).get(city.getSelection())));
		country.setStyle(style);
		city.join(country);
		// The city wheel refills the district wheel through mAreaDatasMap, whose get adds the
		// province.
		city.joinDatas(mAreaDatasMap);

		mDialog.setContentView(inflate);
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Offsets the dialog 20 pixels from the bottom edge.
		lp.y = 20;// 设置Dialog距离底部的距离
		dialogWindow.setAttributes(lp);
		mDialog.show();
	}

	/**
	 * 确定后触发
	 * 
	 * @param v
	 */

	public void chooseAddress(View v) {
		mCurrentProvinceName = province.getSelectionItem().toString();
		mCurrentCityName = city.getSelectionItem().toString();
		mCurrentCountryName = country.getSelectionItem().toString();
		// Only city and district are shown; the province is kept as its id.
		aNewOrder_endAddress.setText(mCurrentCityName+mCurrentCountryName);
		
		// Ids are found by matching names. The loops do not break, so with duplicate names the
		// last match wins.
		for (int i = 0; i < provinceList.length(); i++) {
			String name = provinceList.optJSONObject(i).optString("NodeName");
			if (name.equals(mCurrentProvinceName)) {
				eProvinceId = provinceList.optJSONObject(i).optString("NodeId");
				// 取所选省份下的城市列表
				cityList = provinceList.optJSONObject(i).optJSONArray("ChilrdCollection");
			}
		}
		// Searches the city list that the province match above assigned.
		for (int i = 0; i < cityList.length(); i++) {
			String name = cityList.optJSONObject(i).optString("NodeName");
			if (name.equals(mCurrentCityName)) {
				eCityId = cityList.optJSONObject(i).optString("NodeId");
				// 取所选城市下的区县列表
				countryList = cityList.optJSONObject(i).optJSONArray("ChilrdCollection");
			}
		}
		// Searches the district list that the city match above assigned.
		for (int i = 0; i < countryList.length(); i++) {
			String name = countryList.optJSONObject(i).optString("NodeName");
			if (name.equals(mCurrentCountryName)) {
				eDistrictId = countryList.optJSONObject(i).optString("NodeId");
			}
		}  
		// The dialog closes only after all three ids have been set.
		mDialog.dismiss();
	}

	public void cancelAddress(View v) {
		// Closes the dialog without changing the end address or its ids.
		mDialog.dismiss();
	}  
	
}
