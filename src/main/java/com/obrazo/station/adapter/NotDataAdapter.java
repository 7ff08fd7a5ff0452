/*
 * Supplies a single placeholder row with a message inside a frame of fixed size, for a list that
 * has no data to show.
 */
package com.obrazo.station.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.BaseApplication;
import com.obrazo.station.R;

public class NotDataAdapter extends BaseAdapter {

    private int width  = 0;
    private int height = 0;
    private String text = "暂时没有数据";

    /**
     * Only the first string argument is used; with none the default message stays, and any extra
     * strings are ignored.
     */
    public NotDataAdapter(final int mWidth, final int mHeight,final String... mText) {
        width  = mWidth;
        height = mHeight;
        if(mText.length > 0){
            text   = mText[0];
        }
    }

    @Override
    public int getCount() {
        // Always reports one row, whatever the caller's data holds.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "InflateParams", "ViewHolder" })
    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(BaseApplication.getContext()).inflate(
                R.layout.not_data, null);
        FrameLayout not_data_bg = (FrameLayout) view.findViewById(R.id.not_data_bg);
        TextView not_data_text = (TextView) view.findViewById(R.id.not_data_text);
        not_data_text.setText(text);

        // width and height go directly into LinearLayout.LayoutParams, so they are read as pixels,
        // or as the MATCH_PARENT or WRAP_CONTENT constants, not as dip.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                width, height);
        not_data_bg.setLayoutParams(mParams);
        return view;
    }
}
