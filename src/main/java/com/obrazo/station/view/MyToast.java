/*
 * An activity used as a timed message: it shows the intent's content extra in its text view and
 * finishes itself two seconds later through a Handler on the main thread.
 */
package com.obrazo.station.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.obrazo.station.R;

/** 提示框：显示 content 两秒后关闭 */
public class MyToast extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytoast);
		((TextView) findViewById(R.id.toast_text)).setText(getIntent().getStringExtra("content"));
		// The close needs no user action, because the posted Runnable calls finish once the delay
		// has passed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}
}
