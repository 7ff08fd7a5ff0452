/*
 * Shows a list of order rows from a JSONArray, one JSON object per row, and turns taps on a row's
 * buttons into Handler messages. getView inflates a fresh row for each call, fills its text,
 * progress bar and optional panels from the object at that position, and attaches an ItemClick
 * carrying the position to whichever buttons the object's Show flags enable. For most buttons
 * ItemClick sends a message whose what code depends on the tapped view, with the position in arg1
 * and the order's Id in obj. All ItemClick instances share the adapter's isClick flag, so after
 * one accepted tap further taps are ignored until noClick's delayed task re-enables it.
 */
package com.obrazo.station.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrazo.station.BaseConfig;
import com.obrazo.station.Dictionaries;
import com.obrazo.station.R;
import com.obrazo.station.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class OrderAdapter extends BaseAdapter{
	/**
	 * Held by reference from the constructor, so every read here sees the caller's current array;
	 * each position is expected to hold a JSONObject.
	 */
	private JSONArray datalist;
	private Context context;
	/**
	 * Receives the click messages; the codes 4 to 9 sent below only mean something to the code
	 * that handles them.
	 */
	private Handler mHandler;
	
	public OrderAdapter(Context context, JSONArray data, Handler handler) {
		this.context=context;
		datalist=data;
		mHandler=handler;
	}

	public int getCount() {
		return datalist.length();
	}

	public Object getItem(int position) {
		// org.json's opt returns null rather than throwing for an out-of-range position.
		return datalist.opt(position);
	}

	/**
	 * The position doubles as the id, so ids shift whenever entries are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder = new ViewHolder();
		// A new row is inflated on every call and the passed convertView is ignored, so no state
		// carries over from an earlier position and every view starts from its layout defaults.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
		mHolder.iOrder_orderNum=(TextView) convertView.findViewById(R.id.iOrder_orderNum);
		mHolder.iOrder_carType=(TextView) convertView.findViewById(R.id.iOrder_carType);
		mHolder.iOrder_status=(TextView) convertView.findViewById(R.id.iOrder_status);
		mHolder.iOrder_info=(LinearLayout) convertView.findViewById(R.id.iOrder_info);
		mHolder.iOrder_jindu_=(LinearLayout) convertView.findViewById(R.id.iOrder_jindu_);
		mHolder.iOrder_progress=(ProgressBar) convertView.findViewById(R.id.iOrder_progress);
		mHolder.iOrder_barText=(TextView) convertView.findViewById(R.id.iOrder_barText);
		mHolder.iOrder_address=(TextView) convertView.findViewById(R.id.iOrder_address);
		mHolder.iOrder_time=(TextView) convertView.findViewById(R.id.iOrder_time);
		mHolder.iOrder_km_=(FrameLayout) convertView.findViewById(R.id.iOrder_km_);
		mHolder.iOrder_km=(TextView) convertView.findViewById(R.id.iOrder_km);
		mHolder.iOrder_m3=(TextView) convertView.findViewById(R.id.iOrder_m3);
		mHolder.iOrder_caozuo=(LinearLayout) convertView.findViewById(R.id.iOrder_caozuo);
		mHolder.iOrder_delete=(FrameLayout) convertView.findViewById(R.id.iOrder_delete);
		mHolder.iOrder_update=(FrameLayout) convertView.findViewById(R.id.iOrder_update);
		mHolder.iOrder_gps=(FrameLayout) convertView.findViewById(R.id.iOrder_gps);
		mHolder.iOrder_select=(FrameLayout) convertView.findViewById(R.id.iOrder_select);
		mHolder.iOrder_success=(TextView) convertView.findViewById(R.id.iOrder_success);

		mHolder.iOrder_addMoney=(TextView) convertView.findViewById(R.id.iOrder_addMoney);
		mHolder.iOrder_yujiMoney=(TextView) convertView.findViewById(R.id.iOrder_yujiMoney);
		mHolder.iOrder_jiesuan=(LinearLayout) convertView.findViewById(R.id.iOrder_jiesuan);
		mHolder.iOrder_money=(TextView) convertView.findViewById(R.id.iOrder_money);

		// Only the last row shows list_downline; because rows are never reused, other rows need no
		// explicit hide.
		if(position==datalist.length()-1){
			View list_downline = convertView.findViewById(R.id.list_downline);
			list_downline.setVisibility(View.VISIBLE);
		}
		// A missing or empty OrderStates or a missing EndRegion only leaves the status or address
		// empty. Any other exception is swallowed: fields set before it stay filled, the rest keep
		// layout defaults, and later click listeners are never attached. The row is still returned.
		try{
			mHolder.iOrder_orderNum.setText("订单号："+datalist.optJSONObject(position).optString("Id"));
			mHolder.iOrder_carType.setText(datalist.optJSONObject(position).optString("VehicleType"));
			JSONArray orderStates=datalist.optJSONObject(position).optJSONArray("OrderStates");
			// An absent or empty OrderStates array becomes one empty object, so index 0 exists and
			// StatusName and StatusId read as an empty string and 0.
			if(orderStates==null || orderStates.length()==0) orderStates=new JSONArray().put(new JSONObject());
			mHolder.iOrder_status.setText(orderStates.optJSONObject(0).optString("StatusName"));
			
			//预计金额
			mHolder.iOrder_yujiMoney.setText("");
			//结算
			if(orderStates.optJSONObject(0).optInt("StatusId")==Dictionaries.orderStatus[5]){
				// Only in the orderStatus[5] case does a positive BalanceState replace the status
				// text with BalanceStateName and reveal the amount panel; otherwise that panel
				// keeps its layout visibility.
				if(datalist.optJSONObject(position).optInt("BalanceState")>0){
					mHolder.iOrder_status.setText(datalist.optJSONObject(position).optString("BalanceStateName"));
					
					mHolder.iOrder_jiesuan.setVisibility(View.VISIBLE);
					mHolder.iOrder_money.setText(Utils.setMoney(datalist.optJSONObject(position).optString("BalanceAmount")));
				}
			}
			
			int Num=datalist.optJSONObject(position).optInt("VehicleTotalNum");/*所需数量*/
			int surplus=datalist.optJSONObject(position).optInt("VehicleRemainNum");/*剩余数量*/

			// Progress counts vehicles already done: with VehicleTotalNum 6 and VehicleRemainNum 2
			// the text reads 4/6 and the bar is 4 of 6.
			mHolder.iOrder_barText.setText((Num-surplus)+"/"+Num);
			mHolder.iOrder_progress.setMax(Num);
			mHolder.iOrder_progress.setProgress(Num-surplus);
			int StatusId=orderStates.optJSONObject(0).optInt("StatusId");
			// The progress block is revealed only for a positive total and one of three status ids
			// from Dictionaries.orderStatus; otherwise it keeps its layout visibility.
			if(Num>0 && (StatusId==Dictionaries.orderStatus[2] || StatusId==Dictionaries.orderStatus[3] || StatusId==Dictionaries.orderStatus[5])){
				mHolder.iOrder_jindu_.setVisibility(View.VISIBLE);
			}

			// The bands use integer division: for Num 6, done values 0 to 2 get progressbar_red, 3
			// and 4 progressbar_cheng, 5 and 6 progressbar_green; with Num 0 and nothing
			// remaining, done is 0 and takes the first band.
			if((Num-surplus)<=(Num/3)){//红色
				mHolder.iOrder_progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_red));
			}else if((Num-surplus)<=(Num*2/3)){//橙色
				mHolder.iOrder_progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_cheng));
			}else{//绿色
				mHolder.iOrder_progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_green));
			}
			
			
			// A missing EndRegion becomes an empty object so the optString calls below return
			// empty strings instead of failing.
			JSONObject EndRegion=datalist.optJSONObject(position).optJSONObject("EndRegion");
			if(EndRegion==null) EndRegion=new JSONObject();
			// The address line appears when Utils.checkNull returns true for any of Province, City
			// or Address; District is only prepended to Address and is never tested itself.
			if(Utils.checkNull(EndRegion.optString("Province"))==true || Utils.checkNull(EndRegion.optString("City"))==true
					|| Utils.checkNull(EndRegion.optString("Address"))==true){
				mHolder.iOrder_address.setVisibility(View.VISIBLE);
				String address=Utils.setAddress(EndRegion.optString("Province"),EndRegion.optString("City")
						,EndRegion.optString("District")+EndRegion.optString("Address"));
				mHolder.iOrder_address.setText(address);
			}
			// StartTime and EndTime are joined exactly as sent, with no parsing or formatting.
			mHolder.iOrder_time.setText(datalist.optJSONObject(position).optString("StartTime")
					+"——"+datalist.optJSONObject(position).optString("EndTime"));
			
			mHolder.iOrder_m3.setText(datalist.optJSONObject(position).optString("RealVolume"));
			
			// Each Show flag independently reveals its button and the shared iOrder_caozuo bar;
			// optBoolean reads a missing flag as false, leaving that button at its layout
			// visibility with no listener.
			if(datalist.optJSONObject(position).optBoolean("ShowGps")==true){
				mHolder.iOrder_caozuo.setVisibility(View.VISIBLE);
				mHolder.iOrder_gps.setVisibility(View.VISIBLE);
				mHolder.iOrder_gps.setOnClickListener(new ItemClick(position));
			}
			if(datalist.optJSONObject(position).optBoolean("ShowEdit")==true){
				mHolder.iOrder_caozuo.setVisibility(View.VISIBLE);
				mHolder.iOrder_update.setVisibility(View.VISIBLE);
				mHolder.iOrder_update.setOnClickListener(new ItemClick(position));
			}
			if(datalist.optJSONObject(position).optBoolean("ShowCompleted")==true){
				mHolder.iOrder_caozuo.setVisibility(View.VISIBLE);
				mHolder.iOrder_success.setVisibility(View.VISIBLE);
				mHolder.iOrder_success.setOnClickListener(new ItemClick(position));
			}
			if(datalist.optJSONObject(position).optBoolean("ShowCancle")==true){
				mHolder.iOrder_caozuo.setVisibility(View.VISIBLE);
				mHolder.iOrder_delete.setVisibility(View.VISIBLE);
				mHolder.iOrder_delete.setOnClickListener(new ItemClick(position));
			}
			
			// The detail and add-money clicks are attached on every row that got this far without an exception.
			mHolder.iOrder_info.setOnClickListener(new ItemClick(position));
			mHolder.iOrder_addMoney.setOnClickListener(new ItemClick(position));
			
			
		}catch(Exception ex){
		}
		
		return convertView;
	}
	
	/**
	 * One instance per button, remembering the row it was built for; the switch on the clicked
	 * view's id picks the action.
	 */
	public class ItemClick implements View.OnClickListener{
		private int position;
		
		public ItemClick(int pos){
			position=pos;
		}
		
		/**
		 * Every branch runs only while the shared isClick is true, clears it, schedules its reset,
		 * then notifies mHandler: info and select send 6, delete 4, update 7, success 8 and
		 * addMoney 9.
		 */
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.iOrder_info:/*订单详情*/
				if(isClick==true){
					isClick=false;
					noClick();
					// obtainMessage takes a pooled Message already targeted at mHandler;
					// sendMessage queues it, so the handler runs after onClick returns, not inside
					// it.
					Message msg=mHandler.obtainMessage();
					msg.what = 6;
					msg.arg1 =position;
					msg.obj = datalist.optJSONObject(position).optString("Id");
					mHandler.sendMessage(msg);
				}
				break;
			case R.id.iOrder_delete:/*取消订单*/
				if(isClick==true){
					isClick=false;
					noClick();
					Message msg=mHandler.obtainMessage();
					msg.what = 4;
					msg.arg1 =position;
					msg.obj = datalist.optJSONObject(position).optString("Id");
					mHandler.sendMessage(msg);
				}
				break;
			case R.id.iOrder_select:/*订单其他操作*/
				if(isClick==true){
					isClick=false;
					noClick();
					Message msg=mHandler.obtainMessage();
					msg.what = 6;
					msg.arg1 =position;
					msg.obj = datalist.optJSONObject(position).optString("Id");
					mHandler.sendMessage(msg);
				}
				break;
				
			case R.id.iOrder_update:/*修改订单*/
				if(isClick==true){
					isClick=false;
					noClick();
					Message msg=mHandler.obtainMessage();
					msg.what = 7;
					msg.arg1 =position;
					msg.obj = datalist.optJSONObject(position).optString("Id");
					mHandler.sendMessage(msg);
				}
				break;
			case R.id.iOrder_gps:
				if(isClick==true){
					isClick=false;
					noClick();
					// This branch passes the Id through Utils.setData under gps_Id instead of the
					// message and sends code 5 with no arguments, so the receiver has to read it
					// from there.
					Utils.setData("gps_Id", datalist.optJSONObject(position).optString("Id"));
					mHandler.sendEmptyMessage(5);
				}
				break;
			case R.id.iOrder_success:/*订单已完成*/
				if(isClick==true){
					isClick=false;
					noClick();
					Message msg=mHandler.obtainMessage();
					msg.what = 8;
					msg.arg1 =position;
					msg.obj = datalist.optJSONObject(position).optString("Id");
					mHandler.sendMessage(msg);
				}
				break;
			case R.id.iOrder_addMoney:
				if(isClick==true){
					isClick=false;
					noClick();
					Message msg=mHandler.obtainMessage();
					msg.what = 9;
					msg.arg1 =position;
					msg.obj = datalist.optJSONObject(position).optString("Id");
					mHandler.sendMessage(msg);
				}
				break;
			// Unlisted view ids are ignored and do not consume the click gate.
			default:
				break;
			}
			
		}
		
	}
	/**
	 * One flag per adapter, shared by every row, so an accepted tap on any row blocks taps on all
	 * rows until it is reset.
	 */
	protected boolean isClick=true;
	/**
	 * Re-enables clicks after BaseConfig.clickTime milliseconds through a Handler bound to the
	 * calling thread's looper; called from onClick on the UI thread, the reset runs on that same
	 * thread.
	 */
	protected void noClick(){
		new Handler().postDelayed(new Runnable() {  
			public void run() {  
				if(isClick==false){
					isClick=true;
				}
			}  
		}, BaseConfig.clickTime);
	}
	/**
	 * Plain holder for one row's views, filled afresh in each getView call and dropped when it
	 * returns.
	 */
	public class ViewHolder {
		/*订单*/
		public TextView iOrder_orderNum;
		public TextView iOrder_carType;
		public TextView iOrder_status;
		public LinearLayout iOrder_info;
		
		public LinearLayout iOrder_jindu_;
		public ProgressBar iOrder_progress;
		public TextView iOrder_barText;
		public TextView iOrder_address;
		public TextView iOrder_time;
		public FrameLayout iOrder_km_;
		public TextView iOrder_km;
		public TextView iOrder_m3;
		
		public LinearLayout iOrder_caozuo;
		public FrameLayout iOrder_delete;

		public FrameLayout iOrder_update;
		public FrameLayout iOrder_gps;
		public FrameLayout iOrder_select;
		public TextView iOrder_success;
		
		public TextView iOrder_addMoney;
		public TextView iOrder_yujiMoney;
		
		public LinearLayout iOrder_jiesuan;
		public TextView iOrder_money;
		
	}
}
