/*
 * Home-screen tiles showing a count and a label, with the last position turned into an "add" tile
 * that opens AddHomeItem. Type 1 reads TotalCount and Name; any other type reads OrderCount and
 * Type.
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

import com.obrazo.station.R;
import com.obrazo.station.activity.AddHomeItem;

import org.json.JSONArray;

public class HomeAdapter extends BaseAdapter {

	private Context context;
	private JSONArray datalist;

	/**
	 * Default of 1; the constructor always overwrites it.
	 */
	private int type = 1;
	
	public HomeAdapter(Context context, JSONArray jsonArray, int type) {
		super();
		this.context = context;
		this.datalist = jsonArray;
		this.type = type;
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
		ViewHolder mHolder = new ViewHolder();
		View view = LayoutInflater.from(context)
				.inflate(R.layout.item_home, null);

		mHolder.iHome_add = (FrameLayout) view
				.findViewById(R.id.iHome_add);
		
		mHolder.iHome_text = (LinearLayout) view
				.findViewById(R.id.iHome_text);
		mHolder.iHome_num = (TextView) view.findViewById(R.id.iHome_num);
		mHolder.iHome_content = (TextView) view
				.findViewById(R.id.iHome_content);

		// The last array element's data is never shown, so the array is expected to end with an
		// entry that stands for the add tile. With 4 elements, positions 0 to 2 show data and
		// position 3 is the add button.
		if (position == datalist.length() - 1) {
			mHolder.iHome_text.setVisibility(View.GONE);
			mHolder.iHome_add.setVisibility(View.VISIBLE);
			
			mHolder.iHome_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the type as a string extra, for example "1" for type 1.
					context.startActivity(new Intent(context, AddHomeItem.class).putExtra("type", "" + type));
				}
			});
		} else {
			mHolder.iHome_num.setText(datalist.optJSONObject(position)
					.optString(type == 1 ? "TotalCount" : "OrderCount"));
			mHolder.iHome_content.setText(datalist.optJSONObject(position)
					.optString(type == 1 ? "Name" : "Type"));
		}

		return view;
	}

	public class ViewHolder {
		public FrameLayout iHome_add;	
		public LinearLayout iHome_text;
		public TextView iHome_num;
		public TextView iHome_content;
	}
}
