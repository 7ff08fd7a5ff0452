/*
 * Shows rule text. When the "all" extra passes Utils.checkNull, the title becomes the fixed "操作规则"
 * and the full aUpdateRule_all block is shown. Otherwise the "left" and "right" extras are copied
 * into the two text views. The value of "all" itself is never read beyond that check.
 */
package com.obrazo.station.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.R;
import com.obrazo.station.utils.Utils;

public class UpdateRule extends BaseActivity {
	private TextView aUpdateRule_title, aUpdateRule_left, aUpdateRule_right;
	private LinearLayout aUpdateRule_all;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_updaterule);
		initView();
	}

	private void initView(){
		aUpdateRule_title = (TextView) findViewById(R.id.aUpdateRule_title);
		aUpdateRule_left = (TextView) findViewById(R.id.aUpdateRule_left);
		aUpdateRule_right = (TextView) findViewById(R.id.aUpdateRule_right);
		aUpdateRule_all = (LinearLayout) findViewById(R.id.aUpdateRule_all);

		if (Utils.checkNull(getIntent().getStringExtra("all"))) {
			aUpdateRule_title.setText("操作规则");
			aUpdateRule_all.setVisibility(View.VISIBLE);
		}else {
			aUpdateRule_left.setText(getIntent().getStringExtra("left"));
			aUpdateRule_right.setText(getIntent().getStringExtra("right"));
		}
	}
}
