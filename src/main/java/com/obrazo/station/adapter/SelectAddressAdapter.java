/*
 * Shows saved addresses from a JSON array, inflating a fresh row on each call with the contact
 * name, phone and one address string. The address is Utils.setAddress applied to the Region
 * object's Province, City and District, followed by Region's Address. A row whose IsDefault is
 * true gets a two-colored prefixed address and keeps its down icon. Other rows hide that icon and
 * show a divider unless they are last.
 */
package com.obrazo.station.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrazo.station.R;
import com.obrazo.station.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectAddressAdapter extends BaseAdapter {
	private Context context;
	private JSONArray datalist;

	public SelectAddressAdapter(Context context, JSONArray datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an index out of range, as org.json's opt does.
		return datalist.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// No convertView reuse, so every row starts from item_select_address's visibilities, which
		// the branches below only change for that row.
		final ViewHolder mHolder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_select_address, null);
		mHolder.iSelectAddress_people = (TextView) convertView
				.findViewById(R.id.iSelectAddress_people);
		mHolder.iSelectAddress_phone = (TextView) convertView
				.findViewById(R.id.iSelectAddress_phone);
		mHolder.iSelectAddress_address = (TextView) convertView
				.findViewById(R.id.iSelectAddress_address);
		mHolder.iSelectAddress_down = (ImageView) convertView
				.findViewById(R.id.iSelectAddress_down);
		mHolder.iSelectAddress_line = (ImageView) convertView
				.findViewById(R.id.iSelectAddress_line);

		try {
			mHolder.iSelectAddress_people.setText(datalist.optJSONObject(
					position).optString("Contacter"));
			mHolder.iSelectAddress_phone.setText(datalist.optJSONObject(
					position).optString("ContactTel"));
			// If Region is missing, the optString calls on null throw and the catch leaves the row
			// with name and phone but no address.
			JSONObject Region = datalist.optJSONObject(position).optJSONObject(
					"Region");
			String address = Utils
					.setAddress(Region.optString("Province"),
							Region.optString("City"),
							Region.optString("District"))
					+ Region.optString("Address");
			// optBoolean gives false when IsDefault is missing, so such rows take the plain
			// branch.
			if (datalist.optJSONObject(position).optBoolean("IsDefault")) {
				String str = "[默认地址]" + address;
				SpannableString spanString = new SpannableString(str);
				// 0 to 6 spans exactly the six characters of the "[默认地址]" prefix, and 6 to the
				// end the address. Change these indices if the prefix text changes.
				spanString.setSpan(new ForegroundColorSpan(context
						.getResources().getColor(R.color.chengse)), 0, 6,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(new ForegroundColorSpan(context
						.getResources().getColor(R.color.hei)), 6,
						str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.iSelectAddress_address.setText(spanString);
			} else {
				// Only non-default rows hide the down icon; a default row keeps the layout's
				// visibility for it.
				mHolder.iSelectAddress_down.setVisibility(View.GONE);
				mHolder.iSelectAddress_address.setText(address);
				// The divider shows on every non-default row except the last. With 3 rows,
				// position 1 passes because 3 > 2, and position 2 fails because 3 > 3 is false.
				if (datalist.length() > position + 1) {
					mHolder.iSelectAddress_line.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {

		}
		return convertView;
	}

	public class ViewHolder {
		public TextView iSelectAddress_people;
		public TextView iSelectAddress_phone;
		public TextView iSelectAddress_address;
		public ImageView iSelectAddress_down;
		public ImageView iSelectAddress_line;
	}

}
