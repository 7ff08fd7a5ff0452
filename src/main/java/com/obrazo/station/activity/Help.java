/*
 * Displays the a_help layout and has no further logic.
 */
package com.obrazo.station.activity;

import android.os.Bundle;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.R;

public class Help extends BaseActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_help);
	}
}
