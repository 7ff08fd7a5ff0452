/*
 * Shows the a_message layout and adds no behaviour beyond what BaseActivity provides.
 */
package com.obrazo.station.activity;

import android.os.Bundle;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.R;

/**
 * 我的消息
 */

public class MyMessage extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_message);
	}
}
