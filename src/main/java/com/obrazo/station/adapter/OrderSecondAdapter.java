/*
 * Shows the per-vehicle rows of an order from a JSONArray and reacts to two kinds of tap on them.
 * getView inflates a new row each call, fills licence, state, count, volume and amount from the
 * object at that position, and shows the distance line only when the adapter's VehicleTypeId
 * equals Dictionaries.carTypeId[0]. A tap on the info area opens OrderThird directly with the
 * row's VehicleOrderId, the vehicle type and the licence, while a tap on the completed button
 * hands the row to the handler as message 2. There is no click gate here, so each repeated tap
 * acts again.
 */
package com.obrazo.station.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.Dictionaries;
import com.obrazo.station.R;
import com.obrazo.station.activity.OrderThird;
import com.obrazo.station.utils.Utils;

import org.json.JSONArray;

@SuppressWarnings({ "unused", "static-access" })
public class OrderSecondAdapter extends BaseAdapter{
	private JSONArray datalist;
	private Context context;
	private Handler mHandler;
	// Fixed at construction; it both decides whether the distance line shows and is forwarded to
	// OrderThird.
	private int VehicleTypeId=0;
	
	public OrderSecondAdapter(Context context, JSONArray data, Handler handler,int VehicleTypeId) {
		this.context=context;
		datalist=data;
		mHandler=handler;
		this.VehicleTypeId=VehicleTypeId;
	}

	public int getCount() {
		return datalist.length();
	}

	public Object getItem(int position) {
		return datalist.opt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder = new ViewHolder();
		// A new row is inflated on each call and convertView is not reused, so every view starts
		// at its layout defaults.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_order_second, null);
		mHolder.iOrderSecond_info=(LinearLayout) convertView.findViewById(R.id.iOrderSecond_info);
		mHolder.iOrderSecond_name=(TextView) convertView.findViewById(R.id.iOrderSecond_name);
		mHolder.iOrderSecond_num=(TextView) convertView.findViewById(R.id.iOrderSecond_num);
		mHolder.iOrderSecond_status=(TextView) convertView.findViewById(R.id.iOrderSecond_status);
		
		mHolder.iOrderSecond_fangliang=(TextView) convertView.findViewById(R.id.iOrderSecond_fangliang);
		mHolder.iOrderSecond_yunju=(TextView) convertView.findViewById(R.id.iOrderSecond_yunju);
		
		mHolder.iOrderSecond_jiesuan=(LinearLayout) convertView.findViewById(R.id.iOrderSecond_jiesuan);
		mHolder.iOrderSecond_money=(TextView) convertView.findViewById(R.id.iOrderSecond_money);
		
		mHolder.iOrderSecond_right=(LinearLayout) convertView.findViewById(R.id.iOrderSecond_right);
		mHolder.iOrderSecond_caozuo=(LinearLayout) convertView.findViewById(R.id.iOrderSecond_caozuo);
		mHolder.iOrderSecond_select=(FrameLayout) convertView.findViewById(R.id.iOrderSecond_select);
		mHolder.iOrderSecond_completed=(TextView) convertView.findViewById(R.id.iOrderSecond_completed);
		// Only the last row shows list_downline; other rows keep the layout's visibility for it.
		if(position==datalist.length()-1){
			View list_downline = convertView.findViewById(R.id.list_downline);
			list_downline.setVisibility(View.VISIBLE);
		}
		// Any exception here is swallowed: fields set before it stay filled, later fields and
		// listeners are skipped, and the row is still returned.
		try{
			mHolder.iOrderSecond_name.setText(datalist.optJSONObject(position).optString("VehicleLicense"));
			mHolder.iOrderSecond_status.setText(datalist.optJSONObject(position).optString("StateName"));
			
			mHolder.iOrderSecond_num.setText(datalist.optJSONObject(position).optString("TotalCount"));
			mHolder.iOrderSecond_fangliang.setText("累计方量："+datalist.optJSONObject(position).optString("TotalVolume")+"方");
			
			// The amount panel is shown on every row regardless of state; a missing BalanceAmount
			// reaches Utils.setMoney as an empty string.
			mHolder.iOrderSecond_jiesuan.setVisibility(View.VISIBLE);
			mHolder.iOrderSecond_money.setText(Utils.setMoney(datalist.optJSONObject(position).optString("BalanceAmount")));
			if(VehicleTypeId==Dictionaries.carTypeId[0]){
				mHolder.iOrderSecond_yunju.setVisibility(View.VISIBLE);
				mHolder.iOrderSecond_yunju.setText("累计运距："+datalist.optJSONObject(position).optString("TotalDistance")+"公里");
			}
			
			// Rows without HasChilds get no info listener, so tapping them does nothing.
			if(datalist.optJSONObject(position).optBoolean("HasChilds")==true){
				mHolder.iOrderSecond_info.setOnClickListener(new ItemClick(position));
			}
			if(datalist.optJSONObject(position).optBoolean("ShowCompleted")==true){
				mHolder.iOrderSecond_caozuo.setVisibility(View.VISIBLE);
				mHolder.iOrderSecond_completed.setVisibility(View.VISIBLE);
				mHolder.iOrderSecond_completed.setOnClickListener(new ItemClick(position));
			}
			
		}catch(Exception ex){
			
		}
		
		return convertView;
	}
	
	public class ItemClick implements View.OnClickListener{
		private int position;
		
		public ItemClick(int pos){
			position=pos;
		}
		
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.iOrderSecond_info:/*订单详情*/
				// Every extra is a String; VehicleTypeId is turned into one by concatenation with
				// an empty string.
				String Id = datalist.optJSONObject(position).optString("VehicleOrderId");
				String carnum = datalist.optJSONObject(position).optString("VehicleLicense");
				context.startActivity(new Intent(context, OrderThird.class).putExtra("Id",Id).putExtra("VehicleTypeId", ""+VehicleTypeId).putExtra("VehicleLicense", carnum));
				break;
			case R.id.iOrderSecond_completed:/*订单已完成*/
				// Completion itself is left to the handler: code 2, the position in arg1 and
				// VehicleOrderId in obj.
				Message ok=mHandler.obtainMessage();
				ok.what = 2;
				ok.arg1 =position;
				ok.obj = datalist.optJSONObject(position).optString("VehicleOrderId");
				mHandler.sendMessage(ok);
				break;
			default:
				break;
			}
			
		}
		
	}
	// Plain holder for one row's views, rebuilt in every getView call; iOrderSecond_right and
	// iOrderSecond_select are looked up but not otherwise touched.
	public class ViewHolder {
		public LinearLayout iOrderSecond_info;
		public TextView iOrderSecond_name;
		public TextView iOrderSecond_num;
		public TextView iOrderSecond_status;
		
		public TextView iOrderSecond_fangliang;
		public TextView iOrderSecond_yunju;
		
		public LinearLayout iOrderSecond_jiesuan;
		public TextView iOrderSecond_money;
		
		public LinearLayout iOrderSecond_right;
		public LinearLayout iOrderSecond_caozuo;
		public FrameLayout iOrderSecond_select;
		public TextView iOrderSecond_completed;
	}


}
