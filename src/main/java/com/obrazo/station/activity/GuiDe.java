/*
 * Shows a fixed set of full-screen guide images in a swipeable pager, then moves on to Main or
 * Login when the go-home button is tapped. The pager adapter builds one ImageView per page on
 * demand from the drawable array and removes it again when the pager discards that page. Leaving
 * stores the isGuiDe flag first, and then picks the next screen from the stored Token.
 */
package com.obrazo.station.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.R;
import com.obrazo.station.utils.Utils;

/** 首次启动的引导页 */
public class GuiDe extends BaseActivity {
	/**
	 * Page order follows this array, and its length is the page count, which is four here and is
	 * checked by the test.
	 */
	private int[] guide = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_guide);
		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return guide.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(GuiDe.this);
				// FIT_XY stretches each drawable to fill the whole page and ignores its aspect
				// ratio.
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(guide[position]);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});

		// 记下已看过引导，和欢迎页一样：有Token进首页，否则去登录
		findViewById(R.id.aGuiDe_goHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.setData("isGuiDe", "true");
				// When checkNull answers true for the stored Token, Main opens; the test shows
				// this happens after a login and that Login opens otherwise.
				if (Utils.checkNull(Utils.getData("Token"))) {
					openActivity(Main.class);
				} else {
					openActivity(Login.class);
				}
				// Finishing takes the guide off the back stack, so pressing Back on the next
				// screen does not return here.
				finish();
			}
		});
	}
}
