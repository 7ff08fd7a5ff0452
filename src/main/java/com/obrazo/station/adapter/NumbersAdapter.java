/*
 * Shows the "Text" field of each JSON object as a dropdown-style row, reusing row views through a
 * holder stored as the view's tag. A row is built once with a fixed height and a left margin from
 * paddLeft, and later calls only replace its text.
 */
package com.obrazo.station.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.BaseApplication;
import com.obrazo.station.R;
import com.obrazo.station.utils.Utils;

import org.json.JSONArray;

public class NumbersAdapter extends BaseAdapter {
    public JSONArray numbers                 = null;
    /**
     * Left margin in dip, converted to pixels through Utils.dip2px when a row is created; it
     * defaults to 20.
     */
    public int       paddLeft                = 20;

    public NumbersAdapter(JSONArray numbers) {
        this.numbers = numbers;
    }

    public NumbersAdapter(JSONArray numbers, int paddLeft) {
        this.numbers = numbers;
        this.paddLeft = paddLeft;
    }

    public int getCount() {
        return numbers.length();
    }

    public Object getItem(int position) {
        return numbers.opt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        NumberViewHolder mHolder;
        // A new row is built only when convertView is null, and its layout params are set then, so
        // changing paddLeft later affects only rows created afterwards.
        if (convertView == null) {
            mHolder = new NumberViewHolder();
            convertView = LayoutInflater.from(BaseApplication.getContext()).inflate(
                    R.layout.item_xiala, null);
            mHolder.tvNumber = (TextView) convertView.findViewById(R.id.iXiaLa_textview);
            // The text view wraps its content in width and is fixed at 39 dip in height.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, Utils.dip2px(39.0F));
            mParams.leftMargin = Utils.dip2px(paddLeft);
            mHolder.tvNumber.setLayoutParams(mParams);
            convertView.setTag(mHolder);
        } else {
            mHolder = (NumberViewHolder) convertView.getTag();
        }
        // An entry that is not a JSON object makes optJSONObject return null, and this line then
        // throws, since nothing here catches it.
        mHolder.tvNumber.setText(numbers.optJSONObject(position).optString("Text"));
        return convertView;
    }

    public class NumberViewHolder {
        public TextView tvNumber;
    }
}
