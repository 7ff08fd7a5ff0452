/*
 * Lists the waybill lines of one settlement, one row per JSON object, with the driver, volume,
 * unit price and amount. The vehicle type is parsed once in the constructor and decides, for every
 * row, whether the distance line is shown. getView inflates a fresh item_my_settlement_second row
 * on every call and fills it from the object at that position, marking the last row with a
 * divider.
 */
package com.obrazo.station.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrazo.station.Dictionaries;
import com.obrazo.station.R;
import com.obrazo.station.utils.Utils;

import org.json.JSONArray;

public class MySettlementSecondAdapter extends BaseAdapter {

    private Context           context;
    private JSONArray         datalist;
    private int VehicleType =0;

    public MySettlementSecondAdapter(Context context,
                               JSONArray info,String mVehicleType) {
        this.context = context;
        datalist = info;
        // Integer.parseInt throws NumberFormatException on a null or non-numeric string, so the
        // caller must pass a numeric vehicle type.
        VehicleType  = Integer.parseInt(mVehicleType);
    }

    @Override
    public int getCount() {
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
                R.layout.item_my_settlement_second, null);

        mHolder.iMySettlementSecond_orderNum= (TextView) view
                .findViewById(R.id.iMySettlementSecond_orderNum);
        mHolder.iMySettlementSecond_driver = (TextView) view
                .findViewById(R.id.iMySettlementSecond_driver);
        mHolder.iMySettlementSecond_fangliang = (TextView) view
                .findViewById(R.id.iMySettlementSecond_fangliang);
        mHolder.iMySettlementSecond_yunju= (TextView) view
                .findViewById(R.id.iMySettlementSecond_yunju);
        mHolder.iMySettlementSecond_price= (TextView) view
                .findViewById(R.id.iMySettlementSecond_price);
        mHolder.iMySettlementSecond_money= (TextView) view
                .findViewById(R.id.iMySettlementSecond_money);


        // Only the final position shows list_downline; with 3 items, position 2 does. Fresh
        // inflation keeps it off every other row.
        if (position == datalist.length() - 1) {
            View list_downline = view.findViewById(R.id.list_downline);
            list_downline.setVisibility(View.VISIBLE);
        }

        // Any exception while filling the row is swallowed, and the row is returned with the
        // fields set so far.
        try {
            mHolder.iMySettlementSecond_orderNum.setText("运单号："+datalist.optJSONObject(position).optString("OrderId"));
            mHolder.iMySettlementSecond_driver.setText("驾驶员："+datalist.optJSONObject(position).optString("DriverName"));
            mHolder.iMySettlementSecond_fangliang.setText("方　量："+datalist.optJSONObject(position).optString("Volume")+"方");
            // Price and Amount are both passed as strings through Utils.setMoney before display.
            mHolder.iMySettlementSecond_price.setText(Utils.setMoney(datalist.optJSONObject(position).optString("Price")));
            // The distance line, with its 公里 unit, is made visible only when the parsed vehicle
            // type equals the first entry of Dictionaries.carTypeId; otherwise it keeps the layout
            // default.
            if(VehicleType == Dictionaries.carTypeId[0]){
                mHolder.iMySettlementSecond_yunju.setVisibility(View.VISIBLE);
                mHolder.iMySettlementSecond_yunju.setText("运　距："+datalist.optJSONObject(position).optString("Distince")+"公里");
            }
            mHolder.iMySettlementSecond_money.setText(Utils.setMoney(datalist.optJSONObject(position).optString("Amount")));
        }catch (Exception e){
        }
        return view;
    }

    public class ViewHolder {
        public TextView iMySettlementSecond_orderNum;
        public TextView iMySettlementSecond_driver;
        public TextView iMySettlementSecond_fangliang;
        public TextView iMySettlementSecond_yunju;
        public TextView iMySettlementSecond_price;
        public TextView iMySettlementSecond_money;
    }
}
