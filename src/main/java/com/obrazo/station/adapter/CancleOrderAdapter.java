/*
 * Single-choice list that shows each item's Text. The row at selectItem gets a blue background,
 * blue text and a right-hand check icon; every other row gets a line background, gray text and no
 * icon. setSelect only stores the index, so the highlight moves only when the list redraws its
 * rows, for example after notifyDataSetChanged.
 */
package com.obrazo.station.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrazo.station.R;

import org.json.JSONArray;

public class CancleOrderAdapter extends BaseAdapter {

	private Context context;
	private JSONArray datalist;
	/**
	 * Starts at 0, so the first row is highlighted at first. An index outside the list highlights
	 * no row.
	 */
	public int selectItem = 0;

	public CancleOrderAdapter(Context context, JSONArray datalist) {
		super();
		this.context = context;
		this.datalist = datalist;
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
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_play_order_car, null);

		mHolder.iPlayOrderCar_bg = (FrameLayout) view
				.findViewById(R.id.iPlayOrderCar_bg);
		mHolder.iPlayOrderCar_text = (TextView) view
				.findViewById(R.id.iPlayOrderCar_text);

		try {

			if (position == selectItem) {
				mHolder.iPlayOrderCar_bg.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.bg_blue));
				mHolder.iPlayOrderCar_text.setTextColor(context.getResources()
						.getColor(R.color.blue));
				// The bounds must be set before setCompoundDrawables, or the icon is drawn with
				// zero size.
				Drawable right = context.getResources().getDrawable(
						R.drawable.icon_select);
				right.setBounds(0, 0, right.getMinimumWidth(),
						right.getMinimumHeight());
				mHolder.iPlayOrderCar_text.setCompoundDrawables(null, null,
						right, null);
			} else {
				mHolder.iPlayOrderCar_bg.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.bg_line));
				mHolder.iPlayOrderCar_text.setTextColor(context.getResources()
						.getColor(R.color.gray));
				mHolder.iPlayOrderCar_text.setCompoundDrawables(null, null,
						null, null);
			}

			mHolder.iPlayOrderCar_text.setText(datalist.optJSONObject(position)
					.optString("Text"));
		} catch (Exception e) {
		}

		return view;
	}

	public void setSelect(int s) {
		selectItem = s;
	}

	public class ViewHolder {
		public FrameLayout iPlayOrderCar_bg;
		public TextView iPlayOrderCar_text;
	}
}
