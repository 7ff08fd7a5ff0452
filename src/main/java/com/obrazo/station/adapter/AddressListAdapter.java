/*
 * Shows each JSON object's NodeName in a text row, inflating a new item_address view on every call
 * rather than reusing convertView.
 */
package com.obrazo.station.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrazo.station.R;

import org.json.JSONArray;

public class AddressListAdapter extends BaseAdapter {

  private LayoutInflater layoutInflater;
  /**
   * Held as passed in by the caller; getCount reads its length on every call.
   */
  private JSONArray datalist;
  private Context context;

  public static class ViewHolder {
    TextView selectcity_text;
  }

  public AddressListAdapter(Context context, JSONArray list) {
    this.context = context;
    this.datalist = list;
    layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

  @SuppressLint({"InflateParams", "ViewHolder"})
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = new ViewHolder();
    // Replaces the inflater from the constructor with one obtained from the context on each call.
    layoutInflater = LayoutInflater.from(context);
    View view = layoutInflater.inflate(R.layout.item_address, null);
    holder.selectcity_text = (TextView) view.findViewById(R.id.selectcity_text);
    // If the element is not a JSON object, the exception is printed and the row keeps the layout's
    // default text.
    try {
      holder.selectcity_text
          .setText(datalist.optJSONObject(position).optString("NodeName"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return view;
  }
}
