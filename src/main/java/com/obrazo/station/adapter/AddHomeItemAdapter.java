/*
 * Lists home-screen items from a JSON array stored under HomeOrderStatus (type 1) or
 * HomeOrderExcutedTotals (type 2), each row with a toggle image. The on or off state lives in a
 * comma-separated string of 0/1 flags, stored per user under Token+"showOrder" or
 * Token+"showTongJi" and indexed by list position. getView reads the flag to pick the image.
 * ItemClick flips the flag, writes the string back and stores "refreshHome" as "true".
 */
package com.obrazo.station.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrazo.station.R;
import com.obrazo.station.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddHomeItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Set only for type 1 or 2, and only when the stored text parses as a JSON array.
	 */
	private JSONArray array;
	private int type;

	public AddHomeItemAdapter(Context context, int type) {
		super();
		this.context = context;
		this.type = type;
		try {
			if (type == 1) {
				array = new JSONArray(Utils.getData("HomeOrderStatus"));
			} else if (type == 2) {
				array = new JSONArray(Utils.getData("HomeOrderExcutedTotals"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object getItem(int position) {
		return array.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.item_addhome,
				null);

		mHolder.iAddHome_text = (TextView) view
				.findViewById(R.id.iAddHome_text);
		mHolder.iAddHome_image = (ImageView) view
				.findViewById(R.id.iAddHome_image);

		// The label comes from Name for type 1 and from Type for any other type.
		mHolder.iAddHome_text.setText(array.optJSONObject(position).optString(
				type == 1 ? "Name" : "Type"));
		
		int select = 0;
		String token = Utils.getData("Token");
		if(type == 1){
			// The flag string must hold an integer at this position, or indexing or parsing
			// throws. A flag of 1 shows img_addhome2; any other value shows img_addhome1.
			String[] index = Utils.getData(token + "showOrder").split(",");
			select = Integer.parseInt(index[position]);
		}else if(type == 2){
			String[] index = Utils.getData(token + "showTongJi").split(",");
			select = Integer.parseInt(index[position]);
		}
		mHolder.iAddHome_image.setImageResource(select == 1 ? R.drawable.img_addhome2 : R.drawable.img_addhome1);
		
		mHolder.iAddHome_image.setOnClickListener(new ItemClick(position, mHolder.iAddHome_image));

		return view;
	}

	public class ItemClick implements View.OnClickListener {

		private int position;
		private ImageView iAddHome_image;

		public ItemClick(int position, ImageView iAddHome_image) {
			super();
			this.position = position;
			this.iAddHome_image = iAddHome_image;
		}

		@Override
		public void onClick(View v) {
			List<String> index = new ArrayList<String>();
			String token = Utils.getData("Token");
			if(type == 1){
				String[] t = Utils.getData(token + "showOrder").split(",");
				for(int i = 0; i < t.length; i++){
					index.add(t[i]);
				}
			}else if(type == 2){
				String[] t = Utils.getData(token + "showTongJi").split(",");
				for(int i = 0; i < t.length; i++){
					index.add(t[i]);
				}
			}
			// Reads the current flag from storage at click time, not from the value getView saw,
			// so repeated taps keep toggling.
			int select = Integer.parseInt(index.get(position));
			
			// Shows the new state right away: an old 0 becomes selected (img_addhome2).
			iAddHome_image.setImageResource(select == 0 ? R.drawable.img_addhome2 : R.drawable.img_addhome1);

			// Rebuilds the string with the flag at position flipped, for example "1,0,1," at
			// position 1 becomes "1,1,1,". The trailing comma is harmless because split drops
			// trailing empty strings.
			String refresh = "";
			for (int i = 0; i < index.size(); i++) {
				if (i == position) {
					refresh += (select == 1 ? "0," : "1,");
				} else {
					refresh += index.get(i) + ",";
				}
			}
			if(type == 1){
				Utils.setData(token + "showOrder", refresh);
			}else if(type == 2){
				Utils.setData(token + "showTongJi", refresh);
			}
			refresh.substring(0, refresh.length() - 1);
			// Tells the home screen that its item selection has changed.
			Utils.setData("refreshHome", "true");
		}

	}

	public class ViewHolder {
		public TextView iAddHome_text;
		public ImageView iAddHome_image;
	}
}
