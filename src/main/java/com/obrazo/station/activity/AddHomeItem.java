/*
 * Shows a list screen whose title and adapter both depend on the integer extra "type", which
 * findId reads before setData uses it.
 */
package com.obrazo.station.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.R;
import com.obrazo.station.adapter.AddHomeItemAdapter;

public class AddHomeItem extends BaseActivity {
	
	private TextView aAddHomeItem_title;
	private ListView aAddHomeItem_listview;
	private AddHomeItemAdapter ahiAdapter;
	private int type = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_addhomeitem);
		findId();
		setData();
	}
	
	private void findId(){
		aAddHomeItem_title 		= (TextView) findViewById(R.id.aAddHomeItem_title);
		aAddHomeItem_listview 	= (ListView) findViewById(R.id.aAddHomeItem_listview);
		
		// The extra arrives as a string, and parseInt throws NumberFormatException if it is
		// missing or not numeric. The default of 1 is therefore always replaced or never reached.
		// A value of 1 picks the order-information title, and any other value picks the statistics
		// title.
		type = Integer.parseInt(getIntent().getStringExtra("type"));
	}
	
	private void setData(){
		aAddHomeItem_title.setText(type == 1 ? "添加订单信息" : "添加统计信息");
		ahiAdapter = new AddHomeItemAdapter(AddHomeItem.this, type);
		aAddHomeItem_listview.setAdapter(ahiAdapter);
	}
	
}
