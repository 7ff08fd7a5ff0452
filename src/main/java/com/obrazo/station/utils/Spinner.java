/*
 * Shows the entries of a JSONArray as a drop-down list under a TextView in a PopupWindow, and
 * writes the tapped entry's "Text" field into that TextView. Each constructor opens the popup at
 * once when the array is non-empty. A listener set later with setOnItemClick still receives the
 * tap, because the click handler reads onItemClick only when it fires. The item value chooses the
 * popup's height and the adapter.
 */
package com.obrazo.station.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrazo.station.adapter.NumbersAdapter;

import org.json.JSONArray;

public class Spinner {
    public Context context;
    public JSONArray numbers;
    public NumbersAdapter adapter;
    public TextView tv;
    public PopupWindow popupWindow;
    public OnItemClick onItemClick = null;
    /**
     * Layout mode: 1 gives a 65 dp popup, 2 passes 5 to NumbersAdapter, and 0 shrinks the popup
     * for short lists.
     */
    public int item = 0;

    public Spinner(Context context, JSONArray array, TextView tv) {
        this.context = context;
        this.numbers = array;
        this.tv = tv;
        if (array.length() > 0) {
            showSelectNumberDialog();
        }
    }

    public Spinner(Context context, JSONArray array, TextView tv, int item) {
        this.context = context;
        this.numbers = array;
        this.tv = tv;
        this.item = item;
        if (array.length() > 0) {
            showSelectNumberDialog();
        }
    }

    public void showSelectNumberDialog() {
        ListView lv = new ListView(context);
        lv.setBackgroundColor(Color.WHITE);
        lv.setVerticalScrollBarEnabled(false);
        lv.setDividerHeight(0);
        lv.setDivider(null);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks that the position is inside the array before reading the entry.
                if (numbers.length() > position) {
                    popupWindow.dismiss();
                    tv.setText(numbers.optJSONObject(position).optString("Text"));
                    if (onItemClick != null) {
                        onItemClick.onItemClick(position);
                    }
                }
            }
        });
        if (item == 2) {
            adapter = new NumbersAdapter(numbers, 5);
        } else {
            adapter = new NumbersAdapter(numbers);
        }
        lv.setAdapter(adapter);

        // Heights are in dp. For example, item 0 with 3 entries gives 3 × 40 = 120 dp, while 5 or
        // more entries keep 121 dp.
        int height = item == 1 ? 65 : 121;

        if (numbers.length() < 5 && item == 0)
            height = numbers.length() * 40;

        // Width follows the TextView's current width, so the TextView must already be laid out, or
        // getWidth returns 0.
        popupWindow = new PopupWindow(lv, tv.getWidth(), Utils.dip2px(height));
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with setOutsideTouchable so that a touch outside
        // the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(tv, 0, 0);
        // Scrolls to the first entry whose Text matches what the TextView shows now, so the
        // current choice is visible when the list opens.
        for (int i = 0, length = numbers.length(); i < length; i++) {
            if (Utils.getString(tv.getText()).equals(numbers.optJSONObject(i).optString("Text"))) {
                lv.setSelection(i);
                break;
            }
        }
    }

    public interface OnItemClick {
        void onItemClick(int selItem);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
