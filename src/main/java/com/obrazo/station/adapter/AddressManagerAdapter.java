/*
 * Renders the address list (contact, phone, composed region address and default mark) and forwards
 * each row's button taps to the owning screen's Handler. Set-default sends what 2 with the
 * position in arg1; edit sends what 3 and delete sends what 4, each with the address Id in obj.
 * The caller's handler must understand these codes, and the adapter itself never changes the data.
 */
package com.obrazo.station.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrazo.station.R;
import com.obrazo.station.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressManagerAdapter extends BaseAdapter {

	private Context context;
	private JSONArray datalist;
	private Handler mHandler;

	public AddressManagerAdapter(Context context, JSONArray jsonArray,
			Handler mHandler) {
		super();
		this.context = context;
		this.datalist = jsonArray;
		this.mHandler = mHandler;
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
				R.layout.item_manager_address, null);

		mHolder.iManagerAddr_name = (TextView) view
				.findViewById(R.id.iManagerAddr_name);
		mHolder.iManagerAddr_phone = (TextView) view
				.findViewById(R.id.iManagerAddr_phone);
		mHolder.iManagerAddr_address = (TextView) view
				.findViewById(R.id.iManagerAddr_address);
		mHolder.iManagerAddr_default = (TextView) view
				.findViewById(R.id.iManagerAddr_default);
		mHolder.iManagerAddr_update = (FrameLayout) view
				.findViewById(R.id.iManagerAddr_update);
		mHolder.iManagerAddr_delete = (FrameLayout) view
				.findViewById(R.id.iManagerAddr_delete);

		mHolder.iManagerAddr_one = (ImageView) view
				.findViewById(R.id.iManagerAddr_one);
		mHolder.iManagerAddr_center = (ImageView) view
				.findViewById(R.id.iManagerAddr_center);
		
		try {
			// Made visible only for rows after the first; the first row keeps the visibility set
			// in the layout.
			if (position > 0) {
				mHolder.iManagerAddr_one.setVisibility(View.VISIBLE);
			}

			// The default address gets the register_true icon on the left and blue text. setBounds
			// is required because setCompoundDrawables draws a drawable only within the bounds
			// already set on it.
			if (datalist.optJSONObject(position).optBoolean("IsDefault")) {
				Drawable nav_up = context.getResources().getDrawable(
						R.drawable.register_true);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				mHolder.iManagerAddr_default.setCompoundDrawables(nav_up, null,
						null, null);
				mHolder.iManagerAddr_default.setTextColor(context
						.getResources().getColor(R.color.blue));
			}

			mHolder.iManagerAddr_name.setText(datalist.optJSONObject(position)
					.optString("Contacter"));
			mHolder.iManagerAddr_phone.setText(datalist.optJSONObject(position)
					.optString("ContactTel"));
			JSONObject Region = datalist.optJSONObject(position).optJSONObject("Region");
			// Joins Utils.setAddress of province, city and district with the street Address. If
			// Region is missing, the exception is swallowed and the click listeners below are
			// never set for that row.
			String address = Utils.setAddress(Region.optString("Province"), Region.optString("City"), Region.optString("District")) + Region.optString("Address");
			mHolder.iManagerAddr_address.setText(address);

			// One listener type serves all three buttons; onClick tells them apart by view id.
			mHolder.iManagerAddr_default.setOnClickListener(new ItemClick(
					position));
			mHolder.iManagerAddr_update.setOnClickListener(new ItemClick(
					position));
			mHolder.iManagerAddr_delete.setOnClickListener(new ItemClick(
					position));
		} catch (Exception e) {
		}

		return view;
	}

	public class ItemClick implements View.OnClickListener {

		private int position;

		public ItemClick(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iManagerAddr_default:
				Message defaultMsg = mHandler.obtainMessage();
				defaultMsg.what = 2;
				// Set-default passes the row position, while edit and delete pass the Id string.
				defaultMsg.arg1 = position;
				mHandler.sendMessage(defaultMsg);
				break;
			case R.id.iManagerAddr_update:
				Message update = mHandler.obtainMessage();
				update.what = 3;
				// optString yields an empty string when Id is absent, and that empty string is
				// still sent.
				update.obj = datalist.optJSONObject(position)
						.optString("Id");
				mHandler.sendMessage(update);
				break;
			case R.id.iManagerAddr_delete:
				Message delete = mHandler.obtainMessage();
				delete.what = 4;
				delete.obj = datalist.optJSONObject(position)
						.optString("Id");
				mHandler.sendMessage(delete);
				break;

			default:
				break;
			}
		}
	}

	public class ViewHolder {
		public TextView iManagerAddr_name;
		public TextView iManagerAddr_phone;
		public TextView iManagerAddr_address;
		public TextView iManagerAddr_default;
		public FrameLayout iManagerAddr_update;
		public FrameLayout iManagerAddr_delete;
		public ImageView iManagerAddr_one;
		public ImageView iManagerAddr_center;
	}
}
