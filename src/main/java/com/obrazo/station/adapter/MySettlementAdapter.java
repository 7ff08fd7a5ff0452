/*
 * Lists settlement orders, one row per JSON object, each showing the order number, vehicle type,
 * time range, volume and formatted amount. getView inflates a fresh item_my_settlement row on
 * every call, binds its widgets into a local ViewHolder and fills them from the object at that
 * position. The distance appears only when the row's vehicle type matches the first entry of
 * Dictionaries.carTypeId. The info area and the select frame each get an ItemClick holding the
 * row's position, which opens OrderInfo or MySettlementSecond with that order's OrderId.
 */
package com.obrazo.station.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.Dictionaries;
import com.obrazo.station.R;
import com.obrazo.station.activity.MySettlementSecond;
import com.obrazo.station.activity.OrderInfo;
import com.obrazo.station.utils.Utils;

import org.json.JSONArray;

public class MySettlementAdapter extends BaseAdapter {

    private Context           context;
    private JSONArray         datalist;

    public MySettlementAdapter(Context context,
            JSONArray info) {
        this.context = context;
        datalist = info;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the array passed in, which must not be null.
        return datalist.length();
    }

    @Override
    public Object getItem(int position) {

        return datalist.opt(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @SuppressLint({ "InflateParams", "ViewHolder" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_my_settlement, null);

        mHolder.iMySettlement_orderNum = (TextView) view
                .findViewById(R.id.iMySettlement_orderNum);
        mHolder.iMySettlement_carType = (TextView) view
                .findViewById(R.id.iMySettlement_carType);
        mHolder.iMySettlement_info = (LinearLayout) view
                .findViewById(R.id.iMySettlement_info);
        mHolder.iMySettlement_time = (TextView) view
                .findViewById(R.id.iMySettlement_time);
        mHolder.iMySettlement_km_ = (FrameLayout) view
                .findViewById(R.id.iMySettlement_km_);
        mHolder.iMySettlement_km = (TextView) view
                .findViewById(R.id.iMySettlement_km);
        mHolder.iMySettlement_m3 = (TextView) view
                .findViewById(R.id.iMySettlement_m3);
        mHolder.iMySettlement_money = (TextView) view
                .findViewById(R.id.iMySettlement_money);
        mHolder.iMySettlement_select = (FrameLayout) view
                .findViewById(R.id.iMySettlement_select);


        // Only the last row shows the list_downline view; with 5 items, position 4 gets it. Rows
        // are never reused, so earlier rows cannot inherit it.
        if (position == datalist.length() - 1) {
            View list_downline = view.findViewById(R.id.list_downline);
            list_downline.setVisibility(View.VISIBLE);
        }

        // Any exception while filling the row is swallowed, and the row is still returned partly
        // filled.
        try {
            mHolder.iMySettlement_orderNum.setText("订单号："+datalist.optJSONObject(position).optString("OrderId"));
            // VehicleType is read as an int and compared with the first entry of
            // Dictionaries.carTypeId. Only on a match is the iMySettlement_km_ frame shown and
            // TotalDistince written; otherwise the distance keeps its layout default.
            if(datalist.optJSONObject(position).optInt("VehicleType") == Dictionaries.carTypeId[0]){
                mHolder.iMySettlement_km_.setVisibility(View.VISIBLE);
                mHolder.iMySettlement_km.setText(datalist.optJSONObject(position).optString("TotalDistince"));
            }
            mHolder.iMySettlement_carType.setText(datalist.optJSONObject(position).optString("VehicleTypeName"));
            // The start and end times are joined by a double dash, so 08:00 and 17:00 display as
            // 08:00——17:00.
            mHolder.iMySettlement_time.setText(datalist.optJSONObject(position).optString("StartTime")+"——"+datalist.optJSONObject(position).optString("EndTime"));
            mHolder.iMySettlement_m3.setText(datalist.optJSONObject(position).optString("TotalVolume"));
            mHolder.iMySettlement_money.setText(Utils.setMoney(datalist.optJSONObject(position).optString("TotalAmount")));

            // Each view gets its own ItemClick holding this row's position, and the instance
            // decides by the clicked view's id which screen to open.
            mHolder.iMySettlement_info.setOnClickListener(new ItemClick(position));
            mHolder.iMySettlement_select.setOnClickListener(new ItemClick(position));
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Serves both the info area and the select frame and tells them apart by view id; a tap on any
     * other view it is attached to does nothing.
     */
    public class ItemClick implements android.view.View.OnClickListener {
        private int position;

        public ItemClick(int pos) {

            position = pos;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iMySettlement_info:
                        context.startActivity(new Intent(context, OrderInfo.class).putExtra("Id",datalist.optJSONObject(position).optString("OrderId")));
                    break;
                case R.id.iMySettlement_select:
                    // VehicleType is read here with optString and sent as a string extra, although
                    // the row itself compares it as an int.
                    context.startActivity(new Intent(context, MySettlementSecond.class).putExtra("Id",datalist.optJSONObject(position).optString("OrderId"))
                            .putExtra("VehicleType",datalist.optJSONObject(position).optString("VehicleType")));
                    break;
            }
        }
    }

    public class ViewHolder {
        public TextView iMySettlement_orderNum;
        public TextView iMySettlement_carType;
        public LinearLayout iMySettlement_info;
        public TextView iMySettlement_time;
        public FrameLayout iMySettlement_km_;
        public TextView iMySettlement_km;
        public TextView iMySettlement_m3;
        public TextView iMySettlement_money;
        public FrameLayout iMySettlement_select;
    }
}
