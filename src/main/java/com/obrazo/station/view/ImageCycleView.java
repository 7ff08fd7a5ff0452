/*
 * A banner that pages through a list of image URLs, with one indicator dot per image and automatic
 * advancing. setImageResources hands over the URLs and a listener, rebuilds the dots and the
 * adapter, and restarts the timer. The listener loads each page's image and receives taps. A
 * Runnable posted to a Handler advances one page and posts itself again; attaching to the window
 * starts it and detaching cancels it.
 */
package com.obrazo.station.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrazo.station.BaseConfig;
import com.obrazo.station.R;

import java.util.ArrayList;

/** 首页图片轮播 */
public class ImageCycleView extends LinearLayout {

	public interface ImageCycleViewListener {
		/** 加载图片 */
		void displayImage(String imageURL, ImageView imageView);

		/** 点击图片 */
		void onImageClick(int position, View imageView);
	}

	private ViewPager viewPager;
	private LinearLayout group;
	/**
	 * The list starts empty, so if onAttachedToWindow calls startCycle before any images are set,
	 * nothing is posted.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	private ImageCycleViewListener listener;
	private Handler handler = new Handler();

	// 每 BaseConfig.closeTime 毫秒翻到下一张
	private Runnable cycle = new Runnable() {
		@Override
		public void run() {
			// The modulo wraps from the last page back to the first: with three images, page 2
			// goes to (2+1)%3 = 0.
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % urls.size());
			handler.postDelayed(this, BaseConfig.closeTime);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_cycle, this);
		viewPager = (ViewPager) findViewById(R.id.viewCycle_viewPager);
		group = (LinearLayout) findViewById(R.id.viewCycle_group);
		// The dots follow every page change, whether it comes from a swipe or from the timer.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setDot(position);
			}
		});
	}

	public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
		urls = imageUrlList;
		listener = imageCycleViewListener;
		// 每张图一个圆点
		group.removeAllViews();
		for (int i = 0; i < urls.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(5, 0, 5, 0);
			group.addView(dot);
		}
		viewPager.setAdapter(new CycleAdapter());
		setDot(0);
		startCycle();
	}

	// 多于一张时才自动轮播
	private void startCycle() {
		// Removing the callback first keeps at most one cycle pending, since this runs from both
		// setImageResources and onAttachedToWindow.
		handler.removeCallbacks(cycle);
		if (urls.size() > 1) {
			handler.postDelayed(cycle, BaseConfig.closeTime);
		}
	}

	private void setDot(int position) {
		for (int i = 0; i < group.getChildCount(); i++) {
			((ImageView) group.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_focus : R.drawable.dot_blur);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling on detach stops the Handler from holding on to this view and advancing it
		// while it is off screen.
		handler.removeCallbacks(cycle);
		super.onDetachedFromWindow();
	}

	private class CycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured for each page, so a tap reports the index into urls of
					// the page that was built.
					listener.onImageClick(position, v);
				}
			});
			container.addView(imageView);
			// The view is added to the pager before displayImage is called, so the listener
			// receives an ImageView that is already attached to the container.
			listener.displayImage(urls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
