// Stand-in for the WheelView library's WheelView: a plain single-choice ListView (tap a row to select it).
// A joined wheel follows this one: on every selection change it gets the list joinDatas maps the selected
// item's text to, and its selection goes back to 0. Skin and style are accepted and not drawn.
package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.HashMap;
import java.util.List;

public class WheelView<T> extends ListView {
	public enum Skin {
		Holo
	}

	public static class WheelViewStyle {
		public int textSize;
		public int selectedTextSize;
	}

	private ArrayWheelAdapter<T> adapter;
	private int selection;
	private WheelView<T> joined;
	private HashMap<String, List<T>> joinDatas;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(CHOICE_MODE_SINGLE);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setSelection(position);
			}
		});
	}

	public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
		this.adapter = adapter;
		setAdapter(adapter);
	}

	public void setSkin(Skin skin) {
	}

	public void setStyle(WheelViewStyle style) {
	}

	public void setWheelData(List<T> list) {
		adapter.clear();
		adapter.addAll(list);
		setSelection(0);
	}

	public int getSelection() {
		return selection;
	}

	public T getSelectionItem() {
		return adapter != null && selection < adapter.getCount() ? adapter.getItem(selection) : null;
	}

	@Override
	public void setSelection(int position) {
		selection = position;
		super.setSelection(position);
		setItemChecked(position, true);
		T item = getSelectionItem();
		if (joined != null && joinDatas != null && item != null) joined.setWheelData(joinDatas.get(item.toString()));
	}

	public void join(WheelView<T> wheelView) {
		joined = wheelView;
	}

	public void joinDatas(HashMap<String, List<T>> datas) {
		joinDatas = datas;
	}
}
