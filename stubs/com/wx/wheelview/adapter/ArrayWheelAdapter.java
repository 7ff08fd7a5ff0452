// Stand-in for the WheelView library's ArrayWheelAdapter: a text ArrayAdapter whose checked row shows activated.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class ArrayWheelAdapter<T> extends ArrayAdapter<T> {
	public ArrayWheelAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_activated_1);
	}
}
