/*
 * Shows a use guide as a vertical stack of the five drawables in station, adding one ImageView per
 * drawable to aUseGuide_image in array order.
 */
package com.obrazo.station.activity;

import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.R;

public class UseGuide extends BaseActivity {
	private LinearLayout aUseGuide_image;
	private int[] station = {R.drawable.img_use_station1, R.drawable.img_use_station2, R.drawable.img_use_station3, R.drawable.img_use_station4, R.drawable.img_use_station5};

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_use_guide);
		aUseGuide_image = (LinearLayout) findViewById(R.id.aUseGuide_image);

		for (int i = 0; i < station.length; i++) {
			aUseGuide_image.addView(setImageView(station[i]));
		}
	}
	/**
	 * Builds an ImageView as wide as getWindowWidth() with wrap-content height and shows imgId as
	 * its background.
	 */
	public ImageView setImageView(int imgId){
		ImageView imageView = new ImageView(UseGuide.this);
		LinearLayout.LayoutParams draw = new LinearLayout.LayoutParams(getWindowWidth(), LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(draw);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundResource(imgId);
		return imageView;
	}
}
